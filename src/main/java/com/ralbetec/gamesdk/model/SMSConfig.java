package com.ralbetec.gamesdk.model;

/** An SMS method the config offers for the device's carrier: its name, logo URL and type. */
public class SMSConfig {
	private String name;
	private String logo;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}

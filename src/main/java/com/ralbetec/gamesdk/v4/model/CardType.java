/*
 * A plain holder for one card type, filled through its setters; only the name and the serial and
 * code hints have getters, and every field stays null until its setter runs.
 */
package com.ralbetec.gamesdk.v4.model;

/**
 * A kind of prepaid card the card screen offers: its name and logo, its vendor, and the hints of
 * its serial and code fields (empty when the card has no such field).
 */
public class CardType {
	private String logo;
	private String name;
	private String vendor;
	private String cardSerial;
	private String cardCode;

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getCardSerial() {
		return cardSerial;
	}

	public void setCardSerial(String cardSerial) {
		this.cardSerial = cardSerial;
	}

	public String getCardCode() {
		return cardCode;
	}

	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}
}

/*
 * Plain holder of one e-wallet entry, filled through setters; key and type can be set but have no
 * getter.
 */
package com.ralbetec.gamesdk.model;

import java.util.ArrayList;

/** An e-wallet the config offers: its key, name, logo URL, type, vendor and amounts. */
public class EwalletConfig {
	private String key;
	private String name;
	private String logo;
	private String type;
	private String vendor;
	/**
	 * The offered amounts as text; getAmounts returns this same list, so a caller's changes show
	 * here, and it stays null until set.
	 */
	private ArrayList<String> amounts;

	public void setKey(String key) {
		this.key = key;
	}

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

	public void setType(String type) {
		this.type = type;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public ArrayList<String> getAmounts() {
		return amounts;
	}

	public void setAmounts(ArrayList<String> amounts) {
		this.amounts = amounts;
	}
}

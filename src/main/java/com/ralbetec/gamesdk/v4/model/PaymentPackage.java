/*
 * A serializable purchasable package: id, title, subtitle, description, icon, type, price and
 * original price. It also has public countryCode and summary fields, which default to VN and the
 * empty string.
 */
package com.ralbetec.gamesdk.v4.model;

import java.io.Serializable;

public final class PaymentPackage implements Serializable {
	
	private static final long serialVersionUID = -3880899548606013524L;

	private String id;

	private String description;

	private String title;

	private double price;

	private double originalPrice;

	private String reference;

	private String type;

	private String icon;

	private String subtitle;

	/**
	 * Returns the id field; the public summary field is separate and is not read here.
	 */
	public final String getSummary() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getDescription() {
		return this.description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final double getPrice() {
		return this.price;
	}

	public final void setPrice(double price) {
		this.price = price;
	}

	public final double getOriginalPrice() {
		return this.originalPrice;
	}

	public final void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}

	public final String getReference() {
		return this.reference;
	}

	/**
	 * Private, so reference can be set only inside this class; otherwise the public getter returns
	 * null.
	 */
	private void setReference(String reference) {
		this.reference = reference;
	}

	public PaymentPackage() {
	}

	public final String getType() {
		return this.type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getIcon() {
		return this.icon;
	}

	public final void setIcon(String icon) {
		this.icon = icon;
	}

	public final String getSubtitle() {
		return this.subtitle;
	}

	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * Takes integer prices and widens them to double; for example, 100 and 150 are stored as 100.0
	 * and 150.0. It is private, so only this class can call it.
	 */
	private PaymentPackage(String title, int price, int originalPrice) {
		this.title = title;
		this.price = price;
		this.originalPrice = originalPrice;
	}

	public String countryCode = "VN";
	public String summary = "";
}

package com.ralbetec.gamesdk.model;

/** A row of the payment hub's method list: its icon (a drawable resource) and its label. */
public class PaymentMethodItemView {
	private final int icon;
	private final String name;

	public PaymentMethodItemView(int icon, String name) {
		this.icon = icon;
		this.name = name;
	}

	public int getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}
}

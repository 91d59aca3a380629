/*
 * An immutable offer whose fields are set once in the constructor; unit is read as a public field,
 * and the rest through getters.
 */
package com.ralbetec.gamesdk.v4.model;

import java.io.Serializable;

/**
 * One amount a payment screen offers: the amount with its unit, and what it costs (value, 0 for
 * none) in its currency, which is a name, or an image's address when currencyType is "URL".
 */
public class PaymentItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private final double amount;
	public final String unit;
	private final double value;
	private final String currency;
	private final String currencyType;

	/**
	 * amount and value are both doubles, so passing them in the wrong order still compiles; the
	 * first is what the player gets, the third what it costs.
	 */
	public PaymentItem(double amount, String unit, double value, String currency, String currencyType) {
		this.amount = amount;
		this.unit = unit;
		this.value = value;
		this.currency = currency;
		this.currencyType = currencyType;
	}

	public double getAmount() {
		return amount;
	}

	public double getValue() {
		return value;
	}

	public String getCurrency() {
		return currency;
	}

	public String getCurrencyType() {
		return currencyType;
	}
}

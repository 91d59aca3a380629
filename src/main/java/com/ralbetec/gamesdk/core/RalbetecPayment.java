/*
 * Holds one payment request: an amount in a currency, the payment method and the matching virtual
 * currency amount. It is Serializable so instances can travel in Intent extras and bundles.
 * Methods and currencies are plain strings, and the public constants provide named values for
 * them.
 */
package com.ralbetec.gamesdk.core;

import java.io.Serializable;

public class RalbetecPayment implements Serializable {
	public static final String PAYMENT_SMS = "PAYMENT_SMS";
	public static final String PAYMENT_PREMIUM_SMS = "PAYMENT_PREMIUM_SMS";
	public static final String PAYMENT_CARD = "PAYMENT_CARD";
	public static final String PAYMENT_INTERNET_BANKING = "PAYMENT_INTERNET_BANKING";
	public static final String PAYMENT_PAYPAL = "PAYMENT_PAYPAL";
	public static final String PAYMENT_MOL = "PAYMENT_MOL";
	public static final String PAYMENT_BAOKIM = "PAYMENT_BAOKIM";
	public static final String PAYMENT_UNIPIN = "PAYMENT_UNIPIN";

	public static final String CURRENCY_VND = "VND";
	public static final String CURRENCY_USD = "USD";

	private String paymentMethod;
	/**
	 * amount starts at 0, but the only constructor overwrites it with its argument, so a null
	 * passed in replaces that default; virtualCurrencyAmount has no default.
	 */
	private Number amount = 0,
			virtualCurrencyAmount;
	private String currency;

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public Number getVirtualCurrencyAmount() {
		return virtualCurrencyAmount;
	}

	public void setVirtualCurrencyAmount(Number virtualCurrencyAmount) {
		this.virtualCurrencyAmount = virtualCurrencyAmount;
	}

	public Number getAmount() {
		return amount;
	}

	public void setAmount(Number amount) {
		this.amount = amount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public RalbetecPayment(Number amount, String currency, String paymentMethod,
			Number virtualCurrencyAmount) {
		super();
		this.amount = amount;
		this.currency = currency;
		this.paymentMethod = paymentMethod;
		this.virtualCurrencyAmount = virtualCurrencyAmount;
	}

}

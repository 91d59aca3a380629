/*
 * Defines the action strings for successful bank, SMS, card, PayPal and Google payments and for
 * login and logout. No two values are equal, so a receiver can tell these events apart by action
 * alone.
 */
package com.ralbetec.gamesdk.commons;

public class RalbetecAction {
	public static final String BANK_PAYMENT_SUCCESS_ACTION = "com.ralbetec.bank.success";
	public static final String SMS_PAYMENT_SUCCESS_ACTION = "com.ralbetec.sms.success";
	public static final String CARD_PAYMENT_SUCCESS_ACTION = "com.ralbetec.card.success";
	public static final String PAYPAL_PAYMENT_SUCCESS_ACTION = "com.ralbetec.paypal.success";
	public static final String GOOGLE_PAYMENT_SUCCESS_ACTION = "com.ralbetec.google.success";
	public static final String LOGIN_SUCCESS_ACTION = "com.ralbetec.login.success";
	public static final String LOGOUT_SUCCESS_ACTION = "com.ralbetec.logout.success";
}

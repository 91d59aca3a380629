/*
 * Intent action strings for login success, logout success and payment success.
 */
package com.ralbetec.gamesdk.commons;

public class RalbetecAction {
	public static final String LOGIN_SUCCESS_ACTION = "com.ralbetec.login.success";
	public static final String LOGOUT_SUCCESS_ACTION = "com.ralbetec.logout.success";
	public static final String PAYMENT_SUCCESS_ACTION = "com.ralbetec.payment.success";
}

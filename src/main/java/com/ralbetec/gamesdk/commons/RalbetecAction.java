/*
 * Action strings for the broadcasts that RalbetecReceiver dispatches on; a sender must use these
 * exact values for the receiver to react.
 */
package com.ralbetec.gamesdk.commons;

public class RalbetecAction {
	public static final String LOGIN_SUCCESS_ACTION = "com.ralbetec.login.success";
	public static final String SWITCH_SUCCESS_ACTION = "com.ralbetec.switch.success";
	public static final String LOGOUT_SUCCESS_ACTION = "com.ralbetec.logout.success";
	public static final String PAYMENT_SUCCESS_ACTION = "com.ralbetec.payment.success";
	public static final String LOGIN_FAIL_ACTION = "com.ralbetec.login.facebook.fail";
}

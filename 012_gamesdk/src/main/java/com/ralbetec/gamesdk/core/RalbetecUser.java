/*
 * Static shortcuts that read the stored user id and name through a fresh RalbetecPreferenceHelper
 * on each call, plus the login-method strings that LoginFragment looks for in its argument list.
 */
package com.ralbetec.gamesdk.core;

import android.app.ProgressDialog;
import android.content.Context;

@SuppressWarnings("deprecation")
public class RalbetecUser {

	public static final String LOGIN_RALBETEC = "LOGIN_RALBETEC";
	/**
	 * The value is "LOGIN_FAST", not the constant's name, so code building the method list must
	 * use the constant rather than its name.
	 */
	public static final String LOGIN_RALBETEC_FAST = "LOGIN_FAST";
	public static final String LOGIN_TWITTER = "LOGIN_TWITTER";
	public static final String LOGIN_GOOGLE = "LOGIN_GOOGLE";
	public static final String LOGIN_FACEBOOK = "LOGIN_FACEBOOK";

	private static ProgressDialog dialog;
	private static RalbetecPreferenceHelper preferenceHelper;

	public static String getUserId(Context context) {
		preferenceHelper = new RalbetecPreferenceHelper(context);
		return preferenceHelper.getUserId();
	}

	public static String getUserName(Context context) {
		preferenceHelper = new RalbetecPreferenceHelper(context);
		return preferenceHelper.getUserName();
	}
}

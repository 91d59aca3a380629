/*
 * Static lookups for the logged-in user's id and name. Each builds a preference helper from the
 * given context and returns the stored value, or an empty string when no session has been saved.
 */
package com.ralbetec.gamesdk.core;

import android.app.ProgressDialog;
import android.content.Context;

public class RalbetecUser {
	
	public static final String LOGIN_RALBETEC_FAST = "LOGIN_FAST";
	public static final String LOGIN_RALBETEC = "LOGIN_RALBETEC";
	public static final String LOGIN_SOCIALS = "LOGIN_SOCIAL";
	
	private static RalbetecPreferenceHelper preferenceHelper;
	private static ProgressDialog dialog;

	public static String getUserId(Context context) {
		preferenceHelper = new RalbetecPreferenceHelper(context);
		return preferenceHelper.getUserId();
	}
	public static String getUserName(Context context){
		preferenceHelper = new RalbetecPreferenceHelper(context);
		return preferenceHelper.getUserName();
	}
}

/*
 * Defines string constants for three kinds of login. It also has helpers that read the saved
 * username and access token from the SDK's preferences helper.
 */
package com.ralbetec.gamesdk.v4.core;

import android.app.ProgressDialog;
import android.content.Context;

import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;

public final class LoginTypes {

	public static final String LOGIN_RALBETEC = "LOGIN_RALBETEC", LOGIN_SOCIAL = "LOGIN_SOCIAL",
			LOGIN_FAST = "LOGIN_FAST";

	private static RalbetecPreferencesHelper preferencesHelper;
	private static ProgressDialog progressDialog;

	@SuppressWarnings("unused")
	private static String getSavedUsername(Context context) {
		preferencesHelper = RalbetecPreferencesHelper.getInstance().init(
				context);
		return preferencesHelper.getUsername();
	}

	@SuppressWarnings("unused")
	private static String getSavedAccessToken(Context context) {
		preferencesHelper = RalbetecPreferencesHelper.getInstance().init(
				context);
		return preferencesHelper.getAccessToken();
	}

}

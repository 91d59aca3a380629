/*
 * Handles a failed network request. It closes the shared loading dialog, clears all stored
 * preferences, and deletes the session.sdk file under Constants.baseDir plus the host package
 * name, then prints the Volley error's stack trace.
 */
package com.ralbetec.gamesdk.v4.core;

import android.os.Bundle;

import com.ralbetec.gamesdk.v4.commons.Constants;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$11 implements Response.ErrorListener
{
	final private boolean showLogin = false;
	final RalbetecGameSDK sdk;

	RalbetecGameSDK$11(RalbetecGameSDK sdk) {
		super();
		this.sdk = sdk;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (RalbetecGameSDK.loadingDialog != null
				&& RalbetecGameSDK.loadingDialog.isShowing()
				&& this.sdk.isActivityRunning()) {
			RalbetecGameSDK.loadingDialog.dismiss();
		}
		// Both stores are cleared on every error, whatever its type or status code.
		this.sdk.prefsHelper.clearPrefs();
		SdkUtils.deleteFile(Constants.baseDir
				+ this.sdk.activity.getPackageName() + "/session.sdk");

		if (this.showLogin) {
			Bundle inputData = new Bundle();
			inputData.putStringArrayList("com.ralbetec.gamesdk.login.methods",
					this.sdk.config.getLoginMethods());
			this.sdk.showLoginScreen(inputData);
		}
		error.printStackTrace();
	}
}

/*
 * Handles the logout reply. It logs the reply and dismisses the shared loading dialog when the
 * activity is running. If status is true, it clears login data through the SDK using the given
 * context. If status is false, it logs the server message and leaves local login data in place.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class LogoutResponseListener implements Response.Listener {
	final RalbetecGameSDK sdk;
	private final boolean showLoginMethods;
	/**
	 * This context is what clearLoginData receives, and it need not be sdk.currentActivity.
	 */
	private final Context context;

	LogoutResponseListener(RalbetecGameSDK sdk, Context context) {
		this.sdk = sdk;
		this.context = context;
		this.showLoginMethods = false;
	}

	/**
	 * Runs the same steps as onResponse, on a JSONObject that has already been cast.
	 */
	private void handleLogoutResponse(JSONObject response) {
		sdk.logger.logResponse(sdk.logTag, response.toString());

		if (RalbetecGameSDK.loadingDialog != null && RalbetecGameSDK.loadingDialog.isShowing() && sdk.isActivityRunning()) {
			RalbetecGameSDK.loadingDialog.dismiss();
		}

		try {
			boolean isSuccess = response.getBoolean("status");

			if (isSuccess) {
				Log.i("", "logout success.");

				sdk.clearLoginData(context);

				if(showLoginMethods) {
					Bundle data = new Bundle();
					data.putStringArrayList("com.ralbetec.gamesdk.login.methods", sdk.gameConfig.getLoginMethods());
					RalbetecGameSDK.openLoginWithMethods(sdk, data);
				}
			}
			else {
				String error = response.getString("message");
				Log.e("RalbetecGameSDK", "Call logout response error.." + error);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(Object obj) {
		JSONObject response = (JSONObject) obj;
		
		sdk.logger.logResponse(sdk.logTag, response.toString());

		if (RalbetecGameSDK.loadingDialog != null && RalbetecGameSDK.loadingDialog.isShowing() && sdk.isActivityRunning()) {
			RalbetecGameSDK.loadingDialog.dismiss();
		}

		try {
			// status is required. A missing status, or a missing message on failure, ends in the
			// catch block with nothing cleared.
			boolean isSuccess = response.getBoolean("status");

			if (isSuccess) {
				Log.i("", "logout success.");

				sdk.clearLoginData(context);

				// The constructor sets showLoginMethods to false, so whether the login-method
				// screen opens here depends only on that fixed value.
				if(showLoginMethods) {
					Bundle data = new Bundle();
					data.putStringArrayList("com.ralbetec.gamesdk.login.methods", sdk.gameConfig.getLoginMethods());
					RalbetecGameSDK.openLoginWithMethods(sdk, data);
				}
			}
			else {
				String error = response.getString("message");
				Log.e("RalbetecGameSDK", "Call logout response error.." + error);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

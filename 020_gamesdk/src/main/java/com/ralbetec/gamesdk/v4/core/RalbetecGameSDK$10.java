/*
 * Handles a successful network response to a logout request: it logs the raw JSON, closes the
 * shared loading dialog, and on a true "status" clears the stored session through
 * clearSessionAndRetry with the context given at construction. A false status is only logged with
 * the server's "message". A reply that lacks these keys raises a JSONException, which is caught
 * and printed.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$10 implements Response.Listener
{
	final private boolean showLogin = false;
	final RalbetecGameSDK sdk;
	private final Context context;

	RalbetecGameSDK$10(RalbetecGameSDK sdk, Context context) {
		super();
		this.sdk = sdk;
		this.context = context;
	}

	private void handleLogoutResponse(JSONObject resObj) {
		this.sdk.logger.log(this.sdk.logTag, "" + resObj.toString());
		// The loading dialog is static and shared, so it is dismissed only while it is still
		// showing and the SDK activity is still running.
		if (RalbetecGameSDK.loadingDialog != null
				&& RalbetecGameSDK.loadingDialog.isShowing()
				&& this.sdk.isActivityRunning()) {
			RalbetecGameSDK.loadingDialog.dismiss();
		}
		try {
			if (resObj.getBoolean("status")) {
				Log.i("", "logout success.");
				this.sdk.clearSessionAndRetry(this.context);

				if (this.showLogin) {
					Bundle inputData = new Bundle();
					inputData.putStringArrayList("com.ralbetec.gamesdk.login.methods",
							this.sdk.config.getLoginMethods());
					this.sdk.showLoginScreen(inputData);
				}
			} else {
				Log.w("RalbetecGameSDK",
						"Call logout response error.." + resObj.getString("message"));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onResponse(Object response) {
		handleLogoutResponse((JSONObject) response);
	}
}

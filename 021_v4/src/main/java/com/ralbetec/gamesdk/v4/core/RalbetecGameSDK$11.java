/*
 * Handles the server reply to a logout request. It logs the raw JSON and closes the shared
 * progress dialog. On a true "status" it passes the captured context to the SDK's logout-success
 * routine; otherwise it logs the server's message. The SDK, the context and showMethods are all
 * fixed when the listener is constructed.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$11 implements Response.Listener {
	private void onLogoutResponse(JSONObject paramJSONObject) {
		this.sdk.logger.debug(this.sdk.logTag, new StringBuilder(String.valueOf(paramJSONObject
				.toString())).toString());
		// The progress dialog is static and shared. It is dismissed only while the host activity
		// is still running, because dismissing a dialog whose activity window has finished can
		// throw.
		if ((RalbetecGameSDK.progressDialog != null) && (RalbetecGameSDK.progressDialog.isShowing()) && (this.sdk.isActivityRunning())) {
			RalbetecGameSDK.progressDialog.dismiss();
		}
		try {
			// getBoolean throws JSONException when "status" is absent, so both branches are
			// skipped and the catch below only prints the trace.
			if (paramJSONObject.getBoolean("status")) {
				Log.i("", "logout success.");
				this.sdk.onLogoutSuccess(this.context);
				if (!this.showMethods) {
					return;
				}
				Bundle localBundle;
				(localBundle = new Bundle()).putStringArrayList(
						"com.ralbetec.gamesdk.login.methods", this.sdk.sdkConfig.getLoginMethods());
				RalbetecGameSDK.access$4000(this.sdk, localBundle);
				return;
			}
			// A missing "message" key also throws here and is caught, so the warning is simply not
			// logged.
			Log.w("RalbetecGameSDK",
					new StringBuilder("Call logout response error..")
							.append(paramJSONObject.getString("message"))
							.toString());
			return;
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
	}

	@Override
	public void onResponse(Object paramObject) {
		onLogoutResponse((JSONObject) paramObject);
	}

	final RalbetecGameSDK sdk;
	private final Context context;
	private final boolean showMethods;

	RalbetecGameSDK$11(RalbetecGameSDK paramRalbetecGameSDK, Context paramContext) {
		this.sdk = paramRalbetecGameSDK;
		this.context = paramContext;
		this.showMethods = false;
	}
}

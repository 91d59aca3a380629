/*
 * Handles the device-activation reply. It re-enables the activate button, reads status, error_code
 * and message with defaults, and always shows the message as a toast. On success it marks the
 * device activated in the session manager and closes the activation dialog. If an activation was
 * pending, it also records whether login should follow and calls RalbetecGameSDK.access$4800.
 */
package com.ralbetec.gamesdk.v4.core;

import android.widget.Toast;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$21 implements Response.Listener {
	@Override
	public void onResponse(Object paramObject) {
		onActiveDeviceResponse((JSONObject) paramObject);
	}

	private void onActiveDeviceResponse(JSONObject paramJSONObject) {
		this.sdk.logger.e("activeDeviceSuccess", new StringBuilder(String.valueOf(paramJSONObject
				.toString())).toString());
		// The button is touched only while the activity is running; otherwise the view may belong
		// to a finished screen.
		if ((this.sdk.activateButton != null)
				&& (this.sdk.isActivityRunning())) {
			this.sdk.activateButton.setEnabled(true);
		}
		// These defaults apply when keys are missing: no "status" counts as failure, and no
		// "message" shows "Active fail".
		String str1 = "Active fail";
		boolean bool = false;
		int i = 0;
		if (paramJSONObject.has("status")) {
			try {
				bool = paramJSONObject.getBoolean("status");
				i = paramJSONObject.getInt("error_code");
			} catch (JSONException localJSONException1) {
				localJSONException1.printStackTrace();
			}
		}
		if (paramJSONObject.has("message")) {
			try {
				str1 = paramJSONObject.getString("message");
			} catch (JSONException localJSONException2) {
				localJSONException2.printStackTrace();
			}
		}
		// For example, status true, error_code 0 and message "OK" toasts "OK" and activates the
		// device. Status true with error_code 1 only toasts.
		if ((bool) && (i == 0)) {
			Toast.makeText(this.sdk.context, str1, 0).show();
			this.sdk.sessionManager
					.setDeviceActivated();
			if ((this.sdk.activationDialog != null)
					&& (this.sdk.activationDialog.isShowing())) {
				this.sdk.activationDialog.dismiss();
			}
			// The flag is cleared first, so a later successful reply does not run the follow-up
			// again. showLoginAfterActivation is set to the opposite of isLoggedIn.
			if (this.sdk.pendingActivation) {
				this.sdk.pendingActivation = false;
				if (!this.sdk.isLoggedIn) {
					this.sdk.showLoginAfterActivation = true;
				} else {
					this.sdk.showLoginAfterActivation = false;
				}
				RalbetecGameSDK.access$4800(this.sdk);
				return;
			}
		} else {
			Toast.makeText(this.sdk.context, str1, 0).show();
		}
	}

	final RalbetecGameSDK sdk;
	RalbetecGameSDK$21(RalbetecGameSDK paramRalbetecGameSDK) {
		this.sdk = paramRalbetecGameSDK;
	}
}

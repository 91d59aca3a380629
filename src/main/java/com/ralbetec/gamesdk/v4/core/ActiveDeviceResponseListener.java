/*
 * Handles the device activation reply: re-enables the activation control, reads status, error code
 * and message with defaults, and on success marks the device active, closes the activation dialog
 * and, if a dialog was flagged visible, shows the SDK button again.
 */
package com.ralbetec.gamesdk.v4.core;

import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class ActiveDeviceResponseListener implements Response.Listener<JSONObject> {
	final RalbetecGameSDK sdk;

	ActiveDeviceResponseListener(RalbetecGameSDK sdk) {
	    this.sdk = sdk;
	}

	private void handleActiveDeviceResponse(JSONObject response) {
		this.sdk.logger.error("activeDeviceSuccess", response.toString());
		if ((this.sdk.activationMessage != null) && (this.sdk.isActivityRunning())) {
			this.sdk.activationMessage.setEnabled(true);
		}
		boolean status = false;
		String message = "Active fail";
		int errorCode = 0;
		if (response.has("status")) {
			try {
				// If error_code is missing, getInt throws after status is already set, so
				// errorCode stays 0 and status alone decides success.
				status = response.getBoolean("status");
				errorCode = response.getInt("error_code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (response.has("message")) {
			try {
				message = response.getString("message");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Success needs a true status and code 0; otherwise only the message toast is shown.
		if ((status) && (errorCode == 0)) {
			Toast.makeText(this.sdk.activity, message, Toast.LENGTH_SHORT).show();
			this.sdk.preferences.setActiveDevice();
			if ((this.sdk.activeDialog != null) && (this.sdk.activeDialog.isShowing())) {
				this.sdk.activeDialog.dismiss();
			}
			if (this.sdk.dialogVisible) {
				this.sdk.dialogVisible = false;
				this.sdk.pendingButtonShow = true;
				this.sdk.showSdkButton();
			}
		} else {
			Toast.makeText(this.sdk.activity, message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
    public void onResponse(JSONObject response) {
		handleActiveDeviceResponse(response);
	}
}

/*
 * Handles the device activation response. It re-enables the activation message view, reads status,
 * error_code and message, and shows the message as a toast in every case. Success requires status
 * true and error_code 0. It then marks the device active in preferences and dismisses the
 * activation dialog. If the SDK was configured, it clears that flag and shows the floating button
 * unless the button was hidden.
 */
package com.ralbetec.gamesdk.v4.core;

import android.widget.Toast;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$20 implements Response.Listener
{
	final RalbetecGameSDK sdk;

	RalbetecGameSDK$20(RalbetecGameSDK sdk) {
		super();
		this.sdk = sdk;
	}

	private void handleActivationResponse(JSONObject response) {
		this.sdk.logger.logError("activeDeviceSuccess", ""
				+ response.toString());
		if (this.sdk.activationMessageView != null
				&& this.sdk.isActivityRunning()) {
			this.sdk.activationMessageView.setEnabled(true);
		}

		boolean status = false;
		int errorCode = 0;
		String message = "Active fail";
		if (response.has("status")) {
			try {
				status = response.getBoolean("status");
				// error_code is read after status in the same try. A reply with status true but no
				// error_code therefore leaves errorCode at 0 and counts as success.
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
		if (status && errorCode == 0) {
			Toast.makeText(this.sdk.activity, message, Toast.LENGTH_SHORT)
					.show();
			this.sdk.prefsHelper.markDeviceActive();
			if (this.sdk.activationDialog != null
					&& this.sdk.activationDialog.isShowing()) {
				this.sdk.activationDialog.dismiss();
			}

			if (this.sdk.isConfigured) {
				this.sdk.isConfigured = false;
				if (!this.sdk.sdkButtonHidden) {
					this.sdk.showSdkButton = true;
				} else {
					this.sdk.showSdkButton = false;
				}
				this.sdk.showFloatingButton();
			}
		} else {
			Toast.makeText(this.sdk.activity, message, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onResponse(Object response) {
		handleActivationResponse((JSONObject) response);
	}
}

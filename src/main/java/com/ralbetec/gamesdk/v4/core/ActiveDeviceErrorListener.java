/*
 * Handles a failed device activation: re-enables the activation control if the activity is
 * running, builds a status text from the error, and shows it in a short toast.
 */
package com.ralbetec.gamesdk.v4.core;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ActiveDeviceErrorListener implements Response.ErrorListener {
	final RalbetecGameSDK sdk;

	ActiveDeviceErrorListener(RalbetecGameSDK sdk) {
	    this.sdk = sdk;
	}

	@Override
    public void onErrorResponse(VolleyError error) {
		if ((this.sdk.activationMessage != null) && (this.sdk.isActivityRunning())) {
			this.sdk.activationMessage.setEnabled(true);
		}
		String stringStatus = null;
		if ((error != null) && (error.getMessage() != null)) {
			stringStatus = error.getMessage();
			this.sdk.logger.error("activeDeviceError", stringStatus);
		} else if ((error == null) || (error.networkResponse == null)) {
			stringStatus = "Status error:Unknown";
		} else {
			stringStatus = "Status code : " + error.networkResponse.statusCode;
			this.sdk.logger.error("activeDeviceError", stringStatus);
		}
		Toast.makeText(this.sdk.activity, stringStatus, Toast.LENGTH_SHORT).show();
	}
}

/*
 * Handles a failed activation request: it re-enables the activation message view and shows a toast
 * with the best reason available.
 */
package com.ralbetec.gamesdk.v4.core;

import android.widget.Toast;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$21 implements Response.ErrorListener
{
	final RalbetecGameSDK sdk;

	RalbetecGameSDK$21(RalbetecGameSDK sdk) {
		super();
		this.sdk = sdk;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (this.sdk.activationMessageView != null
				&& this.sdk.isActivityRunning()) {
			this.sdk.activationMessageView.setEnabled(true);
		}
		String message;
		// The error's own message wins. Without one, the HTTP status code is used, e.g. "Status
		// code : 500". A null error, or one with neither, falls back to a fixed text that is not
		// logged.
		if (error != null && error.getMessage() != null) {
			message = error.getMessage();
			this.sdk.logger.logError("activeDeviceError", message);
		} else if (error != null && error.networkResponse != null) {
			message = "Status code : " + error.networkResponse.statusCode;
			this.sdk.logger.logError("activeDeviceError", message);
		} else {
			message = "Status error:Unknown";
		}
		Toast.makeText(this.sdk.activity, message, Toast.LENGTH_SHORT).show();
	}
}

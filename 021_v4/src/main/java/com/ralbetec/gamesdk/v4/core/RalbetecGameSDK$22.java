/*
 * Error listener for device activation. It re-enables the activate button while the activity is
 * still running, picks a message from the error, and shows it as a short toast, so every failure
 * is visible to the user.
 */
package com.ralbetec.gamesdk.v4.core;

import android.widget.Toast;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$22 implements Response.ErrorListener {
	@Override
	public void onErrorResponse(VolleyError paramVolleyError)
	{
		if ((this.sdk.activateButton != null)
				&& (this.sdk.isActivityRunning())) {
			this.sdk.activateButton.setEnabled(true);
		}
		String str;
		// The message is chosen in order: the error's message first, then "Status code : " plus
		// the HTTP status (for example "Status code : 404"), then "Status error:Unknown". A null
		// error takes the last branch, and only the first two cases are logged.
		if ((paramVolleyError != null) && (paramVolleyError.getMessage() != null)) {
			this.sdk.logger.e("activeDeviceError", paramVolleyError.getMessage());
			str = paramVolleyError.getMessage();
		} else if ((paramVolleyError != null) && (paramVolleyError.networkResponse != null)) {
			str = new StringBuilder("Status code : ").append(paramVolleyError.networkResponse.statusCode).toString();
			this.sdk.logger.e("activeDeviceError", str);
		} else {
			str = "Status error:Unknown";
		}
		Toast.makeText(this.sdk.context, str, 0).show();
	}

	final RalbetecGameSDK sdk;
	RalbetecGameSDK$22(RalbetecGameSDK paramRalbetecGameSDK) {
		this.sdk = paramRalbetecGameSDK;
	}
}

/*
 * When the request fails, clears the SDK's auto-login flag and logs the error message, or a fixed
 * placeholder text if the message is null.
 */
package com.ralbetec.gamesdk.v4.core;

import android.util.Log;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class FacebookErrorListener implements Response.ErrorListener {
	final RalbetecGameSDK sdk;

	FacebookErrorListener(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		sdk.isAutoLogin = false;
		Log.e("fbError", error.getMessage() == null ? "fb No message" : error.getMessage());
	}
}

/*
 * Error callback for the Facebook request that clears the SDK's facebookPending flag and logs the
 * error message, or a fixed text when the message is null.
 */
package com.ralbetec.gamesdk.v4.core;

import android.util.Log;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class FacebookErrorListener implements Response.ErrorListener {
	private RalbetecGameSDK sdk;
	FacebookErrorListener(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		sdk.facebookPending = false;
		Log.e("fbError", error.getMessage() == null ? "fb No message" : error.getMessage());
	}
}

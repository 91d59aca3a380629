/*
 * Handles a failed registration request by logging a fixed message, closing the login dialog if it
 * is showing, and passing the same message to the SDK callback's onUserLoginError when a callback
 * is set.
 */
package com.ralbetec.gamesdk.v4.core;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class RegisterErrorListener implements Response.ErrorListener {
	final RalbetecGameSDK sdk;

	RegisterErrorListener(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		error.printStackTrace();

		String msg = "Register error. Try again later.";
		Log.i(sdk.logTag, msg);
		if (sdk.loginDialog != null && sdk.loginDialog.isShowing()) {
			sdk.loginDialog.dismiss();
		}
		if (sdk.sdkCallback != null) {
			sdk.sdkCallback.onUserLoginError(msg);
		}
	}
}

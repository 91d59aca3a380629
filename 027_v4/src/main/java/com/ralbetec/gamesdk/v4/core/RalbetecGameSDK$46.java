/*
 * Error listener for requests whose failures the SDK reports as login errors: it builds one
 * message, logs it, dismisses the login dialog and passes the message to the listener.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

import java.util.Locale;

final class RalbetecGameSDK$46 implements Response.ErrorListener {
	final RalbetecGameSDK sdk;

	RalbetecGameSDK$46(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		error.printStackTrace();
		// Priority: the error's own message, else the HTTP status (a 500 reply gives "Error Status
		// Code: 500"), else a timeout text when toString contains "timeout" in any case, else this
		// default.
		String m = sdk.strings.getString("com_ralbetec_error_occur");

		if (error.getMessage() != null) {
			m = error.getMessage();
		} else if (error.networkResponse != null) {
			m = "Error Status Code: " + error.networkResponse.statusCode;
		} else {
			String temp = error.toString();
			if (!TextUtils.isEmpty(temp)
					&& temp.toLowerCase(Locale.US).contains("timeout")) {
				// we received timeout error make a new message here...
				m = "Time Out. Try again later.";
			}
		}

		Log.i(sdk.tag, m);

		// Dismissed whatever the message, before the listener is told.
		if (RalbetecGameSDK.loginDialog != null && RalbetecGameSDK.loginDialog.isShowing())
			RalbetecGameSDK.loginDialog.dismiss();

		if (sdk.listener != null)
			sdk.listener.onUserLoginError(m);
	}
}

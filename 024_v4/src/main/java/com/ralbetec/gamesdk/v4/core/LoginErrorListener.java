/*
 * Error callback for the login request that dismisses the shared progress dialog and reports a
 * generic localized error to the login listener, if one is set.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

import java.util.Locale;

final class LoginErrorListener implements Response.ErrorListener{
	private RalbetecGameSDK sdk;
	LoginErrorListener(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		String msg = sdk.resourceHelper.getString("com_ralbetec_error_occur");
		// The detail is chosen in order: the error's message, else the HTTP status code, else a
		// fixed text when the error string mentions a timeout. Otherwise it stays empty. It is
		// only logged and never passed to the listener.
		String errMsg = "";

		if (error.getMessage() != null) {
			errMsg = error.getMessage();
		} else if (error.networkResponse != null) {
			errMsg = "Error Status Code: " + error.networkResponse.statusCode;
		} else {
			String errString = error.toString();
			if (!TextUtils.isEmpty(errString) && errString.toLowerCase(Locale.US).contains("timeout"))
				errMsg = "Time Out. Try again later.";
		}

		if (RalbetecGameSDK.progressDialog != null && RalbetecGameSDK.progressDialog.isShowing())
			RalbetecGameSDK.progressDialog.dismiss();

		Log.i("RalbetecGameSDK","Login error with msg:" + errMsg);

		if (RalbetecGameSDK.getInstance().userLoginListener == null) {
			return;
		} else
			RalbetecGameSDK.getInstance().userLoginListener.onUserLoginError(msg);
	}
}

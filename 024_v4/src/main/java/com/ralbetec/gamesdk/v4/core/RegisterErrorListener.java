/*
 * Error callback for the register request that prints the stack trace, dismisses the shared
 * progress dialog and passes a generic localized error to the login listener, if one is set.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

import java.util.Locale;

final class RegisterErrorListener implements Response.ErrorListener{
	private RalbetecGameSDK sdk;
	RegisterErrorListener(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}
	@Override
	public void onErrorResponse(VolleyError error) {

		error.printStackTrace();

		String msg = sdk.resourceHelper.getString("com_ralbetec_error_occur");
		String showMsg = sdk.resourceHelper.getString("com_ralbetec_error_occur");


		// msg starts as the generic text. It is replaced by the error's message, else by the HTTP
		// status code, else by a timeout text when the error string mentions a timeout. msg is
		// only logged, while the listener gets showMsg.
		if(error.getMessage() != null){
			msg = error.getMessage();
		} else if (error.networkResponse != null) {
			msg = "Error Status Code: " + error.networkResponse.statusCode;
		} else {
			String errString = error.toString();
			if (!TextUtils.isEmpty(errString) && errString.toLowerCase(Locale.US).contains("timeout"))
				msg = "Time Out. Try again later.";
		}

		Log.i(sdk.tag,msg + "");
		if (RalbetecGameSDK.progressDialog != null && RalbetecGameSDK.progressDialog.isShowing())
			RalbetecGameSDK.progressDialog.dismiss();

		if (sdk.userLoginListener != null) {
			sdk.userLoginListener.onUserLoginError(showMsg);
		}
	}
}

package com.ralbetec.gamesdk.v4.ui.account;

import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.MessageHelper;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

/**
 * Handles a failed Unipin request: closes the dialog, tracks, reports to the game callback and
 * shows a message.
 */
final class UnipinErrorListener implements Response.ErrorListener {

	final CardPaymentFragment fragment;

	UnipinErrorListener(CardPaymentFragment fragment) {
		this.fragment = fragment;
	}

	public void onErrorResponse(VolleyError error) {
		error.printStackTrace();

		if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
			fragment.progressDialog.dismiss();
		}
		if (error.getLocalizedMessage() != null) {
			if (!TextUtils.isEmpty(fragment.paymentTag)) {
				fragment.tracker.trackEvent(fragment.paymentTag, "Make card payment error " + error.getLocalizedMessage());
			}
		}
		// The resource text is the fallback; an error message from the error itself replaces it
		// completely, and a status code is only appended when there is no message.
		String message = fragment.resources.getString("com_ralbetec_error_occur");
		if (TextUtils.isEmpty(message)) {
			message = "An unexpected error occurs, please try again.";
		}
		if (error.getMessage() != null) {
			message = error.getMessage();
		} else if (error.networkResponse != null) {
			// For example a 500 reply with no message gives the fallback text followed by
			// "(StatusCode500)".
			message += "(StatusCode" + error.networkResponse.statusCode + ")";
		}
		if (RalbetecGameSDK.getInstance().callback != null) {
			RalbetecGameSDK.getInstance().callback.onPaymentError(message);
		}
		if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
			MessageHelper.showMessage(fragment.context, message);
		}
	}
}

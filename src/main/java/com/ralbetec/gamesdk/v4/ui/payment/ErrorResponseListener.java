/*
 * Handles a failed card payment request for a CardPaymentFragment. It closes the loading dialog
 * and sends the error text as an analytics event when an access token is set. It then builds a
 * user message and passes it to the SDK callback's onPaymentError. The message is shown as a toast
 * only if the activity is still alive.
 */
package com.ralbetec.gamesdk.v4.ui.payment;

import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.ToastUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ErrorResponseListener implements Response.ErrorListener {

	final CardPaymentFragment fragment;

	ErrorResponseListener(CardPaymentFragment fragment) {
		this.fragment = fragment;
	}

	public void onErrorResponse(VolleyError error) {
		error.printStackTrace();

		if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
			fragment.loadingDialog.dismiss();
		}
		if (error.getLocalizedMessage() != null) {
			if (!TextUtils.isEmpty(fragment.accessToken)) {
				fragment.apiClient.sendAnalyticsEvent(fragment.accessToken, "Make card payment error " + error.getLocalizedMessage());
			}
		}
		String message = fragment.stringResolver.getString("com_ralbetec_error_occur");
		if (TextUtils.isEmpty(message)) {
			message = "An unexpected error occurs, please try again.";
		}
		// Example: a non-null getMessage replaces the default entirely. With no message and a 500
		// response, the text becomes the default plus "(StatusCode500)".
		if (error.getMessage() != null) {
			message = error.getMessage();
		} else if (error.networkResponse != null) {
			message += "(StatusCode" + error.networkResponse.statusCode + ")";
		}
		// The callback fires even when the activity is finishing; only the toast depends on the
		// activity.
		if (RalbetecGameSDK.getInstance().sdkCallback != null) {
			RalbetecGameSDK.getInstance().sdkCallback.onPaymentError(message);
		}
		if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
			ToastUtils.show(fragment.context, message);
		}
	}
}

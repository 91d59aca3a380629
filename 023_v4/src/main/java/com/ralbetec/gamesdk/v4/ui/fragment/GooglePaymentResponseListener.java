/*
 * Processes the server's JSON reply confirming a Google payment for GooglePaymentFragment. Success
 * needs an outer status of true, error_code 0 and a nested transaction.status of true. The result
 * is then parsed, the SDK callback gets success with the package id, and the fragment shows a
 * congratulation message. Each failure path reports an error to the callback instead.
 */
package com.ralbetec.gamesdk.v4.ui.fragment;

import android.content.Context;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.JsonParser;
import com.ralbetec.gamesdk.v4.commons.MessageUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecPaymentResult;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class GooglePaymentResponseListener implements Response.Listener<JSONObject> {
	final GooglePaymentFragment fragment;

	GooglePaymentResponseListener(final GooglePaymentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onResponse(final JSONObject result) {
		this.fragment.logger.logDebug(this.fragment.tag, result.toString());
		this.fragment.progressDialog.dismiss();
		try {
			final boolean status = result.getBoolean("status");
			final int errorCode = result.getInt("error_code");
			// The text shown or reported on failure is the localized generic message, replaced by
			// a built-in English sentence when the key has no translation.
			String message = this.fragment.strings.getString("com_ralbetec_error_occur");
			if (result.has("message")) {
				result.getString("message");
			}

			if(TextUtils.isEmpty(message)){
				message="An unexpected error occurs, please try again.";
			}
			if (status && errorCode == 0) {
				if (!TextUtils.isEmpty(this.fragment.trackingKey)) {
					this.fragment.tracker.trackAction(this.fragment.trackingKey, "Confirm google payment success");
				}
				// getJSONObject throws if transaction is absent; the catch then ends the method
				// without any callback.
				if (result.getJSONObject("transaction").getBoolean("status")) {
					RalbetecPaymentResult responseResult = JsonParser.parseGooglePaymentResult(result);
					if (RalbetecGameSDK.getInstance().callback != null) {
						RalbetecGameSDK.getInstance().callback.onPaymentSuccess(responseResult, this.fragment.paymentOptions.getPackageId());
					}
					// Title and body are joined with <br> into one string.
					GooglePaymentFragment.showResultMessage(this.fragment, this.fragment.strings.getString("com_ralbetec_congrats")
							+ "<br>"
							+ String.format(
									this.fragment.strings.getString("com_ralbetec_pay_success"),
									String.valueOf(responseResult.amount),
									responseResult.transactionId));
					return;
				} else {
					MessageUtils.showMessage(this.fragment.activity, message);
					if (RalbetecGameSDK.getInstance().callback != null) {
						// Here the callback gets a fixed text rather than the message shown on
						// screen.
						RalbetecGameSDK.getInstance().callback.onPaymentError("Payment Error.Transaction status : false");
					}
					return;
				}
			} else {
				// Unlike the transaction-false branch, this path shows nothing on screen; it only
				// tracks and reports.
				final Context context = this.fragment.activity;
				if (!TextUtils.isEmpty(this.fragment.trackingKey)) {
					this.fragment.tracker.trackAction(this.fragment.trackingKey, "Confirm google payment fail " + message);
				}
				if (RalbetecGameSDK.getInstance().callback == null) {
					return;
				} else {
					RalbetecGameSDK.getInstance().callback.onPaymentError(message);
					return;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
	}
}

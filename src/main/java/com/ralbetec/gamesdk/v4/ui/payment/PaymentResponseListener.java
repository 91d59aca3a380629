/*
 * Turns the card payment server reply into what the player and the game see. onResponse closes the
 * fragment's loading dialog, then reads status and error_code. On success it sends an analytics
 * event, parses a RalbetecPaymentResult for the SDK callback and shows a notice dialog; otherwise
 * it tracks and toasts the server's message. All state it uses lives in the CardPaymentFragment
 * passed in, and a reply that cannot be read is only printed.
 */
package com.ralbetec.gamesdk.v4.ui.payment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.gamesdk.v4.commons.SdkResponseParser;
import com.ralbetec.gamesdk.v4.commons.ToastUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecPaymentResult;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the Unipin card payment reply; the fragment owns the dialog, tracker and resources used
 * here, and this listener only reads and drives them.
 */
final class PaymentResponseListener implements Response.Listener {

	/**
	 * Read on every reply for its dialog, token, API client, context and string resolver; the
	 * listener keeps no state of its own.
	 */
	final CardPaymentFragment fragment;

	PaymentResponseListener(CardPaymentFragment fragment) {
		this.fragment = fragment;
	}

	public void onResponse(Object response) {
		// The cast needs the request to deliver a JSONObject; any other type throws
		// ClassCastException before the dialog is closed.
		JSONObject r = (JSONObject) response;

		Log.d(fragment.logTag, r.toString());

		// The dialog is closed before parsing, so it goes away even when a key is missing and the
		// JSONException branch is taken.
		if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
			fragment.loadingDialog.dismiss();
		}
		try {
			RalbetecPaymentResult result;
			// getBoolean and getInt throw JSONException when a key is missing or cannot be
			// converted, which skips both branches below.
			boolean status = r.getBoolean("status");
			int errorCode = r.getInt("error_code");
			// Success needs both a true "status" and an "error_code" of 0; a true status with any
			// other code goes to the error branch.
			if (status && errorCode == 0) {

				// Tracking needs a non-empty access token; without one the event is skipped but
				// the result is still handled.
				if (!TextUtils.isEmpty(fragment.accessToken)) {
					fragment.apiClient.sendAnalyticsEvent(fragment.accessToken, "Make card unipin payment success");
				}
				
				Context context = fragment.context;
				// The parsed result supplies the amount and transactionId that the success notice
				// below formats.
				result = SdkResponseParser.parsePaymentResult(r);
				if (RalbetecGameSDK.getInstance().sdkCallback != null) {
					// The game's callback is told before any UI check, so the result reaches it
					// even when the activity is already finishing.
					RalbetecGameSDK.getInstance().sdkCallback.onPaymentSuccess(result, RalbetecGameSDK.getInstance().packageId);
				}
				// The success message is only shown while the activity is alive; the callback and
				// tracking above still run without it.
				if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
					// String.valueOf turns the amount into text before formatting, so the
					// resource's first placeholder gets that string and its second the
					// transactionId, and the two texts are joined with a br tag.
					String message = fragment.stringResolver.getString("com_ralbetec_congrats") + "<br>"
							+ String.format(fragment.stringResolver.getString("com_ralbetec_pay_success"), String.valueOf(result.amount), result.transactionId);
					fragment.showNoticeDialog(message);
				}
			} else {
				// A reply without "message" throws here, so neither tracking nor the user message
				// happens for it.
				String message = r.getString("message");

				if (!TextUtils.isEmpty(fragment.accessToken)) {
					// The server message is appended to the event name, so each distinct message
					// gives its own event text.
					fragment.apiClient.sendAnalyticsEvent(fragment.accessToken, "Make card payment error " + message);
				}

				if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
					ToastUtils.show(fragment.context, message);
				}
			}
		} catch (JSONException e) {
			// A reply that cannot be read is only printed; the dialog is already closed and no
			// callback is called, so the game hears nothing for it.
			e.printStackTrace();
		}
	}
	
	/**
	 * Same steps as onResponse, taking an already cast JSONObject.
	 */
	private void handleUnipinResponse(JSONObject r) {
		Log.d(fragment.logTag, r.toString());

		if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
			fragment.loadingDialog.dismiss();
		}
		try {
			RalbetecPaymentResult result;
			boolean status = r.getBoolean("status");
			int errorCode = r.getInt("error_code");
			if (status && errorCode == 0) {

				if (!TextUtils.isEmpty(fragment.accessToken)) {
					fragment.apiClient.sendAnalyticsEvent(fragment.accessToken, "Make card unipin payment success");
                }
				
				Context context = fragment.context;
				result = SdkResponseParser.parsePaymentResult(r);
				if (RalbetecGameSDK.getInstance().sdkCallback != null) {
					RalbetecGameSDK.getInstance().sdkCallback.onPaymentSuccess(result, RalbetecGameSDK.getInstance().packageId);
				}
				if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
					String message = fragment.stringResolver.getString("com_ralbetec_congrats") + "<br>"
							+ String.format(fragment.stringResolver.getString("com_ralbetec_pay_success"), String.valueOf(result.amount), result.transactionId);
					fragment.showNoticeDialog(message);
				}
			} else {
				String message = r.getString("message");

				if (!TextUtils.isEmpty(fragment.accessToken)) {
					fragment.apiClient.sendAnalyticsEvent(fragment.accessToken, "Make card payment error " + message);
				}

				if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
					ToastUtils.show(fragment.context, message);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

package com.ralbetec.gamesdk.v4.ui.account;

import android.content.Context;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.JsonParser;
import com.ralbetec.gamesdk.v4.commons.Messages;
import com.ralbetec.gamesdk.v4.commons.MessageHelper;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecPaymentResult;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the Unipin card payment reply; the fragment owns the dialog, tracker and resources used
 * here, and this listener only reads and drives them.
 */
final class UnipinResponseListener implements Response.Listener {

	final CardPaymentFragment fragment;

	UnipinResponseListener(CardPaymentFragment fragment) {
		this.fragment = fragment;
	}

	public void onResponse(Object response) {
		JSONObject r = (JSONObject) response;

		fragment.logger.debug(fragment.logTag, r.toString());

		// The dialog is closed before parsing, so it goes away even when a key is missing and the
		// JSONException branch is taken.
		if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
			fragment.progressDialog.dismiss();
		}
		try {
			RalbetecPaymentResult result;
			boolean status = r.getBoolean("status");
			int errorCode = r.getInt("error_code");
			// Success needs both a true "status" and an "error_code" of 0; a true status with any
			// other code goes to the error branch.
			if (status && errorCode == 0) {

				if (!TextUtils.isEmpty(fragment.paymentTag)) {
					fragment.tracker.trackEvent(fragment.paymentTag, "Make card unipin payment success");
				}
				
				Context context = fragment.context;
				result = JsonParser.parsePaymentResult(r);
				if (RalbetecGameSDK.getInstance().callback != null) {
					// The game's callback is told before any UI check, so the result reaches it
					// even when the activity is already finishing.
					RalbetecGameSDK.getInstance().callback.onPaymentSuccess(result, fragment.paymentInfo.getPackageId());
					Messages.pid = "";
				}
				// The success message is only shown while the activity is alive; the callback and
				// tracking above still run without it.
				if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
					String message = fragment.resources.getString("com_ralbetec_congrats") + "<br>"
							+ String.format(fragment.resources.getString("com_ralbetec_pay_success"), String.valueOf(result.amount), result.transactionId);
					fragment.showPaymentSuccess(message);
				}
			} else {
				// A reply without "message" throws here, so neither tracking nor the user message
				// happens for it.
				String message = r.getString("message");

				if (!TextUtils.isEmpty(fragment.paymentTag)) {
					fragment.tracker.trackEvent(fragment.paymentTag, "Make card payment error " + message);
				}

				if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
					MessageHelper.showMessage(fragment.context, message);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same steps as onResponse, taking an already cast JSONObject.
	 */
	private void handleUnipinResponse(JSONObject r) {
		fragment.logger.debug(fragment.logTag, r.toString());

		if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
			fragment.progressDialog.dismiss();
		}
		try {
			RalbetecPaymentResult result;
			boolean status = r.getBoolean("status");
			int errorCode = r.getInt("error_code");
			if (status && errorCode == 0) {

				if (!TextUtils.isEmpty(fragment.paymentTag)) {
					fragment.tracker.trackEvent(fragment.paymentTag, "Make card unipin payment success");
                }
				
				Context context = fragment.context;
				result = JsonParser.parsePaymentResult(r);
				if (RalbetecGameSDK.getInstance().callback != null) {
					RalbetecGameSDK.getInstance().callback.onPaymentSuccess(result, fragment.paymentInfo.getPackageId());
					Messages.pid = "";
				}
				if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
					String message = fragment.resources.getString("com_ralbetec_congrats") + "<br>"
							+ String.format(fragment.resources.getString("com_ralbetec_pay_success"), String.valueOf(result.amount), result.transactionId);
					fragment.showPaymentSuccess(message);
				}
			} else {
				String message = r.getString("message");

				if (!TextUtils.isEmpty(fragment.paymentTag)) {
					fragment.tracker.trackEvent(fragment.paymentTag, "Make card payment error " + message);
				}

				if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
					MessageHelper.showMessage(fragment.context, message);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

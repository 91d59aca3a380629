/*
 * Handles a successful HTTP reply to a card-payment request for CardPaymentFragment2 and decides
 * from the JSON body whether the payment went through. Success needs both status true and
 * error_code 0. It then tracks the action and the transaction, passes the parsed result and
 * package id to the SDK callback, and shows a congratulation dialog whose button closes either the
 * screen or just the dialog. Any other body produces an error message that is shown to the user,
 * tracked and passed to the callback.
 */
package com.ralbetec.gamesdk.v4.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.JsonParser;
import com.ralbetec.gamesdk.v4.commons.MessageUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecPaymentResult;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class CardPaymentResponseListener implements Response.Listener<JSONObject> {
	final  CardPaymentFragment2 fragment;
	
	CardPaymentResponseListener(final CardPaymentFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(final JSONObject result) {
		this.fragment.logger.logInfo(this.fragment.tag, result.toString());
		// Dismissed before parsing, so the dialog is closed even when parsing throws.
		if (this.fragment.progressDialog != null && this.fragment.progressDialog.isShowing()) {
			this.fragment.progressDialog.dismiss();
		}
		try {
			// getBoolean and getInt throw JSONException if either key is missing, and the catch
			// below then skips every message and callback.
			final boolean status = result.getBoolean("status");
			final int errorCode = result.getInt("error_code");

			if (status && errorCode == 0) {
				if (!TextUtils.isEmpty(this.fragment.trackingKey)) {
					this.fragment.tracker.trackAction(this.fragment.trackingKey, "Make card payment success");
				}

				final Context context = this.fragment.activity;
				RalbetecPaymentResult responseResult = JsonParser.parseCardPaymentResult(result);
				if (RalbetecGameSDK.getInstance().callback != null) {
					RalbetecGameSDK.getInstance().callback.onPaymentSuccess(responseResult, this.fragment.paymentOptions.getPackageId());
				}

				this.fragment.tracker.trackTransaction("T_S_SEND", responseResult.transactionId,
						CardPaymentFragment2.getTrackingLabel(this.fragment),
						CardPaymentFragment2.getTrackingValue(this.fragment));

				AlertDialogManager.showPositiveDialog(this.fragment.activity,
						this.fragment.strings.getString("com_ralbetec_congrats"),
						String.format(this.fragment.strings.getString("com_ralbetec_pay_success"),
								String.valueOf(responseResult.amount), responseResult.transactionId),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Closes the whole screen only when hosted in
								// PaymentFormActivity2; elsewhere the fragment stays and only the
								// dialog goes away.
								if (CardPaymentResponseListener.this.fragment.getActivity() instanceof PaymentFormActivity2) {
									CardPaymentResponseListener.this.fragment.closeScreen();
								} else {
									dialog.dismiss();
								}
							}
						});
			} else {
				// Lookup order is top-level message, then data.message, else this default; e.g.
				// {"status":false,"data":{"message":"X"}} gives "X".
				String message = "Payment Error";
				if (result.has("message")) {
					message = result.getString("message");
				} else if (result.has("data")) {
					final JSONObject data = result.getJSONObject("data");
					if (data.has("message")) {
						message = data.getString("message");
					}
				}
				MessageUtils.showMessage(this.fragment.activity, message);
				if (!TextUtils.isEmpty(this.fragment.trackingKey)) {
					this.fragment.tracker.trackAction(this.fragment.trackingKey, "Make card payment error " + message);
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
		}
	}
}

/*
 * Handles the final result of a card payment for CardPaymentFragment and reports it both to the
 * user and to the game through the SDK's paymentCallback. On success (status true, error_code 0),
 * it parses a RalbetecPaymentResult and notifies the callback with the request's state. It then
 * records a transaction with the tracker and shows a dialog whose button finishes the activity. On
 * failure it takes the message from the top level, then from data, falling back to a fixed text,
 * shows it and passes it to onPaymentError.
 */
package com.ralbetec.gamesdk.v4.ui.payment;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.MessageHelper;
import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecPaymentResult;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class PaymentResultListener implements Response.Listener {

	/**
	 * Owning fragment: supplies the payment request state, event label and value, tracker and UI
	 * context.
	 */
	final CardPaymentFragment outer;

	PaymentResultListener(CardPaymentFragment smspackages) {
		outer = smspackages;
	}

	/**
	 * Runs the same steps as onResponse, except that a JSONException here is only printed and the
	 * callback is not told.
	 */
	private void handlePaymentResult(JSONObject res) {
		outer.logger.log(outer.tag, res.toString());
		if (outer.progressDialog != null && outer.progressDialog.isShowing())
			outer.progressDialog.dismiss();
		try {
			boolean status = res.getBoolean("status");
			int errorCode = res.getInt("error_code");
			if (status && errorCode == 0) {
				//success
				if(!TextUtils.isEmpty(outer.trackerId))
            		outer.tracker.sendEvent(outer.trackerId, "Make card payment success");
				RalbetecPaymentResult ret = ResponseParser.parsePaymentResult(res);
				if(RalbetecGameSDK.getInstance().paymentCallback != null) {
            		RalbetecGameSDK.getInstance().paymentCallback.onPaymentSuccess(ret, outer.paymentRequest.getState());
            	}
				outer.tracker.sendTransaction("T_S_SEND", ret.transactionId, outer
						.getEventLabel(), outer.getEventValue());
				android.content.DialogInterface.OnClickListener positiveListener = new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						outer.getActivity().finish();
					}

				};
				AlertDialogManager.showPositiveDialog(outer.context, outer.resourceHelper.getString("com_ralbetec_congrats"),
						String.format(outer.resourceHelper.getString("com_ralbetec_pay_success"), String.valueOf(ret.amount), ret.transactionId),
						positiveListener);
				
			} else {
				String msg = "Payment Error";
				if(res.has("message")) {
					msg = res.getString("message");
				} else if(res.has("data")) {
					JSONObject dataJson = res.getJSONObject("data");
					if(dataJson.has("message"))
						msg = dataJson.getString("message");
				}
				MessageHelper.showMessage(outer.context, msg);
				if (!TextUtils.isEmpty(outer.trackerId))
					outer.tracker.sendEvent(outer.trackerId, (new StringBuilder("Make card payment error ")).append(msg).toString());
				if(RalbetecGameSDK.getInstance().paymentCallback != null) {
					RalbetecGameSDK.getInstance().paymentCallback.onPaymentError(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(Object response) {
		final JSONObject res = (JSONObject) response;
		outer.logger.log(outer.tag, res.toString());
		if (outer.progressDialog != null && outer.progressDialog.isShowing())
			outer.progressDialog.dismiss();
		try {
			boolean status = res.getBoolean("status");
			int errorCode = res.getInt("error_code");
			if (status && errorCode == 0) {
				//success
				if(!TextUtils.isEmpty(outer.trackerId))
            		outer.tracker.sendEvent(outer.trackerId, "Make card payment success");
				RalbetecPaymentResult ret = ResponseParser.parsePaymentResult(res);
				if(RalbetecGameSDK.getInstance().paymentCallback != null) {
            		// The callback is optional: when it is null, the game is not notified, but
            		// tracking and the dialog still happen.
            		RalbetecGameSDK.getInstance().paymentCallback.onPaymentSuccess(ret, outer.paymentRequest.getState());
            	}
				// Unlike the sendEvent call above, this transaction report is not guarded by
				// trackerId.
				outer.tracker.sendTransaction("T_S_SEND", ret.transactionId, outer
						.getEventLabel(), outer.getEventValue());
				// The button dismisses the dialog and then finishes the host activity, which
				// closes the payment screen.
				android.content.DialogInterface.OnClickListener positiveListener = new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						outer.getActivity().finish();
					}

				};
				// The pay_success text gets the amount as its first argument and the transaction
				// id as its second; for example, amount 20000 and id T1 fill the placeholders in
				// that order.
				AlertDialogManager.showPositiveDialog(outer.context, outer.resourceHelper.getString("com_ralbetec_congrats"),
						String.format(outer.resourceHelper.getString("com_ralbetec_pay_success"), String.valueOf(ret.amount), ret.transactionId),
						positiveListener);
				
			} else {
				// Message lookup order: a top-level message wins; only if it is absent is
				// data.message used; with neither, the fixed text stays. For example,
				// {"status":false,"error_code":3,"data":{"message":"Card used"}} shows Card used.
				String msg = "Payment Error";
				if(res.has("message")) {
					msg = res.getString("message");
				} else if(res.has("data")) {
					// getJSONObject throws when data is not an object, which sends control to the
					// catch block.
					JSONObject dataJson = res.getJSONObject("data");
					if(dataJson.has("message"))
						msg = dataJson.getString("message");
				}
				MessageHelper.showMessage(outer.context, msg);
				if (!TextUtils.isEmpty(outer.trackerId))
					outer.tracker.sendEvent(outer.trackerId, (new StringBuilder("Make card payment error ")).append(msg).toString());
				// The game receives the same text that was shown to the user.
				if(RalbetecGameSDK.getInstance().paymentCallback != null) {
					RalbetecGameSDK.getInstance().paymentCallback.onPaymentError(msg);
				}
			}
		} catch (JSONException e) {
			// A JSONException here is reported to the game's callback as a payment error.
			e.printStackTrace();
			if(RalbetecGameSDK.getInstance().paymentCallback != null) {
				RalbetecGameSDK.getInstance().paymentCallback.onPaymentError("Payment Error");
			}
		}
	}
}

/*
 * Handles the server's reply to a Google Play payment confirmation, reporting the outcome both on
 * the fragment's screen and to the SDK-wide payment callback. The progress dialog is closed first,
 * then the top-level status, error code and message are read. Only a top-level success combined
 * with a true nested transaction status produces a parsed result, a success callback and a
 * congratulation screen. Every other reply shows the error text and calls onPaymentError, and a
 * JSON read failure shows a generic localized error.
 */
package com.ralbetec.gamesdk.v4.ui.payment;

import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.Messages;
import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecPaymentResult;

import org.json.JSONException;
import org.json.JSONObject;

final class GooglePlayPaymentFragment$4 implements com.ralbetec.gamesdk.volley.Response.Listener {
       final GooglePlayPaymentFragment fragment;

        GooglePlayPaymentFragment$4(GooglePlayPaymentFragment fragment) {
            this.fragment = fragment;
        }
        @Override
        public final void onResponse(Object object) {
            final JSONObject response = (JSONObject)object;
            fragment.logger.debug(fragment.logTag, response.toString());
            // The dialog may be null or already closed, so it is dismissed only when present and
            // showing.
            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }
            try {
                // getBoolean and getInt throw JSONException when the key is absent, sending
                // control to the catch block.
                boolean status = response.getBoolean("status");
                int errorCode = response.getInt("error_code");
                String message = fragment.resourceManager.getString("com_ralbetec_error_occur");
                // A server message replaces the localized default even when it is empty; the next
                // line then falls back to fixed English text.
                if (response.has("message")) {
                    String serverMessage = response.getString("message");
                    message = serverMessage;
                }
                String displayMessage = !TextUtils.isEmpty(message) ? message : "An unexpected error occurs, please try again.";
                // Both checks must pass, so status true with error_code 5 takes the failure
                // branch.
                if (status && errorCode == 0) {
                    if (!TextUtils.isEmpty(fragment.orderId)) {
                        fragment.tracker.trackEvent(fragment.orderId, "Confirm google payment success");
                    }
                    // A missing transaction object throws JSONException and ends up in the catch
                    // block.
                    if (response.getJSONObject("transaction").getBoolean("status")) {
                        RalbetecPaymentResult result = ResponseParser.parsePaymentResult(response);
                        if (RalbetecGameSDK.getInstance().paymentCallback != null) {
                            RalbetecGameSDK.getInstance().paymentCallback.onPaymentSuccess(result, fragment.paymentInfo.getPaymentState());
                            // Messages.pid is cleared only when a callback is registered.
                            Messages.pid = "";
                        }
                        fragment.showResult(String.valueOf(fragment.resourceManager.getString("com_ralbetec_congrats")) + "<br>" + String.format(fragment.resourceManager.getString("com_ralbetec_pay_success"), String.valueOf(result.amount), result.transactionId), true);
                        return;
                    }
                    // The callback receives a fixed transaction-status text rather than the server
                    // message.
                    fragment.showResult(displayMessage, false);
                    if (RalbetecGameSDK.getInstance().paymentCallback != null) {
                        RalbetecGameSDK.getInstance().paymentCallback.onPaymentError("Payment Error.Transaction status : false");
                        return;
                    }
                } else {
                    fragment.showResult(displayMessage, false);
                    if (!TextUtils.isEmpty(fragment.orderId)) {
                        fragment.tracker.trackEvent(fragment.orderId, "Confirm google payment fail " + displayMessage);
                    }
                    if (RalbetecGameSDK.getInstance().paymentCallback != null) {
                        RalbetecGameSDK.getInstance().paymentCallback.onPaymentError(displayMessage);
                        return;
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
                // The screen shows a failure, but no payment callback is made on this path.
                fragment.showResult(fragment.resourceManager.getString("com_ralbetec_error_occur"), false);
                return;
            }
        }
    }

/*
 * Error listener for the SMS options request of SmsPaymentFragment: it hides the loading view,
 * sends the error text to the server when there is both a message and a known user id, and shows
 * the localized generic error, falling back to a fixed English sentence when that string is empty.
 */
package com.ralbetec.gamesdk.v4.ui.payment;

import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.MessageUtils;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class SmsPaymentFragment$4
        implements Response.ErrorListener {
    final SmsPaymentFragment this$0;

    SmsPaymentFragment$4(SmsPaymentFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.this$0.loadingView.clearAnimation();
        // Visibility 8 is View.GONE, so the spinner area no longer takes space once the request
        // has failed.
        this.this$0.loadingView.setVisibility(8);
        this.this$0.loadingView.clearAnimation();
        if ((error.getLocalizedMessage() != null) && (!TextUtils.isEmpty(this.this$0.userId))) {
            this.this$0.requestManager.sendLog(this.this$0.userId, "Get sms error " + error.getLocalizedMessage());
        }
        String errorMessage = this.this$0.strings.getString("com_ralbetec_error_occur");
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = "An unexpected error occurs, please try again.";
        }
        MessageUtils.showMessage(this.this$0.context, errorMessage);
    }
}

/*
 * Listener for the server maintenance check. When the response has status true, error_code 0 and
 * data.enabled equal to 1, it shows data.message in the marquee and schedules the dialog's hide
 * runnable for 15 seconds later.
 */
package com.ralbetec.gamesdk.v4.ui;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class PaymentDialog$5 implements Response.Listener {
    final PaymentDialog paymentDialog;

    PaymentDialog$5(PaymentDialog paymentDialog) {
        this.paymentDialog = paymentDialog;
    }

    @Override
    public final void onResponse(Object object) {
        JSONObject response = (JSONObject) object;
        this.paymentDialog.logger.log("checkServerMaintainSuccess",
                new StringBuilder("checkServerMaintainSuccess").append(response != null ? response.toString() : " got NULL")
                .toString());
        // Nothing is shown unless the marquee view exists, the activity is alive and a response
        // arrived.
        if ((this.paymentDialog.marqueeText != null) && (this.paymentDialog.getActivity() != null) && (!this.paymentDialog.getActivity().isFinishing()) && (response != null)) {
            boolean bool;
            int i;
            JSONObject data;
            try {
                // A missing status, error_code, data, enabled or message key throws; the exception
                // is only printed and the marquee is left as it was.
                bool = response.getBoolean("status");
                i = response.getInt("error_code");
                if (!bool || i != 0) {
                    return;
                }
                data = response.getJSONObject("data");
                if (data.getInt("enabled") != 1) {
                    return;
                }
                // Show the maintenance notice and hide it again after 15 seconds
                this.paymentDialog.marqueeText.setVisibility(0);
                this.paymentDialog.marqueeText.setText(data.getString("message"));
                // Removing the pending hide first means a second notice restarts the 15-second
                // timer, so an earlier scheduled hide cannot cut it short.
                this.paymentDialog.handler.removeCallbacks(this.paymentDialog.hideNoticeRunnable);
                this.paymentDialog.handler.postDelayed(this.paymentDialog.hideNoticeRunnable, 15000L);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }
    }
}

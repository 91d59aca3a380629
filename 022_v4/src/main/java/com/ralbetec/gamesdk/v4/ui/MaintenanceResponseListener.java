/*
 * Reacts to a server-maintenance check for a PaymentDialog. When the reply says maintenance is
 * enabled, it puts the reply's message in the dialog's maintenanceText and schedules
 * hideMaintenanceRunnable on the dialog's handler 15 seconds later. Replies that arrive after the
 * dialog's activity is gone, or when there is no text view to fill, are only logged.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.view.View;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class MaintenanceResponseListener implements Response.Listener {
    final PaymentDialog paymentDialog;

    MaintenanceResponseListener(PaymentDialog paymentDialog) {
        this.paymentDialog = paymentDialog;
    }

    /**
     * Runs the same steps as onResponse, on a response that is already a JSONObject.
     */
    private void handleMaintenanceResponse(JSONObject response) {
        paymentDialog.logger.debug("checkServerMaintainSuccess", "checkServerMaintainSuccess" + (response != null ? response.toString() : " got NULL"));
        if (paymentDialog.maintenanceText == null || paymentDialog.getActivity() == null || paymentDialog.getActivity().isFinishing() || response == null) {
            return;
        }
        try {
            boolean status = response.getBoolean("status");
            int errorCode = response.getInt("error_code");
            JSONObject jsonData;
            if (status && errorCode == 0 && (jsonData = response.getJSONObject("data")).getInt("enabled") == 1) {
                paymentDialog.maintenanceText.setVisibility(View.VISIBLE);
                paymentDialog.maintenanceText.setText(jsonData.getString("message"));
                paymentDialog.handler.removeCallbacks(paymentDialog.hideMaintenanceRunnable);
                paymentDialog.handler.postDelayed(paymentDialog.hideMaintenanceRunnable, 15000L);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResponse(Object obj) {
        JSONObject response = (JSONObject) obj;
        // The log line tolerates a null response; the null check comes in the guard that follows.
        paymentDialog.logger.debug("checkServerMaintainSuccess", "checkServerMaintainSuccess" + (response != null ? response.toString() : " got NULL"));
        if (paymentDialog.maintenanceText == null || paymentDialog.getActivity() == null || paymentDialog.getActivity().isFinishing() || response == null) {
            return;
        }
        try {
            boolean status = response.getBoolean("status");
            int errorCode = response.getInt("error_code");
            JSONObject jsonData;
            // Short-circuiting means data is read only once status is true and error_code is 0. An
            // enabled value other than 1 changes nothing, so a notice already on screen stays
            // until its pending hide runs.
            if (status && errorCode == 0 && (jsonData = response.getJSONObject("data")).getInt("enabled") == 1) {
                paymentDialog.maintenanceText.setVisibility(View.VISIBLE);
                paymentDialog.maintenanceText.setText(jsonData.getString("message"));
                // Removing before posting restarts the timer. Two replies five seconds apart hide
                // the notice 15 s after the second reply, not the first.
                paymentDialog.handler.removeCallbacks(paymentDialog.hideMaintenanceRunnable);
                paymentDialog.handler.postDelayed(paymentDialog.hideMaintenanceRunnable, 15000L);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

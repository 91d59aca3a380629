/*
 * Handles the server-maintenance check reply by logging it first. When the reply reports success
 * with maintenance enabled, it shows the payment dialog's banner with the server's message and
 * schedules the banner to hide. Replies that arrive with no banner, no live activity or a null
 * body are dropped after logging.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.view.View;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class MaintenanceResponseListener implements Response.Listener {

	private final PaymentDialog paymentDialog;

	MaintenanceResponseListener(PaymentDialog paymentDialog) {
		this.paymentDialog = paymentDialog;
	}

	@Override
	public final void onResponse(Object response) {
		handleMaintenanceResponse((JSONObject) response);
	}

	private void handleMaintenanceResponse(JSONObject response) {
		//check server maintenance
		paymentDialog.logger.debug(
				"checkServerMaintainSuccess",
				"checkServerMaintainSuccess"
						+ (response != null ? response.toString() : " got NULL"));
		// Guards against a reply that arrives after the hosting activity has finished or before
		// the banner view exists.
		if (paymentDialog.maintenanceBanner == null || 
				paymentDialog.getActivity() == null 
				|| paymentDialog.getActivity().isFinishing()
				|| response == null)
			return;
		try {
			boolean status = response.getBoolean("status");
			int error_code = response.getInt("error_code");
			if (status && error_code == 0) {
				JSONObject data = response.getJSONObject("data");
				if (data.getInt("enabled") == 1) {
					//enabled == 1: server is under maintenance, show the banner
					paymentDialog.maintenanceBanner.setVisibility(View.VISIBLE);
					paymentDialog.maintenanceBanner.setText(data.getString("message"));
					// hide the banner again after 15 seconds
					paymentDialog.handler.removeCallbacks(paymentDialog.hideBannerRunnable);
					paymentDialog.handler.postDelayed(paymentDialog.hideBannerRunnable, 15000);
				}
			}
		} catch (JSONException e) {
			// A missing or mistyped field stops handling here. If only "message" fails, the banner
			// has already been made visible and keeps its previous text.
			e.printStackTrace();
		}	
	}
}

/*
 * Logs a failed server-maintenance check through the payment dialog's logger, and does nothing
 * else with the error.
 */
package com.ralbetec.gamesdk.v4.ui;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class MaintenanceErrorListener implements Response.ErrorListener {

	private final PaymentDialog paymentDialog;

	MaintenanceErrorListener(PaymentDialog paymentDialog) {
		this.paymentDialog = paymentDialog;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		paymentDialog.logger.e("checkSeverMaintain","checkServerMaintainError");
	}

}

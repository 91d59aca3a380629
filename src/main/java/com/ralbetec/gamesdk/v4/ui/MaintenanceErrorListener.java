/*
 * Error side of the maintenance check: it only logs the failure and leaves the PaymentDialog's
 * maintenance notice as it was. It uses com.android.volley types rather than the SDK's own volley
 * package.
 */
package com.ralbetec.gamesdk.v4.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class MaintenanceErrorListener implements Response.ErrorListener {
    final PaymentDialog paymentDialog;

    MaintenanceErrorListener(PaymentDialog paymentDialog) {
        this.paymentDialog = paymentDialog;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        paymentDialog.logger.error("checkSeverMaintain", "checkServerMaintainError");
    }
}

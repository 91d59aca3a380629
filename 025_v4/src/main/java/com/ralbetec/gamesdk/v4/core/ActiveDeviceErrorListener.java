/*
 * Handles a failed device-activation request. It re-enables the activate button if the activity is
 * still running, picks a message from the error, logs it, and shows it as a short toast.
 */
package com.ralbetec.gamesdk.v4.core;

import android.widget.Toast;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class ActiveDeviceErrorListener implements Response.ErrorListener {
    final RalbetecGameSDK outer;

    ActiveDeviceErrorListener(RalbetecGameSDK outer2) {
        this.outer = outer2;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // The isActivityRunning check keeps the button from being touched after its activity has
        // finished.
        if (this.outer.activateButton != null && this.outer.isActivityRunning()) {
            this.outer.activateButton.setEnabled(true);
        }
        String message = "";
        // Message order: the error's own message if there is one, else the HTTP status code (for
        // example "Status code : 404"), else the unknown-status text. Only the last case is not
        // logged.
        if (error == null || error.getMessage() == null) {
            if (error == null || error.networkResponse == null) {
                message = "Status error:Unknown";
            } else {
                message = "Status code : " + error.networkResponse.statusCode;
                this.outer.logger.error("activeDeviceError", message);
            }
        } else {
            this.outer.logger.error("activeDeviceError", error.getMessage());
            message = error.getMessage();
        }
        Toast.makeText(this.outer.context, message, 0).show();
    }
}

/*
 * Handles a network failure of the device activation request by re-enabling the activate button
 * and showing the error as a toast.
 */
package com.ralbetec.gamesdk.v4.core;

import android.widget.Toast;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$17 implements Response.ErrorListener {
    final RalbetecGameSDK sdk;

    RalbetecGameSDK$17(RalbetecGameSDK ralbetecGameSDK) {
        this.sdk = ralbetecGameSDK;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        String message;
        if (!(this.sdk.activeButton == null || !this.sdk.isActivityRunning() || this.sdk.activeButton == null)) {
            this.sdk.activeButton.setEnabled(true);
        }
        // The toast text is chosen in this order: the error's message, then "Status code : " plus
        // the HTTP status (for example "Status code : 403"), and otherwise "Status error:Unknown".
        // A null error also takes this last case.
        if (error == null || error.getMessage() == null) {
            if (error == null || error.networkResponse == null) {
                message = "Status error:Unknown";
            } else {
                message = "Status code : " + error.networkResponse.statusCode;
                this.sdk.logger.error("activeDeviceError", message);
            }
        } else {
            this.sdk.logger.error("activeDeviceError", error.getMessage());
            message = error.getMessage();
        }
        Toast.makeText(this.sdk.context, message, 0).show();
    }
}

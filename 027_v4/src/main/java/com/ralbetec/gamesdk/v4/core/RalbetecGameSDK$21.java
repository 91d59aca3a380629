/*
 * Handles a failed activation request by re-enabling the activate button while the activity is
 * running and toasting a message chosen from the error.
 */
package com.ralbetec.gamesdk.v4.core;

import android.widget.Toast;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$21 implements Response.ErrorListener
{
    final  RalbetecGameSDK sdk;
    
    RalbetecGameSDK$21(final RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }
    
    @Override
    public final void onErrorResponse(final VolleyError volleyError) {
        if (this.sdk.activateButton != null && this.sdk.isActivityRunning()) {
            this.sdk.activateButton.setEnabled(true);
        }
        String message;
        // Message order: the error's text first, then "Status code : " plus the HTTP code (e.g.
        // "Status code : 503"), then "Status error:Unknown" when the error or its response is
        // null; only the first two are logged.
        if (volleyError == null || volleyError.getMessage() == null) {
            if (volleyError == null || volleyError.networkResponse == null) {
                message = "Status error:Unknown";
            }
            else {
                message = "Status code : " + volleyError.networkResponse.statusCode;
                this.sdk.logger.e("activeDeviceError", message);
            }
        }
        else {
            message = volleyError.getMessage();
            this.sdk.logger.e("activeDeviceError", message);
        }
        Toast.makeText(this.sdk.context, message, 0).show();
    }
}

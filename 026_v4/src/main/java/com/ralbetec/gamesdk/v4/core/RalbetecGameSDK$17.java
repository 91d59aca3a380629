/*
 * On a failed say-hello request, logs the error message, or "No message" when there is none, and
 * still sends the device registration with the stored id, so registration does not depend on the
 * hello succeeding.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

/**
 * Error listener of Say Hello request.
 */
final class RalbetecGameSDK$17 implements Response.ErrorListener {
    final RalbetecGameSDK this$0;

    RalbetecGameSDK$17(RalbetecGameSDK this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        this$0.windowController.error(this$0.TAG,
                volleyError.getMessage() == null ? "No message"
                        : volleyError.getMessage());
        // Reads the same "registration_id" key, with the same empty default, as the success
        // listener uses.
        String oldRegId = this$0.storageController.getString("registration_id", "");
        // send registration id
        this$0.gaController.sendRegistration("CLTTRT", oldRegId,
                this$0.androidId, this$0.getDeviceName(), this$0.getOsVersion());
    }
}

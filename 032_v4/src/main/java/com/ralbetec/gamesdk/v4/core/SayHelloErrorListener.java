/*
 * Handles a failed say-hello request by logging the error and then still registering the push
 * device, so registration runs whether or not that request succeeds.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class SayHelloErrorListener implements Response.ErrorListener {
    final RalbetecGameSDK sdk;

    SayHelloErrorListener(RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The error message may be null, so a fixed text is logged instead.
        this.sdk.logger.error(this.sdk.logTag, error.getMessage() == null ? "No message" : error.getMessage());
        String registrationId = this.sdk.preferences.getString("registration_id", "");
        this.sdk.networkHelper.registerPushDevice("CLTTRT", registrationId, this.sdk.pushGroup,
                this.sdk.getAccessToken(), this.sdk.getUserToken());
    }
}

/*
 * Handles a failed request by logging the error message, or "No message" when there is none, and
 * then calling retryTrackedPayment on the SDK.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$21 implements Response.ErrorListener {
    final RalbetecGameSDK sdk;

    RalbetecGameSDK$21(RalbetecGameSDK ralbetecGameSDK) {
        this.sdk = ralbetecGameSDK;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        this.sdk.logger.error(this.sdk.logTag, error.getMessage() == null ? "No message" : error.getMessage());
        this.sdk.retryTrackedPayment();
    }
}

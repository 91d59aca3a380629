/*
 * Volley error listener that logs the error message, or "No message" when it is null, and then
 * asks the SDK to retry registration.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RetryErrorListener implements Response.ErrorListener {
    final RalbetecGameSDK sdk;

    RetryErrorListener(final RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        this.sdk.logger.e(this.sdk.logTag, (volleyError.getMessage() == null) ? "No message" : volleyError.getMessage());
        this.sdk.retryRegistration();
    }
}

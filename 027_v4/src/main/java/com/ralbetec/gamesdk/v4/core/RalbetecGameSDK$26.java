/*
 * Handles a failed hello request: it logs the error's message, or "No message" when there is none,
 * under the SDK log tag, then calls onSayHelloFailed.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$26 implements Response.ErrorListener
{
    final  RalbetecGameSDK sdk;
    
    RalbetecGameSDK$26(final RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }
    
    @Override
    public final void onErrorResponse(final VolleyError volleyError) {
        String message;
        if (volleyError.getMessage() == null) {
            message = "No message";
        }
        else {
            message = volleyError.getMessage();
        }
        this.sdk.logger.e(this.sdk.logTag, message);
        // The error is logged before onSayHelloFailed runs, so the message is recorded even if
        // that call does not return normally.
        this.sdk.onSayHelloFailed();
    }
}

/*
 * Handles a failed hello request by logging the error's message, or "No message" when it has none,
 * and then resetting the SDK state through resetState.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class HelloErrorListener implements Response.ErrorListener {
    final RalbetecGameSDK outer;

    HelloErrorListener(RalbetecGameSDK outer2) {
        this.outer = outer2;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        this.outer.logger.error(this.outer.logTag, error.getMessage() == null ? "No message" : error.getMessage());
        this.outer.resetState();
    }
}

/*
 * Error listener for an SDK request that only prints the error's stack trace and changes no state.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$25
        implements Response.ErrorListener {
    RalbetecGameSDK$25(RalbetecGameSDK ralbetecGameSDK) {
        owner = ralbetecGameSDK;
    }

    public final void onErrorResponse(VolleyError volleyError) {
        volleyError.printStackTrace();
    }

    final RalbetecGameSDK owner;
}

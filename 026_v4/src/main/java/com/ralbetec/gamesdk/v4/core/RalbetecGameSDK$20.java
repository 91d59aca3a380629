/*
 * Error listener that only prints the failed request's stack trace; no SDK state changes and no
 * callback runs on failure.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$20 implements Response.ErrorListener {
    final RalbetecGameSDK this$0;

    RalbetecGameSDK$20(RalbetecGameSDK this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        volleyError.printStackTrace();
    }
}

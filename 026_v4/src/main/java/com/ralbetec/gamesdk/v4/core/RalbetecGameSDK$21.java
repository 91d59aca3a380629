/*
 * Logs the tracking reply at verbose level under the outer SDK's TAG and does nothing else; the
 * reply's content changes no state.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONObject;

/**
 * Response listener of the tracking request; logs the server response.
 */
final class RalbetecGameSDK$21 implements Response.Listener {

    private void __onResponse(JSONObject response) {
        this$0.windowController.verbose(this$0.TAG, response.toString());
    }

    final RalbetecGameSDK this$0;

    RalbetecGameSDK$21(RalbetecGameSDK this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onResponse(Object response) {
        // A reply that is not a JSONObject fails here with a ClassCastException.
        JSONObject response2 = (JSONObject) response;
        this$0.windowController.verbose(this$0.TAG, response2.toString());
    }
}

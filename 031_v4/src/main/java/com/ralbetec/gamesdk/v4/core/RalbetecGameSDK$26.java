/*
 * Success listener for an SDK request that only logs the JSON reply at verbose level under the
 * owner's log tag and does not act on its content.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONObject;

final class RalbetecGameSDK$26
        implements Response.Listener {
    RalbetecGameSDK$26(RalbetecGameSDK ralbetecGameSDK) {
        owner = ralbetecGameSDK;
    }

    public final void onResponse(Object obj) {
        JSONObject jsonobject = (JSONObject) obj;
        owner.logger.verbose(owner.logTag, jsonobject.toString());
    }

    final RalbetecGameSDK owner;
}

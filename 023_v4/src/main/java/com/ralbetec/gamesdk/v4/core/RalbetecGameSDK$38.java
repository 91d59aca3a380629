/*
 * On a config load failure, logs it, reports an unsuccessful start-up to the static init callback,
 * then calls loadConfig on the SDK before printing the stack trace.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

/**
 * Handle error when getting config
 * 
 */
final class RalbetecGameSDK$38 implements Response.ErrorListener {
    final RalbetecGameSDK sdk;

    RalbetecGameSDK$38(RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        sdk.logger.info("CF SC", "Unable to load config url");
        if (RalbetecGameSDK.initedCallback != null) {
            RalbetecGameSDK.initedCallback.onSDKInited(false);
        }
        // Called after false has been reported, so the callback may see a failure before any later
        // result.
        sdk.loadConfig();
        error.printStackTrace();
    }
}

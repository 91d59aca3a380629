/*
 * Error listener for the config request: it logs the failure, reports onSDKInited(false) when an
 * init callback is set, calls loadConfig again at once, and prints the trace.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$4 implements Response.ErrorListener
{
    final RalbetecGameSDK sdk;

    RalbetecGameSDK$4(RalbetecGameSDK sdk)
    {
        this.sdk = sdk;
    }

    @Override
    public void onErrorResponse(final VolleyError error)
    {
        sdk.logger.error("CF SC", "Unable to load config url");

        if (RalbetecGameSDK.initCallback != null)
        {
            // Each failed attempt repeats this path, so the callback can receive false once per
            // failure.
            RalbetecGameSDK.initCallback.onSDKInited(false);
        }
        
        // load again
        sdk.loadConfig();
        
        error.printStackTrace();
    }
}

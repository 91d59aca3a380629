/*
 * When the config URL cannot be loaded, logs the failure, tells the static sdkInitListener that
 * init failed by passing false, and then calls onInitFailed on the outer SDK.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$2 implements Response.ErrorListener {
    final RalbetecGameSDK this$0;

    RalbetecGameSDK$2(RalbetecGameSDK this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        this$0.windowController.error("CF SC", "Unable to load config url");
        // The listener is static, so it is shared; when it is null the notification is skipped,
        // but onInitFailed still runs.
        if (RalbetecGameSDK.sdkInitListener != null) {
            RalbetecGameSDK.sdkInitListener
                    .onSDKInited(false);
        }
        this$0.onInitFailed();
        error.printStackTrace();
    }
}

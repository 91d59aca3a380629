package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.AppUtils;
import com.ralbetec.gamesdk.v4.commons.JsonParser;
import com.ralbetec.gamesdk.volley.Response;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Handle server response received from getting config
 * 
 */
final class RalbetecGameSDK$37 implements Response.Listener<JSONObject> {
    final RalbetecGameSDK sdk;

    RalbetecGameSDK$37(RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onResponse(JSONObject response) {
        onConfigLoaded(response);
    }

    private void onConfigLoaded(JSONObject response) {
        if (sdk.preferences.isDebugEnabled()) {
            sdk.logger.debug("CF SC", response.toString());
        }
        sdk.logger.info("RalbetecGameSDK", "RalbetecGameSDK:loadedCF for fast loading");

        sdk.extraParams = new HashMap<String, String>();
        sdk.extraParams.put(sdk.sessionId, response.toString());
        sdk.paymentInProgress = false;
        // save config json to local file
        AppUtils.saveToFile(response.toString(), sdk.context.getPackageName(), "config.sdk");
        // track config load success as event
        if (!TextUtils.isEmpty(sdk.trackingId)) {
            sdk.apiClient.track(sdk.trackingId, "get config success");
        }
        // parse json response
        sdk.config = JsonParser.parseConfig(response);
        // save api key
        sdk.saveApiKey(sdk.apiKey);
        // set config url on the parsed config
        sdk.config.setConfigUrl(sdk.ipnUrl);
        // notify SDK is inited successfully
        if (RalbetecGameSDK.initedCallback != null) {
            RalbetecGameSDK.initedCallback.onSDKInited(true);
        }
        if (sdk.config.isEnabled()) {
            sdk.apiClient.sendEvent("CKUPT", sdk.getAttributionId(), sdk.getCheckUpdateErrorListener());
        }
    }
}

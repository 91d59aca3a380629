/*
 * Handles a successful config download: it logs the response, stores the raw JSON in a new
 * extraParams map under configKey and in a config.sdk file, and reports onSDKInited(true). It then
 * parses the JSON into sdk.config. When that config reports an update, it starts an update check
 * whose result goes to the SDK's check-update listeners.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.SdkResponseParser;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.volley.Response;

import java.util.HashMap;

import org.json.JSONObject;

final class RalbetecGameSDK$3 implements Response.Listener<JSONObject>
{
    final RalbetecGameSDK sdk;

    RalbetecGameSDK$3(RalbetecGameSDK sdk)
    {
        this.sdk = sdk;
    }

    @Override
    public void onResponse(final JSONObject loadedResponse)
    {
        if (sdk.preferences.isDebugMode())
        {
            sdk.logger.debug("CF SC", loadedResponse.toString());
        }
        sdk.logger.error("RalbetecGameSDK", "RalbetecGameSDK:loadedCF for fast loading");
        // A fresh map replaces any earlier one, so only the latest config JSON is held under
        // configKey.
        sdk.extraParams = new HashMap<String, String>();
        sdk.extraParams.put(sdk.configKey, loadedResponse.toString());
        sdk.paymentInProgress = false;
        
        if (RalbetecGameSDK.initCallback != null)
        {
            // The callback fires before sdk.config is reassigned below, so a listener that reads
            // sdk.config here still sees the previous value.
            RalbetecGameSDK.initCallback.onSDKInited(true);
        }
        
        // saving to storage
        SdkUtils.saveToFile(loadedResponse.toString(), sdk.activity.getPackageName(), "config.sdk");
        
        if (!TextUtils.isEmpty(sdk.trackingKey))
        {
            sdk.networkHelper.trackEvent(sdk.trackingKey, "get config success");
        }
        
        // load config
        sdk.config = SdkResponseParser.parseGameConfig(loadedResponse);
        sdk.storeApiKey(sdk.apiKey);
        
        // The payment URL is set on the config only after parsing, so the value applied last is
        // the SDK's own paymentUrl.
        sdk.config.setPaymentUrl(sdk.paymentUrl);
        
        if (sdk.config.hasUpdate())
        {
            sdk.networkHelper.sendTrackingRequest("CKUPT", sdk.createCheckUpdateSuccessListener(), sdk.createCheckUpdateErrorListener());
        }
    }
}

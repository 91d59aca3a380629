/*
 * Handles a successful config download: it logs the raw JSON, stores it, tells the init callback
 * that setup worked, writes it to config.sdk under the app's package name, parses it into
 * sdk.config and, if the parsed config enables it, sends the CKUPT request with listeners built by
 * the SDK. All state lives on the shared RalbetecGameSDK instance, so the order of the steps
 * decides what other code sees.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.JsonParser;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.volley.Response;

import java.util.HashMap;

import org.json.JSONObject;

final class ConfigResponseListener implements Response.Listener {

    final RalbetecGameSDK sdk;

    ConfigResponseListener(RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }

    private void handleConfigResponse(JSONObject response) {
        if (sdk.sessionStore.isDebugEnabled()) {
            sdk.logger.logDebug("CF SC", response.toString());
        }
        sdk.logger.logInfo("RalbetecGameSDK", "RalbetecGameSDK:loadedCF for fast loading");

        sdk.extraParams = new HashMap<String, String>();
        sdk.extraParams.put(sdk.sessionId, response.toString());
        sdk.paymentInProgress = false;
        if (sdk.initCallback != null) {
            sdk.initCallback.onSDKInited(true);
        }
        SdkUtils.saveToFile(response.toString(), sdk.activity.getPackageName(), "config.sdk");

        if (!TextUtils.isEmpty(sdk.trackingId)) {
            sdk.requestManager.trackEvent(sdk.trackingId, "get config success");
        }
        sdk.config = JsonParser.parseConfig(response);
        sdk.setApiKey(sdk.apiKey);
        sdk.config.setPaymentUrl(sdk.paymentUrl);
        if (sdk.config.isCheckUpdateEnabled()) {
            sdk.requestManager.sendRequest("CKUPT", sdk.createCheckUpdateSuccessListener(), sdk.createCheckUpdateErrorListener());
        }
    }

    @Override
    public void onResponse(Object object) {
        // The cast throws ClassCastException if the request delivers anything but a JSONObject.
        JSONObject response = (JSONObject) object;
        if (sdk.sessionStore.isDebugEnabled()) {
            sdk.logger.logDebug("CF SC", response.toString());
        }
        sdk.logger.logInfo("RalbetecGameSDK", "RalbetecGameSDK:loadedCF for fast loading");

        // A fresh map replaces any earlier one, so it holds only one entry: the current sessionId
        // mapped to the raw response text.
        sdk.extraParams = new HashMap<String, String>();
        sdk.extraParams.put(sdk.sessionId, response.toString());
        sdk.paymentInProgress = false;
        // The callback runs before sdk.config is reassigned below, so code inside onSDKInited
        // still sees the previous config.
        if (sdk.initCallback != null) {
            sdk.initCallback.onSDKInited(true);
        }
        SdkUtils.saveToFile(response.toString(), sdk.activity.getPackageName(), "config.sdk");

        if (!TextUtils.isEmpty(sdk.trackingId)) {
            sdk.requestManager.trackEvent(sdk.trackingId, "get config success");
        }
        sdk.config = JsonParser.parseConfig(response);
        sdk.setApiKey(sdk.apiKey);
        // The newly parsed config is given the SDK's own payment URL.
        sdk.config.setPaymentUrl(sdk.paymentUrl);
        if (sdk.config.isCheckUpdateEnabled()) {
            sdk.requestManager.sendRequest("CKUPT", sdk.createCheckUpdateSuccessListener(), sdk.createCheckUpdateErrorListener());
        }
    }
}

/*
 * Handles the payment-config reply: it decides success from status and error_code, then saves the
 * raw config, reports initialisation, parses it into the SDK's config object and may start an
 * update check.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.gamesdk.v4.commons.ConfigParser;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$4 implements Response.Listener {
    final RalbetecGameSDK outerSdk;

    RalbetecGameSDK$4(RalbetecGameSDK sdk) {
        outerSdk = sdk;
    }

    private void handleConfigResponse(JSONObject  response) {
        final JSONObject  configResponse = response;
        // Runs before the reply is inspected, so it happens on both success and failure.
        RalbetecGameSDK.access$2900(this.outerSdk);
        this.outerSdk.logger.trace("CF SC", new StringBuilder(String.valueOf(configResponse.toString())).toString());
        // status defaults to true, but error_code, when present, overrides it;
        // {"status":false,"error_code":0} counts as success. Any JSONException means failure.
        boolean status = true;
        try {
            if (configResponse.has("status")) {
                status = configResponse.getBoolean("status");
            } else {
                status = true;
            }
            if (configResponse.has("error_code")) {
                if (configResponse.getInt("error_code") == 0) {
                    status = true;
                } else {
                    status = false;
                }
            }
        } catch (JSONException e) {
            status = false;
            e.printStackTrace();
        }
        if (status) {
            this.outerSdk.logger.e("RalbetecGameSDK", "RalbetecGameSDK:loadedCF for fast loading");
            this.outerSdk.configData = configResponse.toString();
            this.outerSdk.prefsHelper.setConfigData(this.outerSdk.configData);
            this.outerSdk.paymentInProgress = false;
            // The static callback is invoked only on success; the failure path just logs.
            if (RalbetecGameSDK.onInitedCallback != null) {
                RalbetecGameSDK.onInitedCallback.onSDKInited(true);
            }
            SdkUtils.saveToCache(configResponse.toString(), this.outerSdk.activity.getPackageName(), "config.sdk");
            if (!TextUtils.isEmpty(this.outerSdk.userId)) {
                this.outerSdk.networkHelper.trackEvent(this.outerSdk.userId, "get config success");
            }
            // onConfigLoaded runs on the freshly parsed config before the notice URL is set on it.
            this.outerSdk.config = ConfigParser.parseConfig(configResponse);
            this.outerSdk.onConfigLoaded(this.outerSdk.apiKey);
            this.outerSdk.config.setNoticeUrl(this.outerSdk.noticeUrl);
            if (this.outerSdk.config.shouldCheckUpdate()) {
                this.outerSdk.networkHelper.checkUpdate("CKUPT", this.outerSdk.getCheckUpdateListener(), this.outerSdk.getCheckUpdateErrorListener());
                return;
            }
            return;
        }
        Log.i("", new StringBuilder("get config error ").append(configResponse.toString()).toString());
    }

    @Override
    public final void onResponse(Object response) {
        handleConfigResponse((JSONObject ) response);
    }
}

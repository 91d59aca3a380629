/*
 * Handles the config request's response: onResponse casts it to a JSONObject and passes it to
 * handleConfigResponse, which reads success from the "status" field. On success the raw JSON is
 * stored in a new extraParams map under sessionId and saved as "config.sdk". It is then parsed
 * into sdk.config, the API key and extra config URL are applied, initCallback is told of success,
 * and an update check may start. On failure the response is only logged.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.gamesdk.v4.commons.ImageUtils;
import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.volley.Response;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$3 implements Response.Listener
{
    final RalbetecGameSDK sdk;
    RalbetecGameSDK$3(RalbetecGameSDK appotagamesdk)
    {
        sdk = appotagamesdk;
    }

    private void handleConfigResponse(JSONObject jsonobject)
    {
        RalbetecGameSDK.access$3000(sdk);
        sdk.logger.logDebug("CF SC", jsonobject.toString());
        // Stays false if getBoolean throws, for example when "status" holds a non-boolean value,
        // so a malformed status counts as failure.
        boolean flag = false;
        try
        {
            // A response without a "status" field counts as a success
            if (jsonobject.has("status"))
            {
                flag = jsonobject.getBoolean("status");
            } else
            {
                flag = true;
            }
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        if (flag)
        {
            sdk.logger.e("RalbetecGameSDK", "RalbetecGameSDK:loadedCF for fast loading");
            // A new map replaces any earlier one, so only this response, under the current
            // sessionId, is kept.
            sdk.extraParams = new HashMap();
            sdk.extraParams.put(sdk.sessionId, jsonobject.toString());
            sdk.paymentInProgress = false;
            ImageUtils.saveToFile(jsonobject.toString(), sdk.activity.getPackageName(), "config.sdk");
            if (!TextUtils.isEmpty(sdk.analyticsId))
            {
                sdk.apiClient.trackEvent(sdk.analyticsId, "get config success");
            }
            sdk.config = ResponseParser.parseConfig(jsonobject);
            sdk.applyApiKey(sdk.apiKey);
            // Runs after parseConfig, so the URL is set on the newly parsed config rather than on
            // the one it replaced.
            sdk.config.setExtraConfigUrl(sdk.extraConfigUrl);
            if (RalbetecGameSDK.initCallback != null)
            {
                // Init success is reported once the new config is parsed and set up.
                RalbetecGameSDK.initCallback.onSDKInited(true);
            }
            if (sdk.config.shouldCheckUpdate())
            {
                sdk.apiClient.checkUpdate("CKUPT", sdk.createUpdateListener(), sdk.createUpdateErrorListener());
            }
            return;
        } else
        {
            // No callback fires on this path, so initCallback hears nothing when loading fails.
            Log.i("", (new StringBuilder()).append("get config error ").append(jsonobject.toString()).toString());
            return;
        }
    }

    public final void onResponse(Object obj)
    {
        handleConfigResponse((JSONObject)obj);
    }
}

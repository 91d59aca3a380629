/*
 * Handles the update-check response. The top-level "status" and then data's "status" must both be
 * true. The "update" object is then parsed into a ServerConfig whose update type picks the action.
 * "force_update" hands it to the sdk, and "normal_update" shows an info notice whose listener
 * holds the ServerConfig, each only when canShowDialog allows it. Any other type stores
 * neverShowUpdate as true in shared preferences, and JSON errors are printed and the response
 * dropped.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.AppMsg;
import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.v4.model.ServerConfig;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$9 implements Response.Listener
{
    final RalbetecGameSDK sdk;
    RalbetecGameSDK$9(RalbetecGameSDK appotagamesdk)
    {
        sdk = appotagamesdk;
    }

    private void handleUpdateResponse(JSONObject jsonobject)
    {
        sdk.logger.logDebug(sdk.tag, jsonobject.toString());
        try
        {
            // getBoolean throws when "status" is missing, and the catch below turns that into a
            // silent return, unlike the config listener, which treats absence as success.
            if (!jsonobject.getBoolean("status"))
            {
                return;
            }
            if (!TextUtils.isEmpty(sdk.analyticsId))
            {
                sdk.apiClient.trackEvent(sdk.analyticsId, "check update success");
            }
            // Rebinds jsonobject to the "data" object, so later lookups read inside it, e.g.
            // {"status":true,"data":{"status":true,"update":{...}}}.
            if (!(jsonobject = jsonobject.getJSONObject("data")).getBoolean("status"))
            {
                return;
            }
            ServerConfig serverconfig = ResponseParser.parseUpdateInfo(jsonobject.getJSONObject("update"));
            if (TextUtils.equals(serverconfig.getUpdateType(), "force_update"))
            {
                // If no dialog can be shown, the method falls through to its end: nothing is
                // displayed and the preference is left unchanged.
                if (sdk.canShowDialog())
                {
                    RalbetecGameSDK.access$4300(sdk, serverconfig);
                    return;
                }
            } else
            if (TextUtils.equals(serverconfig.getUpdateType(), "normal_update"))
            {
                if (sdk.canShowDialog())
                {
                    AppMsg.makeText(sdk.activity, sdk.stringHelper.getString("com_ralbetec_update_notice"), AppMsg.STYLE_INFO, new RalbetecGameSDK$9$1(this, serverconfig)).show();
                    return;
                }
            } else
            {
                // No update offered: stop showing update notices
                SharedPreferences.Editor editor = sdk.activity.getApplicationContext().getSharedPreferences("com.ralbetec.gamesdk.pref", 0).edit();
                editor.putBoolean("com.ralbetec.gamesdk.neverShowUpdate", true);
                editor.commit();
                return;
            }
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            return;
        }
    }

    private static RalbetecGameSDK getOuterSdk(RalbetecGameSDK$9 appotagamesdk$9)
    {
        return appotagamesdk$9.sdk;
    }

    public final void onResponse(Object obj)
    {
        handleUpdateResponse((JSONObject)obj);
    }
}

/*
 * Handles the check-update response. A true outer status is tracked as an event when a tracking
 * key exists, and then the nested data status decides whether an update is offered. The update
 * entry is parsed into UpdateInfo, and its type picks the reaction. force_update shows the
 * announcement directly, and normal_update shows a tappable info notice that leads to it, each
 * only on the first login of the day. Any other type stores a neverShowUpdate flag in shared
 * preferences.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.AppMsg;
import com.ralbetec.gamesdk.v4.commons.SdkResponseParser;
import com.ralbetec.gamesdk.v4.model.UpdateInfo;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$8 implements Response.Listener<JSONObject>
{
    final RalbetecGameSDK sdk;

    RalbetecGameSDK$8(RalbetecGameSDK sdk)
    {
        this.sdk = sdk;
    }

    @Override
    public void onResponse(final JSONObject response)
    {
        sdk.logger.debug(sdk.sdkTag, response.toString());
        
        try {
            // A false outer status, a false data status or a missing key ends the handler with no
            // notice; a missing key is caught below.
            if (response.getBoolean("status")) {
                if (!TextUtils.isEmpty(sdk.trackingKey)) {
                    sdk.networkHelper.trackEvent(sdk.trackingKey,
                        "check update success");
                }
                
                JSONObject jsonData = response.getJSONObject("data");
                if (jsonData.getBoolean("status")) {
                    UpdateInfo updateInfo = SdkResponseParser
                        .parseUpdateInfo(jsonData.getJSONObject("update"));
                    
                    // compare update type
                    if(TextUtils.equals(updateInfo.getUpdateType(), "force_update")) {
                        // Both update types share the isFirstLoginToday check, so later logins on
                        // the same day see nothing.
                        if (sdk.isFirstLoginToday()) {
                            sdk.showAnnouncement(updateInfo);
                        }
                    }
                    else if (TextUtils.equals(updateInfo.getUpdateType(), "normal_update")) {
                        if (sdk.isFirstLoginToday()) {
                            // The nested listener gets this instance and the parsed info, so a tap
                            // on the notice reaches sdk.showAnnouncement with the same UpdateInfo.
                            AppMsg.makeText(sdk.activity,
                                sdk.stringHelper.getString("com_ralbetec_update_notice"), 
                                AppMsg.STYLE_INFO,
                                new RalbetecGameSDK$8$1(this, updateInfo)).show();
                        }
                    }
                    else
                    {
                        SharedPreferences.Editor editor = sdk.activity
                                .getApplicationContext()
                                .getSharedPreferences("com.ralbetec.gamesdk.pref",
                                    Context.MODE_PRIVATE).edit();
                        editor.putBoolean("com.ralbetec.gamesdk.neverShowUpdate",
                                true);
                        // commit writes the flag synchronously on this thread before the handler
                        // returns.
                        editor.commit();
                    }
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
}

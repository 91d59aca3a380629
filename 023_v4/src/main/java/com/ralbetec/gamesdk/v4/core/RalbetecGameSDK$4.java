/*
 * Processes the check-update response in stages. An unsuccessful outer status or an absent update
 * stops quietly; otherwise the update block is parsed into a PopupInfo, and its type picks the
 * reaction. A force update shows a popup, while a normal update shows an info message whose click
 * is handled by a nested listener holding the same PopupInfo. Any other type sets a
 * never-show-update flag in shared preferences. JSON errors, such as a missing key, end the check
 * with only a stack trace.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.AppMsg;
import com.ralbetec.gamesdk.v4.commons.JsonParser;
import com.ralbetec.gamesdk.v4.model.PopupInfo;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle server response received from checking for update
 * 
 */
final class RalbetecGameSDK$4 implements Response.Listener<JSONObject> {
    final RalbetecGameSDK sdk;

    RalbetecGameSDK$4(RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onResponse(JSONObject response) {
        handleUpdateCheck(response);
    }

    private void handleUpdateCheck(JSONObject response) {
        sdk.logger.debug(sdk.tag, response.toString());
        try {
            // if check update request is not succeed -> just ignore
            if (!response.getBoolean("status")) {
                return;
            }

            // send track event
            if (!TextUtils.isEmpty(sdk.trackingId)) {
                sdk.apiClient.track(sdk.trackingId, "check update success");
            }

            JSONObject jsonData = response.getJSONObject("data");
            // if there is no update -> just ignore
            if (!jsonData.getBoolean("status")) {
                return;
            }

            PopupInfo popupInfo = JsonParser.parsePopupInfo(jsonData.getJSONObject("update"));
            if (TextUtils.equals(popupInfo.getType(), "force_update")) {
                // show dialog to force update user to newest version
                if (sdk.shouldShowDailyPopup()) {
                    sdk.showPopupInfo(popupInfo);
                }
            } else if (TextUtils.equals(popupInfo.getType(), "normal_update")) {
                // show notification to let user update
                if (sdk.shouldShowDailyPopup()) {
                    AppMsg.makeText(sdk.context, sdk.stringDatabase.getString("com_ralbetec_update_notice"),
                            AppMsg.STYLE_INFO, new RalbetecGameSDK$4$1(this, popupInfo)).show();
                }
            } else {
                // unknown update type, stop checking for updates
                SharedPreferences sharedPref = sdk.context.getApplicationContext().getSharedPreferences(
                        "com.ralbetec.gamesdk.pref", 0);
                SharedPreferences.Editor editor = sharedPref.edit();
                // commit writes synchronously, and nothing in this listener ever resets the flag
                // to false.
                editor.putBoolean("com.ralbetec.gamesdk.neverShowUpdate", true);
                editor.commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

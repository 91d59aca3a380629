/*
 * Handles the check-update reply, which has two status layers: the outer status says the request
 * worked, and data.status says an update exists. The update object is then parsed into UpdateInfo,
 * and its update type decides what happens. The update dialog may open at once, a tappable notice
 * may appear, or a preference may stop later update prompts. The two prompt paths run only when
 * sdk.shouldShowDailyPrompt allows it.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.ralbetec.gamesdk.v4.commons.AppMsg;
import com.ralbetec.gamesdk.v4.commons.JsonParser;
import com.ralbetec.gamesdk.v4.model.UpdateInfo;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdateResponseListener implements Response.Listener {

    final RalbetecGameSDK sdk;

    UpdateResponseListener(RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }

    private void handleUpdateResponse(JSONObject response) {
        sdk.logger.logDebug(sdk.logTag, response.toString());

        try {
            boolean status = response.getBoolean("status");
            if (!status) {
                return;
            }
            if (!TextUtils.isEmpty(sdk.trackingId)) {
                sdk.requestManager.trackEvent(sdk.trackingId, "check update success");
            }
            JSONObject data = response.getJSONObject("data");
            if (!data.getBoolean("status")) {
                return;
            }
            final UpdateInfo info = JsonParser.parseUpdateInfo(data.getJSONObject("update"));

            if (TextUtils.equals(info.getUpdateType(), "force_update")) {
                if (sdk.shouldShowDailyPrompt()) {
                    sdk.showUpdateDialog(info);
                }
            } else if (TextUtils.equals(info.getUpdateType(), "normal_update")) {
                if (sdk.shouldShowDailyPrompt()) {
                    AppMsg.makeText(sdk.activity, sdk.stringResources.getString("com_ralbetec_update_notice"),
                            AppMsg.STYLE_INFO, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    sdk.showUpdateDialog(info);
                                }
                            }).show();
                }
            } else {
                SharedPreferences.Editor editor = sdk.activity.getApplicationContext()
                        .getSharedPreferences("com.ralbetec.gamesdk.pref",
                                Context.MODE_PRIVATE).edit();
                editor.putBoolean("com.ralbetec.gamesdk.neverShowUpdate", true);
                editor.commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object object) {
        // The cast throws ClassCastException if anything other than a JSONObject arrives.
        JSONObject response = (JSONObject) object;
        sdk.logger.logDebug(sdk.logTag, response.toString());

        try {
            boolean status = response.getBoolean("status");
            // An outer status of false ends the method silently, before the success event is
            // tracked.
            if (!status) {
                return;
            }
            if (!TextUtils.isEmpty(sdk.trackingId)) {
                sdk.requestManager.trackEvent(sdk.trackingId, "check update success");
            }
            JSONObject data = response.getJSONObject("data");
            // An inner status of false means there is no update. The success event has already
            // been tracked, but nothing is shown and no preference changes.
            if (!data.getBoolean("status")) {
                return;
            }
            // info is final so that the notice's click handler below can capture it.
            final UpdateInfo info = JsonParser.parseUpdateInfo(data.getJSONObject("update"));

            // TextUtils.equals accepts null, so a missing type falls through to the last branch
            // instead of throwing.
            if (TextUtils.equals(info.getUpdateType(), "force_update")) {
                if (sdk.shouldShowDailyPrompt()) {
                    sdk.showUpdateDialog(info);
                }
            } else if (TextUtils.equals(info.getUpdateType(), "normal_update")) {
                // A normal update shows only an info-style AppMsg; the dialog appears only if the
                // user taps it.
                if (sdk.shouldShowDailyPrompt()) {
                    AppMsg.makeText(sdk.activity, sdk.stringResources.getString("com_ralbetec_update_notice"),
                            AppMsg.STYLE_INFO, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    sdk.showUpdateDialog(info);
                                }
                            }).show();
                }
            } else {
                // Any type other than the two known ones, null included, sets neverShowUpdate to
                // true in the com.ralbetec.gamesdk.pref preferences.
                SharedPreferences.Editor editor = sdk.activity.getApplicationContext()
                        .getSharedPreferences("com.ralbetec.gamesdk.pref",
                                Context.MODE_PRIVATE).edit();
                editor.putBoolean("com.ralbetec.gamesdk.neverShowUpdate", true);
                // commit writes the preference synchronously on the calling thread.
                editor.commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

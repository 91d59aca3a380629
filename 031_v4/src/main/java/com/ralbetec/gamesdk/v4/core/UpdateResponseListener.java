/*
 * Handles the JSON reply of an update check: it logs the reply, then stops unless both the outer
 * status and the nested data status are true. Along the way it records a tracking event when a
 * session tracking id is set. It then parses the update block into a ConfigResponse. Force and
 * normal update types both open the confirm dialog when the daily popup check allows it. Any other
 * type stores a never-show-update flag in the SDK's preferences. JSON errors are printed and
 * otherwise ignored.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.JsonParser;
import com.ralbetec.gamesdk.v4.model.ConfigResponse;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdateResponseListener implements Response.Listener {
    final RalbetecGameSDK sdk;

    UpdateResponseListener(RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }

    private void handleUpdateResponse(JSONObject response) {
        this.sdk.logger.log(this.sdk.logTag, response.toString());
        try {
            if (!response.getBoolean("status")) {
                return;
            }
            if (!TextUtils.isEmpty(this.sdk.sessionTrackingId)) {
                this.sdk.networkHelper.track(this.sdk.sessionTrackingId, "check update success");
            }
            JSONObject data = response.getJSONObject("data");
            // A data block without "status" counts as false, so nothing is shown or stored.
            if (!(data.has("status") ? data.getBoolean("status") : false)) {
                return;
            }
            JSONObject update = data.getJSONObject("update");
            ConfigResponse config = JsonParser.parseConfigResponse(update);
            // TextUtils.equals accepts null, so a null update type falls through to the final else
            // branch.
            if (TextUtils.equals(config.getUpdateType(), "force_update")) {
                if (this.sdk.shouldShowDailyPopup()) {
                    this.sdk.showConfirmDialog(config);
                }
            } else if (TextUtils.equals(config.getUpdateType(), "normal_update")) {
                if (this.sdk.shouldShowDailyPopup()) {
                    this.sdk.showConfirmDialog(config);
                }
            } else {
                // Mode 0 is MODE_PRIVATE, and commit writes the flag synchronously before
                // returning.
                SharedPreferences.Editor editor = this.sdk.currentActivity.getApplicationContext().getSharedPreferences("com.ralbetec.gamesdk.pref", 0).edit();
                editor.putBoolean("com.ralbetec.gamesdk.neverShowUpdate", true);
                editor.commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResponse(Object response) {
        // The raw listener receives Object, and a reply that is not a JSONObject throws
        // ClassCastException here.
        handleUpdateResponse((JSONObject) response);
    }
}

/*
 * Handles the update-check reply. When the top-level status is true and data.status reports an
 * update, the update object is parsed into UpdateInfo. Force and normal updates both show the
 * update dialog when canShowUpdate allows it. Any other type instead sets a never-show-update flag
 * in the SDK preferences. Replies with a false status or with no update change nothing.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.LoginResultParser;
import com.ralbetec.gamesdk.v4.model.UpdateInfo;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdateCheckListener implements Response.Listener {
    final RalbetecGameSDK outer;

    UpdateCheckListener(RalbetecGameSDK outer2) {
        this.outer = outer2;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject object = (JSONObject) response;
        this.outer.logger.info(this.outer.logTag, "" + object.toString());
        try {
            // getBoolean throws for a missing status and getJSONObject for a missing data, so such
            // replies end in the catch below without any update handling.
            if (object.getBoolean("status")) {
                if (!TextUtils.isEmpty(this.outer.trackingId)) {
                    this.outer.tracker.trackEvent(this.outer.trackingId, "check update success");
                }
                boolean hasUpdate = false;
                JSONObject data = object.getJSONObject("data");
                // A missing data.status means no update and raises no exception.
                if (data.has("status")) {
                    hasUpdate = data.getBoolean("status");
                }
                if (hasUpdate) {
                    UpdateInfo info = LoginResultParser.parseUpdateInfo(data.getJSONObject("update"));
                    // TextUtils.equals accepts a null type, which then falls through to the last
                    // branch.
                    if (TextUtils.equals(info.getType(), "force_update")) {
                        if (this.outer.canShowUpdate()) {
                            RalbetecGameSDK.showUpdateDialog(this.outer, info);
                        }
                    } else if (TextUtils.equals(info.getType(), "normal_update")) {
                        if (this.outer.canShowUpdate()) {
                            RalbetecGameSDK.showUpdateDialog(this.outer, info);
                        }
                    } else {
                        // Unknown update type: stop offering updates
                        SharedPreferences.Editor edit = this.outer.context.getApplicationContext().getSharedPreferences("com.ralbetec.gamesdk.pref", 0).edit();
                        edit.putBoolean("com.ralbetec.gamesdk.neverShowUpdate", true);
                        // commit writes synchronously before returning.
                        edit.commit();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

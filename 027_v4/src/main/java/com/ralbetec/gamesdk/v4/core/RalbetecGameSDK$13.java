/*
 * Handles the reply to an app update check. A true top-level "status" first records a tracking
 * event when a tracking id is set, then reads the "data" object and its own optional "status"
 * flag. When that flag is true, data.update is parsed into an AppUpdateInfo. A "force_update" or
 * "normal_update" type is passed to access$4100 if shouldShowUpdate allows it; any other type sets
 * a never-show flag in the app's SharedPreferences. JSON errors are only printed, so steps that
 * already ran stay done.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.JsonParser;
import com.ralbetec.gamesdk.v4.model.AppUpdateInfo;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$13 implements Response.Listener
{
    final  RalbetecGameSDK sdk;
    
    RalbetecGameSDK$13(final RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }
    
    /**
     * Takes an already-parsed JSONObject and applies the same update-check steps as onResponse.
     */
    private void handleUpdateCheckResponse(final JSONObject jsonObject) {
        this.sdk.logger.debug(this.sdk.logTag, jsonObject.toString());
        try {
            if (jsonObject.getBoolean("status")) {
                if (!TextUtils.isEmpty(this.sdk.trackingId)) {
                    this.sdk.tracker.trackEvent(this.sdk.trackingId, "check update success");
                }
                final JSONObject data = jsonObject.getJSONObject("data");
                boolean hasUpdate = false;
                if (data.has("status")) {
                    hasUpdate = data.getBoolean("status");
                }
                if (hasUpdate) {
                    final AppUpdateInfo parseUpdateInfo = JsonParser.parseUpdateInfo(data.getJSONObject("update"));
                    if (TextUtils.equals(parseUpdateInfo.getUpdateType(), "force_update")) {
                        if (this.sdk.shouldShowUpdate()) {
                            RalbetecGameSDK.access$4100(this.sdk, parseUpdateInfo);
                        }
                    }
                    else if (TextUtils.equals(parseUpdateInfo.getUpdateType(), "normal_update")) {
                        if (this.sdk.shouldShowUpdate()) {
                            RalbetecGameSDK.access$4100(this.sdk, parseUpdateInfo);
                        }
                    }
                    else {
                        final SharedPreferences.Editor edit = this.sdk.context.getApplicationContext().getSharedPreferences("com.ralbetec.gamesdk.pref", 0).edit();
                        edit.putBoolean("com.ralbetec.gamesdk.neverShowUpdate", true);
                        edit.commit();
                    }
                }
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public final void onResponse(final Object o) {
        final JSONObject jsonObject = (JSONObject)o;
        this.sdk.logger.debug(this.sdk.logTag, jsonObject.toString());
        try {
            // A false top-level status ends handling with no prompt and no tracking; a missing one
            // throws into the catch.
            if (jsonObject.getBoolean("status")) {
                if (!TextUtils.isEmpty(this.sdk.trackingId)) {
                    this.sdk.tracker.trackEvent(this.sdk.trackingId, "check update success");
                }
                final JSONObject data = jsonObject.getJSONObject("data");
                // Defaults to no update, so a "data" object without its own "status" key counts as
                // up to date instead of throwing.
                boolean hasUpdate = false;
                if (data.has("status")) {
                    hasUpdate = data.getBoolean("status");
                }
                if (hasUpdate) {
                    // Example: {"status":true,"data":{"status":true,"update":{type
                    // "force_update"}}} reaches access$4100. If "update" is absent, getJSONObject
                    // throws and every branch below is skipped.
                    final AppUpdateInfo parseUpdateInfo = JsonParser.parseUpdateInfo(data.getJSONObject("update"));
                    // TextUtils.equals tolerates a null update type, which then fails both
                    // comparisons and lands in the else branch.
                    if (TextUtils.equals(parseUpdateInfo.getUpdateType(), "force_update")) {
                        if (this.sdk.shouldShowUpdate()) {
                            RalbetecGameSDK.access$4100(this.sdk, parseUpdateInfo);
                        }
                    }
                    else if (TextUtils.equals(parseUpdateInfo.getUpdateType(), "normal_update")) {
                        // shouldShowUpdate is checked in both branches, so a suppressed prompt is
                        // simply skipped without writing any preference.
                        if (this.sdk.shouldShowUpdate()) {
                            RalbetecGameSDK.access$4100(this.sdk, parseUpdateInfo);
                        }
                    }
                    else {
                        // Mode 0 is Context.MODE_PRIVATE; commit writes the flag synchronously
                        // before this handler returns.
                        final SharedPreferences.Editor edit = this.sdk.context.getApplicationContext().getSharedPreferences("com.ralbetec.gamesdk.pref", 0).edit();
                        edit.putBoolean("com.ralbetec.gamesdk.neverShowUpdate", true);
                        edit.commit();
                    }
                }
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}

/*
 * Decides whether a config reply succeeded and, if so, keeps it both in preferences and in the
 * config file; a failed reply is only logged.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.util.Log;

import com.ralbetec.gamesdk.v4.commons.ViewUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class BaseSDKActivty$26 implements Response.Listener<JSONObject> {
    final BaseSDKActivty activity;

    BaseSDKActivty$26(BaseSDKActivty activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        RalbetecGameSDK.getInstance().log("CF SC", response.toString());
        boolean success;
        try {
            // A missing status counts as true. For example, an empty reply succeeds, status false
            // fails, status false with error_code 0 succeeds, and status true with error_code 3
            // fails.
            if (response.has("status")) {
                success = response.getBoolean("status");
            } else {
                success = true;
            }
            // an error code, when present, decides the result
            if (response.has("error_code")) {
                success = response.getInt("error_code") == 0;
            }
        } catch (JSONException e) {
            // A status or code of the wrong type counts as failure.
            e.printStackTrace();
            success = false;
        }
        if (success) {
            Log.i("GameSDK", "GameSDK:loadedCF for fast loading");
            String config = response.toString();
            this.activity.preferences.setConfig(config);
            ViewUtils.writeFile(response.toString(), this.activity.getPackageName(), "config.sdk");
            return;
        }
        Log.i("", "get config error " + response.toString());
    }
}

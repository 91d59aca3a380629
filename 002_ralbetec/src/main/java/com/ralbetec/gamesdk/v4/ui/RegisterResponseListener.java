/*
 * Handles the reply to a registration request. On success it records a tracking event when a
 * request id exists and parses the login result. It then saves the result to preferences and to
 * the session.sdk file, shows a success message and broadcasts a login-success intent. Finally it
 * notifies the login fragment's callback and the game callback, then finishes. On failure it shows
 * the server's message and tracks it as a register error. A reply missing "status" or "message"
 * throws a JSONException, which is caught and printed.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.JsonParser;
import com.ralbetec.gamesdk.v4.commons.MessageHelper;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterResponseListener implements Response.Listener<JSONObject> {
    final BaseSDKActivty activity;

    RegisterResponseListener(BaseSDKActivty activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(JSONObject response) {
        activity.logger.logEvent(activity.logTag, response.toString());
        // The progress dialog is dismissed only while the activity is not finishing.
        if (activity != null) {
            if (!activity.isFinishing()) {
                if (activity.progressDialog != null) {
                    if (activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                }
            }
        }
        try {
            if (response.getBoolean("status")) {
                if (!TextUtils.isEmpty(activity.requestId)) {
                    activity.apiClient.trackEvent(activity.requestId, "Register success");
                }
                RalbetecUserLoginResult result = JsonParser.parseLoginResult(response);
                // init binds the preferences helper to this activity and returns it, so the save
                // runs on a prepared instance.
                RalbetecPreferencesHelper.getInstance().init(this.activity).saveLoginResult(result);
                // The parsed result is turned back into JSON before being written, so the file
                // holds the same fields the preferences got.
                SdkUtils.writeSessionFile(JsonParser.loginResultToJson(result), this.activity.getPackageName(),
                        "session.sdk");
                MessageHelper.showMessage(this.activity, this.activity.strings.getString("com_ralbetec_register_success"));
                // Receivers can read the "pkgn" extra to tell which app's login this broadcast
                // reports.
                Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
                Bundle extras = new Bundle();
                extras.putString("pkgn", this.activity.getPackageName());
                intent.putExtras(extras);
                this.activity.sendBroadcast(intent);
                // loginFragment must already be set here; only its callback is optional.
                if (this.activity.loginFragment.getCallback() != null) {
                    this.activity.loginFragment.getCallback().onSuccess();
                }
                if (RalbetecGameSDK.getInstance().gameCallback != null) {
                    RalbetecGameSDK.getInstance().gameCallback.onUserLoginSuccess(result);
                }
                // Finishing comes after both callbacks, so they run while the activity is still
                // alive.
                this.activity.finish();
                return;
            } else {
                // If "message" is missing, getString throws before the error can be tracked.
                String message = response.getString("message");
                if (this.activity != null) {
                    if (!this.activity.isFinishing()) {
                        MessageHelper.showMessage(this.activity, message);
                    }
                }
                if (TextUtils.isEmpty(this.activity.requestId)) {
                    return;
                } else {
                    // The tracked text is "Register error " followed by the server's message.
                    this.activity.apiClient.trackEvent(this.activity.requestId,
                            new StringBuilder("Register error ").append(message).toString());
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
    }
}

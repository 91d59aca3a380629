/*
 * Handles the register reply. On a true status it records a tracking event, saves the parsed login
 * result and user info, broadcasts a login-success intent with the package name, notifies the
 * login page and the game's user callback, and finishes the activity. On a false status it shows
 * the server message and, when a tracking id is set, records the failure along with that message.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.MessageUtils;
import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class BaseSDKActivty$9 implements Response.Listener<JSONObject> {
    final BaseSDKActivty activity;

    BaseSDKActivty$9(BaseSDKActivty activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        this.activity.logger.log(this.activity.logTag, response.toString());
        // The loading dialog is closed before parsing, so it is gone after success, failure or a
        // parse error.
        if ((this.activity != null) && (!this.activity.isFinishing()) && (this.activity.loadingDialog != null) && (this.activity.loadingDialog.isShowing()))
            this.activity.loadingDialog.dismiss();
        try {
            boolean status = response.getBoolean("status");
            if (status) {
                if (!TextUtils.isEmpty(this.activity.trackingId))
                    this.activity.apiClient.sendTracking(this.activity.trackingId, "Register success");
                RalbetecUserLoginResult loginResult = ResponseParser.parseLoginResult(response);
                RalbetecPreferencesHelper helper = RalbetecPreferencesHelper.getInstance().init(this.activity);
                // Login result and user info are saved before the broadcast and callbacks, so they
                // are already stored when those run.
                helper.saveLoginResult(loginResult);
                helper.saveUserInfo(ResponseParser.toUserInfo(loginResult));
                Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
                Bundle bundle = new Bundle();
                bundle.putString("pkgn", this.activity.getPackageName());
                intent.putExtras(bundle);
                // sendBroadcast without a permission reaches every receiver registered for this
                // action, so the pkgn extra tells them which package sent it.
                this.activity.sendBroadcast(intent);
                if (this.activity.loginFragment.getLoginPage() != null) {
                    this.activity.loginFragment.getLoginPage().onLoginSuccess();
                }
                if (RalbetecGameSDK.getInstance().userCallback != null)
                    RalbetecGameSDK.getInstance().userCallback.onUserLoginSuccess(loginResult);
                // The activity closes only on success; a failed register leaves it open.
                this.activity.finish();
            } else {
                String message = response.getString("message");
                if ((this.activity != null) && (!this.activity.isFinishing()))
                    MessageUtils.showMessage(this.activity, message);
                // Without a tracking id the failure is only shown, not tracked.
                if (TextUtils.isEmpty(this.activity.trackingId))
                    return;
                this.activity.apiClient.sendTracking(this.activity.trackingId, "Register error " + message);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

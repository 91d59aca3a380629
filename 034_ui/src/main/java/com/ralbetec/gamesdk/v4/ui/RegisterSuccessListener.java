/*
 * Handles the JSON reply to a registration request. On a true "status", it builds a user through
 * k.b and saves both the user and k.a's result with the preferences helper. It then broadcasts a
 * login-success intent carrying the package name, calls a() on the login fragment's h() object,
 * notifies the SDK singleton's n with the user, and finishes. A false status shows the server
 * "message" instead. Either way, a non-empty registerKey is reported to apiClient.a with a result
 * text.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.k;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.volley.p;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterSuccessListener implements p.b<JSONObject> {
    final  BaseSDKActivty activity;
    RegisterSuccessListener(BaseSDKActivty baseSDKActivty) {
        this.activity = baseSDKActivty;
    }

    @Override
    public void onResponse(JSONObject json) {
        activity.logger.b(activity.tag, json.toString());
        // The progress dialog is hidden before parsing, so it disappears even when the reply is
        // malformed.
        if (activity != null && !activity.isFinishing()) {
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        }

        try {
            boolean status = json.getBoolean("status");
            if (status) {
                if (!TextUtils.isEmpty(activity.registerKey)) {
                    activity.apiClient.a(activity.registerKey, "Register success");
                }

                final RalbetecUserLoginResult user = k.b(json);
                final RalbetecPreferencesHelper helper = RalbetecPreferencesHelper.getInstance()
                    .init(activity);
                helper.a(user);
                helper.a(k.a(user));

                Intent iReg = new Intent("com.ralbetec.gamesdk.login.success");
                Bundle bundle = new Bundle();
                bundle.putString("pkgn", activity.getPackageName());
                iReg.putExtras(bundle);
                activity.sendBroadcast(iReg);

                if (activity.loginFragment.h() != null) {
                    activity.loginFragment.h().a();
                }

                if (RalbetecGameSDK.getInstance().n != null) {
                    RalbetecGameSDK.getInstance().n.onUserLoginSuccess(user);
                }

                activity.finish();
            } else {
                // A false status without a "message" key lands in the catch, so neither a message
                // nor a report is produced.
                final String responseMessage = json.getString("message");
                if (activity != null && !activity.isFinishing()) {
                    com.ralbetec.gamesdk.v4.commons.h.a(activity, responseMessage);
                }

                if (TextUtils.isEmpty(activity.registerKey)) {
                    return;
                }

                activity.apiClient.a(activity.registerKey, "Register error "
                    + responseMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

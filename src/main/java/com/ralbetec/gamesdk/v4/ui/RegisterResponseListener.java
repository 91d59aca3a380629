/*
 * Handles the server's reply to a registration request and, on status true, treats the reply as a
 * login. It parses the reply into a RalbetecUserLoginResult and stores it. It then shows a toast,
 * broadcasts com.ralbetec.gamesdk.login.success with the package name, notifies the login
 * fragment's callback and the SDK callback, and finishes the activity. On failure it shows the
 * server's message and, when a tracking id is set, sends an analytics event.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.SdkResponseParser;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.ToastUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterResponseListener implements Response.Listener<JSONObject> {
    final BaseSDKActivty activity;

    RegisterResponseListener(BaseSDKActivty activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.logger.info(activity.logTag, response.toString());

        if (activity != null && !activity.isFinishing()) {
            if (activity.progressDialog != null) {
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
            }
        }

        try {
            if (response.getBoolean("status")) {
                if (!TextUtils.isEmpty(activity.trackingId)) {
                    activity.apiClient.sendAnalyticsEvent(activity.trackingId, "Register success");
                }

                // The same result is written twice: to preferences, and as JSON to session.sdk,
                // the file name the logout listeners delete.
                RalbetecUserLoginResult loginResponse = SdkResponseParser.parseLoginResult(response);

                RalbetecPreferencesHelper.getInstance()
                        .init(activity)
                        .saveLoginResult(loginResponse);

                SdkUtils.saveToFile(SdkResponseParser.loginResultToJson(loginResponse),
                        activity.getPackageName(),
                        "session.sdk");

                ToastUtils.show(activity, activity.stringResources.getString("com_ralbetec_register_success"));

                Intent broadcast = new Intent("com.ralbetec.gamesdk.login.success");
                Bundle bundle = new Bundle();
                bundle.putString("pkgn", activity.getPackageName());
                broadcast.putExtras(bundle);
                activity.sendBroadcast(broadcast);

                // loginFragment must be set on the activity; only its callback may be absent.
                if (activity.loginFragment.getLoginCallback() != null) {
                    activity.loginFragment.getLoginCallback().onLoginSuccess();
                }

                if (RalbetecGameSDK.getInstance().sdkCallback != null) {
                    RalbetecGameSDK.getInstance().sdkCallback.onUserLoginSuccess(loginResponse);
                }

                activity.finish();
            } else {
                // A reply without a message throws JSONException, which is caught below, so
                // neither the toast nor the analytics event happens.
                String message = response.getString("message");
                if (activity != null && !activity.isFinishing()) {
                    ToastUtils.show(activity, message);
                }
                // The early return skips only the analytics step when no tracking id is
                // configured.
                if (TextUtils.isEmpty(activity.trackingId)) {
                    return;
                }
                activity.apiClient.sendAnalyticsEvent(activity.trackingId, "Register error " + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

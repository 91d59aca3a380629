/*
 * Handles the server's reply to a login request. It logs the JSON and closes the shared progress
 * dialog if it is showing. On success it parses and saves the user result, closes any opened
 * active Session, notifies the login listener and broadcasts a login-success intent. On failure it
 * tracks and logs the server message and passes it to the listener's error callback. onResponse
 * only casts the response and delegates.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.facebook.Session;
import com.ralbetec.gamesdk.v4.commons.LoginResultParser;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginResponseListener implements Response.Listener {

    /**
     * SDK instance whose logger, tracker, result store, listener and context every reply handled
     * here uses.
     */
    final RalbetecGameSDK sdk;
    LoginResponseListener(RalbetecGameSDK inst) {
        sdk = inst;
    }

    private void handleLoginResponse(JSONObject response) {
        sdk.logger.log(sdk.logTag, response.toString());
        // The dialog is dismissed before any parsing, so it closes even when a JSONException later
        // skips the callbacks.
        if (RalbetecGameSDK.progressDialog != null && RalbetecGameSDK.progressDialog.isShowing()) {
            RalbetecGameSDK.progressDialog.dismiss();
        }
        try {
            // getBoolean and getInt throw JSONException when "status" or "error_code" is absent,
            // and then no listener callback runs.
            boolean loginResult = response.getBoolean("status");
            int statusCode = response.getInt("error_code");
            int firstLogin = 0;
            // first_login is optional and counts as 0 when absent.
            if (response.has("first_login"))
                firstLogin = response.getInt("first_login");

            // Success needs both status true and error_code 0; for example status true with
            // error_code 5 takes the error branch.
            if (loginResult && statusCode == 0) {
                if (!TextUtils.isEmpty(sdk.trackingId))
                    sdk.tracker.trackEvent(sdk.trackingId, "Login success");
                RalbetecUserLoginResult userInfo = LoginResultParser.parseLoginResult(response);
                // login_type comes from the SDK, not from the response.
                userInfo.login_type = sdk.loginType;
                sdk.loginResultStore.save(userInfo);
                Session session = Session.getActiveSession();
                // An opened active Session is closed and its token cleared after the login result
                // is saved.
                if (session != null && session.isOpened())
                    session.closeAndClearTokenInformation();
                if (sdk.userLoginListener != null)
                    sdk.userLoginListener.onUserLoginSuccess(userInfo);
                // The broadcast carries this app's package name under the key "pkgn".
                Intent loginSuccess = new Intent("com.ralbetec.gamesdk.login.success");
                Bundle loginSuccessBundle = new Bundle();
                loginSuccessBundle.putString("pkgn", sdk.context.getPackageName());
                loginSuccess.putExtras(loginSuccessBundle);
                sdk.context.sendBroadcast(loginSuccess);

                if (firstLogin == 1)
                    Log.i("", sdk.resourceManager.getString("com_ralbetec_login_success"));
                else
                    Log.i("", sdk.resourceManager.getString("com_ralbetec_login_success"));
            } else {
                // getString throws when "message" is missing, so then neither the tracking event
                // nor onUserLoginError happens.
                String msg = response.getString("message");
                if (!TextUtils.isEmpty(sdk.trackingId))
                    sdk.tracker.trackEvent(sdk.trackingId, "Login error " + msg);
                Log.i("RalbetecGameSDK", "Login error with msg:" + msg);
                if (sdk.userLoginListener != null) {
                    sdk.userLoginListener.onUserLoginError(msg);
                }
            }
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object response) {
        handleLoginResponse((JSONObject) response);
    }

}

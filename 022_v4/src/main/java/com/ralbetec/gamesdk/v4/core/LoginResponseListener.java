/*
 * Handles the server's reply to a login request. It logs the JSON, closes the shared progress
 * dialog, and decides success from the status and error_code fields. On success it turns the reply
 * into a RalbetecUserLoginResult, tags it with the SDK's current loginType, stores it through
 * userManager, closes any open active Session, notifies sdkCallback and broadcasts a login-success
 * intent. On failure it reports the server message to the tracker and to the callback. Everything
 * it reads and writes goes through the RalbetecGameSDK instance given to the constructor.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.facebook.Session;
import com.ralbetec.gamesdk.v4.commons.CardUtils;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginResponseListener implements Response.Listener {
    /**
     * Supplies the logger, tracker, user store, callback, localized strings and context used on
     * every path below.
     */
    final RalbetecGameSDK sdk;

    LoginResponseListener(RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }

    /**
     * Runs the same steps as onResponse, but on a response that is already a JSONObject; the notes
     * on onResponse apply here as well.
     */
    private void handleLoginResponse(JSONObject response) {
        this.sdk.logger.info(this.sdk.logTag, new StringBuilder(String.valueOf(response.toString())).toString());
        // The progress dialog is static on RalbetecGameSDK, so it is dismissed before any parsing,
        // even if parsing later throws.
        if (RalbetecGameSDK.progressDialog != null && RalbetecGameSDK.progressDialog.isShowing()) {
            RalbetecGameSDK.progressDialog.dismiss();
        }
        try {
            boolean status = response.getBoolean("status");
            int errorCode = response.getInt("error_code");
            int loginFirst = 0;
            if (response.has("first_login")) {
                loginFirst = response.getInt("first_login");
            }
            if (status && errorCode == 0) {
                if (!TextUtils.isEmpty(this.sdk.trackingId)) {
                    this.sdk.tracker.sendEvent(this.sdk.trackingId, "Login success");
                }
                RalbetecUserLoginResult result = CardUtils.parseLoginResult(response);
                result.login_type = this.sdk.loginType;
                this.sdk.userManager.saveUser(result);
                Session session = Session.getActiveSession();
                if (session != null && session.isOpened()) {
                    session.closeAndClearTokenInformation();
                }
                if (this.sdk.sdkCallback != null) {
                    this.sdk.sdkCallback.onUserLoginSuccess(result);
                }
                Intent i = new Intent("com.ralbetec.gamesdk.login.success");
                Bundle sendBundle = new Bundle();
                sendBundle.putString("pkgn", this.sdk.context.getPackageName());
                i.putExtras(sendBundle);
                this.sdk.context.sendBroadcast(i);
                if (loginFirst == 1) {
                    Log.i("", this.sdk.localizedStrings.getString("com_ralbetec_login_success"));
                    return;
                }
                Log.i("", this.sdk.localizedStrings.getString("com_ralbetec_login_success"));
                return;
            }
            String msg = response.getString("message");
            if (!TextUtils.isEmpty(this.sdk.trackingId)) {
                this.sdk.tracker.sendEvent(this.sdk.trackingId, new StringBuilder("Login error ").append(msg).toString());
            }
            Log.i("RalbetecGameSDK", new StringBuilder("Login error with msg:").append(msg).toString());
            if (this.sdk.sdkCallback == null) return;
            this.sdk.sdkCallback.onUserLoginError(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResponse(Object obj) {
        // The listener is raw-typed, so the reply arrives as Object. Anything other than a
        // JSONObject throws ClassCastException here, before the progress dialog is dismissed.
        JSONObject response = (JSONObject) obj;
        this.sdk.logger.info(this.sdk.logTag, new StringBuilder(String.valueOf(response.toString())).toString());
        if (RalbetecGameSDK.progressDialog != null && RalbetecGameSDK.progressDialog.isShowing()) {
            RalbetecGameSDK.progressDialog.dismiss();
        }
        try {
            // org.json getBoolean and getInt throw JSONException when the key is missing or has
            // the wrong type. That skips both callbacks and only prints a stack trace, although
            // the progress dialog has already been closed.
            boolean status = response.getBoolean("status");
            int errorCode = response.getInt("error_code");
            // first_login is optional and defaults to 0. A value of 1 and any other value lead to
            // the same log line further down.
            int loginFirst = 0;
            if (response.has("first_login"))
                loginFirst = response.getInt("first_login");
            // Both fields must agree. {status:true, error_code:0} succeeds, while {status:true,
            // error_code:5} or {status:false, error_code:0} falls through to the error path.
            if (status && errorCode == 0) {
                if (!TextUtils.isEmpty(this.sdk.trackingId))
                    this.sdk.tracker.sendEvent(this.sdk.trackingId, "Login success");
                RalbetecUserLoginResult result = CardUtils.parseLoginResult(response);
                // login_type comes from the SDK's loginType, not from the reply. It is set before
                // saveUser so the stored record carries it.
                result.login_type = this.sdk.loginType;
                this.sdk.userManager.saveUser(result);
                // After a successful login an opened active Session is closed and its token
                // cleared; a null or unopened session is left alone.
                Session session = Session.getActiveSession();
                if (session != null && session.isOpened())
                    session.closeAndClearTokenInformation();
                if (this.sdk.sdkCallback != null)
                    this.sdk.sdkCallback.onUserLoginSuccess(result);
                // The broadcast carries the host package name under the extra key pkgn, so a
                // receiver can tell which package sent it.
                Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
                Bundle bundle = new Bundle();
                bundle.putString("pkgn", this.sdk.context.getPackageName());
                intent.putExtras(bundle);
                this.sdk.context.sendBroadcast(intent);
                if (loginFirst == 1) {
                    Log.i("", this.sdk.localizedStrings.getString("com_ralbetec_login_success"));
                    return;
                }
                Log.i("", this.sdk.localizedStrings.getString("com_ralbetec_login_success"));
                return;
            }
            // The error path needs a message field. If it is missing, the JSONException skips both
            // tracking and onUserLoginError.
            String msg = response.getString("message");
            if (!TextUtils.isEmpty(this.sdk.trackingId))
                this.sdk.tracker.sendEvent(this.sdk.trackingId, new StringBuilder("Login error ").append(msg).toString());
            Log.i("RalbetecGameSDK", new StringBuilder("Login error with msg:").append(msg).toString());
            // With no sdkCallback registered, the error is only logged and, when a trackingId is
            // set, tracked.
            if (this.sdk.sdkCallback == null)
                return;
            this.sdk.sdkCallback.onUserLoginError(msg);
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

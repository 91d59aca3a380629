/*
 * Handles the login reply. The login dialog is closed first, and then status and error_code decide
 * the path. On success the result is parsed, saved to storage and to a "session.sdk" file, an open
 * active session is closed, a login-success broadcast with the package name is sent, and then
 * either onFirstLogin runs or a success toast is shown. On failure the server message is shown,
 * and a "Login error" event is sent when a tracking id is set. A parse error only prints a stack
 * trace.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralbetec.facebook.Session;
import com.ralbetec.gamesdk.v4.commons.FileStorage;
import com.ralbetec.gamesdk.v4.commons.MessageHelper;
import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$24 implements Response.Listener {
    /**
     * Private helper that runs the same steps as onResponse on a reply already typed as
     * JSONObject.
     */
    private void __onResponse(JSONObject response) {
        this$0.windowController.debug(this$0.TAG, response.toString());
        if (this$0.loginDialog != null && this$0.loginDialog.isShowing()) {
            this$0.loginDialog.dismiss();
        }

        try {
            boolean status = response.getBoolean("status");
            int errorCode = response.getInt("error_code");
            // first_login is optional and defaults to 0; only exactly 1 leads to onFirstLogin.
            int firstLogin = 0;
            if (response.has("first_login")) {
                firstLogin = response.getInt("first_login");
            }
            if (status && errorCode == 0) {
                // Tracking events are sent only when gaTrackingId is not empty, on both the
                // success and the error path.
                if (!TextUtils.isEmpty(this$0.gaTrackingId)) {
                    this$0.gaController.sendEvent(this$0.gaTrackingId, "Login success");
                }

                RalbetecUserLoginResult loginresult = ResponseParser
                        .parseLoginResult(response);
                // The login result is saved to the storage controller first and then written as
                // JSON text to "session.sdk" in the package's storage.
                this$0.storageController.saveLoginResult(loginresult);
                FileStorage.writeFile(
                        ResponseParser.toJsonString(loginresult),
                        this$0.context.getPackageName(),
                        "session.sdk");

                // An active session is closed and its token cleared only when it is open; a null
                // or closed session is left alone.
                Session session = Session.getActiveSession();
                if (session != null) {
                    if (session.isOpened()) {
                        session.closeAndClearTokenInformation();
                    }
                }

                // broadcast the login success
                Intent loginSuccess = new Intent("com.ralbetec.gamesdk.login.success");
                Bundle bundle = new Bundle();
                // The only extra in the broadcast is the package name, under the key "pkgn".
                bundle.putString("pkgn", this$0.context.getPackageName());
                loginSuccess.putExtras(bundle);
                this$0.context.sendBroadcast(loginSuccess);

                // On a first login, onFirstLogin takes the place of the success toast; the
                // broadcast has already gone out in both cases.
                if (firstLogin == 1) {
                    this$0.onFirstLogin(loginresult);
                    return;
                }
                Toast.makeText(this$0.context,
                        this$0.resourceManager.getString("com_ralbetec_login_success"),
                        Toast.LENGTH_LONG).show();
            } else {
                // The message is read before the event is sent, so a missing message throws before
                // any event is sent or message shown.
                String errorMessage = response.getString("message");
                if (!TextUtils.isEmpty(this$0.gaTrackingId)) {
                    this$0.gaController.sendEvent(this$0.gaTrackingId,
                            "Login error " + errorMessage);
                }
                MessageHelper.showMessage(this$0.context, errorMessage);
            }
        } catch (JSONException e) {
            // The dialog has already been closed, so a malformed reply ends with no message shown
            // to the user.
            e.printStackTrace();
        }

    }

    /**
     * Outer SDK instance whose dialog, controllers, context and tracking id this listener uses.
     */
    final RalbetecGameSDK this$0;

    RalbetecGameSDK$24(RalbetecGameSDK this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject response2 = (JSONObject) response;
        this$0.windowController.debug(this$0.TAG, response2.toString());
        // The dialog is closed before parsing, so it goes away even when the reply is malformed.
        if (this$0.loginDialog != null && this$0.loginDialog.isShowing()) {
            this$0.loginDialog.dismiss();
        }

        try {
            boolean status = response2.getBoolean("status");
            int errorCode = response2.getInt("error_code");
            int firstLogin = 0;
            if (response2.has("first_login")) {
                firstLogin = response2.getInt("first_login");
            }
            if (status && errorCode == 0) {
                if (!TextUtils.isEmpty(this$0.gaTrackingId)) {
                    this$0.gaController.sendEvent(this$0.gaTrackingId, "Login success");
                }

                // The whole reply is passed to parseLoginResult, not a nested data object.
                RalbetecUserLoginResult loginresult = ResponseParser
                        .parseLoginResult(response2);
                this$0.storageController.saveLoginResult(loginresult);
                FileStorage.writeFile(
                        ResponseParser.toJsonString(loginresult),
                        this$0.context.getPackageName(),
                        "session.sdk");

                // Closing the active session comes after the result has been saved, so the new
                // login is stored even if closing the session fails.
                Session session = Session.getActiveSession();
                if (session != null) {
                    if (session.isOpened()) {
                        session.closeAndClearTokenInformation();
                    }
                }

                // broadcast the login success
                Intent loginSuccess = new Intent("com.ralbetec.gamesdk.login.success");
                Bundle bundle = new Bundle();
                bundle.putString("pkgn", this$0.context.getPackageName());
                loginSuccess.putExtras(bundle);
                this$0.context.sendBroadcast(loginSuccess);

                // Example: first_login 1 calls onFirstLogin and returns without a toast;
                // first_login 0 or a missing key shows the success toast.
                if (firstLogin == 1) {
                    this$0.onFirstLogin(loginresult);
                    return;
                }
                Toast.makeText(this$0.context,
                        this$0.resourceManager.getString("com_ralbetec_login_success"),
                        Toast.LENGTH_LONG).show();
            } else {
                String errorMessage = response2.getString("message");
                if (!TextUtils.isEmpty(this$0.gaTrackingId)) {
                    this$0.gaController.sendEvent(this$0.gaTrackingId,
                            "Login error " + errorMessage);
                }
                // The server's error text is shown as it is, through MessageHelper, on every
                // failed login.
                MessageHelper.showMessage(this$0.context, errorMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}

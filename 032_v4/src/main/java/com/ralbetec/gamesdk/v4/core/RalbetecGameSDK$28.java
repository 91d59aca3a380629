/*
 * Handles the reply to a login request. It closes the login dialog, then, when status is true and
 * error_code is 0, parses the login result and saves it to preferences and to a "session.sdk"
 * file. It also closes any open Session and broadcasts a login-success intent carrying the package
 * name. A first login (first_login 1) goes to a follow-up path with the result instead of the
 * success toast, and a failure shows the server message. Login tracking events are sent only when
 * loginTrackingId is set.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralbetec.facebook.Session;
import com.ralbetec.gamesdk.v4.commons.SdkResponseParser;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.ToastUtils;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$28
implements Response.Listener {
    final RalbetecGameSDK sdk;

    RalbetecGameSDK$28(RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }

    private void handleResponse(JSONObject jSONObject) {
        this.sdk.logger.trace(this.sdk.logTag, jSONObject.toString());
        if (this.sdk.loginDialog != null && this.sdk.loginDialog.isShowing()) {
            this.sdk.loginDialog.dismiss();
        }
        try {
            boolean status = jSONObject.getBoolean("status");
            int errorCode = jSONObject.getInt("error_code");
            // first_login is optional and defaults to 0, which gives the normal success toast.
            int firstLogin = 0;
            if (jSONObject.has("first_login")) {
                firstLogin = jSONObject.getInt("first_login");
            }
            if (status && errorCode == 0) {
                if (!TextUtils.isEmpty(this.sdk.loginTrackingId)) {
                    this.sdk.networkHelper.trackEvent(this.sdk.loginTrackingId, "Login success");
                }
                RalbetecUserLoginResult result = SdkResponseParser.parseLoginResult(jSONObject);
                // Preferences and the session file are both written from the same parsed result
                // before any broadcast, so receivers of the broadcast find the new login already
                // stored.
                this.sdk.preferences.saveLoginResult(result);
                SdkUtils.writeFile(SdkResponseParser.loginResultToJson(result), this.sdk.activity.getPackageName(), "session.sdk");
                Session session = Session.getActiveSession();
                if (session != null && session.isOpened()) {
                    // Any open Session is closed and its token cleared once the SDK login has been
                    // stored.
                    session.closeAndClearTokenInformation();
                }
                Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
                Bundle bundle = new Bundle();
                // The "pkgn" extra carries this game's package name to whatever receivers listen
                // for the success action.
                bundle.putString("pkgn", this.sdk.activity.getPackageName());
                intent.putExtras(bundle);
                this.sdk.activity.sendBroadcast(intent);
                if (firstLogin == 1) {
                    RalbetecGameSDK.access$7600(this.sdk, result);
                    return;
                }
                Toast.makeText(this.sdk.activity, this.sdk.stringHelper.getString("com_ralbetec_login_success"), 1).show();
                return;
            }
            // The failure path needs a message key; if it is missing, the catch only prints the
            // error and the user sees nothing.
            String message = jSONObject.getString("message");
            if (!TextUtils.isEmpty(this.sdk.loginTrackingId)) {
                this.sdk.networkHelper.trackEvent(this.sdk.loginTrackingId, "Login error " + message);
            }
            ToastUtils.show(this.sdk.activity, message);
            return;
        }
        catch (JSONException jSONException) {
            jSONException.printStackTrace();
            return;
        }
    }

    @Override
    public final void onResponse(Object object) {
        // The listener is raw, so the response must be a JSONObject, or the cast throws
        // ClassCastException.
        this.handleResponse((JSONObject)object);
    }

}

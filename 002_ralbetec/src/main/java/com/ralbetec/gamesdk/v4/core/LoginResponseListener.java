/*
 * Handles the reply to a login request. It first closes the login progress dialog. On success it
 * parses the user, saves it to sessionStore and session.sdk, closes any open Session from the
 * bundled facebook package, and broadcasts com.ralbetec.gamesdk.login.success with the user
 * attached. It then shows either the first-login dialog or a success toast. On failure it sends
 * the server's message to tracking and shows it to the user.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralbetec.facebook.Session;
import com.ralbetec.gamesdk.v4.commons.JsonParser;
import com.ralbetec.gamesdk.v4.commons.MessageHelper;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginResponseListener implements Response.Listener {

    final RalbetecGameSDK sdk;

    LoginResponseListener(RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }

    private void handleLoginResponse(JSONObject response) {
        sdk.logger.logDebug(sdk.logTag, response.toString());

        if (sdk.loginDialog != null && sdk.loginDialog.isShowing()) {
            sdk.loginDialog.dismiss();
        }

        try {
            int firstLogin = 0;
            boolean status = response.getBoolean("status");
            int errorCode = response.getInt("error_code");
            if (response.has("first_login")) {
                firstLogin = response.getInt("first_login");
            }
            RalbetecUserLoginResult result;

            if (status && errorCode == 0) {
                if (!TextUtils.isEmpty(sdk.trackingId)) {
                    sdk.requestManager.trackEvent(sdk.trackingId, "Login success");
                }
                result = JsonParser.parseLoginResult(response);
                sdk.sessionStore.saveLoginResult(result);
                SdkUtils.saveToFile(JsonParser.loginResultToJson(result), sdk.activity.getPackageName(), "session.sdk");
                Session session = Session.getActiveSession();
                if (session != null && (session.isOpened())) {
                    session.closeAndClearTokenInformation();
                }
                Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
                Bundle extras = new Bundle();
                extras.putParcelable("com.ralbetec.gamesdk.user", result);
                intent.putExtras(extras);
                sdk.activity.sendBroadcast(intent);
                if (firstLogin == 1) {
                    sdk.showFirstLoginDialog(result);
                } else {
                    Toast.makeText(sdk.activity, sdk.stringResources.getString("com_ralbetec_login_success"), Toast.LENGTH_LONG).show();
                }
            } else {
                String loginError = response.getString("message");
                if (!TextUtils.isEmpty(sdk.trackingId)) {
                    sdk.requestManager.trackEvent(sdk.trackingId, "Login error " + loginError);
                }
                MessageHelper.showMessage(sdk.activity, loginError);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object object) {
        JSONObject response = (JSONObject) object;
        sdk.logger.logDebug(sdk.logTag, response.toString());

        // The dialog is closed before the JSON is read, so even a reply that later throws
        // JSONException leaves it dismissed.
        if (sdk.loginDialog != null && sdk.loginDialog.isShowing()) {
            sdk.loginDialog.dismiss();
        }

        try {
            // first_login is optional and defaults to 0. Only the exact value 1 opens the
            // first-login dialog, so a reply with first_login 2, or with no first_login at all,
            // shows the toast.
            int firstLogin = 0;
            boolean status = response.getBoolean("status");
            int errorCode = response.getInt("error_code");
            if (response.has("first_login")) {
                firstLogin = response.getInt("first_login");
            }
            RalbetecUserLoginResult result;

            // Success needs status true and error_code 0. Anything else, such as status true with
            // error_code 5, takes the failure branch.
            if (status && errorCode == 0) {
                if (!TextUtils.isEmpty(sdk.trackingId)) {
                    sdk.requestManager.trackEvent(sdk.trackingId, "Login success");
                }
                // The user is parsed from the same response object whose status flags were just
                // checked.
                result = JsonParser.parseLoginResult(response);
                sdk.sessionStore.saveLoginResult(result);
                SdkUtils.saveToFile(JsonParser.loginResultToJson(result), sdk.activity.getPackageName(), "session.sdk");
                // Once the SDK's own login is stored, an opened Session is closed and its token
                // information cleared; a null or unopened one is left as it is.
                Session session = Session.getActiveSession();
                if (session != null && (session.isOpened())) {
                    session.closeAndClearTokenInformation();
                }
                Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
                Bundle extras = new Bundle();
                extras.putParcelable("com.ralbetec.gamesdk.user", result);
                intent.putExtras(extras);
                // setPackage limits the broadcast to receivers inside the host app.
                intent.setPackage(sdk.activity.getPackageName());
                sdk.activity.sendBroadcast(intent);
                if (firstLogin == 1) {
                    sdk.showFirstLoginDialog(result);
                } else {
                    Toast.makeText(sdk.activity, sdk.stringResources.getString("com_ralbetec_login_success"), Toast.LENGTH_LONG).show();
                }
            } else {
                // message is required here. If it is absent, getString throws, the catch only
                // prints it, and the user sees no error, although the dialog has already been
                // closed.
                String loginError = response.getString("message");
                if (!TextUtils.isEmpty(sdk.trackingId)) {
                    // The server message is added to the event text, so a message of "bad
                    // password" yields "Login error bad password".
                    sdk.requestManager.trackEvent(sdk.trackingId, "Login error " + loginError);
                }
                MessageHelper.showMessage(sdk.activity, loginError);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

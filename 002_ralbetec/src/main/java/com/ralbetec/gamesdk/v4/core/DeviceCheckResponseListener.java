/*
 * Handles the device-check reply by deciding how the user gets in. With no accounts the login
 * screen opens with the configured login methods. With one account the user is logged in at once,
 * and with several a selection dialog lets the user pick. A chosen account is saved to
 * sessionStore, written as JSON to session.sdk and announced by a
 * com.ralbetec.gamesdk.login.success broadcast that carries it as a Parcelable. A failure reply
 * also leads to the login screen, while a malformed one is only printed.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.JsonParser;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.volley.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; it reads and writes the fields of the SDK instance passed to the
 * constructor.
 */
final class DeviceCheckResponseListener implements Response.Listener {

    final RalbetecGameSDK sdk;

    DeviceCheckResponseListener(RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }

    /**
     * Follows the same steps as onResponse below.
     */
    private void handleDeviceCheckResponse(JSONObject response) {
        sdk.logger.logDebug(sdk.logTag, response.toString());

        try {
            boolean status = response.getBoolean("status");
            int errorCode = response.getInt("error_code");
            final RalbetecUserLoginResult result;
            final Bundle extras;
            if (status && errorCode == 0) {
                if (!TextUtils.isEmpty(sdk.trackingId)) {
                    sdk.requestManager.trackEvent(sdk.trackingId, "check device success");
                }
                List<RalbetecUserLoginResult> results = JsonParser.parseLoginResults(response);
                if (results.size() == 0) {
                    extras = new Bundle();
                    extras.putStringArrayList("com.ralbetec.gamesdk.login.methods", sdk.config.getLoginMethods());
                    sdk.showLoginScreen(extras);
                } else if (results.size() == 1) {
                    result = results.get(0);
                    sdk.sessionStore.saveLoginResult(result);
                    SdkUtils.saveToFile(JsonParser.loginResultToJson(result), sdk.activity.getPackageName(), "session.sdk");
                    Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
                    extras = new Bundle();
                    extras.putParcelable("com.ralbetec.gamesdk.user", result);
                    intent.putExtras(extras);
                    sdk.activity.sendBroadcast(intent);
                } else {
                    sdk.alertDialog = AlertDialogManager.showUserSelectionDialog(sdk.activity, true, results, sdk.requestManager, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            RalbetecUserLoginResult userLoginResult = (RalbetecUserLoginResult) parent.getItemAtPosition(position);
                            sdk.sessionStore.saveLoginResult(userLoginResult);
                            SdkUtils.saveToFile(JsonParser.loginResultToJson(userLoginResult), sdk.activity.getPackageName(), "session.sdk");
                            Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
                            Bundle extras = new Bundle();
                            extras.putParcelable("com.ralbetec.gamesdk.user", userLoginResult);
                            intent.putExtras(extras);
                            sdk.activity.sendBroadcast(intent);
                            sdk.alertDialog.dismiss();
                        }
                    });
                }
            } else {
                extras = new Bundle();
                extras.putStringArrayList("com.ralbetec.gamesdk.login.methods", sdk.config.getLoginMethods());
                sdk.showLoginScreen(extras);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object object) {
        JSONObject response = (JSONObject) object;
        sdk.logger.logDebug(sdk.logTag, response.toString());

        try {
            // Both keys are required. If either is missing, getBoolean or getInt throws
            // JSONException, the catch below only prints it, and neither a login screen nor a
            // broadcast follows.
            boolean status = response.getBoolean("status");
            int errorCode = response.getInt("error_code");
            final RalbetecUserLoginResult result;
            final Bundle extras;
            // Success needs both flags. For example, status true with error_code 3 goes to the
            // else branch and shows the login screen.
            if (status && errorCode == 0) {
                if (!TextUtils.isEmpty(sdk.trackingId)) {
                    // The event is sent only when a trackingId is set; a null or empty one skips
                    // it.
                    sdk.requestManager.trackEvent(sdk.trackingId, "check device success");
                }
                List<RalbetecUserLoginResult> results = JsonParser.parseLoginResults(response);
                // Relies on sdk.config being loaded already, since getLoginMethods is read from it
                // here and in the failure branch.
                if (results.size() == 0) {
                    extras = new Bundle();
                    extras.putStringArrayList("com.ralbetec.gamesdk.login.methods", sdk.config.getLoginMethods());
                    sdk.showLoginScreen(extras);
                } else if (results.size() == 1) {
                    result = results.get(0);
                    sdk.sessionStore.saveLoginResult(result);
                    // The session is kept twice: in sessionStore and as JSON text in session.sdk,
                    // stored under the app's package name.
                    SdkUtils.saveToFile(JsonParser.loginResultToJson(result), sdk.activity.getPackageName(), "session.sdk");
                    Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
                    extras = new Bundle();
                    extras.putParcelable("com.ralbetec.gamesdk.user", result);
                    intent.putExtras(extras);
                    // setPackage limits the broadcast to receivers in the host app's own package.
                    intent.setPackage(sdk.activity.getPackageName());
                    sdk.activity.sendBroadcast(intent);
                } else {
                    // The returned dialog is stored on sdk.alertDialog before any item can be
                    // clicked, and the click handler relies on that field to dismiss it.
                    sdk.alertDialog = AlertDialogManager.showUserSelectionDialog(sdk.activity, true, results, sdk.requestManager, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The cast assumes the dialog's adapter holds RalbetecUserLoginResult
                            // items, one for each parsed result.
                            RalbetecUserLoginResult userLoginResult = (RalbetecUserLoginResult) parent.getItemAtPosition(position);
                            sdk.sessionStore.saveLoginResult(userLoginResult);
                            SdkUtils.saveToFile(JsonParser.loginResultToJson(userLoginResult), sdk.activity.getPackageName(), "session.sdk");
                            Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
                            Bundle extras = new Bundle();
                            extras.putParcelable("com.ralbetec.gamesdk.user", userLoginResult);
                            intent.putExtras(extras);
                            sdk.activity.sendBroadcast(intent);
                            // Dismissal comes last, after the chosen account has been saved,
                            // written and broadcast.
                            sdk.alertDialog.dismiss();
                        }
                    });
                }
            } else {
                extras = new Bundle();
                extras.putStringArrayList("com.ralbetec.gamesdk.login.methods", sdk.config.getLoginMethods());
                sdk.showLoginScreen(extras);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Decides how to sign the user in after the server reports which accounts are tied to this device.
 * On success with error_code 0, it tracks the event and branches on the parsed account count. No
 * accounts opens the login screen. Exactly one account is logged in automatically by saving it to
 * preferences and session.sdk and broadcasting success. Several accounts open a selection dialog,
 * stored on the SDK so its item listener can dismiss it after finishing the login. Any other
 * status or error code also opens the login screen.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.AppUtils;
import com.ralbetec.gamesdk.v4.commons.JsonParser;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.volley.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle response received from checking number of accounts.
 * 
 */
final class RalbetecGameSDK$7 implements Response.Listener<JSONObject> {
    final RalbetecGameSDK sdk;

    RalbetecGameSDK$7(RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onResponse(JSONObject response) {
        handleCheckDevice(response);
    }

    private void handleCheckDevice(JSONObject response) {
        sdk.logger.debug(sdk.tag, response.toString());
        try {
            // Both keys are read before the check, so a response missing either one throws and
            // skips every branch, including the login fallback.
            boolean isSuccess = response.getBoolean("status");
            int errorCode = response.getInt("error_code");

            // Success needs both the flag and a zero code; for example, status true with
            // error_code 3 still falls through to the login screen.
            if (isSuccess && errorCode == 0) {
                // send track event
                if (!TextUtils.isEmpty(sdk.trackingId)) {
                    sdk.apiClient.track(sdk.trackingId, "check device success");
                }

                List<RalbetecUserLoginResult> userList = JsonParser.parseUserList(response);
                // if there is no user registered -> show login activity
                if (userList.size() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods",
                            sdk.config.getLoginMethods());
                    sdk.showLoginActivity(bundle);
                } else if (userList.size() == 1) {
                    // if there is only 1 user registered -> login automatically
                    RalbetecUserLoginResult user = userList.get(0);
                    sdk.preferences.saveLoginResult(user);
                    AppUtils.saveToFile(JsonParser.toJson(user), sdk.context.getPackageName(), "session.sdk");
                    // dispatch broadcast
                    Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
                    // setPackage limits the broadcast to receivers in this app, and the user is
                    // attached as a Parcelable under the user key.
                    intent.setPackage(sdk.context.getPackageName());
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("com.ralbetec.gamesdk.user", user);
                    intent.putExtras(bundle);
                    sdk.context.sendBroadcast(intent);
                } else {
                    // if there is more than 1 registered user -> show user
                    // selector
                    sdk.userSelectionDialog = AlertDialogManager.showUserSelectionDialog(sdk.context, true, userList,
                            sdk.apiClient, new RalbetecGameSDK$7$1(this));
                }
            } else {
                // if the check failed -> show login activity
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", sdk.config.getLoginMethods());
                sdk.showLoginActivity(bundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Handles the device check response. If the server reports failure, it opens the login view with
 * the configured login methods; otherwise it looks at the users tied to this device. No users
 * leads to the login view. One user is logged in at once by saving it to preferences, writing it
 * as JSON to session.sdk and broadcasting login success. Several users open a picker whose clicks
 * go to RalbetecGameSDK$11$1; that dialog is kept in userSelectionDialog so the click handler can
 * dismiss it.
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

final class RalbetecGameSDK$11 implements Response.Listener {
    final RalbetecGameSDK sdk;

    RalbetecGameSDK$11(RalbetecGameSDK ralbetecGameSDK) {
        this.sdk = ralbetecGameSDK;
    }

    @Override
    public final void onResponse(Object obj) {
        Bundle bundle;
        Intent intent;
        JSONObject response = (JSONObject) obj;
        this.sdk.logger.debug(this.sdk.logTag, response.toString());
        try {
            boolean status = response.getBoolean("status");
            int errorCode = response.getInt("error_code");
            // Success needs both status true and error_code 0, and either failing sends the user
            // to the login screen; a missing key throws JSONException, which is only printed, so
            // no view opens at all.
            if (!status || errorCode != 0) {
                bundle = new Bundle();
                bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", this.sdk.sdkConfig.getLoginMethods());
                this.sdk.openLoginView(bundle);
                return;
            } else if (!TextUtils.isEmpty(this.sdk.trackingId)) {
                this.sdk.apiClient.sendLog(this.sdk.trackingId, "check device success");
            }
            // Users already linked to this device: none -> login screen, one -> auto login, several -> let the user pick
            List<RalbetecUserLoginResult> list = JsonParser.parseUsers(response);
            if (list.size() == 0) {
                bundle = new Bundle();
                bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", this.sdk.sdkConfig.getLoginMethods());
                this.sdk.openLoginView(bundle);
            } else if (list.size() == 1) {
                RalbetecUserLoginResult user = (RalbetecUserLoginResult) list.get(0);
                this.sdk.preferences.saveUser(user);
                AppUtils.saveToFile(JsonParser.toJson(user), this.sdk.context.getPackageName(), "session.sdk");
                intent = new Intent("com.ralbetec.gamesdk.login.success");
                // setPackage limits delivery to receivers inside the host app's own package.
                intent.setPackage(this.sdk.context.getPackageName());
                bundle = new Bundle();
                bundle.putParcelable("com.ralbetec.gamesdk.user", user);
                intent.putExtras(bundle);
                this.sdk.context.sendBroadcast(intent);
            } else {
                this.sdk.userSelectionDialog = AlertDialogManager.showUserSelectionDialog(this.sdk.context, true, list, this.sdk.apiClient, new RalbetecGameSDK$11$1(this));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

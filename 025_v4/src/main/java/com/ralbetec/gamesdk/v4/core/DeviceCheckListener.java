/*
 * Handles the device-check reply that decides how the user gets signed in. A successful reply is
 * parsed into login results. No results opens the login screen with the configured login methods.
 * One result is saved as the session, both in the session store and in a session.sdk file, and
 * announced with a login-success broadcast. Several results open a selection dialog whose
 * UserSelectionListener finishes the login. A failed status also opens the login screen.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.DisplayUtils;
import com.ralbetec.gamesdk.v4.commons.LoginResultParser;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.volley.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class DeviceCheckListener implements Response.Listener {
    final RalbetecGameSDK outer;

    DeviceCheckListener(RalbetecGameSDK outer2) {
        this.outer = outer2;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject object = (JSONObject) response;
        this.outer.logger.info(this.outer.logTag, "" + object.toString());
        try {
            // getBoolean and getInt throw when the key is missing or not convertible, so such a
            // reply goes straight to the catch and nothing is opened.
            boolean status = object.getBoolean("status");
            int errorCode = object.getInt("error_code");
            if (status && errorCode == 0) {
                // The success event is tracked only when a tracking id is configured; a null or
                // empty id skips it.
                if (!TextUtils.isEmpty(this.outer.trackingId)) {
                    this.outer.tracker.trackEvent(this.outer.trackingId, "check device success");
                }
                List<RalbetecUserLoginResult> results = LoginResultParser.parseResults(object);
                int size = results.size();
                // No account: login screen; one account: log in directly; several: let the user pick
                if (size == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", this.outer.loginMethods.getMethods());
                    RalbetecGameSDK.openLogin(this.outer, bundle);
                } else if (size == 1) {
                    RalbetecUserLoginResult uResult = results.get(0);
                    this.outer.sessionStore.saveSession(uResult);
                    DisplayUtils.saveFile(LoginResultParser.toSessionString(uResult), this.outer.context.getPackageName(), "session.sdk");
                    Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
                    // setPackage limits delivery to receivers in the host app's own package. The
                    // chosen user travels in the extras as a Parcelable.
                    intent.setPackage(this.outer.context.getPackageName());
                    Bundle bd = new Bundle();
                    bd.putParcelable("com.ralbetec.gamesdk.user", uResult);
                    intent.putExtras(bd);
                    this.outer.context.sendBroadcast(intent);
                } else {
                    // The dialog is stored on outer so UserSelectionListener can dismiss it after
                    // the user picks an account.
                    this.outer.userSelectionDialog = AlertDialogManager.showUserSelectionDialog(this.outer.context, true, results, this.outer.tracker, new UserSelectionListener(this));
                }
            } else {
                Bundle bundle2 = new Bundle();
                bundle2.putStringArrayList("com.ralbetec.gamesdk.login.methods", this.outer.loginMethods.getMethods());
                RalbetecGameSDK.openLogin(this.outer, bundle2);
            }
        } catch (JSONException e) {
            // A parse failure only prints a stack trace, leaving the user with neither a login
            // screen nor a session.
            e.printStackTrace();
        }
    }
}

/*
 * Processes the server's reply to a logout request. A true "status" with "error_code" 0 reads
 * session.f(), calls session.b(), passes a path ending in the package name and "/session.sdk" to
 * aa.b, hands the read value to the SDK singleton's n if set, and sends apiClient.e. error_code 2
 * opens an update-or-remove dialog backed by RemoveClickListener. Any other reply toasts
 * "message".
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.aa;
import com.ralbetec.gamesdk.v4.commons.w;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.volley.p;

import org.json.JSONException;
import org.json.JSONObject;

class LogoutResponseListener implements p.b<JSONObject> {
    final BaseSDKActivty activity;
    private final Dialog dialog;

    LogoutResponseListener(BaseSDKActivty baseSDKActivty, Dialog dlg) {
        this.activity = baseSDKActivty;
        dialog = dlg;
    }

    @Override
    public void onResponse(JSONObject json) {
        activity.logger.e(activity.tag, json.toString());
        try {
            boolean status = json.getBoolean("status");
            // "error_code" is read even when the status is false, so a reply without it falls to
            // the catch and nothing is shown.
            int errorCode = json.getInt("error_code");
            if (status && errorCode == 0) {
                if (activity.progressDialog != null && !activity.progressDialog.isShowing()
                    && !activity.isFinishing()) {
                    activity.progressDialog.show();
                }

                String logoutSession = activity.session.f();
                Log.e("SDK", "logout-" + logoutSession);
                activity.session.b();

                aa.b(w.b + activity.getPackageName()
                    + "/session.sdk");
                if (RalbetecGameSDK.getInstance().n != null) {
                    RalbetecGameSDK
                        .getInstance().n.onUserLogout(logoutSession);
                }
                activity.apiClient
                    .e(activity.session.c(), BaseSDKActivty.getLogoutKey(activity),
                        BaseSDKActivty.getLogoutVersion(activity));
            } else if (errorCode == 2) {
                // This branch is reached even with a true status; for example, status true with
                // error_code 2 opens the update dialog.
                AlertDialogManager.showUpdateInfoBeforeRemove(activity,
                    new RemoveClickListener(this), activity.stringResolver);
            } else {
                String msg = json.getString("message");
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
            // The passed dialog is dismissed after every branch that parsed without error,
            // including the one that opens the update dialog.
            if (dialog == null) {
                return;
            }
            dialog.dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Handles a logout reply in three cases. Status true with error code 0 clears stored user data,
 * deletes the session file, reports the logged-out user id to the game callback and requests a new
 * session. Error code 2 opens a prompt to update info before removal, whose buttons
 * RemoveDialogListener handles. Any other reply shows the server message. In all three cases the
 * passed dialog, when not null, is dismissed afterwards.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.AppUtils;
import com.ralbetec.gamesdk.v4.commons.PathConfig;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class LogoutResponseListener implements Response.Listener<JSONObject> {
    final BaseSDKActivty activity;
    private final Dialog dialog;

    LogoutResponseListener(BaseSDKActivty activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject response) {
        this.activity.logger.e(this.activity.logTag, response.toString());
        try {
            boolean status = response.getBoolean("status");
            // Both keys must be present; if either is missing, JSONException skips every branch
            // and the dialog stays open.
            int error_code = response.getInt("error_code");
            if (status && error_code == 0) {
                // The loading dialog is not shown when it is missing, already visible, or the
                // activity is finishing.
                if (!(this.activity.loadingDialog == null || this.activity.loadingDialog.isShowing() || this.activity.isFinishing())) {
                    this.activity.loadingDialog.show();
                }
                // The user id is read before clear() wipes the stored preferences, so the callback
                // still receives it.
                String userIdLogout = this.activity.preferencesHelper.getUserId();
                Log.e("SDK", "logout-" + userIdLogout);
                this.activity.preferencesHelper.clear();
                AppUtils.deleteFile(PathConfig.BASE_PATH + this.activity.getPackageName() + "/session.sdk");
                if (RalbetecGameSDK.getInstance().gameCallback != null) {
                    RalbetecGameSDK.getInstance().gameCallback.onUserLogout(userIdLogout);
                }
                this.activity.apiClient.requestSession(this.activity.preferencesHelper.getAccessToken(), this.activity.createSessionListener(), this.activity.createSessionErrorListener());
            } else if (error_code == 2) {
                AlertDialogManager.showUpdateInfoBeforeRemove(this.activity, new RemoveDialogListener(this), this.activity.strings);
            } else {
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(this.activity, response.getString("message"), 0).show();
            }
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

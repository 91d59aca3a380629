/*
 * Handles a reply that either ends the user's session or asks for more info. A true status with
 * error code 0 clears the stored session and the session file, tells the game's user callback
 * about the logout, and sends a logout request. Error code 2 opens an update-before-remove dialog
 * whose buttons are handled by the nested callback. Any other reply shows the server message. The
 * given dialog, if any, is closed afterward.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.ViewUtils;
import com.ralbetec.gamesdk.v4.commons.SdkConstants;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class BaseSDKActivty$19 implements Response.Listener<JSONObject> {
    final BaseSDKActivty activity;
    private final Dialog dialog;

    BaseSDKActivty$19(BaseSDKActivty activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject response) {
        this.activity.logger.e(this.activity.logTag, response.toString());
        try {
            boolean status = response.getBoolean("status");
            // Both fields are required; if either is missing, the JSONException skips every branch
            // and the dialog stays open.
            int errorCode = response.getInt("error_code");
            // A false status with code 0, or a true status with a nonzero code other than 2, falls
            // through to the message branch.
            if ((status) && (errorCode == 0)) {
                if ((this.activity.loadingDialog != null) && (!this.activity.loadingDialog.isShowing()) && (!this.activity.isFinishing())) {
                    this.activity.loadingDialog.show();
                }
                // The user id is read before clearSession so the logout callback still receives
                // it.
                String userId = this.activity.preferences.getUserId();
                Log.e("SDK", "logout-" + userId);
                this.activity.preferences.clearSession();
                ViewUtils.deleteFile(SdkConstants.SDK_DIR + this.activity.getPackageName() + "/session.sdk");
                if (RalbetecGameSDK.getInstance().userCallback != null) {
                    RalbetecGameSDK.getInstance().userCallback.onUserLogout(userId);
                }
                this.activity.apiClient.logout(this.activity.preferences.getAccessToken(), BaseSDKActivty.createLogoutSuccessResponse(this.activity), BaseSDKActivty.createLogoutErrorListener(this.activity));
            } else if (errorCode == 2) {
                AlertDialogManager.showUpdateInfoBeforeRemove(this.activity, new BaseSDKActivty$19$1(this), this.activity.localizedStrings);
            } else {
                String message = response.getString("message");
                Toast.makeText(this.activity, message, 0).show();
            }
            if (this.dialog == null) {
                return;
            }
            this.dialog.dismiss();
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

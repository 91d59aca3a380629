/*
 * Handles the reply to a device-removal request. It branches on both "status" and "error_code".
 * Success with code 0 shows progress and reloads the user with the app id and version. Code 2
 * opens the update-info-before-remove dialog, wired to RemoveDialogHandler. Any other outcome
 * toasts the server's message. Unless parsing throws, the passed dialog is dismissed when it is
 * not null.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class RemoveDeviceResponseListener implements Response.Listener<JSONObject> {
    final BaseSDKActivty activity;
    private final Dialog dialog;

    RemoveDeviceResponseListener(BaseSDKActivty activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onResponse(JSONObject response) {
        activity.logger.logMessage(activity.logTag, response.toString());
        try {
            boolean status = response.getBoolean("status");
            // getInt throws if "error_code" is missing, so the reply must carry both keys or
            // nothing below runs.
            int errorCode = response.getInt("error_code");
            // Example: status true with error_code 2 fails this test and opens the update dialog;
            // status false with code 0 falls through to the toast.
            if ((status) && (errorCode == 0)) {
                activity.progressDialog.show();
                activity.apiClient.reloadUser(activity.session.getUserId(), BaseSDKActivty.getAppId(activity),
                        BaseSDKActivty.getAppVersion(activity));
            } else {
                // Error code 2: account info must be updated before removing
                if (errorCode == 2) {
                    // The handler gets this listener so it can reach the activity through the
                    // outer field.
                    AlertDialogManager.showUpdateInfoBeforeRemove(activity,
                            new RemoveDialogHandler(this), activity.strings);
                } else {
                    Toast.makeText(activity, response.getString("message"), 0).show();
                }
            }
            if (this.dialog == null) {
                return;
            } else {
                this.dialog.dismiss();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
    }
}

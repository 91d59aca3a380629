/*
 * Handles the reply to an account-removal check. It shows the progress dialog, and when "status"
 * is true it sends unlinkAccount with mode 0, the dialog's input and the device id, then dismisses
 * the dialog. In both cases it shows the server's "message" as a long toast.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;
import android.widget.Toast;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class RemoveAccountResponseListener implements Response.Listener<JSONObject> {
    final BaseSDKActivty activity;
    private final Dialog dialog;

    RemoveAccountResponseListener(BaseSDKActivty activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onResponse(JSONObject response) {
        activity.logger.logMessage(activity.logTag, response.toString());
        if (activity.progressDialog != null) {
            if (!activity.progressDialog.isShowing()) {
                activity.progressDialog.show();
            }
        }
        try {
            if (response.getBoolean("status")) {
                // Mode 0 here, while RemoveDialogHandler sends 1 for the same call. The dialog's
                // input is read before the dialog is dismissed on the next line.
                activity.apiClient.unlinkAccount(activity.session.getUserId(), 0,
                        BaseSDKActivty.getDialogInput(activity, this.dialog),
                        BaseSDKActivty.getDeviceId(activity));
                this.dialog.dismiss();
            }
            // "message" is read on both paths. If it is missing, the JSONException comes after any
            // unlink request was already sent.
            String message = response.getString("message");
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(activity, message, 1).show();
            return;
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
    }
}

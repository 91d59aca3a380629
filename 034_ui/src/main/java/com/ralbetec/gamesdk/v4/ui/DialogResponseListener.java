/*
 * Handles the JSON reply to a dialog-related request. When "status" is true, it makes a follow-up
 * apiClient.b call with 0 as the second argument and dismisses the dialog. Otherwise it hides the
 * progress dialog. In both cases it then toasts the server's "message".
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;
import android.widget.Toast;

import com.ralbetec.gamesdk.volley.p;

import org.json.JSONException;
import org.json.JSONObject;

class DialogResponseListener implements p.b<JSONObject> {
    final  BaseSDKActivty activity;
    private final Dialog dialog;
    DialogResponseListener(BaseSDKActivty baseSDKActivty, Dialog dlg) {
        this.activity = baseSDKActivty;
        dialog = dlg;
    }

    @Override
    public void onResponse(JSONObject json) {
        activity.logger.e(activity.tag, json.toString());
        // The progress dialog is shown before parsing, so it stays up through the follow-up call
        // made when the status is true.
        if (activity.progressDialog != null && !activity.progressDialog.isShowing()) {
            activity.progressDialog.show();
        }

        try {
            if (json.getBoolean("status")) {
                activity.apiClient.b(activity.session.c(), 0, BaseSDKActivty.getDialogKey(activity, dialog),
                    BaseSDKActivty.getAppVersion(activity));
                dialog.dismiss();
            } else if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }

            String responseMsg = json.getString("message");
            Toast.makeText(activity, responseMsg, Toast.LENGTH_LONG).show();

        } catch (JSONException e) {
            // If the "status" or "message" key is missing or has the wrong type, the trace is
            // printed here and no toast appears.
            e.printStackTrace();
        }
    }
}

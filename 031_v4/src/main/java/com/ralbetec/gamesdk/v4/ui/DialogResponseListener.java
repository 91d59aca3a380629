/*
 * Handles a reply to a request made from a dialog. On a true status it asks the API client to
 * remove the account with mode 0 and dismisses the dialog, handing the same dialog to the
 * follow-up login listener. On a false status it hides the loading dialog instead. It then shows
 * the reply's message as a toast.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;
import android.widget.Toast;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class DialogResponseListener implements Response.Listener<JSONObject> {
    final BaseSDKActivty activity;
    private final Dialog dialog;

    DialogResponseListener(BaseSDKActivty activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject response) {
        this.activity.logger.e(this.activity.logTag, response.toString());
        // The loading dialog is shown only when it exists and is not already visible. On success
        // it stays up while the removal request runs.
        if (!(this.activity.loadingDialog == null || this.activity.loadingDialog.isShowing())) {
            this.activity.loadingDialog.show();
        }
        try {
            if (response.getBoolean("status")) {
                this.activity.apiClient.removeAccount(this.activity.preferencesHelper.getAccessToken(), 0, this.activity.createDialogLoginListener(this.dialog), this.activity.createDialogErrorListener());
                this.dialog.dismiss();
            } else if (this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
                this.activity.loadingDialog.dismiss();
            }
            String message = response.getString("message");
            // A duration of 1 is Toast.LENGTH_LONG; a reply without "message" throws JSONException
            // and no toast appears.
            Toast.makeText(this.activity, message, 1).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Handles a reply about removing the account. On a true status it sends a remove request with 0 as
 * its second argument and closes the given dialog; otherwise it closes the loading dialog. In both
 * cases the server's message is then shown as a toast.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;
import android.widget.Toast;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class BaseSDKActivty$15 implements Response.Listener<JSONObject> {
    final BaseSDKActivty activity;
    private final Dialog dialog;

    BaseSDKActivty$15(BaseSDKActivty activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject response) {
        this.activity.logger.e(this.activity.logTag, response.toString());
        // The loading dialog is shown first and stays up on success, covering the remove request
        // that follows.
        if ((this.activity.loadingDialog != null) && (!this.activity.loadingDialog.isShowing()))
            this.activity.loadingDialog.show();
        try {
            boolean status = response.getBoolean("status");
            if (status) {
                this.activity.apiClient.removeAccount(this.activity.preferences.getAccessToken(), 0, BaseSDKActivty.createRemoveSuccessListener(this.activity, this.dialog), BaseSDKActivty.createGenericErrorListener(this.activity));
                this.dialog.dismiss();
            } else if (this.activity.loadingDialog != null) {
                this.activity.loadingDialog.dismiss();
            }
            // A missing message throws after the remove request has already gone out, so no toast
            // shows but the request still runs.
            String message = response.getString("message");
            Toast.makeText(this.activity, message, 1).show();
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

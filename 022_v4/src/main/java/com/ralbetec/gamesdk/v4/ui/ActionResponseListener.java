/*
 * Handles the reply to a confirmation request raised on a BaseSDKActivty. When status is true, it
 * shows the progress dialog, sends a removeAccount request with the session's access token and
 * closes the given dialog. Whenever the reply carries a message, that message is shown as a long
 * toast, whatever the status.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;
import android.widget.Toast;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class ActionResponseListener implements Response.Listener<JSONObject> {
    final BaseSDKActivty activity;
    private final Dialog dialog;

    ActionResponseListener(BaseSDKActivty activity, Dialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onResponse(JSONObject response) {
    this.activity.logger.error(this.activity.logTag, response.toString());
    try {
      boolean status = false;
            status = response.getBoolean("status");

      if (status) {
        if ((this.activity.progressDialog != null) && (!this.activity.progressDialog.isShowing()))
          this.activity.progressDialog.show();
        // The second argument is 0 here, while RemoveClickCallback.onRemoveClick passes 1. The
        // outcome goes to the remove listeners the activity builds for this dialog.
        this.activity.apiClient.removeAccount(this.activity.userSession.getAccessToken(), 0,
                this.activity.createRemoveListener(this.dialog), this.activity.createRemoveErrorListener());
        dialog.dismiss();
      }

      String message = response.getString("message");
      Toast.makeText(this.activity, message, 1).show();
        return;
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

}

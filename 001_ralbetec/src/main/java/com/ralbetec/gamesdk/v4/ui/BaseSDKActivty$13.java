/*
 * Handles the server reply to a request made before removing an account. When status is true it
 * shows the progress dialog, asks the API to remove the account with mode 0 and closes the given
 * dialog. The server message is toasted in either case.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;
import android.widget.Toast;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class BaseSDKActivty$13 implements Response.Listener<JSONObject>     {
    BaseSDKActivty$13(BaseSDKActivty activty, Dialog dilog) {
        this.activity = activty;
       dialog = dilog; }
    private final Dialog dialog;

    final BaseSDKActivty activity;

    public void onResponse(JSONObject response) {
        activity.logger.logError(activity.tag, response.toString());
        try {
            if (response.getBoolean("status")) {
                if (activity.progressDialog != null && !activity.progressDialog.isShowing())
                    activity.progressDialog.show();
                // The same dialog is handed to the remove listener as well as being dismissed
                // here.
                activity.apiClient.removeAccount(activity.userPreferences.getAccessToken(), 0, activity.getRemoveAccountListener(dialog), activity.getRemoveAccountErrorListener());
                dialog.dismiss();
            }
            // A missing message key throws JSONException, which is only printed, so no toast
            // appears.
            String msg = response.getString("message");
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

/*
 * Handles the server's JSON reply to a switch-account request. First it dismisses the shared
 * progress dialog, then it reads status and error_code. If status is true and the code is 0, the
 * reply is parsed into login results and shown in a selection dialog, and RalbetecGameSDK$9$1
 * handles the user's pick. Any other reply shows the message field as a toast. In both cases an
 * event is tracked when a tracking key is set.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.JsonParser;
import com.ralbetec.gamesdk.volley.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$9 implements Response.Listener {
    final RalbetecGameSDK this$0;

    RalbetecGameSDK$9(RalbetecGameSDK sdk) {
        this$0 = sdk;
    }

    private void handleResponse(JSONObject response) {
        this$0.logger.log(this$0.logTag, response.toString());
        // Dismisses the dialog only when it exists, is showing and the activity is still running.
        if(RalbetecGameSDK.progressDialog != null && RalbetecGameSDK.progressDialog.isShowing() && this$0.isActivityRunning()) {
            RalbetecGameSDK.progressDialog.dismiss();
        }

        try {
            // A missing key throws JSONException, which is caught below, so such a reply is only
            // printed.
            boolean status = response.getBoolean("status");
            int errorCode = response.getInt("error_code");
            if(status && errorCode == 0) {
                if(!TextUtils.isEmpty(this$0.trackingKey)) {
                    this$0.tracker.trackEvent(this$0.trackingKey, "switch account success");
                }

                List users = JsonParser.parseLoginResults(response);
                // The new dialog is stored on the SDK, so the click handler can dismiss it later.
                this$0.userSelectionDialog = AlertDialogManager.showUserSelectionDialog(this$0.context, true, users, this$0.tracker, new RalbetecGameSDK$9$1(this));
                return;
            }
            else {
                Toast.makeText(this$0.context, response.getString("message"), 0).show();
                if(TextUtils.isEmpty(this$0.trackingKey)) {
                    return;
                }

                this$0.tracker.trackEvent(this$0.trackingKey, "switch account error " + response.getString("message"));
                return;
            }
        }
        catch(JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResponse(Object response) {
        // Volley passes the reply as an Object, so it is cast to JSONObject here.
        this.handleResponse(((JSONObject)response));
    }
}

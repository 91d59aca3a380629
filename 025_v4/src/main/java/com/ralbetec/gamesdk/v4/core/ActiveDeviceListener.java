/*
 * Handles the server reply to a device-activation request. It reads status, error_code and message
 * from the JSON and re-enables the activate button. On success it marks the session activated,
 * closes the activation dialog and, if a start was waiting on activation, restarts it through the
 * static flags on RalbetecGameSDK. Any other reply only shows the message as a toast.
 */
package com.ralbetec.gamesdk.v4.core;

import android.widget.Toast;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class ActiveDeviceListener implements Response.Listener {
    final RalbetecGameSDK outer;

    ActiveDeviceListener(RalbetecGameSDK outer2) {
        this.outer = outer2;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject object = (JSONObject) response;
        this.outer.logger.error("activeDeviceSuccess", "" + object.toString());
        if (this.outer.activateButton != null && this.outer.isActivityRunning()) {
            this.outer.activateButton.setEnabled(true);
        }
        // With these defaults, a reply without status counts as a failure and shows the text
        // "Active fail".
        boolean status = false;
        int error_code = 0;
        String message = "Active fail";
        if (object.has("status")) {
            try {
                status = object.getBoolean("status");
                // If error_code is missing, getInt throws after status has already been read, so
                // status keeps its value and error_code stays 0. A reply of {"status":true}
                // therefore counts as success.
                error_code = object.getInt("error_code");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        if (object.has("message")) {
            try {
                message = object.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (status && error_code == 0) {
            Toast.makeText(this.outer.context, message, 0).show();
            this.outer.sessionStore.onActivated();
            if (this.outer.activeDialog != null && this.outer.activeDialog.isShowing()) {
                this.outer.activeDialog.dismiss();
            }
            // Resume the start that was interrupted by the activation request
            if (RalbetecGameSDK.retryAfterActivation) {
                // The retry flag is cleared before restarting, so a later activation does not
                // trigger a second restart.
                RalbetecGameSDK.retryAfterActivation = false;
                // resumeAfterStart is set to the opposite of alreadyStarted before retryStart
                // runs.
                if (RalbetecGameSDK.alreadyStarted) {
                    RalbetecGameSDK.resumeAfterStart = false;
                } else {
                    RalbetecGameSDK.resumeAfterStart = true;
                }
                RalbetecGameSDK.retryStart(this.outer);
                return;
            }
            return;
        }
        Toast.makeText(this.outer.context, message, 0).show();
    }
}

/*
 * Handles the server reply to a device activation request. It re-enables the activate button and
 * shows the server message as a toast. On success it also marks the device active in preferences
 * and closes the activation dialog. If activation was holding up another flow, it then resumes
 * that flow.
 */
package com.ralbetec.gamesdk.v4.core;

import android.widget.Toast;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$16 implements Response.Listener {
    final RalbetecGameSDK sdk;

    RalbetecGameSDK$16(RalbetecGameSDK ralbetecGameSDK) {
        this.sdk = ralbetecGameSDK;
    }

    @Override
    public final void onResponse(Object obj) {
        JSONObject jSONObject = (JSONObject) obj;
        this.sdk.logger.error("activeDeviceSuccess", jSONObject.toString());
        // The button is re-enabled only while the activity is running, so a reply that arrives
        // after the screen is gone does not touch it.
        if (!(this.sdk.activeButton == null || !this.sdk.isActivityRunning() || this.sdk.activeButton == null)) {
            this.sdk.activeButton.setEnabled(true);
        }
        // With these defaults, a reply that has no status key counts as failure, and the toast
        // shows "Active fail" unless the server sent a message.
        String message = "Active fail";
        boolean status = false;
        int errorCode = 0;
        if (jSONObject.has("status")) {
            try {
                status = jSONObject.getBoolean("status");
                errorCode = jSONObject.getInt("error_code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jSONObject.has("message")) {
            try {
                message = jSONObject.getString("message");
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        if (status && errorCode == 0) {
            Toast.makeText(this.sdk.context, message, 0).show();
            this.sdk.preferences.setDeviceActive();
            if (!(this.sdk.activeDeviceDialog == null || !this.sdk.activeDeviceDialog.isShowing() || this.sdk.activeDeviceDialog == null)) {
                this.sdk.activeDeviceDialog.dismiss();
            }
            if (this.sdk.activationPending) {
                this.sdk.activationPending = false;
                // needsInit records whether initialization still has to run before
                // resumePendingFlow goes on: false when the SDK is already initialized, true
                // otherwise.
                if (this.sdk.initialized) {
                    this.sdk.needsInit = false;
                } else {
                    this.sdk.needsInit = true;
                }
                this.sdk.resumePendingFlow();
                return;
            }
            return;
        }
        Toast.makeText(this.sdk.context, message, 0).show();
    }
}

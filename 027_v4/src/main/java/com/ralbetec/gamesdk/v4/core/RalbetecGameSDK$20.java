/*
 * Handles the reply to a device activation request. It re-enables the activate button while the
 * activity is running, and reads "status", "error_code" and "message" with defaults so a partial
 * reply still gives a result. The message is toasted either way. On success it marks the device
 * activated in prefs and closes the activation dialog. If the SDK was waiting on activation, it
 * also clears needActivation, sets autoLogin to the opposite of hasSession and continues through
 * access$4700.
 */
package com.ralbetec.gamesdk.v4.core;

import android.widget.Toast;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$20 implements Response.Listener
{
    final  RalbetecGameSDK sdk;
    
    RalbetecGameSDK$20(final RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }
    
    /**
     * Takes an already-parsed JSONObject and applies the same activation steps as onResponse.
     */
    private void handleActivationResponse(final JSONObject jsonObject) {
        this.sdk.logger.e("activeDeviceSuccess", jsonObject.toString());
        if (this.sdk.activateButton != null && this.sdk.isActivityRunning()) {
            this.sdk.activateButton.setEnabled(true);
        }
        boolean status = false;
        int errorCode = 0;
        String message = "Active fail";
        if (jsonObject.has("status")) {
            try {
                status = jsonObject.getBoolean("status");
                errorCode = jsonObject.getInt("error_code");
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        if (jsonObject.has("message")) {
            try {
                message = jsonObject.getString("message");
            }
            catch (JSONException ex2) {
                ex2.printStackTrace();
            }
        }
        if (status && errorCode == 0) {
            Toast.makeText(this.sdk.context, message, 0).show();
            this.sdk.prefs.setDeviceActivated();
            if (this.sdk.activateDeviceDialog != null && this.sdk.activateDeviceDialog.isShowing()) {
                this.sdk.activateDeviceDialog.dismiss();
            }
            if (this.sdk.needActivation) {
                this.sdk.needActivation = false;
                if (!this.sdk.hasSession) {
                    this.sdk.autoLogin = true;
                }
                else {
                    this.sdk.autoLogin = false;
                }
                RalbetecGameSDK.access$4700(this.sdk);
            }
        }
        else {
            Toast.makeText(this.sdk.context, message, 0).show();
        }
    }
    
    @Override
    public final void onResponse(final Object o) {
        final JSONObject jsonObject = (JSONObject)o;
        this.sdk.logger.e("activeDeviceSuccess", jsonObject.toString());
        // The button is re-enabled before any parsing, so a malformed reply still lets the user
        // press it again.
        if (this.sdk.activateButton != null && this.sdk.isActivityRunning()) {
            this.sdk.activateButton.setEnabled(true);
        }
        // Without the keys, the defaults mean not activated, code 0 and "Active fail" as the toast
        // text.
        boolean status = false;
        int errorCode = 0;
        String message = "Active fail";
        if (jsonObject.has("status")) {
            try {
                status = jsonObject.getBoolean("status");
                errorCode = jsonObject.getInt("error_code");
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        // The message is read in a separate try, so a bad "message" value keeps the default text
        // without changing status or errorCode.
        if (jsonObject.has("message")) {
            try {
                message = jsonObject.getString("message");
            }
            catch (JSONException ex2) {
                ex2.printStackTrace();
            }
        }
        // Example: status true, error_code 0 and message "OK" gives success with an "OK" toast,
        // while a reply with only a message keeps status false and toasts that message as a
        // failure.
        if (status && errorCode == 0) {
            Toast.makeText(this.sdk.context, message, 0).show();
            this.sdk.prefs.setDeviceActivated();
            if (this.sdk.activateDeviceDialog != null && this.sdk.activateDeviceDialog.isShowing()) {
                this.sdk.activateDeviceDialog.dismiss();
            }
            // needActivation is cleared before access$4700, so a second success reply does not
            // repeat the follow-up.
            if (this.sdk.needActivation) {
                this.sdk.needActivation = false;
                // Example: hasSession false gives autoLogin true, and hasSession true gives
                // autoLogin false.
                if (!this.sdk.hasSession) {
                    this.sdk.autoLogin = true;
                }
                else {
                    this.sdk.autoLogin = false;
                }
                RalbetecGameSDK.access$4700(this.sdk);
            }
        }
        else {
            // On failure, the server message or the default text is shown, and the activation
            // dialog is left as it is.
            Toast.makeText(this.sdk.context, message, 0).show();
        }
    }
}

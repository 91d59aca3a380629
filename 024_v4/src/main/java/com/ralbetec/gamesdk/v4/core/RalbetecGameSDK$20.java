/*
 * Listener for the device-activation reply. It re-enables the activate button and reads status,
 * error_code and message, with defaults of false, 0 and "Active fail". It toasts the message
 * either way. On success it clears the pending activation in the session store and closes the SDK
 * dialog. If the static pending-activation flag was set, it also clears the flag, sets autoLogin
 * to the opposite of skipActivation and calls onActivationDone.
 */
package com.ralbetec.gamesdk.v4.core;

import android.widget.Toast;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle the ActiveDevice Response
 */
final class RalbetecGameSDK$20 implements Response.Listener<JSONObject> {
  /** The reference to composited SDK instance. */
  final RalbetecGameSDK sdk;

  RalbetecGameSDK$20(RalbetecGameSDK sdk) {
    this.sdk = sdk;
  }

  private void handleActiveDeviceResponse(JSONObject response) {
    sdk.logger.error("activeDeviceSuccess", response.toString());
    if(sdk.activeDeviceButton!=null&&sdk.isActivityRunning())
    sdk.activeDeviceButton.setEnabled(true);
    int error_code = 0;
    boolean status = false;
    String message = "Active fail";
    if (response.has("status")) {
      try {
        status = response.getBoolean("status");
        error_code = response.getInt("error_code");
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    if (response.has("message")) {
      try {
        message = response.getString("message");
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    if (status == true && error_code == 0) {
      Toast.makeText(sdk.context, message, Toast.LENGTH_SHORT).show();
      sdk.sessionStore.clearPendingActivation();
      if (sdk.dialog != null) {
        if (sdk.dialog.isShowing()) sdk.dialog.dismiss();
      }
      if (RalbetecGameSDK.pendingActivation) {
        RalbetecGameSDK.pendingActivation = false;
        if (!RalbetecGameSDK.skipActivation) {
          RalbetecGameSDK.autoLogin = true;
        } else {
          RalbetecGameSDK.autoLogin = false;
        }
        RalbetecGameSDK.onActivationDone(sdk);
      }
    } else {
      Toast.makeText(sdk.context, message, Toast.LENGTH_SHORT).show();
    }
  }

  @Override public void onResponse(JSONObject response) {
    sdk.logger.error("activeDeviceSuccess", response.toString());
    // The button is touched only while the SDK reports its activity running.
    if(sdk.activeDeviceButton!=null&&sdk.isActivityRunning())
    sdk.activeDeviceButton.setEnabled(true);
    int error_code = 0;
    boolean status = false;
    String message = "Active fail";
    // error_code is read only when "status" exists, so a reply without status keeps status false
    // and takes the failure toast.
    if (response.has("status")) {
      try {
        status = response.getBoolean("status");
        // If status parses but error_code is missing, getInt throws after status is already true,
        // and error_code stays at its default 0, so the reply counts as a success.
        error_code = response.getInt("error_code");
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    // A missing or unreadable message keeps the "Active fail" text for the toast.
    if (response.has("message")) {
      try {
        message = response.getString("message");
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    if (status == true && error_code == 0) {
      Toast.makeText(sdk.context, message, Toast.LENGTH_SHORT).show();
      sdk.sessionStore.clearPendingActivation();
      if (sdk.dialog != null) {
        if (sdk.dialog.isShowing()) sdk.dialog.dismiss();
      }
      // The follow-up runs only when the static flag is set, and the flag is reset before
      // onActivationDone is called.
      if (RalbetecGameSDK.pendingActivation) {
        RalbetecGameSDK.pendingActivation = false;
        // Example: with skipActivation false, autoLogin becomes true; with true, autoLogin becomes
        // false.
        if (!RalbetecGameSDK.skipActivation) {
          RalbetecGameSDK.autoLogin = true;
        } else {
          RalbetecGameSDK.autoLogin = false;
        }
        RalbetecGameSDK.onActivationDone(sdk);
      }
    } else {
      Toast.makeText(sdk.context, message, Toast.LENGTH_SHORT).show();
    }
  }
}

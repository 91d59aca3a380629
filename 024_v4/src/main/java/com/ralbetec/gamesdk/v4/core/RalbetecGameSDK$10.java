/*
 * Volley listener for the logout reply: it logs the JSON, closes the SDK's shared progress dialog,
 * and on a true "status" clears the stored session for the context it was built with. A false
 * status only logs the server's "message", and JSON read failures are printed and otherwise
 * swallowed.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle LogoutResponse
 */
final class RalbetecGameSDK$10 implements Response.Listener<JSONObject> {
  /** The reference to composited SDK instance. */
  final RalbetecGameSDK sdk;

  private final Context context;
  private final boolean showLoginMethods;

  RalbetecGameSDK$10(RalbetecGameSDK sdk, Context context) {
    this.context = context;
    this.showLoginMethods = false;
    this.sdk = sdk;
  }

  private void handleLogoutResponse(JSONObject response) {
    sdk.logger.debug(sdk.logTag, response.toString());
    if (RalbetecGameSDK.progressDialog != null && RalbetecGameSDK.progressDialog.isShowing()
        && sdk.isActivityRunning()) {
      RalbetecGameSDK.progressDialog.dismiss();
    }
    try {
      if (response.getBoolean("status")) {
        Log.i("", "logout success.");
        sdk.clearSession(context);
        if (showLoginMethods) {
          Bundle bundle = new Bundle();
          bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", sdk.loginMethods.getMethods());
          RalbetecGameSDK.showLoginMethods(sdk, bundle);
        }
      } else {
        Log.w("RalbetecGameSDK", "Call logout response error.." + response.getString("message"));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onResponse(JSONObject response) {
    sdk.logger.debug(sdk.logTag, response.toString());
    // The dialog is a static shared across the SDK, so it is checked for null and visibility, and
    // it is dismissed only while the SDK reports its activity running.
    if (RalbetecGameSDK.progressDialog != null && RalbetecGameSDK.progressDialog.isShowing()
        && sdk.isActivityRunning()) {
      RalbetecGameSDK.progressDialog.dismiss();
    }
    try {
      // getBoolean throws if "status" is missing or not a boolean; the catch below then skips both
      // branches and leaves the session intact.
      if (response.getBoolean("status")) {
        Log.i("", "logout success.");
        sdk.clearSession(context);
        if (showLoginMethods) {
          Bundle bundle = new Bundle();
          bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", sdk.loginMethods.getMethods());
          RalbetecGameSDK.showLoginMethods(sdk, bundle);
        }
      } else {
        // getString also throws when "message" is absent, so such a failure logs only the stack
        // trace.
        Log.w("RalbetecGameSDK", "Call logout response error.." + response.getString("message"));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}

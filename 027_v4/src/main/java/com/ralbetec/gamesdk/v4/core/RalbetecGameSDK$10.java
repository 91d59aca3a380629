/*
 * Handles the JSON reply to a logout request. onResponse casts the reply to JSONObject and logs
 * it. It closes the static progress dialog shared on RalbetecGameSDK, but only while the SDK's
 * activity is running. It then reads the boolean "status": when true it clears the stored login
 * data through the SDK, using the Context captured at construction, and when false it logs the
 * server's "message" as an error.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$10 implements Response.Listener
{
    final private boolean showLoginMethods;
    final  RalbetecGameSDK sdk;
    final private Context context;
    
    /**
     * Captures the SDK and the Context that clearLoginData receives later; showLoginMethods is
     * final, so the value set here is the one every response sees.
     */
    RalbetecGameSDK$10(final RalbetecGameSDK sdk, final Context context) {
        this.sdk = sdk;
        this.context = context;
        this.showLoginMethods = false;
    }
    
    /**
     * Takes an already-parsed JSONObject and runs the same logging, dialog and status steps as
     * onResponse.
     */
    private void handleLogoutResponse(final JSONObject jsonObject) {
        this.sdk.logger.debug(this.sdk.logTag, jsonObject.toString());
        if (RalbetecGameSDK.progressDialog != null && RalbetecGameSDK.progressDialog.isShowing() && this.sdk.isActivityRunning()) {
            RalbetecGameSDK.progressDialog.dismiss();
        }
        try {
            final boolean status = jsonObject.getBoolean("status");
            final Bundle bundle;
            if (status) {
                Log.i("", "logout success.");
                this.sdk.clearLoginData(this.context);
                if (this.showLoginMethods) {
                    bundle = new Bundle();
                    bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", this.sdk.loginConfig.getLoginMethods());
                    RalbetecGameSDK.access$3900(this.sdk, bundle);
                }
            }
            else {
                Log.e("RalbetecGameSDK", "Call logout response error.." + jsonObject.getString("message"));
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public final void onResponse(final Object o) {
        // The cast assumes the request delivers a JSONObject; any other type throws
        // ClassCastException before anything is logged.
        final JSONObject jsonObject = (JSONObject)o;
        this.sdk.logger.debug(this.sdk.logTag, jsonObject.toString());
        // All three checks must hold, so a reply that arrives once isActivityRunning reports false
        // leaves the dialog as it is.
        if (RalbetecGameSDK.progressDialog != null && RalbetecGameSDK.progressDialog.isShowing() && this.sdk.isActivityRunning()) {
            RalbetecGameSDK.progressDialog.dismiss();
        }
        try {
            // getBoolean throws JSONException if "status" is missing or not a boolean; the catch
            // only prints the trace, so no login data is cleared.
            final boolean status = jsonObject.getBoolean("status");
            final Bundle bundle;
            if (status) {
                Log.i("", "logout success.");
                this.sdk.clearLoginData(this.context);
                if (this.showLoginMethods) {
                    bundle = new Bundle();
                    bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", this.sdk.loginConfig.getLoginMethods());
                    RalbetecGameSDK.access$3900(this.sdk, bundle);
                }
            }
            else {
                // If "message" is absent, getString throws and the catch prints a stack trace in
                // place of this error line.
                Log.e("RalbetecGameSDK", "Call logout response error.." + jsonObject.getString("message"));
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}

/*
 * Success counterpart of the Facebook error listener: onResponse casts the result to a JSONObject,
 * and handleFbResponse clears fbRequestRunning, then logs the response or a fixed text when it is
 * null.
 */
package com.ralbetec.gamesdk.v4.core;

import android.util.Log;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONObject;

final class FbResponseListener implements Response.Listener {
  final RalbetecGameSDK outer;

  FbResponseListener(final RalbetecGameSDK sdk) {
    this.outer = sdk;
  }

  private void handleFbResponse(final JSONObject response) {
    outer.fbRequestRunning = false;
    final String msg = response == null ? "fb-got success but NULL" : response.toString();
    Log.e("fbSuccess", msg);
  }

  @Override
  public void onResponse(final Object arg0) {
    final JSONObject response = (JSONObject) arg0;
    this.handleFbResponse(response);
  }
}

/*
 * Success listener that clears the SDK's fbInProgress flag, the same flag the matching error
 * listener clears. It then logs the reply, or a fixed note when the body is null.
 */
package com.ralbetec.gamesdk.v4.core;

import android.util.Log;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONObject;

final class RalbetecGameSDK$43 implements Response.Listener {
  final RalbetecGameSDK sdk;

  RalbetecGameSDK$43(RalbetecGameSDK sdk) {
    this.sdk = sdk;
  }

  private void handleFacebookSuccess(JSONObject response) {
	  this.sdk.fbInProgress = false;
	  Log.e("fbSuccess", response == null ? "fb-got success but NULL" : response.toString());
  }

  public final void onResponse(Object response) {
	  this.handleFacebookSuccess((JSONObject)response);
  }
}

/*
 * Listener for the hello request. A "domain" in the reply replaces the static
 * RalbetecGameSDK.domain and is saved in the session store. Then the in-progress flag is cleared
 * and a tracking event is sent with the stored registration_id, app key, device id and SDK
 * version.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle HelloResponse
 */
final class RalbetecGameSDK$25 implements Response.Listener<JSONObject> {
  /** The reference to composited SDK instance. */
  final RalbetecGameSDK sdk;

  RalbetecGameSDK$25(RalbetecGameSDK sdk) {
    this.sdk = sdk;
  }

  private void handleHelloResponse(JSONObject response) {
    sdk.logger.debug("sayHelloSuccess", response.toString());
    String reg_id= sdk.sessionStore.getString("registration_id", "");
    if (response.has("domain")) {
      try {
        RalbetecGameSDK.domain = response.getString("domain");
        sdk.sessionStore.saveDomain(RalbetecGameSDK.domain);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    sdk.helloInProgress = false;
    sdk.tracker.track("CLTTRT",reg_id,sdk.appKey,sdk.getDeviceId(),sdk.getSdkVersion());
  }

  @Override public void onResponse(JSONObject response) {
    sdk.logger.debug("sayHelloSuccess", response.toString());
    // registration_id defaults to an empty string when none is stored, and it is still sent in the
    // tracking event.
    String reg_id=sdk.sessionStore.getString("registration_id", "");
    if (response.has("domain")) {
      try {
        RalbetecGameSDK.domain = response.getString("domain");
        sdk.sessionStore.saveDomain(RalbetecGameSDK.domain);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    // The flag is cleared even when no domain came back or parsing failed, so a reply of any
    // content ends the in-progress state.
    sdk.helloInProgress = false;
    sdk.tracker.track("CLTTRT",reg_id,sdk.appKey,sdk.getDeviceId(),sdk.getSdkVersion());
  }
}

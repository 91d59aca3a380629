package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

/**
 * Logs the request error and reports a session error.
 */
final class RalbetecGameSDK$26 implements Response.ErrorListener {
  /** The reference to composited SDK instance. */
  final RalbetecGameSDK sdk;

  RalbetecGameSDK$26(RalbetecGameSDK sdk) {
    this.sdk = sdk;
  }

  @Override public void onErrorResponse(VolleyError error) {
    // getMessage() can be null, so a placeholder keeps the log call from getting null.
    sdk.logger.error(sdk.logTag, error.getMessage() == null ? "No message" : error.getMessage());
    // Any hello failure is reported as a session error.
    sdk.onSessionError();
  }
}

/*
 * Handles a failed Facebook-related request: clears the SDK's fbRequestRunning flag, then logs the
 * error's message, or a fixed fallback text when that message is null.
 */
package com.ralbetec.gamesdk.v4.core;

import android.util.Log;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class FbErrorListener implements Response.ErrorListener {
  final RalbetecGameSDK outer;

  FbErrorListener(final RalbetecGameSDK sdk) {
    this.outer = sdk;
  }

  @Override
  public void onErrorResponse(final VolleyError arg0) {
    outer.fbRequestRunning = false;
    final String msg = arg0.getMessage() == null ? "fb No message" : arg0.getMessage();
    Log.e("fbError", msg);
  }
}

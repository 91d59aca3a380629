/*
 * Error counterpart of the fbInProgress success listener: it also resets the flag to false, so it
 * ends up cleared whichever way the request finishes, and logs the error message or a fallback.
 */
package com.ralbetec.gamesdk.v4.core;

import android.util.Log;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$44 implements Response.ErrorListener {
  final RalbetecGameSDK sdk;

  RalbetecGameSDK$44(RalbetecGameSDK sdk) {
    this.sdk = sdk;
  }

  public final void onErrorResponse(VolleyError error)
  {
	    this.sdk.fbInProgress = false;
	    Log.e("fbError", error.getMessage() == null ? "fb No message" : error.getMessage());
  }
}

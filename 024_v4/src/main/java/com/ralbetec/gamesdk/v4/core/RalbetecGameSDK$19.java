/*
 * Error listener for the generic result flow: it builds a readable message from the Volley error,
 * logs it, and reports false to the SDK's resultCallback if one is set.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$19 implements Response.ErrorListener {
  /** The reference to composited SDK instance. */
  final RalbetecGameSDK sdk;

  RalbetecGameSDK$19(RalbetecGameSDK sdk) {
    this.sdk = sdk;
  }

  @Override public void onErrorResponse(VolleyError volleyError) {
    // The error's own message is used first, then the HTTP status; for example, 404 gives
    // "response http status:404". With neither, an empty string is sent.
    String message = "";
    if (volleyError.getMessage() != null) {
      message = volleyError.getMessage();
    } else if (volleyError.networkResponse != null) {
      message = "response http status:" + volleyError.networkResponse.statusCode;
    }
    sdk.logger.error("GameCharacter", message);
    if (null != sdk.resultCallback) {
      sdk.resultCallback.onPostExecute(false, message);
    }
  }
}

/*
 * Generic success listener that turns a JSON reply into one call on the SDK's resultCallback. A
 * true status with error_code 0 reports true; anything else reports false, and both pass along the
 * server's "message". A null reply, an absent callback or a JSON read failure, including a missing
 * message, produce no callback.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$18 implements Response.Listener<JSONObject> {
  /** The reference to composited SDK instance. */
  final RalbetecGameSDK sdk;

  RalbetecGameSDK$18(RalbetecGameSDK sdk) {
    this.sdk = sdk;
  }

  private void handleResponseResult(JSONObject response) {
    if (null != response) {
      sdk.logger.debug(sdk.logTag, response.toString());
      try {
        boolean status = response.getBoolean("status");
        int code = response.getInt("error_code");
        if (!status || code != 0) {
          if (null != sdk.resultCallback) {
            sdk.resultCallback.onPostExecute(false, response.getString("message"));
          }
        } else {
          if (null != sdk.resultCallback) {
            sdk.resultCallback.onPostExecute(status, response.getString("message"));
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  @Override public void onResponse(JSONObject response) {
    if (null != response) {
      sdk.logger.debug(sdk.logTag, response.toString());
      try {
        boolean status = response.getBoolean("status");
        int code = response.getInt("error_code");
        // Example: status true with error_code 3 takes this branch and reports false.
        if (!status || code != 0) {
          if (null != sdk.resultCallback) {
            sdk.resultCallback.onPostExecute(false, response.getString("message"));
          }
        } else {
          if (null != sdk.resultCallback) {
            // status is known to be true here, so this reports true.
            sdk.resultCallback.onPostExecute(status, response.getString("message"));
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
}

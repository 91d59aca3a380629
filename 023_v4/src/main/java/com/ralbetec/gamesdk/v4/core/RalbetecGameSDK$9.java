/*
 * Passes the outcome of the character request to the SDK's characterCallback, if one is set, as a
 * success flag plus the server's message string.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle server response and pass the result to the callback
 * 
 */
final class RalbetecGameSDK$9 implements Response.Listener<JSONObject> {
    final RalbetecGameSDK sdk;

    RalbetecGameSDK$9(RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onResponse(JSONObject response) {
        notifyResult(response);
    }

    private void notifyResult(JSONObject response) {
        // A null response is ignored entirely, so the callback is never invoked for it.
        if (response != null) {
            sdk.logger.debug(sdk.tag, response.toString());
            try {
                boolean isSuccess = response.getBoolean("status");
                int errorCode = response.getInt("error_code");
                // Only status true with error_code 0 reports true; every other combination reports
                // false with the same message field.
                if (isSuccess && errorCode == 0) {
                    if (sdk.characterCallback != null) {
                        sdk.characterCallback.onPostExecute(isSuccess, response.getString("message"));
                    }
                } else {
                    if (sdk.characterCallback != null) {
                        sdk.characterCallback.onPostExecute(false, response.getString("message"));
                    }
                }
            } catch (JSONException e) {
                // A missing status, error_code or message leaves the callback uncalled.
                e.printStackTrace();
            }
        }
    }
}

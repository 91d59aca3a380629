/*
 * Handles a successful HTTP reply to a game character request and passes the result and the server
 * message to gameCharacterCallback, if one is set.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$14 implements Response.Listener {
    final RalbetecGameSDK sdk;

    RalbetecGameSDK$14(RalbetecGameSDK ralbetecGameSDK) {
        this.sdk = ralbetecGameSDK;
    }

    @Override
    public final void onResponse(Object obj) {
        JSONObject response = (JSONObject) obj;
        // A null response is ignored, so the callback is not called in that case.
        if (response != null) {
            this.sdk.logger.debug(this.sdk.logTag, response.toString());
            try {
                boolean status = response.getBoolean("status");
                int errorCode = response.getInt("error_code");
                // Success needs status true and error_code 0, and the server message goes to the
                // callback either way; a missing key throws JSONException before any callback is
                // made.
                if (status && errorCode == 0) {
                    if (this.sdk.gameCharacterCallback != null) {
                        this.sdk.gameCharacterCallback.onPostExecute(status, response.getString("message"));
                    }
                } else if (this.sdk.gameCharacterCallback != null) {
                    this.sdk.gameCharacterCallback.onPostExecute(false, response.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Reports a failed game character request to gameCharacterCallback with success false, after
 * logging it.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$15 implements Response.ErrorListener {
    final RalbetecGameSDK sdk;

    RalbetecGameSDK$15(RalbetecGameSDK ralbetecGameSDK) {
        this.sdk = ralbetecGameSDK;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // The message falls back from the error's own text to the HTTP status, for example
        // "response http status:500", and stays empty when neither is present.
        String message = "";
        if (error.getMessage() != null) {
            message = error.getMessage();
        } else if (error.networkResponse != null) {
            message = "response http status:" + error.networkResponse.statusCode;
        }
        this.sdk.logger.error("GameCharacter", message);
        if (this.sdk.gameCharacterCallback != null) {
            this.sdk.gameCharacterCallback.onPostExecute(false, message);
        }
    }
}

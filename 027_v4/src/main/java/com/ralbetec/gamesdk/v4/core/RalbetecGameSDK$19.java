/*
 * Reports a failed game-character request by building a message, logging it under the
 * GameCharacter tag and passing it with false to characterCallback when one is set.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$19 implements Response.ErrorListener
{
    final  RalbetecGameSDK sdk;
    
    RalbetecGameSDK$19(final RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }
    
    @Override
    public final void onErrorResponse(final VolleyError volleyError) {
        // The error's own message is used first, then the HTTP status, e.g. "response http
        // status:500" for a 500 reply; with neither, the message stays empty.
        String message = "";
        if (volleyError.getMessage() != null) {
            message = volleyError.getMessage();
        }
        else if (volleyError.networkResponse != null) {
            message = "response http status:" + volleyError.networkResponse.statusCode;
        }
        this.sdk.logger.e("GameCharacter", message);
        if (this.sdk.characterCallback != null) {
            this.sdk.characterCallback.onPostExecute(false, message);
        }
    }
}

/*
 * Reports a failed action-logging request: builds a text from the error, logs it under
 * "GameCharacter", and passes it to the game character listener with a false flag.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

/**
 * Error listener of actions logger, passes the error on to the game
 * character listener.
 */
final class RalbetecGameSDK$13 implements Response.ErrorListener {
    final RalbetecGameSDK this$0;

    RalbetecGameSDK$13(RalbetecGameSDK this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        // The error's own message is preferred; without one, the HTTP status is used instead, e.g.
        // "response http status:500".
        String error = "";
        if (volleyError.getMessage() != null) {
            error = volleyError.getMessage();
        } else if (volleyError.networkResponse != null) {
            error = "response http status:"
                    + volleyError.networkResponse.statusCode;
        }
        this$0.windowController.error("GameCharacter", error);
        if (this$0.gameCharacterListener != null) {
            this$0.gameCharacterListener.onPostExecute(false, error);
        }
    }
}

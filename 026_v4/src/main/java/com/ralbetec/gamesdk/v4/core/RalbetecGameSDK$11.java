/*
 * Turns the JSON reply to an action-logging request into one onPostExecute call on the outer SDK's
 * game character listener. The reply is first logged at debug level. Its status and error_code
 * fields then set the flag: true only when status is true and error_code is 0, otherwise false,
 * and the reply's message goes along in both cases. Nothing reaches the listener when the reply is
 * null, the listener is null, or status, error_code or message is missing.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response listener of actions logger, passes the result on to the game
 * character listener.
 */
final class RalbetecGameSDK$11 implements Response.Listener {
    /**
     * Private helper that runs the same steps as onResponse on a reply that is already typed as
     * JSONObject.
     */
    private void __onResponse(JSONObject response) {
        if (response != null) {
            this$0.windowController.debug(this$0.TAG, response.toString());
            try {
                boolean status = response.getBoolean("status");
                int errorCode = response.getInt("error_code");
                // Example: status true with error_code 3 falls to the else branch, so the listener
                // gets false together with the server message.
                if (status && errorCode == 0) {
                    if (this$0.gameCharacterListener != null) {
                        this$0.gameCharacterListener.onPostExecute(status,
                                response.getString("message"));
                    }
                } else {
                    if (this$0.gameCharacterListener == null) {
                        return;
                    }
                    this$0.gameCharacterListener.onPostExecute(false,
                            response.getString("message"));
                }
            } catch (JSONException e) {
                // A missing or mistyped field ends handling here with only a stack trace, so the
                // listener is never told about this reply.
                e.printStackTrace();
            }
        }
    }

    /**
     * Outer SDK instance; its windowController, TAG and gameCharacterListener are read on every
     * reply.
     */
    final RalbetecGameSDK this$0;

    RalbetecGameSDK$11(RalbetecGameSDK this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onResponse(Object response) {
        // The listener receives a plain Object, so any reply that is not a JSONObject fails here
        // with a ClassCastException.
        JSONObject response2 = (JSONObject) response;
        if (response2 != null) {
            this$0.windowController.debug(this$0.TAG, response2.toString());
            try {
                boolean status = response2.getBoolean("status");
                int errorCode = response2.getInt("error_code");
                if (status && errorCode == 0) {
                    if (this$0.gameCharacterListener != null) {
                        this$0.gameCharacterListener.onPostExecute(status,
                                response2.getString("message"));
                    }
                } else {
                    if (this$0.gameCharacterListener == null) {
                        return;
                    }
                    this$0.gameCharacterListener.onPostExecute(false,
                            response2.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Passes the result of a game-character request to the SDK's characterCallback. A reply with
 * "status" true and "error_code" 0 counts as success, and any other pair as failure; the server's
 * "message" is forwarded with the outcome. A null reply or an unset callback means nothing is
 * reported. A missing key throws JSONException, which is only printed, so the callback then gets
 * no answer.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$18 implements Response.Listener
{
    final  RalbetecGameSDK sdk;
    
    RalbetecGameSDK$18(final RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }
    
    /**
     * Takes an already-parsed JSONObject and applies the same checks and callback as onResponse.
     */
    private void handleResult(final JSONObject jsonObject) {
        if (jsonObject != null) {
            this.sdk.logger.debug(this.sdk.logTag, jsonObject.toString());
            try {
                final boolean status = jsonObject.getBoolean("status");
                final int errorCode = jsonObject.getInt("error_code");
                if (status && errorCode == 0) {
                    if (this.sdk.characterCallback != null) {
                        this.sdk.characterCallback.onPostExecute(status, jsonObject.getString("message"));
                    }
                }
                else {
                    if (this.sdk.characterCallback == null) {
                        return;
                    }
                    this.sdk.characterCallback.onPostExecute(false, jsonObject.getString("message"));
                }
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }
    
    @Override
    public final void onResponse(final Object o) {
        final JSONObject jsonObject = (JSONObject)o;
        // A null reply is ignored entirely: nothing is logged and the callback is not called.
        if (jsonObject != null) {
            this.sdk.logger.debug(this.sdk.logTag, jsonObject.toString());
            try {
                final boolean status = jsonObject.getBoolean("status");
                final int errorCode = jsonObject.getInt("error_code");
                if (status && errorCode == 0) {
                    if (this.sdk.characterCallback != null) {
                        // status is already known to be true here, so onPostExecute always
                        // receives true on this branch.
                        this.sdk.characterCallback.onPostExecute(status, jsonObject.getString("message"));
                    }
                }
                else {
                    // The callback check comes before getString, so "message" is never read when
                    // no listener is set.
                    if (this.sdk.characterCallback == null) {
                        return;
                    }
                    this.sdk.characterCallback.onPostExecute(false, jsonObject.getString("message"));
                }
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }
}

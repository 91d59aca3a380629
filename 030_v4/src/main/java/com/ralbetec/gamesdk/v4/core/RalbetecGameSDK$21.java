/*
 * Volley success listener for the hello reply: it adopts any domain the server returns as the API
 * host and persists it. It then clears configFailed and starts registration with the stored
 * registration_id, and the SDK's start listeners handle the outcome.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$21 implements Response.Listener<JSONObject> {
    final RalbetecGameSDK sdk;

    RalbetecGameSDK$21(final RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }

    private void handleHelloResponse(final JSONObject object) {
        this.sdk.logger.log("sayHelloSuccess", new StringBuilder(String.valueOf(object.toString())).toString());
        final String registrationId = this.sdk.preferences.getString("registration_id", "");
        if (object.has("domain")) {
            try {
                // apiHost is static, so the new domain is shared by every SDK instance; a parse
                // failure keeps the old host and still goes on to registration.
                RalbetecGameSDK.apiHost = object.getString("domain");
                this.sdk.preferences.saveDomain(RalbetecGameSDK.apiHost);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        this.sdk.configFailed = false;
        this.sdk.api.requestRegistration("CLTTRT", registrationId, this.sdk.pendingMessage2, this.sdk.createStartSuccessListener(), this.sdk.createStartErrorListener());
    }

    @Override
    public void onResponse(JSONObject response) {
        handleHelloResponse(response);
    }
}

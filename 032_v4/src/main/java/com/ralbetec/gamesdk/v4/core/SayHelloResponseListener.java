/*
 * On a successful say-hello reply, stores any domain the server returned as the API host and in
 * preferences, then registers the push device, as the error listener also does.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class SayHelloResponseListener implements Response.Listener<JSONObject> {
    final RalbetecGameSDK sdk;

    SayHelloResponseListener(RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }

    private void handleSayHelloResponse(JSONObject response) {
        this.sdk.logger.debug("sayHelloSuccess", response.toString());
        String registrationId = this.sdk.preferences.getString("registration_id", "");
        // Without a domain key the current host is kept; a failed read is only printed and
        // registration still runs.
        if (response.has("domain")) {
            try {
                // apiHost is static, so the new host is shared by every SDK instance.
                RalbetecGameSDK.apiHost = response.getString("domain");
                this.sdk.preferences.setDomain(RalbetecGameSDK.apiHost);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.sdk.networkHelper.registerPushDevice("CLTTRT", registrationId, this.sdk.pushGroup,
                this.sdk.getAccessToken(), this.sdk.getUserToken());
    }

    @Override
    public void onResponse(JSONObject response) {
        handleSayHelloResponse(response);
    }
}

/*
 * Handles a successful sayHello reply. It stores any domain the server sent both in the static
 * RalbetecGameSDK.domain and in preferences, clears isSayingHello, and then sends a CLTTRT
 * tracking event with the saved registration id.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$20 implements Response.Listener {
    final RalbetecGameSDK sdk;

    RalbetecGameSDK$20(RalbetecGameSDK ralbetecGameSDK) {
        this.sdk = ralbetecGameSDK;
    }

    @Override
    public final void onResponse(Object obj) {
        JSONObject jSONObject = (JSONObject) obj;
        this.sdk.logger.debug("sayHelloSuccess", jSONObject.toString());
        // Falls back to the empty string when no registration id has been saved.
        String registrationId = this.sdk.preferences.getString("registration_id", "");
        if (jSONObject.has("domain")) {
            try {
                RalbetecGameSDK.domain = jSONObject.getString("domain");
                this.sdk.preferences.setDomain(RalbetecGameSDK.domain);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Cleared before the tracking call, and also cleared when the domain key is missing or
        // cannot be read.
        this.sdk.isSayingHello = false;
        this.sdk.apiClient.trackEvent("CLTTRT", registrationId, this.sdk.trackInfo, this.sdk.createTrackSuccessListener(), this.sdk.createTrackErrorListener());
    }
}

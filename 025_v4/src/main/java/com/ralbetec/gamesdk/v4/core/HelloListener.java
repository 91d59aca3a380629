/*
 * Handles the hello reply. A domain in the reply replaces the static domain and is persisted. The
 * pending flag is then cleared, and client info (cached registration id, app id, device info and
 * app info) is sent to the tracker.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class HelloListener implements Response.Listener {
    final RalbetecGameSDK outer;

    HelloListener(RalbetecGameSDK outer2) {
        this.outer = outer2;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject object = (JSONObject) response;
        this.outer.logger.info("sayHelloSuccess", "" + object.toString());
        // Read with an empty-string default, so client info is still sent when no registration id
        // is stored.
        String cachedRegistrationId = this.outer.sessionStore.getString("registration_id", "");
        if (object.has("domain")) {
            try {
                RalbetecGameSDK.domain = object.getString("domain");
                this.outer.sessionStore.saveDomain(RalbetecGameSDK.domain);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Cleared even when the reply has no domain or the domain fails to parse.
        this.outer.helloPending = false;
        this.outer.tracker.trackClientInfo("CLTTRT", cachedRegistrationId, this.outer.appId, this.outer.getDeviceInfo(), this.outer.getAppInfo());
    }
}

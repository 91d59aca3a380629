/*
 * Handles a successful say-hello reply. It logs the reply, takes a domain from the reply into the
 * static RalbetecGameSDK.domain and into storage, and then sends the device registration with the
 * stored registration id, android id, device name and OS version. The registration is sent whether
 * or not the reply carried a domain.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response listener of Say Hello request.
 */
final class RalbetecGameSDK$16 implements Response.Listener {
    private void __onResponse(JSONObject response) {
        this$0.windowController.debug("sayHelloSuccess", response.toString());
        // The old registration id is read before anything else runs and defaults to an empty
        // string when none is stored.
        String oldRegId = this$0.storageController.getString("registration_id", "");
        if (response.has("domain")) {
            try {
                // The static field gives the domain to all code that reads RalbetecGameSDK.domain;
                // setDomain also keeps it in storage.
                RalbetecGameSDK.domain = response.getString("domain");
                this$0.storageController.setDomain(RalbetecGameSDK.domain);
            } catch (JSONException e) {
                // If the domain cannot be read, the previous domain stays in place and the
                // registration below is still sent.
                e.printStackTrace();
            }
        }
        // send registration id
        this$0.gaController.sendRegistration("CLTTRT", oldRegId, this$0.androidId,
                this$0.getDeviceName(), this$0.getOsVersion());
    }

    final RalbetecGameSDK this$0;

    RalbetecGameSDK$16(RalbetecGameSDK this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onResponse(Object response) {
        // A reply that is not a JSONObject throws a ClassCastException here, before anything is
        // logged or sent.
        JSONObject response2 = (JSONObject) response;
        this$0.windowController.debug("sayHelloSuccess", response2.toString());
        String oldRegId = this$0.storageController.getString("registration_id", "");
        if (response2.has("domain")) {
            try {
                RalbetecGameSDK.domain = response2.getString("domain");
                this$0.storageController.setDomain(RalbetecGameSDK.domain);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // send registration id
        this$0.gaController.sendRegistration("CLTTRT", oldRegId, this$0.androidId,
                this$0.getDeviceName(), this$0.getOsVersion());
    }
}

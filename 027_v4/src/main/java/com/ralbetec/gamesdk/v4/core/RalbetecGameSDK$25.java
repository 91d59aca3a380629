/*
 * Handles a successful hello request. It logs the reply and, when a "domain" key is present,
 * stores that value in the static RalbetecGameSDK.domain and in prefs. It then clears
 * isSayingHello and reports a registration to the tracker, using the stored registration id, the
 * package name, the device id and the app version.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$25 implements Response.Listener
{
    final  RalbetecGameSDK sdk;
    
    RalbetecGameSDK$25(final RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }
    
    /**
     * Takes an already-parsed JSONObject and applies the same domain, flag and tracking steps as
     * onResponse.
     */
    private void handleHelloResponse(final JSONObject jsonObject) {
        this.sdk.logger.debug("sayHelloSuccess", jsonObject.toString());
        final String registrationId = this.sdk.prefs.getString("registration_id", "");
        if (jsonObject.has("domain")) {
            try {
                RalbetecGameSDK.domain = jsonObject.getString("domain");
                this.sdk.prefs.setDomain(RalbetecGameSDK.domain);
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        this.sdk.isSayingHello = false;
        this.sdk.tracker.trackRegistration("CLTTRT", registrationId, this.sdk.appPackageName, this.sdk.getDeviceId(), this.sdk.getAppVersion());
    }
    
    @Override
    public final void onResponse(final Object o) {
        final JSONObject jsonObject = (JSONObject)o;
        this.sdk.logger.debug("sayHelloSuccess", jsonObject.toString());
        // The id falls back to "" when none is stored, and is read before any domain change.
        final String registrationId = this.sdk.prefs.getString("registration_id", "");
        if (jsonObject.has("domain")) {
            try {
                // The static field is visible to every reader of RalbetecGameSDK.domain; if
                // getString throws, neither it nor prefs is updated.
                RalbetecGameSDK.domain = jsonObject.getString("domain");
                this.sdk.prefs.setDomain(RalbetecGameSDK.domain);
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        // The flag is cleared whether or not a domain came back, so it never stays set after a
        // reply.
        this.sdk.isSayingHello = false;
        this.sdk.tracker.trackRegistration("CLTTRT", registrationId, this.sdk.appPackageName, this.sdk.getDeviceId(), this.sdk.getAppVersion());
    }
}

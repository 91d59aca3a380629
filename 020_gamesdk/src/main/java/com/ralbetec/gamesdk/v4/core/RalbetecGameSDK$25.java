/*
 * Handles the hello response. A "domain" field replaces the static apiHost and is saved to
 * preferences. Then needsRetry is cleared and a tracking event is sent with the stored
 * registration id and push group.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$25 implements Response.Listener
{
	final RalbetecGameSDK sdk;

	RalbetecGameSDK$25(RalbetecGameSDK sdk) {
		super();
		this.sdk = sdk;
	}

	private void handleSayHelloResponse(JSONObject response) {
		this.sdk.logger.log("sayHelloSuccess", "" + response.toString());
		// An absent registration id is sent as an empty string.
		String regId = this.sdk.prefsHelper.getString("registration_id", "");
		if (response.has("domain")) {
			try {
				// apiHost is static and shared across instances; if getString throws, the old host
				// is kept and nothing is saved.
				RalbetecGameSDK.apiHost = response.getString("domain");
				this.sdk.prefsHelper.saveDomain(RalbetecGameSDK.apiHost);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		this.sdk.needsRetry = false;
		this.sdk.networkHelper.trackEvent("CLTTRT", regId, this.sdk.pushGroup,
				this.sdk.createTrackSuccessListener(),
				this.sdk.createTrackErrorListener());
	}

	@Override
	public void onResponse(Object response) {
		handleSayHelloResponse((JSONObject) response);
	}
}

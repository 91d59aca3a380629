/*
 * Handles a successful hello reply. It logs the JSON and may switch the shared API host to the
 * returned domain. It then sends the CLTTRT request with the stored registration id, pushGroup,
 * pirateId and trackExtra.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$14 implements Response.Listener {

	final RalbetecGameSDK sdk;

	RalbetecGameSDK$14(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public final void onResponse(Object result) {
		JSONObject jsonResult = (JSONObject) result;
		sdk.logger.log("sayHelloSuccess", jsonResult.toString());
		String registrationId = sdk.preferences.getString(
				"registration_id", "");
		if (jsonResult.has("domain")) {
			try {
				// apiHost is static, so the new domain is shared by every SDK instance. If
				// getString throws here, the CLTTRT send on the next line is skipped entirely.
				RalbetecGameSDK.apiHost = jsonResult
						.getString("domain");
				sdk.requestManager.sendRequest(
						"CLTTRT", registrationId, sdk.pushGroup, sdk.pirateId,
						sdk.trackExtra);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			sdk.requestManager.sendRequest("CLTTRT",
					registrationId, sdk.pushGroup, sdk.pirateId,
					sdk.trackExtra);
		}
	}
}

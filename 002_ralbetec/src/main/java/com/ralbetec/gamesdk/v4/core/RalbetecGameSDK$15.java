/*
 * Error path of the hello call. It logs the Volley message, or "No message" when that is null, and
 * still sends the CLTTRT request, so a failed hello never stops it.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$15 implements Response.ErrorListener {

	final RalbetecGameSDK sdk;

	RalbetecGameSDK$15(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		sdk.logger.logError(sdk.logTag, error.getMessage() == null ? "No message" : error.getMessage());
		String registrationId = sdk.preferences.getString("registration_id", "");
		sdk.requestManager.sendRequest("CLTTRT",
				registrationId, sdk.pushGroup, sdk.pirateId,
				sdk.trackExtra);
	}
}

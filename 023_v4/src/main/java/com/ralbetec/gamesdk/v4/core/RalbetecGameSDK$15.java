/*
 * Handles a failed domain request. It logs the error message, or "No message" when there is none,
 * and then still sends the startup log with the stored registration id, or with an empty id if
 * none is stored.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

/** Lấy domain thất bại. **/
final class RalbetecGameSDK$15 implements Response.ErrorListener {

    final RalbetecGameSDK sdk;
	RalbetecGameSDK$15(final RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public final void onErrorResponse(final VolleyError error) {
		sdk.logger.e(sdk.tag, error.getMessage() == null ? "No message" : error.getMessage());
		final String gcmRegId = sdk.preferences.getString("registration_id", "");
		//Cho sayhello thất bại, vẫn gửi log.
		sdk.apiClient.sendLog("CLTTRT", gcmRegId, sdk.clientId, sdk.gaId, sdk.logPirateId);
	}
}

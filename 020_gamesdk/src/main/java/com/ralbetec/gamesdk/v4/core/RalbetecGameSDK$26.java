/*
 * Handles a failed request by logging the error's message, or "No message" when it has none, and
 * then calling retryTrack.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$26 implements Response.ErrorListener
{
	final RalbetecGameSDK sdk;

	RalbetecGameSDK$26(RalbetecGameSDK sdk) {
		super();
		this.sdk = sdk;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		this.sdk.logger
				.logError(
						this.sdk.logTag,
						error.getMessage() == null ? "No message" : error
								.getMessage());
		this.sdk.retryTrack();
	}
}

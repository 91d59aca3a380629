/*
 * Error listener that only prints the Volley error's stack trace. It retries nothing, skips the
 * SDK logger and shows nothing to the user.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$18 implements Response.ErrorListener {

	final RalbetecGameSDK sdk;

	RalbetecGameSDK$18(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		error.printStackTrace();
	}
}

/*
 * Success listener for an exception-report request that only writes verbose log lines: a fixed one
 * always, plus the reply text when the reply is not null. Both methods log the same way.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONObject;

final class RalbetecGameSDK$40 implements Response.Listener {
	final RalbetecGameSDK sdk;

	RalbetecGameSDK$40(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}

	private void handleExceptionReport(JSONObject jo) {
		sdk.logger.verbose("RalbetecGameSDK", "Exception Handling - send error success");

		if (jo != null)
			sdk.logger.verbose("RalbetecGameSDK", "Exception Handling Successfully. " + jo.toString());
	}

	@Override
	public final void onResponse(Object response) {
		// A null reply passes the cast and is handled by the check below.
		JSONObject jo = (JSONObject) response;
		sdk.logger
				.verbose("RalbetecGameSDK", "Exception Handling - send error success");

		if (jo != null)
			sdk.logger.verbose("RalbetecGameSDK",
					"Exception Handling Successfully. " + jo.toString());
	}

}

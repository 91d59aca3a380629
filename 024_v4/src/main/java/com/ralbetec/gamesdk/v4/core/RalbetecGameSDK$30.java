/*
 * Success listener that writes the JSON response's text to the outer SDK's logger at verbose level
 * under its log tag, and does nothing else with the response.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONObject;

final class RalbetecGameSDK$30 implements Response.Listener
{
	final RalbetecGameSDK outer;

	RalbetecGameSDK$30(RalbetecGameSDK sdk)
	{
		this.outer = sdk;
	}

	private void logResponse(JSONObject response) {
		outer.logger.verbose(outer.logTag, new StringBuilder(String.valueOf(response.toString())).toString());
	}

	@Override
	public final void onResponse(Object response) {
		JSONObject json = (JSONObject)response;
		outer.logger.verbose(outer.logTag, new StringBuilder(String.valueOf(json.toString())).toString());
	}
}

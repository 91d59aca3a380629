package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONObject;

/**
 * Volley listener that writes the reply's text to the SDK logger at verbose level and changes no
 * state.
 */
final class RalbetecGameSDK$30 implements Response.Listener
{
	final RalbetecGameSDK sdk;
	
	RalbetecGameSDK$30(RalbetecGameSDK sdk)
	{
		this.sdk = sdk;
	}

	private void logResponse(JSONObject response)
	{
		this.sdk.logger.verbose(this.sdk.logTag, response.toString());
	}

	@Override
	public final void onResponse(Object jsonResponse)
	{
		// A result that is not a JSONObject throws ClassCastException here.
		JSONObject response = (JSONObject) jsonResponse;
		sdk.logger.verbose(sdk.logTag, response.toString());
	}
	
}

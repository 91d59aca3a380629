/*
 * Success listener for an error-report request; onResponse casts the body to JSONObject and writes
 * a trace line, plus the body text when one is present.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONObject;

final class RalbetecGameSDK$32
	implements Response.Listener
{
	final RalbetecGameSDK owner;

	RalbetecGameSDK$32(RalbetecGameSDK paramRalbetecGameSDK)
	{
		this.owner = paramRalbetecGameSDK;
	}

	private void logErrorSent(JSONObject paramJSONObject)
	{
		this.owner.logger.trace("RalbetecGameSDK", "Exception Handling - send error success");
		// A null body casts without error, so in that case only the first trace line is written.
		if (paramJSONObject != null)
			this.owner.logger.trace("RalbetecGameSDK", "Exception Handling Successfully. " + paramJSONObject.toString());
	}

	@Override
	public final void onResponse(Object paramObject)
	{
		logErrorSent((JSONObject)paramObject);
	}
}

package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

/**
 * Volley error listener that only prints the error's stack trace; it changes no SDK state and
 * shows nothing to the user.
 */
final class RalbetecGameSDK$29 implements Response.ErrorListener
{

	final RalbetecGameSDK sdk;
	
	RalbetecGameSDK$29(RalbetecGameSDK sdk)
	{
		super();
		this.sdk = sdk;
	}

	@Override
	public final void onErrorResponse(VolleyError VolleyError)
	{
		VolleyError.printStackTrace();
	}

}

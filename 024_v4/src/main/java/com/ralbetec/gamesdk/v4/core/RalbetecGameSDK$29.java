/*
 * Error listener bound to the outer SDK that only prints the request failure's stack trace,
 * changing no SDK state.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$29 implements Response.ErrorListener
{
	final RalbetecGameSDK outer;

	RalbetecGameSDK$29(RalbetecGameSDK sdk) {
		this.outer = sdk;
	}

	@Override
	public final void onErrorResponse(VolleyError error)
	{
		error.printStackTrace();
	}
}

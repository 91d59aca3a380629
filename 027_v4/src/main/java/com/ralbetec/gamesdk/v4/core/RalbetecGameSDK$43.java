/*
 * Error listener that clears facebookPending and logs the error message, or a fixed text when the
 * message is null.
 */
package com.ralbetec.gamesdk.v4.core;

import android.util.Log;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$43 implements Response.ErrorListener {
	final RalbetecGameSDK sdk;

	RalbetecGameSDK$43(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public final void onErrorResponse(VolleyError volleyerror) {
		sdk.facebookPending = false;
		Log.e("fbError",
				volleyerror.getMessage() == null ? "fb No message"
						: volleyerror.getMessage());
	}
}

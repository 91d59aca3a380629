/*
 * Reports a failed request to characterCallback. It builds a text from the failure, logs it under
 * the "GameCharacter" tag, and passes false with that text to the callback when one is set.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$20 implements Response.ErrorListener {
	final RalbetecGameSDK sdk;

	RalbetecGameSDK$20(RalbetecGameSDK paramRalbetecGameSDK) {
		this.sdk = paramRalbetecGameSDK;
	}

	@Override
	public void onErrorResponse(VolleyError paramVolleyError)
	{
		// The text is chosen in order: the error's message first, then the HTTP status, for
		// example "response http status:503". With neither, the callback receives an empty string.
		String str1 = "";
		if (paramVolleyError.getMessage() != null) {
			str1 = paramVolleyError.getMessage();
		} else if (paramVolleyError.networkResponse != null) {
			str1 = new StringBuilder("response http status:")
					.append(paramVolleyError.networkResponse.statusCode).toString();
		}
		this.sdk.logger.e("GameCharacter", str1);
		if (this.sdk.characterCallback != null) {
			this.sdk.characterCallback.onPostExecute(false, str1);
		}
	}
}

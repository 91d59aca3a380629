/*
 * Reports a failed character request: builds an error text from the Volley error, logs it under
 * "GameCharacter", and passes false with that text to the character callback if one is set.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

/** Listener thất bại khi lấy nhân vật **/
final class RalbetecGameSDK$10 implements Response.ErrorListener {

    final RalbetecGameSDK sdk;
	RalbetecGameSDK$10(final RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		// The text stays empty when the error has neither a message nor a network response, so the
		// callback then gets an empty string.
		String errMsg = "";
		if(error.getMessage() != null){
			errMsg = error.getMessage();
		} else if(error.networkResponse != null) {
			errMsg = "response http status:"+ error.networkResponse.statusCode;
		}
		sdk.logger.e("GameCharacter", errMsg);
		if (sdk.characterCallback != null) {
			sdk.characterCallback.onPostExecute(false, errMsg);
		}
	}
}

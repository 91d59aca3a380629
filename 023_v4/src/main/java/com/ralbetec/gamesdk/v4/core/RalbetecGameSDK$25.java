/*
 * Default handler for a failed login request: it closes the login dialog and shows a "Login error"
 * message.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.v4.commons.MessageUtils;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

/** Default login failed listener
 */
final class RalbetecGameSDK$25 implements Response.ErrorListener {

    final RalbetecGameSDK sdk;
	RalbetecGameSDK$25(final RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		// The message appears only if the dialog was still showing; otherwise the failure passes
		// silently.
		if (sdk.loginDialog != null && sdk.loginDialog.isShowing()) {
			sdk.loginDialog.dismiss();
			MessageUtils.showMessage(sdk.context, "Login error");
		}
	}
}

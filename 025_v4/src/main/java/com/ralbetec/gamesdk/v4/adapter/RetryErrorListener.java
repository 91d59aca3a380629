/*
 * Handles a failed update-info request: it dismisses the loading dialog if it is showing and
 * prints the error. The update-info dialog is left open for another attempt.
 */
package com.ralbetec.gamesdk.v4.adapter;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RetryErrorListener implements Response.ErrorListener {
	@Override
	public final void onErrorResponse(VolleyError error) {
		if (outer.loadingDialog != null && outer.loadingDialog.isShowing())
			outer.loadingDialog.dismiss();

		((VolleyError) (error)).printStackTrace();
	}

	RetryErrorListener(AccountAdapter outer) {
		this.outer = outer;
	}

	final AccountAdapter outer;
}

/*
 * Handles a failed removal request: it dismisses the adapter's loading dialog if it is showing and
 * prints the error. The account list and any open update-info dialog stay as they were, and no
 * message is shown to the user.
 */
package com.ralbetec.gamesdk.v4.adapter;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RemoveErrorListener implements Response.ErrorListener {
	@Override
	public final void onErrorResponse(VolleyError error) {
		if (outer.loadingDialog != null && outer.loadingDialog.isShowing())
			outer.loadingDialog.dismiss();

		((VolleyError) (error)).printStackTrace();
	}

	RemoveErrorListener(AccountAdapter outer) {
		this.outer = outer;
	}

	final AccountAdapter outer;
}

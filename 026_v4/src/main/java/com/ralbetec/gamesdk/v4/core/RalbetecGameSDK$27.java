/*
 * Volley error listener that acts only when the owner's login dialog exists and is still showing:
 * it dismisses the dialog and shows "Login error"; otherwise the error is dropped with no message.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.v4.commons.MessageHelper;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$27
	implements Response.ErrorListener
{
	final RalbetecGameSDK owner;

	RalbetecGameSDK$27(RalbetecGameSDK paramRalbetecGameSDK)
	{
		this.owner = paramRalbetecGameSDK;
	}

	@Override
	public final void onErrorResponse(VolleyError paramVolleyError)
	{
		if ((this.owner.loginDialog != null) && (this.owner.loginDialog.isShowing()))
		{
			this.owner.loginDialog.dismiss();
			MessageHelper.showMessage(this.owner.context, "Login error");
		}
	}
}

/*
 * When the logout request fails, the user is still logged out locally. The handler closes the
 * loading dialog, clears the session, deletes the saved session.sdk file, optionally passes the
 * login methods to access$4900, and broadcasts the logout-success action.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;

import com.ralbetec.gamesdk.v4.commons.FileStorage;
import com.ralbetec.gamesdk.v4.commons.SdkConstants;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$5
	implements Response.ErrorListener
{
	private final boolean showLoginMethods;

	final RalbetecGameSDK owner;

	RalbetecGameSDK$5(RalbetecGameSDK paramRalbetecGameSDK, boolean paramBoolean)
	{
		this.owner = paramRalbetecGameSDK;
		this.showLoginMethods = paramBoolean;
	}

	@Override
	public final void onErrorResponse(VolleyError paramVolleyError)
	{
		if ((RalbetecGameSDK.loadingDialog != null) && (RalbetecGameSDK.loadingDialog.isShowing()) && (this.owner.isActivityRunning()))
			RalbetecGameSDK.loadingDialog.dismiss();
		// Both the in-memory session and the session.sdk file written at login are cleared, which
		// keeps the two consistent.
		this.owner.session.clear();
		FileStorage.deleteFile(SdkConstants.STORAGE_PATH + this.owner.context.getPackageName() + "/session.sdk");
		if (this.showLoginMethods)
		{
			Bundle localBundle;
			(localBundle = new Bundle()).putStringArrayList("com.ralbetec.gamesdk.login.methods", this.owner.config.getLoginMethods());
			RalbetecGameSDK.access$4900(this.owner, localBundle);
		}
		// This broadcast carries no extras, unlike the login-success broadcasts.
		Intent localIntent = new Intent("com.ralbetec.gamesdk.logout.success");
		this.owner.context.sendBroadcast(localIntent);
		paramVolleyError.printStackTrace();
	}
}

/*
 * Handles a failed network request. It closes the shared progress dialog, then wipes the local
 * session both in memory and on disk, so the user ends up logged out even though no reply arrived.
 */
package com.ralbetec.gamesdk.v4.core;

import android.os.Bundle;

import com.ralbetec.gamesdk.v4.commons.ConfigFileWriter;
import com.ralbetec.gamesdk.v4.commons.SdkConstants;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class RalbetecGameSDK$13 implements Response.ErrorListener {
	final RalbetecGameSDK sdk;
	private final boolean showMethods;
	
	RalbetecGameSDK$13(RalbetecGameSDK paramRalbetecGameSDK) {
		this.sdk = paramRalbetecGameSDK;
		this.showMethods = false;
	}

	@Override
	public void onErrorResponse(VolleyError paramVolleyError)
	{
		if ((RalbetecGameSDK.progressDialog != null) && (RalbetecGameSDK.progressDialog.isShowing()) && (this.sdk.isActivityRunning())) {
			RalbetecGameSDK.progressDialog.dismiss();
		}
		// Both the session manager and the session.sdk file are cleared so they stay consistent.
		// For the package com.example, the deleted path is STORAGE_PATH followed by
		// "com.example/session.sdk".
		sdk.sessionManager.clearSession();
		ConfigFileWriter.deleteFile(new StringBuilder(String.valueOf(SdkConstants.STORAGE_PATH))
				.append(sdk.context.getPackageName())
				.append("/session.sdk").toString());
		if (this.showMethods) {
			Bundle localBundle;
			(localBundle = new Bundle()).putStringArrayList(
					"com.ralbetec.gamesdk.login.methods", sdk.sdkConfig.getLoginMethods());
			RalbetecGameSDK.access$4000(sdk, localBundle);
		}
		// The error is only printed here; no callback tells the caller that the request failed.
		paramVolleyError.printStackTrace();
	}
}

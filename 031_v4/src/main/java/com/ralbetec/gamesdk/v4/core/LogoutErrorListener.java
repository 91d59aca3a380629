/*
 * When the logout request fails, still logs the user out locally. It dismisses the shared loading
 * dialog if the activity is running, clears the stored login, deletes the session file and then
 * broadcasts logout success.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;

import com.ralbetec.gamesdk.v4.commons.AppUtils;
import com.ralbetec.gamesdk.v4.commons.PathConfig;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class LogoutErrorListener implements Response.ErrorListener {
	final RalbetecGameSDK sdk;
	/**
	 * The only constructor fixes this to false, and this value alone decides the branch below.
	 */
	private final boolean showLoginMethods;

	LogoutErrorListener(RalbetecGameSDK sdk) {
		this.sdk = sdk;
		this.showLoginMethods = false;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (RalbetecGameSDK.loadingDialog != null && RalbetecGameSDK.loadingDialog.isShowing() && sdk.isActivityRunning()) {
			RalbetecGameSDK.loadingDialog.dismiss();
		}

		sdk.preferencesHelper.clearUserLogin();
		AppUtils.deleteFile(PathConfig.basePath + sdk.currentActivity.getPackageName() + "/session.sdk");

		if(showLoginMethods) {
			Bundle data = new Bundle();
			data.putStringArrayList("com.ralbetec.gamesdk.login.methods", sdk.gameConfig.getLoginMethods());
			RalbetecGameSDK.openLoginWithMethods(sdk, data);
		}
		
		// The success broadcast is sent even though the server call failed, so receivers get the
		// same signal as for a normal logout.
		Intent intent = new Intent("com.ralbetec.gamesdk.logout.success");
		sdk.currentActivity.sendBroadcast(intent);

		error.printStackTrace();
	}
}

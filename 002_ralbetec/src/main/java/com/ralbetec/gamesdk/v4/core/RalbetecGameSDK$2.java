/*
 * Handles the logout reply. It logs it and dismisses the shared loading dialog. On a true status
 * it toasts success, clears session data and, if reopenLogin is set, reopens login with the
 * configured methods; otherwise it toasts the server message.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$2 implements Response.Listener {

	@Override
	public final void onResponse(Object result) {
		JSONObject jsonResult = (JSONObject) result;
		sdk.logger.log(sdk.logTag, jsonResult.toString());
		if (RalbetecGameSDK.loadingDialog != null && RalbetecGameSDK.loadingDialog.isShowing() && sdk.isActivityRunning()) {
			RalbetecGameSDK.loadingDialog.dismiss();
		}

		try {
			final boolean logoutStatus = jsonResult
					.getBoolean("status");
			if (logoutStatus) {
				Toast.makeText(context,
						sdk.res
								.getString("com_ralbetec_logout_success"),
						Toast.LENGTH_SHORT).show();
				sdk.clearData(context);

				if (reopenLogin) {
					Bundle extras = new Bundle();
					// The login screen receives the config's login methods under this extras key.
					extras.putStringArrayList("com.ralbetec.gamesdk.login.methods",
							sdk.config.getLoginMethods());
					sdk.showLoginScreen(extras);
				}
			} else {
				Toast.makeText(context,
						jsonResult.getString("message"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// A missing status or message is only printed, with no toast and no data cleared.
			e.printStackTrace();
		}
	}

	final RalbetecGameSDK sdk;

	/**
	 * Used for the toasts and clearData, in place of sdk.activity.
	 */
	private final Context context;

	private final boolean reopenLogin;

	RalbetecGameSDK$2(RalbetecGameSDK sdk, Context context, boolean reopenLogin) {
		this.sdk = sdk;
		this.context = context;
		this.reopenLogin = reopenLogin;
	}
}

/*
 * Handles the logout response. It closes the loading dialog if the activity is running. A true
 * status shows a success toast, clears the stored data and, when requested, reopens login with the
 * configured login methods. A false status shows the server message instead.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/** Sau khi logout: clear data, mở lại login nếu cần.
 */
final class RalbetecGameSDK$2 implements Response.Listener {

    final RalbetecGameSDK sdk;
	RalbetecGameSDK$2(final RalbetecGameSDK sdk, final Context context, final boolean reopenLogin) {
		this.sdk = sdk;
		this.context = context;
		this.reopenLogin = reopenLogin;
	}
	
	private final Context context;
	/**
	 * Set by the caller; true reopens the login screen after a successful logout.
	 */
	private final boolean reopenLogin;
	
	private void handleLogoutResponse(final JSONObject jsonObj) {
		sdk.logger.d(sdk.tag, jsonObj.toString());
        boolean status;
        try {
			if (RalbetecGameSDK.loadingDialog != null && RalbetecGameSDK.loadingDialog.isShowing() && sdk.isActivityRunning()) {
				RalbetecGameSDK.loadingDialog.dismiss();
			}
			status = jsonObj.getBoolean("status");
			if (status) {
				Toast.makeText(context, sdk.stringDatabase.getString("com_ralbetec_logout_success"), Toast.LENGTH_SHORT).show();
				sdk.clearData(context);
				if (reopenLogin) {
					//Show login so users can continue.
					final Bundle lBundle = new Bundle();
					lBundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", sdk.config.getLoginMethods());
					sdk.showLogin(lBundle);
				}
			} else {
				Toast.makeText(context, jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (final JSONException je) {
			// A missing status key, or a missing message key on failure, ends here with only a
			// stack trace and no toast.
			je.printStackTrace();
		}
	}
	
	@Override
	public final void onResponse(final Object response) {
		this.handleLogoutResponse((JSONObject)response);
	}
}

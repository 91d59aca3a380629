/*
 * Reads and writes the fields of the FirstUpdateUserInfoDialog it is given (progress dialog,
 * tracking id, preferences, login result, new username) and that class's static application
 * context, so the dialog's newUsername and loginResult must already be set when the answer
 * arrives. The progress dialog is closed first, then the JSON is read; a missing "status" or
 * "message" key ends in the catch block with no toast.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.ToastUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server's answer to a user-info update the same way UpdateUserInfoFragment does: on a
 * true status the new username is saved and the login reported; the server's message is shown either way.
 */
final class UpdateUserInfoSuccessListener implements Response.Listener<JSONObject> {

	final FirstUpdateUserInfoDialog dialog;

	UpdateUserInfoSuccessListener(FirstUpdateUserInfoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onResponse(JSONObject response) {
		dialog.helper.error(dialog.className, response.toString());
		if (dialog.progressDialog != null && dialog.progressDialog.isShowing())
			dialog.progressDialog.dismiss();
		try {
			if (response.getBoolean("status")) {
				if (!TextUtils.isEmpty(dialog.trackingId))
					dialog.requestManager.sendAnalyticsEvent(dialog.trackingId, "Update user info success");
				// The name goes into both the preferences and the login result before the result
				// is saved, so the saved result and the callback below carry the new name.
				dialog.preferencesHelper.setUsername(dialog.newUsername);
				dialog.loginResult.username = dialog.newUsername;
				dialog.preferencesHelper.saveLoginResult(dialog.loginResult);
				if (RalbetecGameSDK.getInstance().sdkCallback != null) {
					RalbetecGameSDK.getInstance().sdkCallback.onUserLoginSuccess(dialog.loginResult);
					RalbetecGameSDK.getInstance().sdkCallback.onCloseLoginView();
				}
				// The broadcast carries this app's package name under "pkgn", so receivers can
				// tell which app logged in.
				Intent broadcast = new Intent("com.ralbetec.gamesdk.login.success");
				Bundle extras = new Bundle();
				extras.putString("pkgn", FirstUpdateUserInfoDialog.appContext.getPackageName());
				broadcast.putExtras(extras);
				FirstUpdateUserInfoDialog.appContext.sendBroadcast(broadcast);
				if (dialog.getActivity() != null)
					dialog.getActivity().finish();
			} else if (!TextUtils.isEmpty(dialog.trackingId)) {
				dialog.requestManager.sendAnalyticsEvent(dialog.trackingId,
						"Update user info the first time error " + response.getString("message"));
			}
			ToastUtils.show(FirstUpdateUserInfoDialog.appContext, response.getString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

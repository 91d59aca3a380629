package com.ralbetec.gamesdk.v4.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.SdkResponseParser;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.ToastUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Success handler for the profile update; status true saves the new username and finishes login,
 * and the server message is shown either way.
 */
final class UpdateUserInfoDialog$1 implements Response.Listener {
	final UpdateUserInfoDialog dialog;

	UpdateUserInfoDialog$1(UpdateUserInfoDialog dialog) {
		this.dialog = dialog;
	}

	private void handleResponse(JSONObject response) {
		this.dialog.logger.error(this.dialog.tag, response.toString());
		// The progress dialog is closed before parsing, so a missing status or message field
		// cannot leave it showing.
		if ((this.dialog.progressDialog != null) && (this.dialog.progressDialog.isShowing())) {
			this.dialog.progressDialog.dismiss();
		}
		try {
			if (response.getBoolean("status")) {
				if (!TextUtils.isEmpty(this.dialog.trackingId)) {
					this.dialog.networkManager.sendAnalyticsEvent(this.dialog.trackingId, "Update user info success");
				}
				// The new username is written to preferences, the in-memory session and the
				// session file, so all three agree before the login callbacks run.
				this.dialog.preferences.setUsername(this.dialog.newUsername);
				this.dialog.session.username = this.dialog.newUsername;
				// an email sent with the update is the player's email from now on
				if (!TextUtils.isEmpty(this.dialog.newEmail)) {
					this.dialog.preferences.setUserEmail(this.dialog.newEmail);
				}
				SdkUtils.saveToFile(SdkResponseParser.loginResultToJson(this.dialog.session),
						UpdateUserInfoDialog.context.getPackageName(), "session.sdk");
				if (RalbetecGameSDK.getInstance().sdkCallback != null) {
					RalbetecGameSDK.getInstance().sdkCallback.onUserLoginSuccess(this.dialog.session);
					RalbetecGameSDK.getInstance().sdkCallback.onCloseLoginView();
				}
				// The broadcast carries the package name under pkgn so receivers can tell which
				// app finished logging in.
				Intent loggedIn = new Intent("com.ralbetec.gamesdk.login.success");
				Bundle b = new Bundle();
				b.putString("pkgn", UpdateUserInfoDialog.context.getPackageName());
				loggedIn.putExtras(b);
				UpdateUserInfoDialog.context.sendBroadcast(loggedIn);
				this.dialog.getActivity().finish();
			} else if (!TextUtils.isEmpty(this.dialog.trackingId)) {
				this.dialog.networkManager.sendAnalyticsEvent(this.dialog.trackingId,
						"Update user info the first time error " + response.getString("message"));
			}
			// This runs after both branches, so the message toast shows on success and on failure,
			// and a missing message field throws only after the success work is done.
			String msg = response.getString("message");
			ToastUtils.show(UpdateUserInfoDialog.context, msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onResponse(Object response) {
		handleResponse((JSONObject) response);
	}
}

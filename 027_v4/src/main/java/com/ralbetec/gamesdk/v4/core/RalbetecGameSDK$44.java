/*
 * Handles the reply to a registration request and, on success, treats the new account as logged
 * in. The login dialog is dismissed first, and a true status alone counts as success. The result
 * is stamped with the SDK's loginType and saved through the preferences helper and to session.sdk.
 * It is then logged, broadcast with the same login-success intent that login uses, and only then
 * passed to the listener. A false status sends the server message to the tracker, the log and the
 * listener as a login error.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.FileStore;
import com.ralbetec.gamesdk.v4.commons.JsonParser;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$44 implements Response.Listener {
	final RalbetecGameSDK sdk;

	RalbetecGameSDK$44(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}

	/**
	 * Same steps as onResponse, on a reply that is already a JSONObject.
	 */
	private void handleRegisterResponse(JSONObject response) {
		sdk.logger.debug(sdk.tag, response.toString());

		if (RalbetecGameSDK.loginDialog != null && RalbetecGameSDK.loginDialog.isShowing())
			RalbetecGameSDK.loginDialog.dismiss();

		try {
			boolean status = response.getBoolean("status");
			if (status) {

				if (!TextUtils.isEmpty(sdk.trackingKey))
					sdk.tracker.trackMessage(sdk.trackingKey, "Register success");

				RalbetecUserLoginResult result = JsonParser
						.parseLoginResult(response);

				result.login_type = sdk.loginType;
				RalbetecPreferencesHelper.getInstance().init(sdk.context)
						.saveLoginResult(result);

				// save session.sdk file this always do.
				String json = JsonParser.loginResultToJson(result);
				FileStore.save(json, sdk.context.getPackageName(),
						"session.sdk");

				Log.i(sdk.tag, sdk.strings.getString("com_ralbetec_register_success"));

				Intent i = new Intent("com.ralbetec.gamesdk.login.success");
				Bundle b = new Bundle();
				b.putString("pkgn", sdk.context.getPackageName());
				i.putExtras(b);
				sdk.context.sendBroadcast(i);

				if (sdk.listener != null)
					sdk.listener.onUserLoginSuccess(result);

			} else {
				String m = response.getString("message");

				if (!TextUtils.isEmpty(sdk.trackingKey)) {
					sdk.tracker.trackMessage(sdk.trackingKey, "Register error " + m);
				}

				Log.i(sdk.tag, m);

				if (sdk.listener != null)
					sdk.listener.onUserLoginError(m);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onResponse(Object response) {
		JSONObject response2 = (JSONObject) response;
		sdk.logger.debug(sdk.tag, response2.toString());

		// Dismissed before parsing, so the dialog closes for success, failure and malformed
		// replies alike.
		if (RalbetecGameSDK.loginDialog != null && RalbetecGameSDK.loginDialog.isShowing())
			RalbetecGameSDK.loginDialog.dismiss();

		try {
			// Only status is read; error_code is ignored here, unlike the login reply handler.
			boolean status = response2.getBoolean("status");
			if (status) {

				if (!TextUtils.isEmpty(sdk.trackingKey))
					sdk.tracker.trackMessage(sdk.trackingKey, "Register success");

				RalbetecUserLoginResult result = JsonParser
						.parseLoginResult(response2);

				result.login_type = sdk.loginType;
				// Saves through the singleton helper initialised with the SDK context rather than
				// through sdk.preferences.
				RalbetecPreferencesHelper.getInstance().init(sdk.context)
						.saveLoginResult(result);

				// save session.sdk file this always do.
				String json = JsonParser.loginResultToJson(result);
				FileStore.save(json, sdk.context.getPackageName(),
						"session.sdk");

				Log.i(sdk.tag, sdk.strings.getString("com_ralbetec_register_success"));

				// Same action and pkgn extra as a login success, so receivers cannot tell
				// registration from login by the intent alone.
				Intent i = new Intent("com.ralbetec.gamesdk.login.success");
				Bundle b = new Bundle();
				b.putString("pkgn", sdk.context.getPackageName());
				i.putExtras(b);
				sdk.context.sendBroadcast(i);

				// Here the listener runs after the broadcast, and there is no Session close or
				// first-login check.
				if (sdk.listener != null)
					sdk.listener.onUserLoginSuccess(result);

			} else {
				// A missing message key throws JSONException, which is only printed, so the
				// listener gets no error callback.
				String m = response2.getString("message");

				if (!TextUtils.isEmpty(sdk.trackingKey)) {
					sdk.tracker.trackMessage(sdk.trackingKey, "Register error " + m);
				}

				Log.i(sdk.tag, m);

				if (sdk.listener != null)
					sdk.listener.onUserLoginError(m);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

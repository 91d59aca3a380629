/*
 * Handles a JSON reply to a login request. The login dialog, if showing, is dismissed first. A
 * reply with status true and error_code 0 is parsed, stamped with the SDK's current loginType, and
 * saved to preferences and to a session.sdk file. Then any open Session is closed, the listener is
 * told, a success intent is broadcast, and first logins go on to checkFirstLogin. Any other reply
 * sends its message to the tracker, the log and the listener as an error. onResponse and
 * handleLoginResponse run the same steps on the same shared SDK fields.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.facebook.Session;
import com.ralbetec.gamesdk.v4.commons.FileStore;
import com.ralbetec.gamesdk.v4.commons.JsonParser;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bound to one SDK instance; everything it reads or changes lives on that instance or on
 * RalbetecGameSDK statics.
 */
final class RalbetecGameSDK$31 implements Response.Listener {
	final RalbetecGameSDK sdk;

	RalbetecGameSDK$31(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}

	/**
	 * Same steps as onResponse, on a reply that is already a JSONObject.
	 */
	private void handleLoginResponse(JSONObject response) {
		int first_login;
		sdk.logger.debug(sdk.tag, response.toString());

		if (RalbetecGameSDK.loginDialog != null && RalbetecGameSDK.loginDialog.isShowing())
			RalbetecGameSDK.loginDialog.dismiss();

		try {
			boolean status = response.getBoolean("status");
			int error_code = response.getInt("error_code");
			if (response.has("first_login")) {
				first_login = response.getInt("first_login");
			} else {
				first_login = 0;
			}
			if (status && error_code == 0) {

				if (!TextUtils.isEmpty(sdk.trackingKey))
					sdk.tracker.trackMessage(sdk.trackingKey, "Login success");

				RalbetecUserLoginResult result = JsonParser
						.parseLoginResult(response);

				result.login_type = sdk.loginType;

				sdk.preferences.saveLoginResult(result);

				// save session.sdk file this always do.
				String json = JsonParser.loginResultToJson(result);
				FileStore.save(json, sdk.context.getPackageName(),
						"session.sdk");

				// try to close active session of facebook
				Session session = Session.getActiveSession();
				if (session != null && session.isOpened()) {
					session.closeAndClearTokenInformation();
				}

				if (sdk.listener != null)
					sdk.listener.onUserLoginSuccess(result);

				Intent i = new Intent("com.ralbetec.gamesdk.login.success");
				Bundle b = new Bundle();
				b.putString("pkgn", sdk.context.getPackageName());
				i.putExtras(b);
				sdk.context.sendBroadcast(i);

				if (first_login == 1) {
					sdk.checkFirstLogin(result);
				} else {
					Log.i("", sdk.strings.getString("com_ralbetec_login_success"));
				}

			} else {
				String m = response.getString("message");

				if (!TextUtils.isEmpty(sdk.trackingKey)) {
					sdk.tracker.trackMessage(sdk.trackingKey, "Login error " + m);
				}

				Log.i("RalbetecGameSDK", "Login error with msg:" + m);

				if (sdk.listener != null)
					sdk.listener.onUserLoginError(m);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onResponse(Object response) {
		// A reply of any other type throws ClassCastException here, before the dialog is
		// dismissed.
		JSONObject response2 = (JSONObject) response;
		int first_login;
		sdk.logger.debug(sdk.tag, response2.toString());

		if (RalbetecGameSDK.loginDialog != null && RalbetecGameSDK.loginDialog.isShowing())
			RalbetecGameSDK.loginDialog.dismiss();

		try {
			// status and error_code are required: a missing key throws JSONException, which is
			// only printed, so neither listener callback runs.
			boolean status = response2.getBoolean("status");
			int error_code = response2.getInt("error_code");
			// first_login is optional and defaults to 0.
			if (response2.has("first_login")) {
				first_login = response2.getInt("first_login");
			} else {
				first_login = 0;
			}
			// Both conditions must hold; status true with error_code 3 takes the error branch.
			if (status && error_code == 0) {

				if (!TextUtils.isEmpty(sdk.trackingKey))
					sdk.tracker.trackMessage(sdk.trackingKey, "Login success");

				RalbetecUserLoginResult result = JsonParser
						.parseLoginResult(response2);

				// login_type is not read from the reply but copied from the SDK, so preferences,
				// session.sdk and the listener all see the current loginType.
				result.login_type = sdk.loginType;

				sdk.preferences.saveLoginResult(result);

				// save session.sdk file this always do.
				String json = JsonParser.loginResultToJson(result);
				FileStore.save(json, sdk.context.getPackageName(),
						"session.sdk");

				// try to close active session of facebook
				Session session = Session.getActiveSession();
				// Closed only after the server login succeeded; a failed reply leaves the Session
				// as it was.
				if (session != null && session.isOpened()) {
					session.closeAndClearTokenInformation();
				}

				if (sdk.listener != null)
					sdk.listener.onUserLoginSuccess(result);

				// Receivers get only the package name under pkgn, not the login result.
				Intent i = new Intent("com.ralbetec.gamesdk.login.success");
				Bundle b = new Bundle();
				b.putString("pkgn", sdk.context.getPackageName());
				i.putExtras(b);
				sdk.context.sendBroadcast(i);

				// Only the exact value 1 goes to checkFirstLogin, after the listener and the
				// broadcast; 0 or any other value just logs the success string.
				if (first_login == 1) {
					sdk.checkFirstLogin(result);
				} else {
					Log.i("", sdk.strings.getString("com_ralbetec_login_success"));
				}

			} else {
				// A missing message key throws, so the tracker, the log and the listener are all
				// skipped.
				String m = response2.getString("message");

				if (!TextUtils.isEmpty(sdk.trackingKey)) {
					sdk.tracker.trackMessage(sdk.trackingKey, "Login error " + m);
				}

				Log.i("RalbetecGameSDK", "Login error with msg:" + m);

				if (sdk.listener != null)
					sdk.listener.onUserLoginError(m);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Processes a registration reply much as login does. It logs the reply and closes the login
 * dialog. If status is true, it tracks the event, parses the user, saves it to preferences and the
 * session file, logs a localized success text, broadcasts the login-success intent and calls
 * onUserLoginSuccess. If status is false, it tracks and logs the server message and passes it to
 * onUserLoginError. Unlike login, only status decides success; error_code is not read.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.gamesdk.v4.commons.AppUtils;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.JsonParser;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisterResponseListener implements Response.Listener {
	final RalbetecGameSDK sdk;

	RegisterResponseListener(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}

	/**
	 * Runs the same steps as onResponse, on a JSONObject that has already been cast.
	 */
	private void handleRegisterResponse(JSONObject response) {
		sdk.logger.logResponse(sdk.logTag, response.toString());

		if (sdk.loginDialog != null && sdk.loginDialog.isShowing()) {
			sdk.loginDialog.dismiss();
		}

		try {
			boolean isSuccess = response.getBoolean("status");

			if (isSuccess) {
				if(!TextUtils.isEmpty(sdk.sessionTrackingId)) {
					sdk.networkHelper.trackEvent(sdk.sessionTrackingId, "Register success");
				}

				RalbetecUserLoginResult userInfo = JsonParser.parseUserLogin(response);
				RalbetecPreferencesHelper helper = RalbetecPreferencesHelper.getInstance().init(sdk.currentActivity);

				userInfo.login_type = sdk.loginType;
				helper.saveUserLogin(userInfo);
				AppUtils.saveToFile(JsonParser.userLoginToJson(userInfo), sdk.currentActivity.getPackageName(), "session.sdk");

				Log.i(sdk.logTag, sdk.stringHelper.getString("com_ralbetec_register_success"));

				Intent loginIntent = new Intent("com.ralbetec.gamesdk.login.success");
				Bundle data = new Bundle();
				data.putString("pkgn", sdk.currentActivity.getPackageName());
				loginIntent.putExtras(data);
				sdk.currentActivity.sendBroadcast(loginIntent);

				if (sdk.gameCallback != null) {
					//Callback user login success
					sdk.gameCallback.onUserLoginSuccess(userInfo);
				}
			}
			else {
				String msg = response.getString("message");
				
				if(!TextUtils.isEmpty(sdk.sessionTrackingId)) {
					sdk.networkHelper.trackEvent(sdk.sessionTrackingId, "Register error " + msg);
				}
				
				Log.i(sdk.logTag, msg);
				if (sdk.gameCallback != null) {
					sdk.gameCallback.onUserLoginError(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(Object obj) {
		JSONObject response = (JSONObject) obj;

		sdk.logger.logResponse(sdk.logTag, response.toString());

		if (sdk.loginDialog != null && sdk.loginDialog.isShowing()) {
			sdk.loginDialog.dismiss();
		}

		try {
			// status is required; if it is missing, the catch block ends the method and no
			// callback runs.
			boolean isSuccess = response.getBoolean("status");

			if (isSuccess) {
				if(!TextUtils.isEmpty(sdk.sessionTrackingId)) {
					sdk.networkHelper.trackEvent(sdk.sessionTrackingId, "Register success");
				}

				RalbetecUserLoginResult userInfo = JsonParser.parseUserLogin(response);
				// The preferences helper comes from the singleton initialised with the current
				// activity, not from sdk.preferencesHelper, and the value init returns is the one
				// used.
				RalbetecPreferencesHelper helper = RalbetecPreferencesHelper.getInstance().init(sdk.currentActivity);

				// login_type is taken from the SDK's current loginType, not from the reply.
				userInfo.login_type = sdk.loginType;
				helper.saveUserLogin(userInfo);
				AppUtils.saveToFile(JsonParser.userLoginToJson(userInfo), sdk.currentActivity.getPackageName(), "session.sdk");

				Log.i(sdk.logTag, sdk.stringHelper.getString("com_ralbetec_register_success"));

				// Here the broadcast is sent before the game callback, while login calls back
				// first. Receivers and the callback therefore see the two events in a different
				// order in the two flows.
				Intent loginIntent = new Intent("com.ralbetec.gamesdk.login.success");
				Bundle data = new Bundle();
				data.putString("pkgn", sdk.currentActivity.getPackageName());
				loginIntent.putExtras(data);
				sdk.currentActivity.sendBroadcast(loginIntent);

				if (sdk.gameCallback != null) {
					//Callback user login success
					sdk.gameCallback.onUserLoginSuccess(userInfo);
				}
			} else {
				// message is required on failure; if it is absent, tracking and onUserLoginError
				// are both skipped.
				String msg = response.getString("message");
				
				if(!TextUtils.isEmpty(sdk.sessionTrackingId)) {
					sdk.networkHelper.trackEvent(sdk.sessionTrackingId, "Register error " + msg);
				}
				
				Log.i(sdk.logTag, msg);
				if (sdk.gameCallback != null) {
					sdk.gameCallback.onUserLoginError(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Processes a login reply. It logs the reply and closes the login dialog. On success it tracks the
 * event, parses the user and persists it to preferences and the session file, closes any open
 * Session, notifies the game callback, broadcasts a login-success intent and runs first-login
 * handling when the reply asks for it. On failure it tracks the server message, logs it and
 * reports it. A missing or mistyped required field ends the method in the catch block, and no
 * callback runs.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.facebook.Session;
import com.ralbetec.gamesdk.v4.commons.AppUtils;
import com.ralbetec.gamesdk.v4.commons.JsonParser;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginResponseListener implements Response.Listener {
	final RalbetecGameSDK sdk;

	LoginResponseListener(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}

	/**
	 * Runs the same steps as onResponse, on a JSONObject that has already been cast.
	 */
	private void handleLoginResponse(JSONObject response) {
		sdk.logger.logResponse(sdk.logTag, response.toString());

		if (sdk.loginDialog != null && sdk.loginDialog.isShowing()) {
			sdk.loginDialog.dismiss();
		}
		
		try {
			int firstLogin = 0;
			boolean isSuccess = response.getBoolean("status");
			int errCode = response.getInt("error_code");
			
			if(response.has("first_login")){
				firstLogin = response.getInt("first_login");
			}
			
			if (isSuccess && errCode == 0) {
				if(!TextUtils.isEmpty(sdk.sessionTrackingId)) {
					sdk.networkHelper.trackEvent(sdk.sessionTrackingId, "Login success");
				}

				RalbetecUserLoginResult userInfo = JsonParser.parseUserLogin(response);
				userInfo.login_type = sdk.loginType;

				sdk.preferencesHelper.saveUserLogin(userInfo);
				AppUtils.saveToFile(JsonParser.userLoginToJson(userInfo), sdk.currentActivity.getPackageName(), "session.sdk");

				Session fbSession = Session.getActiveSession();
				if (fbSession != null && fbSession.isOpened()) {
					fbSession.closeAndClearTokenInformation();
				}

				if (sdk.gameCallback != null) {
					//Callback user login success
					sdk.gameCallback.onUserLoginSuccess(userInfo);
				}

				Intent loginIntent = new Intent("com.ralbetec.gamesdk.login.success");
				Bundle data = new Bundle();
				data.putString("pkgn", sdk.currentActivity.getPackageName());
				loginIntent.putExtras(data);
				sdk.currentActivity.sendBroadcast(loginIntent);
				
				if(firstLogin == 1) {
					RalbetecGameSDK.handleFirstLogin(sdk, userInfo);
				}
				else {
					Log.i("", sdk.stringHelper.getString("com_ralbetec_login_success"));					
				}
			}
			else {
				String msg = response.getString("message");
				
				if(!TextUtils.isEmpty(sdk.sessionTrackingId)) {
					sdk.networkHelper.trackEvent(sdk.sessionTrackingId, "Login error " + msg);
				}
				
				Log.i("RalbetecGameSDK", "Login error with msg:" + msg);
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
			int firstLogin = 0;
			// status and error_code are required: getBoolean or getInt throws if either is absent,
			// which skips every callback. first_login is optional and defaults to 0.
			boolean isSuccess = response.getBoolean("status");
			int errCode = response.getInt("error_code");
			
			if(response.has("first_login")){
				firstLogin = response.getInt("first_login");
			}
			
			// Both conditions must hold. For example, status true with error_code 5 still takes
			// the error branch.
			if (isSuccess && errCode == 0) {
				if(!TextUtils.isEmpty(sdk.sessionTrackingId)) {
					sdk.networkHelper.trackEvent(sdk.sessionTrackingId, "Login success");
				}

				RalbetecUserLoginResult userInfo = JsonParser.parseUserLogin(response);
				// login_type is taken from the SDK's current loginType, not from the reply, and it
				// is set before the user is saved.
				userInfo.login_type = sdk.loginType;

				// The user is saved to preferences and to the session file before the game
				// callback and the broadcast run.
				sdk.preferencesHelper.saveUserLogin(userInfo);
				AppUtils.saveToFile(JsonParser.userLoginToJson(userInfo), sdk.currentActivity.getPackageName(), "session.sdk");

				// After the SDK's own login succeeds, any open Session is closed and its token
				// information is cleared.
				Session fbSession = Session.getActiveSession();
				if (fbSession != null && fbSession.isOpened()) {
					fbSession.closeAndClearTokenInformation();
				}

				if (sdk.gameCallback != null) {
					//Callback user login success
					sdk.gameCallback.onUserLoginSuccess(userInfo);
				}

				// The broadcast carries the host package name under the key pkgn.
				Intent loginIntent = new Intent("com.ralbetec.gamesdk.login.success");
				Bundle data = new Bundle();
				data.putString("pkgn", sdk.currentActivity.getPackageName());
				loginIntent.putExtras(data);
				sdk.currentActivity.sendBroadcast(loginIntent);
				
				// Only the exact value 1 triggers first-login handling. A value of 0, a missing
				// field or any other number just logs the localized success string.
				if(firstLogin == 1) {
					RalbetecGameSDK.handleFirstLogin(sdk, userInfo);
				}
				else {
					Log.i("", sdk.stringHelper.getString("com_ralbetec_login_success"));					
				}
			}
			else {
				// message is required on failure; if it is absent, the JSONException skips both
				// tracking and onUserLoginError.
				String msg = response.getString("message");
				
				if(!TextUtils.isEmpty(sdk.sessionTrackingId)) {
					sdk.networkHelper.trackEvent(sdk.sessionTrackingId, "Login error " + msg);
				}
				
				Log.i("RalbetecGameSDK", "Login error with msg:" + msg);
				if (sdk.gameCallback != null) {
					sdk.gameCallback.onUserLoginError(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}

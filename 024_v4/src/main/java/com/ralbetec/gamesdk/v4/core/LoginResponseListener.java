/*
 * Handles the login reply, where success needs status true and error_code 0. On success it logs a
 * tracking event, parses the login result, tags it with the SDK's login type and saves it. It then
 * clears any current Facebook access token, notifies the login listener and broadcasts a
 * login-success intent carrying the package name. Otherwise it tracks and logs the server's
 * message and forwards it to the listener.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.facebook.AccessToken;
import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginResponseListener implements Response.Listener<JSONObject>{
	private RalbetecGameSDK sdk;
	LoginResponseListener(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}
	@Override
	public void onResponse(JSONObject response) {
		sdk.logger.debug(sdk.tag, response.toString());
		if (RalbetecGameSDK.progressDialog != null && RalbetecGameSDK.progressDialog.isShowing())
			RalbetecGameSDK.progressDialog.dismiss();

		try {
			// getBoolean and getInt throw when status or error_code is missing, so such a reply
			// ends in the catch below and no listener is called.
			boolean status = response.getBoolean("status");
			int errorCode = response.getInt("error_code");
			int firstLogin = 0;

			// first_login is optional and defaults to 0.
			if (response.has("first_login"))
				firstLogin = response.getInt("first_login");

			if (status && errorCode == 0) {
				if (!TextUtils.isEmpty(sdk.trackingKey)) {
					sdk.tracker.logEvent(sdk.trackingKey, "Login success");
				}
				RalbetecUserLoginResult result = ResponseParser.parseLoginResult(response);
				// login_type is set before saving, so the stored result carries it.
				result.login_type = sdk.loginType;
				sdk.userStore.saveLoginResult(result);

				// drop any cached Facebook session once the SDK login succeeded
				AccessToken fbToken = AccessToken.getCurrentAccessToken();
				Log.i(sdk.tag, "Prepare token data");
				if (fbToken != null) {
					AccessToken.setCurrentAccessToken(null);
					Log.i(sdk.tag, "Clean FB data");
				}
				if (sdk.userLoginListener != null)
					sdk.userLoginListener.onUserLoginSuccess(result);

				Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
				Bundle data = new Bundle();
				data.putString("pkgn", sdk.appContext.getPackageName());
				intent.putExtras(data);
				// The broadcast goes out after the listener call, and its pkgn extra holds this
				// app's package name.
				sdk.appContext.sendBroadcast(intent);

				if (firstLogin == 1)
				{
					Log.i("", sdk.resourceHelper.getString("com_ralbetec_login_success"));
				}
				else
				{
					Log.i("", sdk.resourceHelper.getString("com_ralbetec_login_success"));
				}

			} else
			{
				String msg = response.getString("message");
				if (!TextUtils.isEmpty(sdk.trackingKey))
				{
					sdk.tracker.logEvent(sdk.trackingKey, "Login error " + msg);
				}
				Log.i("RalbetecGameSDK","Login error with msg:" + msg);
				if (sdk.userLoginListener == null)
				{
					return;
				} else
				{
					sdk.userLoginListener.onUserLoginError(msg);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}

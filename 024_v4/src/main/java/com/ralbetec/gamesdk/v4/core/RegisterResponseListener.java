/*
 * Handles the register reply, where status true alone counts as success and any error code is
 * ignored. On success it tracks the event and parses the login result. It tags the result with the
 * SDK's login type and saves it, and its preference form, through the preferences helper. It then
 * broadcasts the login-success intent with the package name and notifies the login listener. On
 * failure it tracks and logs the server's message and forwards it to the listener.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisterResponseListener implements Response.Listener<JSONObject> {
	private RalbetecGameSDK sdk;
	RegisterResponseListener(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}
	@Override
	public void onResponse(JSONObject response) {
		sdk.logger.debug(sdk.tag, response.toString());
		if (RalbetecGameSDK.progressDialog != null && RalbetecGameSDK.progressDialog.isShowing())
			RalbetecGameSDK.progressDialog.dismiss();

		try {
			// A missing status, or a missing message on failure, throws and ends in the catch, so
			// the listener is not called.
			boolean status = response.getBoolean("status");
			if (status) {
				if (!TextUtils.isEmpty(sdk.trackingKey)) {
					sdk.tracker.logEvent(sdk.trackingKey, "Register success");
				}
				RalbetecUserLoginResult res = ResponseParser.parseLoginResult(response);
				// The result goes through RalbetecPreferencesHelper rather than userStore, both as a
				// result and as preference data.
				RalbetecPreferencesHelper helper = RalbetecPreferencesHelper.getInstance().init(sdk.context);
				// login_type is set before both saves, so the stored result and the preference
				// data both carry it.
				res.login_type = sdk.loginType;
				helper.save(res);
				helper.savePreferenceData(ResponseParser.toPreferenceData(res));
				Log.i(sdk.tag, sdk.resourceHelper.getString("com_ralbetec_register_success"));

				Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
				Bundle data = new Bundle();
				data.putString("pkgn", sdk.context.getPackageName());
				intent.putExtras(data);
				sdk.context.sendBroadcast(intent);

				if (sdk.userLoginListener != null)
					sdk.userLoginListener.onUserLoginSuccess(res);

			} else
			{
				String msg = response.getString("message");
				if (!TextUtils.isEmpty(sdk.trackingKey))
				{
					sdk.tracker.logEvent(sdk.trackingKey, "Register error "+msg);
				}
				Log.i(sdk.tag, msg);
				if (sdk.userLoginListener == null)
				{
					return;
				} else
					sdk.userLoginListener.onUserLoginError(msg);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}

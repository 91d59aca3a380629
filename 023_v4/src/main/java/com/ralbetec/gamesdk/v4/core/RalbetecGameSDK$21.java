/*
 * Handles the login response after closing the login dialog. A true status with error code 0
 * tracks the success, parses the login result and stores it in preferences and in the session.sdk
 * file, closes an open Facebook session, and broadcasts the success intent. It then greets the
 * user with a congratulation screen on a first login and a toast otherwise. Any other result
 * tracks the error and shows the server message.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralbetec.facebook.Session;
import com.ralbetec.gamesdk.v4.commons.JsonParser;
import com.ralbetec.gamesdk.v4.commons.MessageUtils;
import com.ralbetec.gamesdk.v4.commons.AppUtils;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the login response: on success it saves the session, broadcasts
 * "com.ralbetec.gamesdk.login.success" with the package name, and welcomes the user.
 */
final class RalbetecGameSDK$21 implements Response.Listener {

    final RalbetecGameSDK sdk;
	RalbetecGameSDK$21(final RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}
	
	private void handleLoginResponse(final JSONObject jsonObj) {
		sdk.logger.d(sdk.tag, jsonObj.toString());
        // firstLogin stays 0 when the key is absent, so the user then gets the plain toast.
        boolean status; int firstLogin = 0;
        try {
        	if (sdk.loginDialog != null && sdk.loginDialog.isShowing()) {
				sdk.loginDialog.dismiss();
			}
			status = jsonObj.getBoolean("status");
			final int errCode = jsonObj.getInt("error_code");
            if(jsonObj.has("first_login")) {
                firstLogin = jsonObj.getInt("first_login");
            }
			if (status && errCode == 0) {
				//Login thành công phát signal
				if (!TextUtils.isEmpty(sdk.trackingId)) {
					sdk.apiClient.sendTrackingEvent(sdk.trackingId, "Login success");
				}
				final RalbetecUserLoginResult lResult = JsonParser.parseLoginResult(jsonObj);
				sdk.preferences.saveLoginResult(lResult);
                AppUtils.writeFile(JsonParser.toJson(lResult), sdk.context.getPackageName(), "session.sdk");
				final Session fbSess = Session.getActiveSession();
				// Only an opened active session is closed and cleared; a closed or absent session
				// is left as it is.
				if (fbSess != null && fbSess.isOpened()) {
					fbSess.closeAndClearTokenInformation();
				}
				final Intent tIntent = new Intent("com.ralbetec.gamesdk.login.success");
				final Bundle bld = new Bundle();
				bld.putString("pkgn", sdk.context.getPackageName());
				tIntent.putExtras(bld);
				sdk.context.sendBroadcast(tIntent);
				// Only the value 1 shows the congratulation screen; for example, first_login 0 or
				// 2 gets the toast.
				if (firstLogin == 1) {
					sdk.showCongrat(lResult);
				} else {
					Toast.makeText(sdk.context, sdk.stringDatabase.getString("com_ralbetec_login_success"), Toast.LENGTH_LONG).show();
				}
			} else {
				final String errorString = jsonObj.getString("message");
				if (!TextUtils.isEmpty(sdk.trackingId)) {
					sdk.apiClient.sendTrackingEvent(sdk.trackingId, "Login error " + errorString);
				}
				MessageUtils.showMessage(sdk.context, errorString);
			}
		} catch (final JSONException je) {
			// A missing status, error_code or message key ends here. The dialog is already closed,
			// but no message is shown.
			je.printStackTrace();
		}
	}
	
	@Override
	public final void onResponse(final Object response) {
		this.handleLoginResponse((JSONObject)response);
	}
}

/*
 * Handles the reply to a device check and decides how login proceeds. A failed reply or an empty
 * user list sends the configured login methods to RalbetecGameSDK.access$4000. Exactly one user is
 * logged in at once: it is stored as the current user, the session file is written, and a
 * login-success broadcast is sent with the user attached. Two or more users open a selection
 * dialog whose clicks go to RalbetecGameSDK$17$1.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.ConfigFileWriter;
import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.volley.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$17 implements Response.Listener {
	@Override
	public void onResponse(Object paramObject)
	{
		onCheckDeviceResponse((JSONObject) paramObject);
	}

	private void onCheckDeviceResponse(JSONObject paramJSONObject) {
		this.sdk.logger.debug(this.sdk.logTag, new StringBuilder(String.valueOf(paramJSONObject
				.toString())).toString());
		try {
			boolean bool = paramJSONObject.getBoolean("status");
			// A reply lacking "status" or "error_code" throws JSONException. The catch then ends
			// the login flow with no next step shown.
			int i = paramJSONObject.getInt("error_code");
			// Success needs both conditions. For example, status true with error_code 5 still
			// falls back to the login methods.
			if ((!bool) || (i != 0)) {
				Bundle localBundle;
				(localBundle = new Bundle()).putStringArrayList(
						"com.ralbetec.gamesdk.login.methods", this.sdk.sdkConfig
								.getLoginMethods());
				RalbetecGameSDK.access$4000(this.sdk, localBundle);
				return;
			}
			if (!TextUtils.isEmpty(this.sdk.trackingId)) {
				this.sdk.apiHelper.sendLog(this.sdk.trackingId, "check device success");
			}
			List localList;
			// parseUserList reads the users from the whole reply object, not from a nested field.
			if ((localList = ResponseParser.parseUserList(paramJSONObject)).size() == 0) {
				Bundle localBundle;
				(localBundle = new Bundle()).putStringArrayList(
						"com.ralbetec.gamesdk.login.methods", this.sdk.sdkConfig
								.getLoginMethods());
				RalbetecGameSDK.access$4000(this.sdk, localBundle);
				return;
			}
			if (localList.size() == 1) {
				RalbetecUserLoginResult localResult = (RalbetecUserLoginResult) localList
						.get(0);
				this.sdk.sessionManager.setCurrentUser(localResult);
				ConfigFileWriter.writeFile(ResponseParser.toSessionString(localResult),
						this.sdk.context.getPackageName(), "session.sdk");
				Intent localIntent = new Intent("com.ralbetec.gamesdk.login.success");
				Bundle localBundle;
				(localBundle = new Bundle()).putParcelable("com.ralbetec.gamesdk.user", localResult);
				localIntent.putExtras(localBundle);
				this.sdk.context.sendBroadcast(localIntent);
				return;
			}
			// The dialog is kept on the SDK so that RalbetecGameSDK$17$1 can dismiss it after a
			// pick. The true flag and apiHelper are passed through unchanged.
			this.sdk.userSelectionDialog = AlertDialogManager.showUserSelectionDialog(
					this.sdk.context, true, localList,
					this.sdk.apiHelper,
					new RalbetecGameSDK$17$1(this));
			return;
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
	}

	final RalbetecGameSDK sdk;

	RalbetecGameSDK$17(RalbetecGameSDK paramRalbetecGameSDK) {
		this.sdk = paramRalbetecGameSDK;
	}
}

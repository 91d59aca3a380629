/*
 * Handles the device-check response to decide how the user signs in. A reply with a true status
 * and error_code 0 yields a parsed user list. An empty list leads to access$4900 with the login
 * methods. Exactly one user is signed in directly: the session is set, session.sdk is saved, and
 * login success is broadcast with the user as a parcelable. Several users open a picker whose item
 * handler finishes the same steps.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.FileStorage;
import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.volley.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$9
	implements Response.Listener
{
	final RalbetecGameSDK owner;

	RalbetecGameSDK$9(RalbetecGameSDK paramRalbetecGameSDK)
	{
		this.owner = paramRalbetecGameSDK;
	}

	private void handleDeviceCheck(JSONObject paramJSONObject)
	{
		this.owner.logger.debug(this.owner.logTag, paramJSONObject.toString());
		try
		{
			boolean i = paramJSONObject.getBoolean("status");
			// getInt throws when "error_code" is absent, so a true status with no code ends in the
			// catch and no login screen is shown.
			int j = paramJSONObject.getInt("error_code");
			Bundle localBundle;
			// If either check fails, for example a true status with error_code 3, control falls
			// through to the login-methods path.
			if (i && (j == 0))
			{
				if (!TextUtils.isEmpty(this.owner.trackingId))
					this.owner.apiClient.trackEvent(this.owner.trackingId, "check device success");
				List localList;
				if ((localList = ResponseParser.parseUserList(paramJSONObject)).size() == 0)
				{
					(localBundle = new Bundle()).putStringArrayList("com.ralbetec.gamesdk.login.methods", this.owner.config.getLoginMethods());
					RalbetecGameSDK.access$4900(this.owner, localBundle);
				}
				else
				{
					Intent localIntent;
					RalbetecUserLoginResult localRalbetecUserLoginResult;
					// A single account is signed in without asking; with more, the picker is
					// stored in owner.userSelectionDialog so that RalbetecGameSDK$9$1 can dismiss
					// it.
					if (localList.size() == 1)
					{
						localRalbetecUserLoginResult = (RalbetecUserLoginResult)localList.get(0);
						this.owner.session.setUser(localRalbetecUserLoginResult);
						FileStorage.saveToFile(ResponseParser.serializeUser(localRalbetecUserLoginResult), this.owner.context.getPackageName(), "session.sdk");
						localIntent = new Intent("com.ralbetec.gamesdk.login.success");
						(localBundle = new Bundle()).putParcelable("com.ralbetec.gamesdk.user", localRalbetecUserLoginResult);
						localIntent.putExtras(localBundle);
						this.owner.context.sendBroadcast(localIntent);
					}
					else
					{
						// several accounts on this device: let the user pick one
						this.owner.userSelectionDialog = AlertDialogManager.showUserSelectionDialog(this.owner.context, true, localList, this.owner.apiClient, new RalbetecGameSDK$9$1(this));
					}
				}
			}
			else
			{
				(localBundle = new Bundle()).putStringArrayList("com.ralbetec.gamesdk.login.methods", this.owner.config.getLoginMethods());
				RalbetecGameSDK.access$4900(this.owner, localBundle);
			}
		}
		catch (JSONException localJSONException)
		{
			// Malformed JSON ends here with only a stack trace, and the user sees neither a login
			// screen nor a picker.
			localJSONException.printStackTrace();
		}
	}

	@Override
	public final void onResponse(Object paramObject)
	{
		handleDeviceCheck((JSONObject)paramObject);
	}
}

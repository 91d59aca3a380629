/*
 * Handles the reply to a logout request. It logs the JSON and closes the shared loading dialog.
 * When "status" is true, it shows a success toast, clears stored data through clearData and, if
 * requested, passes the configured login methods to access$4900. When "status" is false, it toasts
 * the server's "message".
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$4
	implements Response.Listener
{
	private final Context context;
	private final boolean showLoginMethods;

	final RalbetecGameSDK owner;

	RalbetecGameSDK$4(RalbetecGameSDK paramRalbetecGameSDK, Context paramContext, boolean paramBoolean)
	{
		this.owner = paramRalbetecGameSDK;
		this.context = paramContext;
		this.showLoginMethods = paramBoolean;
	}

	private void handleLogoutResponse(JSONObject paramJSONObject)
	{
		this.owner.logger.debug(this.owner.logTag, paramJSONObject.toString());
		// loadingDialog is a static field shared through the class, and it is dismissed only while
		// isActivityRunning reports true; otherwise it is left as it is.
		if ((RalbetecGameSDK.loadingDialog != null) && (RalbetecGameSDK.loadingDialog.isShowing()) && (this.owner.isActivityRunning()))
			RalbetecGameSDK.loadingDialog.dismiss();
		try
		{
			Bundle localBundle;
			if (paramJSONObject.getBoolean("status"))
			{
				Toast.makeText(this.context, this.owner.resourceHelper.getString("com_ralbetec_logout_success"), 0).show();
				this.owner.clearData(this.context);
				if (this.showLoginMethods)
				{
					(localBundle = new Bundle()).putStringArrayList("com.ralbetec.gamesdk.login.methods", this.owner.config.getLoginMethods());
					RalbetecGameSDK.access$4900(this.owner, localBundle);
				}
			}
			else
			{
				Toast.makeText(this.context, paramJSONObject.getString("message"), 0).show();
			}
		}
		catch (JSONException localJSONException)
		{
			// A missing "status" or "message" key lands here, so the user gets no toast and only a
			// stack trace is printed.
			localJSONException.printStackTrace();
		}
	}

	@Override
	public final void onResponse(Object paramObject)
	{
		handleLogoutResponse((JSONObject)paramObject);
	}
}

/*
 * Handles the update-check response. When both the outer and the "data" status flags are true, it
 * parses "update" into UpdateInfo and branches on the type. "force_update" goes straight to
 * access$5100. "normal_update" shows an info notice whose click does the same. Any other type
 * stores a never-show-update flag in preferences.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.AppMsg;
import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.v4.model.UpdateInfo;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$6
	implements Response.Listener
{
	final RalbetecGameSDK owner;

	RalbetecGameSDK$6(RalbetecGameSDK paramRalbetecGameSDK)
	{
		this.owner = paramRalbetecGameSDK;
	}

	private void handleUpdateCheck(JSONObject paramJSONObject)
	{
		this.owner.logger.debug(this.owner.logTag, paramJSONObject.toString());
		try
		{
			SharedPreferences.Editor localEditor;
			// If the outer status is false, nothing happens, not even tracking; a false inner
			// status likewise ends the method quietly.
			if (paramJSONObject.getBoolean("status"))
			{
				if (!TextUtils.isEmpty(this.owner.trackingId))
					this.owner.apiClient.trackEvent(this.owner.trackingId, "check update success");
				JSONObject localJSONObject;
				if ((localJSONObject = paramJSONObject.getJSONObject("data")).getBoolean("status"))
				{
					UpdateInfo localUpdateInfo;
					if (TextUtils.equals((localUpdateInfo = ResponseParser.parseUpdateInfo(localJSONObject.getJSONObject("update"))).getType(), "force_update"))
					{
						// Both update branches depend on canShowUpdate; when it returns false, the
						// response is dropped and the preference is not set.
						if (this.owner.canShowUpdate())
							RalbetecGameSDK.access$5100(this.owner, localUpdateInfo);
					}
					else if (TextUtils.equals(localUpdateInfo.getType(), "normal_update"))
					{
						if (this.owner.canShowUpdate())
						{
							AppMsg.makeText(this.owner.context, this.owner.resourceHelper.getString("com_ralbetec_update_notice"), AppMsg.STYLE_INFO, new RalbetecGameSDK$6$1(this, localUpdateInfo)).show();
						}
					}
					else
					{
						(localEditor = this.owner.context.getApplicationContext().getSharedPreferences("com.ralbetec.gamesdk.pref", 0).edit()).putBoolean("com.ralbetec.gamesdk.neverShowUpdate", true);
						// commit writes the flag synchronously before the method returns.
						localEditor.commit();
					}
				}
			}
		}
		catch (JSONException localJSONException)
		{
			localJSONException.printStackTrace();
		}
	}

	@Override
	public final void onResponse(Object paramObject)
	{
		handleUpdateCheck((JSONObject)paramObject);
	}
}

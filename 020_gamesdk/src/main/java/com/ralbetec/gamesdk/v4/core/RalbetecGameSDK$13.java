/*
 * Handles the update-check response. It logs the JSON, stops on a false top-level "status", and
 * otherwise logs a "check update success" event when a user id is known. When data.status is true,
 * it parses data.update into an UpdateInfo. For both force_update and normal_update it shows the
 * update dialog, gated by shouldShowDailyPopup. Any other type writes a never-show-update flag to
 * the SDK's shared preferences.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.ConfigParser;
import com.ralbetec.gamesdk.v4.model.UpdateInfo;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$13 implements Response.Listener
{
	final RalbetecGameSDK sdk;

	RalbetecGameSDK$13(RalbetecGameSDK sdk) {
		super();
		this.sdk = sdk;
	}

	private void handleUpdateCheckResponse(JSONObject resObj) {
		this.sdk.logger.log(this.sdk.logTag, "" + resObj.toString());
		try {
			boolean status = resObj.getBoolean("status");
			if (!status) {
				return;
			}
			if (!TextUtils.isEmpty(this.sdk.userId)) {
				this.sdk.networkHelper.logEvent(this.sdk.userId,
						"check update success");
			}
			JSONObject data = resObj.getJSONObject("data");
			// A missing data.status counts as false, so no update is processed. The data object
			// itself must exist, or getJSONObject throws and the JSONException is printed.
			boolean dataStatus = false;
			if (data.has("status")) {
				dataStatus = data.getBoolean("status");
			}
			if (dataStatus) {
				JSONObject updateObj = data.getJSONObject("update");
				UpdateInfo updateInfo = ConfigParser
						.parseUpdateInfo(updateObj);
				if (TextUtils.equals(updateInfo.getUpdateType(),
						"force_update")) {
					if (this.sdk.shouldShowDailyPopup()) {
						this.sdk.showUpdateDialog(updateInfo);
					}
				} else if (TextUtils.equals(updateInfo.getUpdateType(),
						"normal_update")) {
					if (this.sdk.shouldShowDailyPopup()) {
						this.sdk.showUpdateDialog(updateInfo);
					}
				} else {
					// unknown update type: stop prompting for updates
					SharedPreferences.Editor editor = this.sdk.activity.getApplicationContext()
							.getSharedPreferences("com.ralbetec.gamesdk.pref", 0)
							.edit();
					editor.putBoolean("com.ralbetec.gamesdk.neverShowUpdate",
							true);
					// commit writes synchronously, so the flag is stored before this method
					// returns.
					editor.commit();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(Object response) {
		handleUpdateCheckResponse((JSONObject) response);
	}
}

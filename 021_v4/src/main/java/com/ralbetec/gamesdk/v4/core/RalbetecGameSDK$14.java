/*
 * Processes an update-check reply through a series of gates. It checks the outer "status", logs
 * success to the tracking service when a tracking id is set, checks the inner "data.status", then
 * branches on the parsed update type. Force and normal updates both pass through
 * canShowUpdateDialog before RalbetecGameSDK.access$4200 receives the UpdateInfo. Any other type
 * stores a preference flag instead.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.v4.model.UpdateInfo;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$14 implements Response.Listener {
	final RalbetecGameSDK sdk;

	RalbetecGameSDK$14(RalbetecGameSDK paramRalbetecGameSDK) {
		this.sdk = paramRalbetecGameSDK;
	}

	@Override
	public void onResponse(Object paramObject) {
		onUpdateCheckResponse((JSONObject) paramObject);
	}

	private void onUpdateCheckResponse(JSONObject paramJSONObject) {
		this.sdk.logger.debug(this.sdk.logTag, new StringBuilder(String.valueOf(paramJSONObject
				.toString())).toString());
		try {
			// Every early return leaves all state untouched, including the neverShowUpdate flag.
			if (!paramJSONObject.getBoolean("status")) {
				return;
			}
			if (!TextUtils.isEmpty(this.sdk.trackingId)) {
				this.sdk.apiHelper.sendLog(this.sdk.trackingId, "check update success");
			}
			JSONObject localJSONObject;
			// A reply without "data" throws JSONException, while one whose data lacks "status"
			// returns quietly.
			if (!(localJSONObject = paramJSONObject.getJSONObject("data"))
					.has("status")) {
				return;
			}
			if (!localJSONObject.getBoolean("status")) {
				return;
			}
			UpdateInfo localUpdateInfo;
			if (TextUtils.equals(
					(localUpdateInfo = ResponseParser
							.parseUpdateInfo(localJSONObject.getJSONObject("update")))
							.getUpdateType(), "force_update")) {
				if (!this.sdk.canShowUpdateDialog()) {
					return;
				}
				RalbetecGameSDK.access$4200(this.sdk, localUpdateInfo);
				return;
			}
			// The two named update types follow identical paths in this handler.
			if (TextUtils.equals(localUpdateInfo.getUpdateType(), "normal_update")) {
				if (!this.sdk.canShowUpdateDialog()) {
					return;
				}
				RalbetecGameSDK.access$4200(this.sdk, localUpdateInfo);
				return;
			}
			// This branch is reached for any other type, including null, because TextUtils.equals
			// treats null as unequal to both strings. For example, a type of "none" would set
			// neverShowUpdate to true. Mode 0 is MODE_PRIVATE.
			SharedPreferences.Editor localEditor;
			(localEditor = this.sdk.context
					.getApplicationContext()
					.getSharedPreferences("com.ralbetec.gamesdk.pref", 0).edit())
					.putBoolean("com.ralbetec.gamesdk.neverShowUpdate", true);
			// commit writes synchronously on the calling thread, and its boolean result is
			// ignored.
			localEditor.commit();
			return;
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
	}
}

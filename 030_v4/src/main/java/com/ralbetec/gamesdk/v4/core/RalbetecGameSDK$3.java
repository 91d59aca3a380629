/*
 * Handles the server's configuration reply. It decides success from status and error_code. On
 * success it stores the raw reply in memory, in preferences and in an encrypted config.sdk file,
 * tells the init callback, parses the reply into the SDK's config and may start an update check.
 * onResponse and handleConfigResponse run the same steps, on the Volley response object and on a
 * given JSONObject respectively. A failed or unparsable reply is only logged, and the init
 * callback is not called.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.gamesdk.v4.commons.JsonListParser;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$3 implements Response.Listener
{
	final RalbetecGameSDK outerSdk;

	RalbetecGameSDK$3(RalbetecGameSDK sdk) {
		this.outerSdk = sdk;
	}

	/**
	 * Handle onResponse from server to user config
	 */
	@Override
	public final void onResponse(Object response) {
		// A response that is not a JSONObject throws ClassCastException before the loading state
		// is dismissed.
		JSONObject jsonObject = (JSONObject) response;
		boolean shouldCheckUpdate;
		RalbetecGameSDK.dismissLoadingState(this.outerSdk);
		this.outerSdk.logger.logResponse("CF SC", jsonObject.toString());
		try {
			// Defaults to success when status is absent; error_code, when present, overrides it,
			// e.g. status false with error_code 0 counts as success.
			boolean status = true;
			if (jsonObject.has("status")) {
				status = jsonObject.getBoolean("status");
			}
			// an error_code, when present, decides the result on its own
			if (jsonObject.has("error_code")) {
				status = jsonObject.getInt("error_code") == 0;
			}
			shouldCheckUpdate = status;
		} catch (JSONException e2) {
			e2.printStackTrace();
			// A key of the wrong type, such as a non-boolean status, counts as failure.
			shouldCheckUpdate = false;
		}
		if (shouldCheckUpdate) {
			this.outerSdk.logger.e("RalbetecGameSDK", "RalbetecGameSDK:loadedCF for fast loading");
			this.outerSdk.pendingMessage = jsonObject.toString();
			this.outerSdk.preferences.setConfig(this.outerSdk.pendingMessage);
			RalbetecGameSDK.dialogShowing = false;
			// Called before the file is written and before config is replaced below, so the
			// callback runs ahead of those steps.
			if (RalbetecGameSDK.initCallback != null) {
				RalbetecGameSDK.initCallback.onSDKInited(true);
			}

			// save content of config to file
			SdkUtils.writeEncryptedFile(jsonObject.toString(), this.outerSdk.activity.getPackageName(), "config.sdk");
			if (!TextUtils.isEmpty(this.outerSdk.cachedUserToken)) {
				this.outerSdk.api.sendTrack(this.outerSdk.cachedUserToken, "get config success");
			}
			// The previous config object is replaced, then the default text is applied to the new
			// one.
			this.outerSdk.config = JsonListParser.parseConfig(jsonObject);
			this.outerSdk.saveSessionValue(this.outerSdk.apiKey);
			this.outerSdk.config.setDefaultText(this.outerSdk.defaultText);
			// needsUpdateCheck on the freshly parsed config decides whether an update request is
			// sent.
			if (this.outerSdk.config.needsUpdateCheck()) {
				this.outerSdk.api.checkUpdate("CKUPT", outerSdk.createUpdateSuccessListener(), outerSdk.createUpdateErrorListener());
			}
		} else {
			Log.i("", "get config error " + jsonObject.toString());
		}
	}

	/**
	 * Same steps and order as onResponse, for a reply that is already a JSONObject.
	 */
	private void handleConfigResponse(JSONObject jsonObject) {
		boolean shouldCheckUpdate;
		RalbetecGameSDK.dismissLoadingState(this.outerSdk);
		this.outerSdk.logger.logResponse("CF SC", jsonObject.toString());
		try {
			boolean status = true;
			if (jsonObject.has("status")) {
				status = jsonObject.getBoolean("status");
			}
			// an error_code, when present, decides the result on its own
			if (jsonObject.has("error_code")) {
				status = jsonObject.getInt("error_code") == 0;
			}
			shouldCheckUpdate = status;
		} catch (JSONException e2) {
			e2.printStackTrace();
			shouldCheckUpdate = false;
		}
		if (shouldCheckUpdate) {
			this.outerSdk.logger.e("RalbetecGameSDK", "RalbetecGameSDK:loadedCF for fast loading");
			this.outerSdk.pendingMessage = jsonObject.toString();
			this.outerSdk.preferences.setConfig(this.outerSdk.pendingMessage);
			RalbetecGameSDK.dialogShowing = false;
			if (RalbetecGameSDK.initCallback != null) {
				RalbetecGameSDK.initCallback.onSDKInited(true);
			}

			// save content of config to file
			SdkUtils.writeEncryptedFile(jsonObject.toString(), this.outerSdk.activity.getPackageName(), "config.sdk");
			if (!TextUtils.isEmpty(this.outerSdk.cachedUserToken)) {
				this.outerSdk.api.sendTrack(this.outerSdk.cachedUserToken, "get config success");
			}
			this.outerSdk.config = JsonListParser.parseConfig(jsonObject);
			this.outerSdk.saveSessionValue(this.outerSdk.apiKey);
			this.outerSdk.config.setDefaultText(this.outerSdk.defaultText);
			if (this.outerSdk.config.needsUpdateCheck()) {
				this.outerSdk.api.checkUpdate("CKUPT", outerSdk.createUpdateSuccessListener(), outerSdk.createUpdateErrorListener());
			}
		} else {
			Log.i("", "get config error " + jsonObject.toString());
		}
	}
}

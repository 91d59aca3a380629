/*
 * Handles the reply to the SDK's configuration request. It first tells the SDK a response arrived,
 * then decides success from the optional status and error_code keys. On success it caches the raw
 * JSON in configJson, preferences and a config.sdk file, clears configLoading, and parses
 * sdkConfig. It then applies the stored config callback, attaches the config listener, reports to
 * the static init listener and may start an update check. On failure it only logs. onResponse and
 * handleConfigResponse perform the same steps.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.gamesdk.v4.commons.FileStore;
import com.ralbetec.gamesdk.v4.commons.JsonParser;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$4 implements Response.Listener {
	final RalbetecGameSDK sdk;

	RalbetecGameSDK$4(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}

	/**
	 * Same steps as onResponse, on a reply that is already a JSONObject.
	 */
	private void handleConfigResponse(JSONObject response) {
		boolean isSuccess = false;
		sdk.onConfigResponse();
		sdk.logger.debug("CF SC", response.toString());
		try {
			if (response.has("status"))
				isSuccess = response.getBoolean("status");
			else
				// not receive status, default to true
				isSuccess = true;

			if (response.has("error_code"))
				isSuccess = response.getInt("error_code") == 0 ? true : false;
		} catch (JSONException e) {
			e.printStackTrace();
			isSuccess = false;
		}

		if (isSuccess) {
			sdk.logger
					.info("RalbetecGameSDK", "RalbetecGameSDK:loadedCF for fast loading");

			sdk.configJson = response.toString();
			sdk.preferences.saveConfig(sdk.configJson);

			sdk.configLoading = false;

			// create backup of config.sdk here, this will always save.
			FileStore.save(response.toString(), sdk.context.getPackageName(), "config.sdk");

			if (!TextUtils.isEmpty(sdk.trackingKey)) {
				sdk.tracker.trackMessage(sdk.trackingKey, "get config success");
			}

			sdk.sdkConfig = JsonParser.parseConfig(response);

			sdk.applyConfigCallback(sdk.configCallback);

			sdk.sdkConfig.setConfigListener(sdk.configListener);
			// init listeners are told once sdkConfig is set from this reply
			if (RalbetecGameSDK.sdkInitListener != null) {
				RalbetecGameSDK.sdkInitListener.onSDKInited(true);
			}

			// and check for update if have
			if (sdk.sdkConfig.shouldCheckUpdate()) {
				sdk.tracker.checkUpdate("CKUPT", sdk.getUpdateCheckId(), sdk.getUpdateCheckVersion());
			}

		} else {
			Log.i("", "get config error " + response.toString());
		}
	}

	@Override
	public final void onResponse(Object response) {
		JSONObject response2 = (JSONObject) response;
		boolean isSuccess = false;
		sdk.onConfigResponse();
		sdk.logger.debug("CF SC", response2.toString());
		try {
			// When error_code is present it alone decides, overriding status: status false with
			// error_code 0 succeeds, status true with error_code 5 fails, and a reply with neither
			// key succeeds.
			if (response2.has("status"))
				isSuccess = response2.getBoolean("status");
			else
				// not receive status, default to true
				isSuccess = true;

			if (response2.has("error_code"))
				isSuccess = response2.getInt("error_code") == 0 ? true : false;
		} catch (JSONException e) {
			// A status or error_code of the wrong type lands here and counts as failure.
			e.printStackTrace();
			isSuccess = false;
		}

		if (isSuccess) {
			sdk.logger
					.info("RalbetecGameSDK", "RalbetecGameSDK:loadedCF for fast loading");

			// The raw reply string, not the parsed config, is what goes to preferences and
			// config.sdk.
			sdk.configJson = response2.toString();
			sdk.preferences.saveConfig(sdk.configJson);

			// Cleared before parsing, so configLoading is already false if parseConfig or a later
			// step throws.
			sdk.configLoading = false;

			// create backup of config.sdk here, this will always save.
			FileStore.save(response2.toString(), sdk.context.getPackageName(), "config.sdk");

			if (!TextUtils.isEmpty(sdk.trackingKey)) {
				sdk.tracker.trackMessage(sdk.trackingKey, "get config success");
			}

			// sdkConfig is replaced before the callback, the listener attachment and the init
			// report run, so each of them works on the new config.
			sdk.sdkConfig = JsonParser.parseConfig(response2);

			sdk.applyConfigCallback(sdk.configCallback);

			sdk.sdkConfig.setConfigListener(sdk.configListener);
			// init listeners are told once sdkConfig is set from this reply
			if (RalbetecGameSDK.sdkInitListener != null) {
				RalbetecGameSDK.sdkInitListener.onSDKInited(true);
			}

			// and check for update if have
			if (sdk.sdkConfig.shouldCheckUpdate()) {
				// Runs only when the parsed config asks for it, after init has been reported.
				sdk.tracker.checkUpdate("CKUPT", sdk.getUpdateCheckId(), sdk.getUpdateCheckVersion());
			}

		} else {
			// Failure leaves configJson, sdkConfig and configLoading unchanged.
			Log.i("", "get config error " + response2.toString());
		}
	}
}

/*
 * Handles the config request's JSON reply. It decides success from the optional status and
 * error_code fields. On success it caches the raw JSON in memory, in the user store and in a file,
 * clears the static loading flag, notifies the SDK listener, and then parses and applies the
 * config. A failed reply is only logged.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.gamesdk.v4.commons.ViewUtils;
import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class ConfigResponseListener implements Response.Listener<JSONObject>{
	private RalbetecGameSDK sdk;
	ConfigResponseListener(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}
	@Override
	public void onResponse(JSONObject response) {
		RalbetecGameSDK.dismissProgress(sdk);

		sdk.logger.debug("CF SC", response.toString());

		// A reply with neither field counts as success. When error_code is present it overrides
		// status, so {status:false, error_code:0} is treated as success.
		boolean isSuccess = false;
		try {
			if (response.has("status")) {
				isSuccess = response.getBoolean("status");
			} else
				isSuccess = true;

			if (response.has("error_code")) {
				int errorCode = response.getInt("error_code");
				if (errorCode == 0)
					isSuccess = true;
				else
					isSuccess = false;
			}

		} catch (JSONException e) {
			// A field of the wrong type lands here, and the reply is then treated as failed.
			e.printStackTrace();
			isSuccess = false;
		}
		if (isSuccess) {
			sdk.logger.error("RalbetecGameSDK", "RalbetecGameSDK:loadedCF for fast loading");
			sdk.configJson = response.toString();
			sdk.userStore.saveConfigJson(sdk.configJson);
			RalbetecGameSDK.configLoading = false;
			if(RalbetecGameSDK.sdkListener != null)
				RalbetecGameSDK.sdkListener.onSDKInited(true);
			ViewUtils.writeToFile(response.toString(), sdk.context.getPackageName(), "config.sdk");
			if (!TextUtils.isEmpty(sdk.trackingKey)) {
				sdk.tracker.logEvent(sdk.trackingKey, "get config success");
			}

			sdk.gameConfig = ResponseParser.parseConfig(response);
			// Applies the config just parsed, then attaches the callback
			// to the new gameConfig.
			sdk.applyConfig(sdk.gameConfig);
			sdk.gameConfig.setCallback(sdk.configCallback);
			if (sdk.gameConfig.needsKeyUpdate()) {
				sdk.tracker.logKeyEvent("CKUPT", sdk.getUpdateKey(), sdk.getUpdateValue());
			}
		} else {
			Log.i("", "get config error " + response.toString());
		}
			
	}
}

/*
 * Handles the server's config reply. It closes the loading view, logs the reply and decides
 * success from the status and error_code fields. On success it caches the raw JSON in the SDK, in
 * preferences and in a file, signals the static init callback, parses the game config and may
 * start an update check. On failure it only logs. All results are written into shared fields of
 * the SDK, which other code reads later.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.gamesdk.v4.commons.AppUtils;
import com.ralbetec.gamesdk.v4.commons.JsonParser;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class ConfigResponseListener implements Response.Listener {
	final RalbetecGameSDK sdk;

	ConfigResponseListener(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}

	/**
	 * Runs the same steps as onResponse, but on a JSONObject that has already been cast.
	 */
	private void handleConfigResponse(JSONObject response) {
		sdk.dismissLoading();
		sdk.logger.logResponse("CF SC", response.toString());
		
		boolean success = false;
		try {
			if(response.has("status"))
				success = response.getBoolean("status");
			else success = true;
			if(response.has("error_code"))
				success = (response.getInt("error_code") == 0);
		} catch (JSONException e) {
			e.printStackTrace();
			success = false;
		}
		
		if(success) {
			
			sdk.logger.logMessage("RalbetecGameSDK", "RalbetecGameSDK:loadedCF for fast loading");
			
			sdk.paymentConfig = response.toString();
			sdk.preferencesHelper.saveConfig(sdk.paymentConfig);

			sdk.isPaymentShowing = false;

			if (RalbetecGameSDK.initCallback != null) {
				//Callback SDK Initialized
				RalbetecGameSDK.initCallback.onSDKInited(true);
			}

			//Save config information
			AppUtils.saveToFile(response.toString(), sdk.currentActivity.getPackageName(), "config.sdk");

			//Tracking
			if(!TextUtils.isEmpty(sdk.sessionTrackingId)) {
				sdk.networkHelper.trackEvent(sdk.sessionTrackingId, "get config success");
			}

			//Parse GameConfig
			sdk.gameConfig = JsonParser.parseGameConfig(response);
			
			//Store API key
			sdk.storeApiKey(sdk.apiKey);

			//Set payment extra data on the config
			sdk.gameConfig.setPaymentExtra(sdk.paymentExtra);

			if(sdk.gameConfig.isUpdateCheckEnabled()) {
				//Check SDK Update
				sdk.networkHelper.checkUpdate("CKUPT", sdk.createCheckUpdateSuccessListener(), sdk.createCheckUpdateErrorListener());
			}
		}
		else {
			Log.i("", "get config error " + response.toString());
		}
	}

	@Override
	public void onResponse(Object obj) {
		JSONObject response = (JSONObject) obj;

		sdk.dismissLoading();
		
		sdk.logger.logResponse("CF SC", response.toString());
		
		boolean success = false;
		try {
			// A missing status counts as success, and error_code, when present, overrides status.
			// For example, status true with error_code 3 is a failure, while status false with
			// error_code 0 is a success. Any JSON type error makes it a failure.
			if(response.has("status"))
				success = response.getBoolean("status");
			else success = true;
			if(response.has("error_code"))
				success = (response.getInt("error_code") == 0);
		} catch (JSONException e) {
			e.printStackTrace();
			success = false;
		}
		
		if(success) {
			
			sdk.logger.logMessage("RalbetecGameSDK", "RalbetecGameSDK:loadedCF for fast loading");
			
			sdk.paymentConfig = response.toString();
			sdk.preferencesHelper.saveConfig(sdk.paymentConfig);

			sdk.isPaymentShowing = false;

			if (RalbetecGameSDK.initCallback != null) {
				//Callback SDK Initialized
				RalbetecGameSDK.initCallback.onSDKInited(true);
			}

			//Save config information
			AppUtils.saveToFile(response.toString(), sdk.currentActivity.getPackageName(), "config.sdk");

			//Tracking
			if(!TextUtils.isEmpty(sdk.sessionTrackingId)) {
				sdk.networkHelper.trackEvent(sdk.sessionTrackingId, "get config success");
			}

			//Parse GameConfig
			sdk.gameConfig = JsonParser.parseGameConfig(response);
			
			//Store API key
			sdk.storeApiKey(sdk.apiKey);

			//Set payment extra data on the config
			sdk.gameConfig.setPaymentExtra(sdk.paymentExtra);

			// The update check runs only when the parsed config enables it; the SDK builds its
			// success and error listeners.
			if(sdk.gameConfig.isUpdateCheckEnabled()) {
				//Check SDK Update
				sdk.networkHelper.checkUpdate("CKUPT", sdk.createCheckUpdateSuccessListener(), sdk.createCheckUpdateErrorListener());
			}
		}
		else {
			// On failure, the cached config, gameConfig and initCallback are all left untouched,
			// so this listener never reports a failed init.
			Log.i("", "get config error " + response.toString());
		}
	}
}

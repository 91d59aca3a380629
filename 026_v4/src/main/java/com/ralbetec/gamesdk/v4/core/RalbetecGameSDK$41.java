/*
 * Handles a successful config response: it caches the JSON in memory and in a "config.sdk" file,
 * parses it into the owner's config, reports SDK init success, and may then request an update
 * check. All state it reads and writes lives on the owning SDK instance.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.FileStorage;
import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.volley.Response;

import java.util.HashMap;

import org.json.JSONObject;

final class RalbetecGameSDK$41
	implements Response.Listener
{
	final RalbetecGameSDK owner;

	RalbetecGameSDK$41(RalbetecGameSDK paramRalbetecGameSDK)
	{
		this.owner = paramRalbetecGameSDK;
	}

	private void handleConfigLoaded(JSONObject paramJSONObject)
	{
		if (this.owner.session.isDebugMode())
			this.owner.logger.debug("CF SC", paramJSONObject.toString());
		this.owner.logger.info("RalbetecGameSDK", "RalbetecGameSDK:loadedCF for fast loading");
		// The cache is replaced, not merged, so it holds only this response under configKey.
		this.owner.configCache = new HashMap<>();
		this.owner.configCache.put(this.owner.configKey, paramJSONObject.toString());
		// The loading flag is cleared before parsing, so it stays cleared even if parsing later
		// throws.
		this.owner.isLoadingConfig = false;
		FileStorage.saveToFile(paramJSONObject.toString(), this.owner.context.getPackageName(), "config.sdk");
		if (!TextUtils.isEmpty(this.owner.trackingId))
			this.owner.apiClient.trackEvent(this.owner.trackingId, "get config success");
		this.owner.config = ResponseParser.parseConfig(paramJSONObject);
		this.owner.onConfigLoaded(this.owner.initParam);
		this.owner.config.applySettings(this.owner.settings);
		if (RalbetecGameSDK.sdkCallback != null)
			RalbetecGameSDK.sdkCallback.onSDKInited(true);
		// The update-check request is sent only after the init callback has fired.
		if (this.owner.config.isUpdateCheckEnabled())
			this.owner.apiClient.sendRequest("CKUPT", this.owner.createUpdateListener(), this.owner.createUpdateErrorListener());
	}

	@Override
	public final void onResponse(Object paramObject)
	{
		// A response that is not a JSONObject throws ClassCastException here.
		handleConfigLoaded((JSONObject)paramObject);
	}
}

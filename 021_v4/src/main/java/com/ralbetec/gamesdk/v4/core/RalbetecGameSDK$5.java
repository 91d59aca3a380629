/*
 * Handles the configuration reply. Success comes from the optional "status" and "error_code"
 * fields, with error_code overriding status. On success it saves the raw JSON to configJson,
 * storage and a "config.sdk" file, clears configLoading and notifies initListener. It then parses
 * the config, applies pendingConfig, attaches configCallback and sends a tracking event if an
 * update is needed. A failed reply is only logged.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.gamesdk.v4.commons.ConfigFileWriter;
import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$5 implements Response.Listener {
  final RalbetecGameSDK sdk;

  RalbetecGameSDK$5(RalbetecGameSDK sdk) {
    this.sdk = sdk;
  }

  private void handleConfigResponse(JSONObject response) {
	    // Without a "status" field the response counts as success unless "error_code" says otherwise.
	    boolean status = true;
	    RalbetecGameSDK.access$3000(this.sdk);
	    this.sdk.logger.debug("CF SC", response.toString());
	    try
	    {
	      if (response.has("status"))
	        status = response.getBoolean("status");
	      // For example {"status":true,"error_code":5} ends as failure, while {"error_code":0}
	      // with no status ends as success.
	      if (response.has("error_code"))
	      {
	        int errorCode = response.getInt("error_code");
	        status = errorCode == 0;
	      }
	    }
	    catch (JSONException e)
	    {
	      e.printStackTrace();
	      // A malformed field turns the whole reply into a failure rather than leaving the default
	      // true.
	      status = false;
	    }
	      if(status)
	      {
	        this.sdk.logger.error("RalbetecGameSDK", "RalbetecGameSDK:loadedCF for fast loading");
	        this.sdk.configJson = response.toString();
	        this.sdk.storage.saveConfig(this.sdk.configJson);
	        this.sdk.configLoading = false;
	        // initListener is notified before the new config is parsed, so during
	        // onSDKInited(true) the config field still holds its previous value.
	        if (RalbetecGameSDK.initListener != null)
	          RalbetecGameSDK.initListener.onSDKInited(true);
	        ConfigFileWriter.save(response.toString(), this.sdk.context.getPackageName(), "config.sdk");
	        if (!TextUtils.isEmpty(this.sdk.trackingId))
	          this.sdk.tracker.log(this.sdk.trackingId, "get config success");
	        // setCallback and needsUpdate act on this freshly parsed object, so parsing has to
	        // come before them.
	        this.sdk.config = ResponseParser.parseConfig(response);
	        this.sdk.applyConfig(this.sdk.pendingConfig);
	        this.sdk.config.setCallback(this.sdk.configCallback);
	        if (this.sdk.config.needsUpdate())
	        {
	          this.sdk.tracker.track("CKUPT", this.sdk.getTrackParamA(), this.sdk.getTrackParamB());
	          return;
	        }
	      }
	      else
	      {
	        Log.i("", "get config error " + response.toString());
	      }
  }

  public final void onResponse(Object response)
  {
	  this.handleConfigResponse((JSONObject)response);
  }
}

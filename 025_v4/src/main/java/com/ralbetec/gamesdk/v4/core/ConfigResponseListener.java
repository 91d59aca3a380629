/*
 * Receives the config response and decides whether it succeeded. onConfigReceived runs first,
 * whatever the outcome. On success the config is kept in memory, preferences and a "config.sdk"
 * file, the static loading flag is cleared and the static init listener is told. The parsed config
 * is then rebuilt, and an update check may start.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.gamesdk.v4.commons.FileUtils;
import com.ralbetec.gamesdk.v4.commons.JsonUtils;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class ConfigResponseListener implements Response.Listener {
  final RalbetecGameSDK outer;

  ConfigResponseListener(final RalbetecGameSDK sdk) {
    this.outer = sdk;
  }

  private void handleConfigResponse(final JSONObject response) {
    this.outer.onConfigReceived();
    // success stays false if reading "status" or "error_code" throws, so a malformed response
    // takes the error branch.
    boolean success = false;
    outer.logger.debug("CF SC", new StringBuilder(String.valueOf(response.toString())).toString());
    try {
      // With neither key present the response counts as a success; when "error_code" exists it
      // overrides "status", so {"status":false,"error_code":0} succeeds.
      boolean status = true;
      if (response.has("status")) {
        status = response.getBoolean("status");
      }
      if (response.has("error_code")) {
        final int errorCode = response.getInt("error_code");
        status = errorCode == 0;
      }
      success = status;
    } catch (final JSONException e) {
      e.printStackTrace();
    }
    if (success) {
      outer.logger.info("RalbetecGameSDK", "RalbetecGameSDK:loadedCF for fast loading");

      // keep config
      outer.configJson = response.toString();
      outer.preferencesHelper.saveConfig(outer.configJson);
      RalbetecGameSDK.configLoading = false;
      if (RalbetecGameSDK.sdkInitListener != null) {
        RalbetecGameSDK.sdkInitListener.onSDKInited(true);
      }

      // save config to file
      FileUtils.writeFile(response.toString(), outer.context.getPackageName(), "config.sdk");

      if (!TextUtils.isEmpty(outer.logKey)) {
        outer.requestHelper.sendLog(outer.logKey, "get config success");
      }

      // update config object
      outer.sdkConfig = JsonUtils.parseConfig(response);
      outer.applyInitData(outer.initData);
      // Options are applied to the newly parsed config before needsUpdateCheck reads it.
      outer.sdkConfig.applyOptions(outer.sdkOptions);
      // check for updating
      if (outer.sdkConfig.needsUpdateCheck()) {
        outer.requestHelper.checkUpdate("CKUPT", outer.createCheckUpdateListener(),
                outer.createCheckUpdateErrorListener());
      }
    } else {
      Log.i("", "get config error " + response.toString());
    }
  }

  @Override
  public void onResponse(final Object arg0) {
    final JSONObject response = (JSONObject) arg0;
    this.handleConfigResponse(response);
  }
}

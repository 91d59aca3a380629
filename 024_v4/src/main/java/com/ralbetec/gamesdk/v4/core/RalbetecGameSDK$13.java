/*
 * Listener for the update-check reply. A reply goes on only when the top-level "status" is true
 * and the nested data object also carries a true "status". Its "update" object is then parsed into
 * UpdateInfo. Force and normal updates both open the update dialog when the SDK UI is ready, while
 * any other type records a never-show-update flag in the SDK's shared preferences.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.v4.model.UpdateInfo;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/** Handle the response of the update check. */
final class RalbetecGameSDK$13 implements Response.Listener<JSONObject> {
  /** The reference to composited SDK instance. */
  final RalbetecGameSDK sdk;

  RalbetecGameSDK$13(RalbetecGameSDK sdk) {
    this.sdk = sdk;
  }

  private void handleUpdateCheckResponse(JSONObject response) {
    sdk.logger.debug(sdk.logTag, response.toString());
    try {
      if (!response.getBoolean("status")) return;

      if (sdk.trackingId != null && !sdk.trackingId.equals(""))
        sdk.tracker.track(sdk.trackingId, "check update success");

      JSONObject data = response.getJSONObject("data");
      boolean have_update_data = false;
      if(data.has("status"))
          have_update_data= data.getBoolean("status");
      if(!have_update_data)
          return ;
      UpdateInfo updateInfo = ResponseParser.parseUpdateInfo(data.getJSONObject("update"));
      if (TextUtils.equals(updateInfo.getUpdateType(), "force_update")) {
        if (sdk.isUiReady()) RalbetecGameSDK.showUpdateDialog(sdk, updateInfo);
      } else if (TextUtils.equals(updateInfo.getUpdateType(), "normal_update")) {
        if (sdk.isUiReady()) RalbetecGameSDK.showUpdateDialog(sdk, updateInfo);
      } else {
        SharedPreferences pref = sdk.context.getApplicationContext().getSharedPreferences("com.ralbetec.gamesdk.pref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("com.ralbetec.gamesdk.neverShowUpdate", true);
        editor.commit();
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override public void onResponse(JSONObject response) {
    sdk.logger.debug(sdk.logTag, response.toString());
    try {
      if (!response.getBoolean("status")) return;

      // The tracking event is sent once the outer status is true, before the payload is inspected,
      // so a reply with no update still counts as a successful check.
      if (sdk.trackingId != null && !sdk.trackingId.equals(""))
        sdk.tracker.track(sdk.trackingId, "check update success");

      JSONObject data = response.getJSONObject("data");
      // A missing data.status stays false, which ends handling with no dialog and no preference
      // write.
      boolean have_update_data = false;
      if(data.has("status"))
          have_update_data= data.getBoolean("status");
      if(!have_update_data)
          return ;
      // getJSONObject throws if "update" is absent, and the catch below turns that into a silent
      // stop.
      UpdateInfo updateInfo = ResponseParser.parseUpdateInfo(data.getJSONObject("update"));
      if (TextUtils.equals(updateInfo.getUpdateType(), "force_update")) {
        // When the UI is not ready, the update is dropped for this reply and nothing is queued.
        if (sdk.isUiReady()) RalbetecGameSDK.showUpdateDialog(sdk, updateInfo);
      } else if (TextUtils.equals(updateInfo.getUpdateType(), "normal_update")) {
        if (sdk.isUiReady()) RalbetecGameSDK.showUpdateDialog(sdk, updateInfo);
      } else {
        // TextUtils.equals is null-safe, so a null update type, or any type other than the two
        // above, lands here and writes the flag.
        SharedPreferences pref = sdk.context.getApplicationContext().getSharedPreferences("com.ralbetec.gamesdk.pref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("com.ralbetec.gamesdk.neverShowUpdate", true);
        // commit writes synchronously on the calling thread and returns only after the flag is
        // stored.
        editor.commit();
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}

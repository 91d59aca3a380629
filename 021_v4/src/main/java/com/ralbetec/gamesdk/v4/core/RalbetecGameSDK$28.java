/*
 * Processes the checkin response. It dismisses the progress dialog and marks checkin complete. On
 * success (status true and error_code 0) it writes the raw response to files and then takes one of
 * two paths: it opens a required update link, or it stores payment, support, location, logging and
 * language settings, decides whether activation or login should start, reports which listed apps
 * are installed and sends a start-game analytics event. On failure it resets the session for codes
 * 1 and 401 and otherwise shows the server message. A JSONException stops processing where it
 * happens, and the side effects already applied stay in place.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.ConfigFileWriter;
import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$28
  implements Response.Listener
{
  final RalbetecGameSDK outer;

  RalbetecGameSDK$28(RalbetecGameSDK sdk)
  {
    outer = sdk;
  }

  public final void onResponse(Object response)
  {
    JSONObject jsonResponse = (JSONObject)response;
    
    // Dismisses only when the dialog exists, is showing and the activity is still running, because
    // dismissing a dialog that belongs to a finished activity can throw.
    if ((RalbetecGameSDK.progressDialog != null) && (RalbetecGameSDK.progressDialog.isShowing()) && (outer.isActivityRunning())) {
      RalbetecGameSDK.progressDialog.dismiss();
    }
    
    // Set before any parsing, so it is true even when the response reports an error or cannot be
    // parsed.
    outer.checkinCompleted = true; 
    try
    {
      // Both keys are required; if either is missing, the call throws and control jumps to the
      // outer catch with nothing below applied.
      boolean status = jsonResponse.getBoolean("status");
      int errorCode = jsonResponse.getInt("error_code");
      
      if ((status) && (errorCode == 0)) {
              
      outer.checkinSuccess = true;
            
      outer.logger.debug("CF", jsonResponse.toString());
      outer.logger.debug("", "get checkin success..");
      JSONObject dataObj = jsonResponse.getJSONObject("data");
      JSONObject updateObj = dataObj.getJSONObject("update");
            
      // The full response is saved to both files before the update check, so it is kept even when
      // the update path is taken.
      ConfigFileWriter.writeLog(jsonResponse.toString(), "Track0607.txt", false);  
      ConfigFileWriter.writeConfig(jsonResponse.toString(), outer.activity.getPackageName(), "track.sdk");
      
      // A required update opens the update link and skips the rest of the setup.
      int hasUpdate = updateObj.getInt("is_update");
      // Any value other than 1 counts as no update.
      if (hasUpdate == 1) {
        try
        {
          String linkUpdate = updateObj.getString("link");
          // An empty link logs a warning and returns. A non-empty link opens a VIEW intent and
          // shows a long toast. Either way, the settings branch below is skipped for this
          // response.
          if (!TextUtils.isEmpty(linkUpdate)) {
            Intent i = new Intent("android.intent.action.VIEW");
            i.setData(Uri.parse(linkUpdate));
            outer.activity.startActivity(i);
                  
            Toast.makeText(outer.activity, outer.resourceHelper.getString("com_ralbetec_update_notice"), 1).show();
          }
          else {
            outer.logger.warn("RalbetecGameSDK", "Got notice update but link is invalid.");
            return;
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      } else {
        // payment_url and pirate_id are required. The URL is saved first, so a missing pirate_id
        // throws only after the URL has been stored.
        String url = dataObj.getString("payment_url");
              
        outer.preferences.savePaymentUrl(url);
        outer.preferences.savePirateId(dataObj.getString("pirate_id"));
      
        if (dataObj.has("phone")) {
          outer.log("RalbetecGameSDK", new StringBuilder("got phone no:")
            .append(dataObj.getString("phone")).toString());
          outer.preferences.saveSupportPhone(dataObj.getString("phone"));
        } else {
          // Without a phone key, a fixed placeholder is stored, which overwrites any number saved
          // by an earlier checkin.
          outer.preferences.saveSupportPhone("00000000");
          Log.d("", "Phone support not available");
        }

        outer.logger.warn("SDK", new StringBuilder("got pid:")
          .append(dataObj.getString("pirate_id")).toString());
        outer.pirateId = dataObj.getString("pirate_id");
        outer.requestManager.setPirateId(outer.pirateId);
      
        if (dataObj.has("payment_config_url")) {
          outer.paymentConfigUrl = dataObj.getString("payment_config_url");
          // Loads the access token first if the SDK holds none yet.
          if (TextUtils.isEmpty(outer.accessToken))
            outer.loadAccessToken();
          outer.preferences.savePaymentConfigUrl(outer.paymentConfigUrl);
          Log.i("System", new StringBuilder("sys:").append(outer.paymentConfigUrl).toString());
          // The payment config is requested only when it is not already marked loaded and the URL
          // is non-empty.
          if ((!outer.paymentConfigLoaded) && (!TextUtils.isEmpty(outer.paymentConfigUrl))) {
                  
            outer.requestManager.requestPaymentConfig("GRCFGT", outer.paymentConfigUrl, outer.paymentConfigListener(), outer.paymentConfigErrorListener());
          }
        } else {
          outer.logger.error("Track", "NO CONFIG URL FOUND");
        }
      
        if (dataObj.has("app_identify")) {
          outer.logger.warn("RalbetecGameSDK", new StringBuilder("ai:")
            .append(dataObj.getString("app_identify")).toString());
        }
        JSONArray allows = dataObj.getJSONArray("payment_method");
        outer.logger.warn("paymentMethod", new StringBuilder("paymentMethod:")
          .append(allows.toString()).toString());
        // payment_method, languages, location and ga_id are all required; if one is absent, the
        // method throws before any of the preferences saved below are written.
        JSONArray langs = dataObj.getJSONArray("languages");
        // location is read as text first. The literal "false", in any letter case, sets the
        // country code to VN; any other value is read as an object for its countrycode.
        String c = dataObj.getString("location");
        String code;
        if (c.equalsIgnoreCase("false")) {
          code="VN";
        } else {
          code = dataObj.getJSONObject("location").getString("countrycode");
          Log.i(outer.tag, new StringBuilder("code").append(code).toString());
        }

        // payment_config is optional: a missing or non-array value leaves this empty array, which
        // is stored as "[]".
        JSONArray pConfigs = new JSONArray();
        try {
          pConfigs = dataObj.getJSONArray("payment_config");
        } catch (Exception e) {
                  
        }
        String gaId = dataObj.getString("ga_id");

        // Logging is enabled only when debug is present and equals 1; an absent or different value
        // disables it.
        if (dataObj.has("debug")) {
          if (dataObj.getInt("debug") == 1) {
            outer.preferences.setLogEnabled(true);
            Log.i("enableL", "enableLog:true");
          } else {
            outer.preferences.setLogEnabled(false);
            Log.i("enableL", "enableLog:false1");
          }
        } else {
          outer.preferences.setLogEnabled(false);
          Log.i("enableL", "enableLog:false2");
        }

        // These are saved together only after every required key above has been read, so an
        // earlier parse failure saves none of them.
        outer.preferences.saveCountryCode(code);
        outer.preferences.saveGaId(gaId);
        outer.preferences.savePaymentMethods(allows.toString());
        Log.e("", new StringBuilder("Allow:").append(allows.toString()).toString());
        outer.preferences.savePaymentConfigs(pConfigs.toString());
        outer.preferences.saveLanguages(langs.toString());

        // With require_active present, access$6100 is called when the user is not logged in,
        // preferences do not report activation and the value is 1. activateOnAutoLogin records
        // whether auto-login was on. Otherwise, under auto-login, login runs on the UI thread
        // unless the login dialog has already been shown.
        if (dataObj.has("require_active")) {
          Log.e("", "has RA k");
                  
          // Stays 0 when require_active is not an int, which is handled the same as no activation
          // requirement.
          int rAValue = 0;
          try {
            rAValue = dataObj.getInt("require_active");
          } catch (Exception e) {
            e.printStackTrace();
          }
          
          if ((outer.autoLogin) && (!outer.isUserLoggedIn())) {
            if ((!outer.preferences.isActivated()) && (rAValue == 1)) {
              outer.activateOnAutoLogin = true;
              RalbetecGameSDK.access$6100(outer);
            } else if (!outer.loginDialogShown) {
              // With forceLogin set, the login step cannot be cancelled; without it, it can.
              if (!outer.forceLogin) {
                outer.loginCancelable = true;
              } else {
                outer.loginCancelable = false;
              }
              outer.activity.runOnUiThread(new RalbetecGameSDK$28$1(this));
            }
          } else if ((!outer.autoLogin) && (!outer.isUserLoggedIn()) && 
            (!outer.preferences.isActivated()) && (rAValue == 1)) {
            outer.activateOnAutoLogin = false;
            RalbetecGameSDK.access$6100(outer);
          }
        } else {
          Log.e("", "has no RA k");
          if ((outer.autoLogin) && (!outer.isUserLoggedIn()) && (!outer.loginDialogShown)) {
            if (!outer.forceLogin) {
              outer.loginCancelable = true;
            } else {
              outer.loginCancelable = false;
            }
            // Without require_active, access$4800 is called directly on the current thread instead
            // of being posted to the UI thread as in the branch above.
            RalbetecGameSDK.access$4800(outer);
          }
        }

        if (jsonResponse.has("verify_apps")) {
          try {
            JSONArray appsArray = jsonResponse.getJSONArray("verify_apps");
            if (appsArray.length() > 0) {
              Log.e("RalbetecAdsSDK", appsArray.toString());
              // Comma-separated app ids and, in the same order, 1 or 0 for installed or not.
              outer.verifyAppIds = "";
              outer.verifyAppStates = "";
              for (int j = 0; j < appsArray.length(); j++) {
                String identify = appsArray.getJSONObject(j).getString("identify");
                boolean isInstalled = ConfigFileWriter.isAppInstalled(identify, outer.activity.getPackageManager());
                // j + 2 <= length holds for every element except the last, so every id and state
                // but the final one gets a trailing comma. For example, with three apps of which
                // only the second is installed, this builds ids "a,b,c" and states "0,1,0".
                if (j + 2 <= appsArray.length()) {
                  outer.verifyAppIds = new StringBuilder(String.valueOf(outer.verifyAppIds))
                          .append(identify).append(",").toString();
                  if (isInstalled)
                    outer.verifyAppStates = new StringBuilder(String.valueOf(outer.verifyAppStates)).append("1,").toString(); else {
                    outer.verifyAppStates = new StringBuilder(String.valueOf(outer.verifyAppStates)).append("0,").toString();
                  }
                } else {
                  outer.verifyAppIds = new StringBuilder(String.valueOf(outer.verifyAppIds)).append(identify).toString();
                  if (isInstalled)
                    outer.verifyAppStates = new StringBuilder(String.valueOf(outer.verifyAppStates)).append("1").toString(); else
                    outer.verifyAppStates = new StringBuilder(String.valueOf(outer.verifyAppStates)).append("0").toString();
                }
              }
              if (!TextUtils.isEmpty(outer.verifyAppIds)) {
                outer.logger.debug("", "send feedback...");
                // Feedback carries the access token, the two parallel lists and the listeners
                // returned by access$6600 and access$6700.
                outer.requestManager.sendVerifiedApps("FB_TAG", outer.accessToken, outer.verifyAppIds, outer.verifyAppStates, RalbetecGameSDK.access$6600(outer), RalbetecGameSDK.access$6700(outer));
              }
            } else {
              Log.e("RalbetecAdsSDK", "default value is an empty array.");
            }
          } catch (JSONException e) {
            Log.e("RalbetecAdsSDK", "default value is not NULL value, maybe it is empty value");
          }
        } else {
          Log.i("", "has NO fbapps");
        }

        // The SDK keeps the parsed language list, and access$6900 also receives the raw array.
        outer.languageList = ResponseParser.parseLanguages(langs);
        RalbetecGameSDK.access$6900(outer, langs);
              
        // The start-game event is sent only when ga_id is non-empty; its label is "Start Game "
        // followed by the app name.
        if (!TextUtils.isEmpty(gaId)) {
          outer.requestManager.sendGaEvent(gaId, new StringBuilder("Start Game ").append(ConfigFileWriter.getAppName(outer.activity)).toString());
        }
      }
      } else {
        // Failure means status false or a non-zero error_code; for example, status true with
        // error_code 2 lands here.
        outer.logger.verbose(outer.tag, new StringBuilder("TRACK:")
          .append(jsonResponse.toString()).toString());
        // Codes 1 and 401 reset the session. Any other code shows the server message in a short
        // toast, and a missing message key throws into the catch below.
        if ((errorCode == 1) || (errorCode == 401)) {
          outer.logger.warn("RalbetecSDK", "token is invalid or expired");
          Log.i(outer.tag, "Manual reset");
          outer.resetSession(outer.activity);
        } else {
          Toast.makeText(outer.activity, jsonResponse.getString("message"), 0).show();
        }
      }
    } catch (JSONException e) {
      // Parse errors are only printed and logged; checkinCompleted stays true and checkinSuccess
      // keeps its earlier value.
      e.printStackTrace();
      Log.i("RalbetecGameSDK", "JSONTrack Error");
    }
  }
}

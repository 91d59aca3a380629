/*
 * Volley success listener for the checkin request, which sets up the SDK from the server reply. On
 * status true with error_code 0 it marks the SDK inited and caches the raw reply. It then either
 * opens an update link or stores payment, pirate id, config, language and debug settings. Next it
 * picks the activation flow (access$6000) or the login dialog (access$4900), reports which listed
 * packages are installed, and sends a start-game tracking event. Error code 1 resets the session
 * and requests a new client token.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.ImageUtils;
import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$24
  implements Response.Listener
{
  final RalbetecGameSDK sdk;

  RalbetecGameSDK$24(RalbetecGameSDK paramRalbetecGameSDK)
  {
    this.sdk = paramRalbetecGameSDK;
  }

  private void handleCheckinResponse(JSONObject paramJSONObject)
  {
    // loadingDialog is static and is dismissed only while the activity is running.
    if (RalbetecGameSDK.loadingDialog != null)
      if ((RalbetecGameSDK.loadingDialog.isShowing()) && (this.sdk.isActivityRunning()))
        RalbetecGameSDK.loadingDialog.dismiss();
    try
    {
      // A missing "status" or "error_code" throws into the outer catch, which shows the generic
      // error toast.
      boolean bool = paramJSONObject.getBoolean("status");
      int i = paramJSONObject.getInt("error_code");
      if ((bool) && (i == 0))
      {
        // isInited is set before any data key is read, so it stays true even if a later required
        // key is missing and the outer catch runs.
        this.sdk.isInited = true;
        this.sdk.logger.debug("CF", paramJSONObject.toString());
        this.sdk.logger.debug("", "get checkin success..");
        JSONObject localJSONObject = paramJSONObject.getJSONObject("data");
        JSONObject localJSONObject1 = localJSONObject.getJSONObject("update");
        // The whole reply is written to track.sdk before the update check, so it is cached even
        // when the handler returns early for an update.
        ImageUtils.saveToFile(paramJSONObject.toString(), this.sdk.activity.getPackageName(), "track.sdk");
        // When is_update is 1, every branch returns, so none of the payment, pirate id, config,
        // login or tracking steps below run for that reply.
        if (localJSONObject1.getInt("is_update") == 1)
        {
          try
          {
            String str1 = localJSONObject1.getString("link");
            if (!TextUtils.isEmpty(str1))
            {
              Intent localIntent = new Intent("android.intent.action.VIEW");
              localIntent.setData(Uri.parse(str1));
              this.sdk.activity.startActivity(localIntent);
              Toast.makeText(this.sdk.activity, this.sdk.resourceHelper.getString("com_ralbetec_update_notice"), 1).show();
              return;
            }
            // An empty link is only logged; the method still returns at the next line without
            // applying the rest of the data.
            this.sdk.logger.info("RalbetecGameSDK", "Got notice update but link is invalid.");
          }
          catch (JSONException localJSONException7)
          {
            localJSONException7.printStackTrace();
            return;
          }
          return;
        }
        // payment_url, pirate_id, payment_method, languages, location and ga_id are read with
        // getters that throw when absent, sending control to the outer catch after any earlier
        // preferences have been written.
        String str5 = localJSONObject.getString("payment_url");
        this.sdk.preferences.setPaymentUrl(str5);
        this.sdk.preferences.setPirateId(localJSONObject.getString("pirate_id"));
        this.sdk.logger.info("SDK", "got pid:" + localJSONObject.getString("pirate_id"));
        this.sdk.pirateId = localJSONObject.getString("pirate_id");
        // The pirate id is handed to apiRequest as well as stored, so later requests made through
        // it can use it.
        this.sdk.apiRequest.setPirateId(this.sdk.pirateId);
        if (localJSONObject.has("payment_config_url"))
        {
          this.sdk.configUrl = localJSONObject.getString("payment_config_url");
          if (TextUtils.isEmpty(this.sdk.apiKey))
            this.sdk.loadManifestConfig();
          this.sdk.preferences.setConfigUrl(this.sdk.configUrl);
          Log.i("System", "sys:" + this.sdk.configUrl);
          // The config is requested only when it has not been loaded yet and the URL is non-empty.
          // This keeps repeated checkins from fetching it again.
          if ((!this.sdk.configLoaded) && (!TextUtils.isEmpty(this.sdk.configUrl)))
            this.sdk.apiRequest.requestConfig("GRCFGT", this.sdk.configUrl, this.sdk.createConfigResponseListener(), this.sdk.createConfigErrorListener());
        }
        else
        {
          this.sdk.logger.error("Track", "NO CONFIG URL FOUND");
        }
        if (localJSONObject.has("app_identify"))
          this.sdk.logger.info("RalbetecGameSDK", "ai:" + localJSONObject.getString("app_identify"));
        JSONArray localJSONArray = localJSONObject.getJSONArray("payment_method");
        this.sdk.logger.info("paymentMethod", "paymentMethod:" + localJSONArray.toString());
        JSONArray localJSONArray1 = localJSONObject.getJSONArray("languages");
        String str8 = localJSONObject.getString("location");
        String str9 = "VN";
        if (!str8.equalsIgnoreCase("false"))
          localJSONObject.getJSONObject("location").getString("countrycode");
        // payment_config is optional; if it is absent or not an array, an empty array is kept and
        // "[]" is stored.
        JSONArray localObject = new JSONArray();
        try
        {
          localObject = localJSONObject.getJSONArray("payment_config");
        }
        catch (Exception localException3)
        {
        }
        String str10 = localJSONObject.getString("ga_id");
        // Logging is enabled only when debug is exactly 1; a missing key or any other value
        // disables it.
        if (localJSONObject.has("debug"))
        {
          if (localJSONObject.getInt("debug") == 1)
          {
            this.sdk.preferences.setLogEnabled(true);
            Log.i("enableL", "enableLog:true");
          }
          else
          {
            this.sdk.preferences.setLogEnabled(false);
            Log.i("enableL", "enableLog:false1");
          }
        }
        else
        {
          this.sdk.preferences.setLogEnabled(false);
          Log.i("enableL", "enableLog:false2");
        }
        this.sdk.preferences.setCountryCode(str9);
        this.sdk.preferences.setGaId(str10);
        this.sdk.preferences.setPaymentMethods(localJSONArray.toString());
        Log.e("", "Allow:" + localJSONArray.toString());
        this.sdk.preferences.setPaymentConfig(localObject.toString());
        this.sdk.preferences.setLanguages(localJSONArray1.toString());
        if (localJSONObject.has("require_active"))
        {
          Log.e("", "has RA k");
          // A require_active value that cannot be read as an int stays 0 and is treated as not
          // requiring activation.
          int j = 0;
          try
          {
            j = localJSONObject.getInt("require_active");
          }
          catch (Exception localException4)
          {
            localException4.printStackTrace();
          }
          // With auto-show on and no user logged in, an unactivated device with require_active 1
          // goes to activation with isLoginInProgress true. This lets the activation success
          // listener resume login afterwards. Otherwise the login dialog opens unless it is
          // already showing.
          if ((this.sdk.autoShowLoginDialog) && (!this.sdk.isUserLoggedIn()))
          {
            if ((!this.sdk.preferences.isDeviceActivated()) && (j == 1))
            {
              this.sdk.isLoginInProgress = true;
              RalbetecGameSDK.access$6000(this.sdk);
            }
            else if (!this.sdk.loginDialogShowing)
            {
              if (!this.sdk.hadLoggedIn)
                this.sdk.freshLogin = true;
              else
                this.sdk.freshLogin = false;
              RalbetecGameSDK.access$4900(this.sdk);
            }
          }
          else if ((!this.sdk.autoShowLoginDialog) && (!this.sdk.isUserLoggedIn()) && (!this.sdk.preferences.isDeviceActivated()) && (j == 1))
          {
            // Without auto-show, activation is still forced, but isLoginInProgress false means a
            // successful activation does not open the login dialog.
            this.sdk.isLoginInProgress = false;
            RalbetecGameSDK.access$6000(this.sdk);
          }
        }
        else
        {
          Log.e("", "has no RA k");
          if ((this.sdk.autoShowLoginDialog) && (!this.sdk.isUserLoggedIn()) && (!this.sdk.loginDialogShowing))
          {
            if (!this.sdk.hadLoggedIn)
              this.sdk.freshLogin = true;
            else
              this.sdk.freshLogin = false;
            RalbetecGameSDK.access$4900(this.sdk);
          }
        }
        // verify_apps is read from the top-level reply, not from "data".
        if (paramJSONObject.has("verify_apps"))
        {
          try
          {
            JSONArray localJSONArray5 = paramJSONObject.getJSONArray("verify_apps");
            if (localJSONArray5.length() > 0)
            {
              Log.e("RalbetecAdsSDK", localJSONArray5.toString());
              // Both strings are reset so they describe only this reply's list, index for index.
              this.sdk.serverMessage = "";
              this.sdk.lastNotice = "";
              // Build comma-separated lists of the package ids and whether each one is installed
              for (int i2 = 0; i2 < localJSONArray5.length(); i2++)
              {
                String str15 = localJSONArray5.getJSONObject(i2).getString("identify");
                boolean installed = ImageUtils.isPackageInstalled(str15, this.sdk.activity.getPackageManager());
                // This branch is taken for every element except the last, which gets no trailing
                // comma. Example: ids a, b, c with only b installed give serverMessage "a,b,c" and
                // lastNotice "0,1,0".
                if (i2 + 2 <= localJSONArray5.length())
                {
                  RalbetecGameSDK localRalbetecGameSDK1 = this.sdk;
                  String str16 = localRalbetecGameSDK1.serverMessage;
                  localRalbetecGameSDK1.serverMessage = (str16 + str15 + ",");
                  if (installed)
                  {
                    RalbetecGameSDK localRalbetecGameSDK3 = this.sdk;
                    String str19 = localRalbetecGameSDK3.lastNotice;
                    localRalbetecGameSDK3.lastNotice = (str19 + "1,");
                  }
                  else
                  {
                    RalbetecGameSDK localRalbetecGameSDK2 = this.sdk;
                    String str17 = localRalbetecGameSDK2.lastNotice;
                    localRalbetecGameSDK2.lastNotice = (str17 + "0,");
                  }
                }
                else
                {
                  RalbetecGameSDK localRalbetecGameSDK4 = this.sdk;
                  String str18 = localRalbetecGameSDK4.serverMessage;
                  localRalbetecGameSDK4.serverMessage = (str18 + str15);
                  if (installed)
                  {
                    RalbetecGameSDK localRalbetecGameSDK6 = this.sdk;
                    String str22 = localRalbetecGameSDK6.lastNotice;
                    localRalbetecGameSDK6.lastNotice = (str22 + "1");
                  }
                  else
                  {
                    RalbetecGameSDK localRalbetecGameSDK5 = this.sdk;
                    String str20 = localRalbetecGameSDK5.lastNotice;
                    localRalbetecGameSDK5.lastNotice = (str20 + "0");
                  }
                }
              }
              // The report is sent only when at least one id was collected.
              if (!TextUtils.isEmpty(this.sdk.serverMessage))
              {
                this.sdk.logger.debug("", "send feedback...");
                this.sdk.apiRequest.sendVerifyApps("FB_TAG", this.sdk.apiKey, this.sdk.serverMessage, this.sdk.lastNotice, RalbetecGameSDK.access$6500(this.sdk), RalbetecGameSDK.access$6600(this.sdk));
              }
            }
            else
            {
              Log.e("RalbetecAdsSDK", "default value is an empty array.");
            }
          }
          catch (JSONException localJSONException10)
          {
            // A malformed entry is caught here, so language parsing and tracking below still run.
            Log.e("RalbetecAdsSDK", "default value is not NULL value, maybe it is empty value");
          }
        }
        else
        {
          Log.i("", "has NO fbapps");
        }
        // The same languages array stored in preferences above is parsed here and passed to
        // access$6800.
        this.sdk.supportedLanguages = ResponseParser.parseLanguages(localJSONArray1);
        RalbetecGameSDK.access$6800(this.sdk, localJSONArray1);
        // The start-game event is sent only when ga_id is non-empty.
        if (!TextUtils.isEmpty(str10))
        {
          this.sdk.apiRequest.trackEvent(str10, "Start Game " + ImageUtils.getDeviceInfo(this.sdk.activity));
          return;
        }
        return;
      }
      this.sdk.logger.warn(this.sdk.logTag, "TRACK:" + paramJSONObject.toString());
      // Error code 1 is handled as an invalid or expired token: the session is cleared and a new
      // client token is requested with the stored registration_id, which defaults to empty.
      if (i == 1)
      {
        this.sdk.logger.info("RalbetecSDK", "token is invalid or expired");
        this.sdk.clearUserSession(this.sdk.activity);
        String str6 = this.sdk.preferences.getString("registration_id", "");
        this.sdk.apiRequest.requestClientToken("CLTTRT", str6, this.sdk.pushGroup, RalbetecGameSDK.access$5100(this.sdk), RalbetecGameSDK.access$5200(this.sdk));
        return;
      }
      // A failure reply without "message" throws into the catch below, which shows the generic
      // error toast instead.
      Toast.makeText(this.sdk.activity, paramJSONObject.getString("message"), 0).show();
    }
    catch (JSONException localJSONException8)
    {
      localJSONException8.printStackTrace();
      Toast.makeText(this.sdk.activity, this.sdk.resourceHelper.getString("com_ralbetec_error"), 0).show();
    }
  }

  public final void onResponse(Object paramObject)
  {
    handleCheckinResponse((JSONObject)paramObject);
  }
}

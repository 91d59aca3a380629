/*
 * Volley success listener for the device-activation request. It re-enables the activation button,
 * reads status, error_code and message from the reply, and toasts the message. Only when status is
 * true and error_code is 0 does it mark the device activated and dismiss the activation dialog. If
 * a login was waiting on activation, it also clears that flag and resumes login through
 * access$4900.
 */
package com.ralbetec.gamesdk.v4.core;

import android.widget.Toast;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$17
  implements Response.Listener
{
  final RalbetecGameSDK sdk;

  RalbetecGameSDK$17(RalbetecGameSDK paramRalbetecGameSDK)
  {
    this.sdk = paramRalbetecGameSDK;
  }

  private void handleActiveDeviceResponse(JSONObject paramJSONObject)
  {
    this.sdk.logger.error("activeDeviceSuccess", paramJSONObject.toString());
    if (this.sdk.activeButton != null)
      if (this.sdk.isActivityRunning())
        this.sdk.activeButton.setEnabled(true);
    // These defaults make a reply without "status" count as a failure, and a reply without
    // "message" shows "Active fail".
    boolean bool = false;
    int i = 0;
    String str = "Active fail";
    if (paramJSONObject.has("status"))
    {
      try
      {
        bool = paramJSONObject.getBoolean("status");
        i = paramJSONObject.getInt("error_code");
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
    }
    if (paramJSONObject.has("message"))
    {
      try
      {
        str = paramJSONObject.getString("message");
      }
      catch (JSONException localJSONException1)
      {
        localJSONException1.printStackTrace();
      }
    }
    if ((bool) && (i == 0))
    {
      Toast.makeText(this.sdk.activity, str, 0).show();
      this.sdk.preferences.setDeviceActivated();
      if ((this.sdk.activeDialog != null) && (this.sdk.activeDialog.isShowing()))
        this.sdk.activeDialog.dismiss();
      // Activation started with isLoginInProgress false ends here, so no login dialog follows the
      // success toast.
      if (!this.sdk.isLoginInProgress)
        return;
      this.sdk.isLoginInProgress = false;
      boolean hadLoggedIn = this.sdk.hadLoggedIn;
      boolean j = false;
      if (!hadLoggedIn)
        j = true;
      // freshLogin is the negation of hadLoggedIn, so a user who never logged in gets a
      // fresh-login flow.
      this.sdk.freshLogin = j;
      RalbetecGameSDK.access$4900(this.sdk);
      return;
    }
    Toast.makeText(this.sdk.activity, str, 0).show();
  }

  public final void onResponse(Object paramObject)
  {
    handleActiveDeviceResponse((JSONObject)paramObject);
  }
}

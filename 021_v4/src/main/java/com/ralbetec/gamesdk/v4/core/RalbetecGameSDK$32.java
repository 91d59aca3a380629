/*
 * Handles the server reply to a login request. It logs the raw JSON, dismisses the shared progress
 * dialog, then branches on "status" and "error_code". On success the parsed result is tagged with
 * the SDK's current login type and saved through storage. Any open Facebook session is then closed
 * and cleared, the listener is told, and a login-success broadcast carrying the package name is
 * sent. Any other reply reads "message" and passes it to onUserLoginError.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.facebook.Session;
import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$32 implements Response.Listener {
  final RalbetecGameSDK sdk;

  RalbetecGameSDK$32(RalbetecGameSDK sdk) {
    this.sdk = sdk;
  }

  private void handleLoginResponse(JSONObject response) {
	    this.sdk.logger.debug(this.sdk.tag, response.toString());
	    if ((RalbetecGameSDK.progressDialog != null) && (RalbetecGameSDK.progressDialog.isShowing()))
	      RalbetecGameSDK.progressDialog.dismiss();
	    try
	    {
	      // Both fields are read with getX, so a reply missing "status" or "error_code" throws
	      // JSONException and ends in the catch below with no listener callback.
	      boolean status = response.getBoolean("status");
	      int errorCode = response.getInt("error_code");
	      int firstLogin = 0;
	      if (response.has("first_login"))
	        firstLogin = response.getInt("first_login");
	      // Success needs both checks: status true with error_code 3 takes the error branch, as
	      // does status false with error_code 0.
	      if ((status) && (errorCode == 0))
	      {
	        if (!TextUtils.isEmpty(this.sdk.trackingId))
	          this.sdk.tracker.log(this.sdk.trackingId, "Login success");
	        RalbetecUserLoginResult result = ResponseParser.parseLoginResult(response);
	        // login_type is set before saveUser, so the saved result and the one handed to the
	        // listener both carry it.
	        result.login_type = this.sdk.loginType;
	        this.sdk.storage.saveUser(result);
	        Session activeSession = Session.getActiveSession();
	        if ((activeSession != null) && (activeSession.isOpened()))
	          activeSession.closeAndClearTokenInformation();
	        if (this.sdk.listener != null)
	          this.sdk.listener.onUserLoginSuccess(result);
	        Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
	        Bundle bundle = new Bundle();
	        bundle.putString("pkgn", this.sdk.context.getPackageName());
	        intent.putExtras(bundle);
	        this.sdk.context.sendBroadcast(intent);
	        if (firstLogin == 1)
	        {
	          String firstLoginMessage = this.sdk.resources.getString("com_ralbetec_login_success");
	          Log.i("", firstLoginMessage);
	        }
	        else
	        {
	          String successMessage = this.sdk.resources.getString("com_ralbetec_login_success");
	          Log.i("", successMessage);
	        }
	      }
	      else
	      {
	        // getString throws if "message" is absent, which also skips the tracker entry and
	        // onUserLoginError.
	        String message = response.getString("message");
	        if (!TextUtils.isEmpty(this.sdk.trackingId))
	          this.sdk.tracker.log(this.sdk.trackingId, "Login error " + message);
	        Log.i("RalbetecGameSDK", "Login error with msg:" + message);
	        if (this.sdk.listener == null)
	          return;
	        this.sdk.listener.onUserLoginError(message);
	        return;
	      }
	    }
	    catch (JSONException e)
	    {
	      e.printStackTrace();
	      return;
	    }
	    return;
  }

  public final void onResponse(Object response)
  {
	  this.handleLoginResponse((JSONObject)response);
  }

}

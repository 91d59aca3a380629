/*
 * Handles the reply to a registration request. After logging the JSON and dismissing the shared
 * progress dialog, it checks only "status". On true it parses a login result, tags it with the
 * current login type, and stores it and a derived preference model through
 * RalbetecPreferencesHelper. It then sends the login-success broadcast with the package name and
 * tells the listener. On false, the "message" text goes to the tracker, the log and
 * onUserLoginError.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$46 implements Response.Listener {
  final RalbetecGameSDK sdk;

  RalbetecGameSDK$46(RalbetecGameSDK sdk) {
    this.sdk = sdk;
  }

  private void handleRegisterResponse(JSONObject response) {
	    this.sdk.logger.debug(this.sdk.tag, response.toString());
	    if ((RalbetecGameSDK.progressDialog != null) && (RalbetecGameSDK.progressDialog.isShowing()))
	      RalbetecGameSDK.progressDialog.dismiss();
	    try
	    {
	      // Unlike the login handler, error_code is not consulted here; a missing "status" throws
	      // and falls to the catch with no listener call.
	      if (response.getBoolean("status"))
	      {
	        if (!TextUtils.isEmpty(this.sdk.trackingId))
	          this.sdk.tracker.log(this.sdk.trackingId, "Register success");
	        RalbetecUserLoginResult result = ResponseParser.parseLoginResult(response);
	        // The helper is fetched and initialised with the SDK context on every successful
	        // reply, before either save.
	        RalbetecPreferencesHelper helper = RalbetecPreferencesHelper.getInstance().init(this.sdk.context);
	        result.login_type = this.sdk.loginType;
	        helper.saveLoginResult(result);
	        helper.saveLoginPreference(ResponseParser.toPreferenceModel(result));
	        String successMessage = this.sdk.resources.getString("com_ralbetec_register_success");
	        Log.i(this.sdk.tag, successMessage);
	        Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
	        Bundle bundle = new Bundle();
	        bundle.putString("pkgn", this.sdk.context.getPackageName());
	        intent.putExtras(bundle);
	        this.sdk.context.sendBroadcast(intent);
	        // The listener is called after the broadcast here, whereas the login handler calls it
	        // before broadcasting.
	        if (this.sdk.listener != null)
	          this.sdk.listener.onUserLoginSuccess(result);
	      }
	      else
	      {
	        String message = response.getString("message");
	        if (!TextUtils.isEmpty(this.sdk.trackingId))
	          this.sdk.tracker.log(this.sdk.trackingId, "Register error " + message);
	        Log.i(this.sdk.tag, message);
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
	  this.handleRegisterResponse((JSONObject)response);
  }
}

/*
 * Handles the server's reply for a BaseSDKActivty's account dialog, branching on status and
 * error_code. A clean success clears the local session and its session.sdk file, tells sdkCallback
 * the user logged out, then calls apiClient.logout. Error_code 2 instead opens an alert to update
 * account info or remove the account, answered by a RemoveClickCallback. Any other reply shows the
 * server message as a short toast.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.StoragePaths;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class LogoutResponseListener implements Response.Listener<JSONObject> {
    final BaseSDKActivty activity;
    private final Dialog dialog;

    LogoutResponseListener(BaseSDKActivty activity, Dialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onResponse(JSONObject response) {
    this.activity.logger.error(this.activity.logTag, response.toString());
    try {
      boolean status = false;
      int errorCode = -1;

            status = response.getBoolean("status");
            errorCode = response.getInt("error_code");
      if ((status) && (errorCode == 0)) {
        if ((this.activity.progressDialog != null) && (!this.activity.progressDialog.isShowing()) && (!this.activity.isFinishing()))
          this.activity.progressDialog.show();
        // userId is read before clear() so that onUserLogout can still receive it.
        String userId = this.activity.userSession.getUserId();
        String accessToken = this.activity.userSession.getAccessToken();
        Log.e("SDK", "logout-" + userId);
        this.activity.userSession.clear();
        SdkUtils.deleteFile(StoragePaths.basePath + this.activity.getPackageName() + "/session.sdk");
        if (RalbetecGameSDK.getInstance().sdkCallback != null)
          RalbetecGameSDK.getInstance().sdkCallback.onUserLogout(userId);
        // The access token was read before clear(), so the server session is ended.
        this.activity.apiClient.logout(accessToken, this.activity.createLogoutListener(),
                this.activity.createLogoutErrorListener());
      } else if (errorCode == 2) {
        // This branch is checked even when status is true, so {status:true, error_code:2} lands
        // here as well.
        AlertDialogManager.showUpdateInfoBeforeRemove(this.activity, new RemoveClickCallback(this), this.activity.userInfo);
      } else {
        Toast.makeText(this.activity, response.getString("message"), 0).show();
      }
      // The given dialog closes after each of the three branches, but not when reading a field
      // throws JSONException.
      if (dialog != null)
        dialog.dismiss();
        return;

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}

/*
 * Listener for the device-check reply, which decides how the user gets signed in. A false status
 * or a nonzero error_code reopens the login-method chooser with the SDK's method list. On success,
 * the parsed user list picks the path. No users falls back to the chooser, and exactly one user is
 * signed in directly: it is saved to the session store and session.sdk, and a login-success intent
 * is broadcast. Several users open a selection dialog whose handle is kept on the SDK.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;

import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.v4.commons.ViewUtils;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.volley.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** Handle Response of the deviceCheck flow. */
final class RalbetecGameSDK$16 implements Response.Listener<JSONObject> {
  /** The reference to composited SDK instance. */
  final RalbetecGameSDK sdk;

  RalbetecGameSDK$16(RalbetecGameSDK sdk) {
    this.sdk = sdk;
  }

  private void handleDeviceCheckResponse(JSONObject response) {
    sdk.logger.debug(sdk.logTag, response.toString());
    try {
      boolean status = response.getBoolean("status");
      int code = response.getInt("error_code");
      if (!status || code != 0) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", sdk.loginMethods.getMethods());
        RalbetecGameSDK.showLoginMethods(sdk, bundle);
      } else {
        if (sdk.trackingId != null && !sdk.trackingId.equals(""))
          sdk.tracker.track(sdk.trackingId, "check device success");

        List<RalbetecUserLoginResult> users = ResponseParser.parseUserList(response);
        if (users.size() == 0) {
          Bundle bundle = new Bundle();
          bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", sdk.loginMethods.getMethods());
          RalbetecGameSDK.showLoginMethods(sdk, bundle);
        } else if (users.size() == 1) {
          RalbetecUserLoginResult user = users.get(0);
          sdk.sessionStore.saveUser(user);
          ViewUtils.saveToFile(ResponseParser.toJson(user), sdk.context.getPackageName(), "session.sdk");
          Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
          Bundle bundle = new Bundle();
          bundle.putParcelable("com.ralbetec.gamesdk.user", user);
          intent.putExtras(bundle);
          sdk.context.sendBroadcast(intent);
        } else {
          sdk.userSelectionDialog =
              AlertDialogManager.showUserSelectionDialog(sdk.context, true, users, sdk.tracker,
                  new RalbetecGameSDK$16$1(this));
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override public void onResponse(JSONObject response) {
    sdk.logger.debug(sdk.logTag, response.toString());
    try {
      boolean status = response.getBoolean("status");
      // Both fields are required; if either is missing, the getter throws and the catch skips
      // every branch, so no chooser appears.
      int code = response.getInt("error_code");
      if (!status || code != 0) {
        // The method list travels under the com.ralbetec.gamesdk.login.methods key, the same key
        // the logout listeners use.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", sdk.loginMethods.getMethods());
        RalbetecGameSDK.showLoginMethods(sdk, bundle);
      } else {
        if (sdk.trackingId != null && !sdk.trackingId.equals(""))
          sdk.tracker.track(sdk.trackingId, "check device success");

        List<RalbetecUserLoginResult> users = ResponseParser.parseUserList(response);
        // An empty list is handled like a failed check, so the player picks a login method by
        // hand.
        if (users.size() == 0) {
          Bundle bundle = new Bundle();
          bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", sdk.loginMethods.getMethods());
          RalbetecGameSDK.showLoginMethods(sdk, bundle);
        } else if (users.size() == 1) {
          RalbetecUserLoginResult user = users.get(0);
          // The user is persisted in both the session store and the session.sdk file before the
          // broadcast goes out.
          sdk.sessionStore.saveUser(user);
          ViewUtils.saveToFile(ResponseParser.toJson(user), sdk.context.getPackageName(), "session.sdk");
          Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
          // setPackage limits delivery to receivers inside the host app's own package.
          intent.setPackage(sdk.context.getPackageName());
          Bundle bundle = new Bundle();
          // The user is passed as a Parcelable under the com.ralbetec.gamesdk.user key.
          bundle.putParcelable("com.ralbetec.gamesdk.user", user);
          intent.putExtras(bundle);
          sdk.context.sendBroadcast(intent);
        } else {
          // The dialog is stored on sdk.userSelectionDialog, replacing any earlier reference, and
          // the selection callback is given this listener.
          sdk.userSelectionDialog =
              AlertDialogManager.showUserSelectionDialog(sdk.context, true, users, sdk.tracker,
                  new RalbetecGameSDK$16$1(this));
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}

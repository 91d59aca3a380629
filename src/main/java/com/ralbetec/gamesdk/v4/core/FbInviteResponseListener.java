/*
 * Stores Facebook invite settings from a server reply: when error_code is 1, it saves the "title"
 * and "fb_invite_state" values to outer.preferences; any other code leaves them unchanged.
 */
package com.ralbetec.gamesdk.v4.core;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class FbInviteResponseListener implements Response.Listener {
  final RalbetecGameSDK outer;

  FbInviteResponseListener(final RalbetecGameSDK sdk) {
    this.outer = sdk;
  }

  /**
   * Process after Fb invite response
   */
  private void handleFbInviteResponse(final JSONObject response) {
    try {
      final int error_code = response.getInt("error_code");
      // Here 1 marks success, unlike the login path where 0 does. Both values are read before
      // either is saved, so a reply missing one key stores nothing.
      if (error_code != 1) {
        return;
      }
      final String title = response.getString("title");
      final int fbInviteState = response.getInt("fb_invite_state");
      outer.preferences.setFbInviteTitle(title);
      outer.preferences.setFbInviteState(fbInviteState);
    } catch (final JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onResponse(final Object arg0) {
    final JSONObject response = (JSONObject) arg0;
    this.handleFbInviteResponse(response);
  }
}

/*
 * Runs the token exchange off the main thread, using the activity's twitter client and its stored
 * request token. Back on the main thread, it forwards the token and secret to apiClient.a together
 * with the consumer key and secret, device info and app info.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.os.AsyncTask;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

/**
 * Exchanges the OAuth verifier for a Twitter access token
 * and passes the token to the API client.
 */
class TwitterAccessTokenTask extends AsyncTask<Void, Void, AccessToken> {

  private final String verifier;
  final BaseSDKActivty activity;

  TwitterAccessTokenTask(BaseSDKActivty base, String verifier) {
    activity = base;
    this.verifier = verifier;
  }

  @Override protected void onPreExecute() {
    super.onPreExecute();
  }

  @Override protected void onPostExecute(AccessToken accessToken) {
    super.onPostExecute(accessToken);
    // A failed exchange is only printed in doInBackground, which returns null, so this task sends
    // nothing and shows nothing.
    if (accessToken == null) {
      return;
    }
    activity.apiClient.a(activity.consumerKey, activity.consumerSecret,
        accessToken.getToken(), accessToken.getTokenSecret(), activity.getDeviceInfo(),
        activity.getAppInfo());
  }

  @Override protected AccessToken doInBackground(Void... params) {
    AccessToken accessToken = null;
    try {
      accessToken = activity.twitter.getOAuthAccessToken(activity.requestToken, verifier);
    } catch (TwitterException e) {
      e.printStackTrace();
    }
    return accessToken;
  }
}

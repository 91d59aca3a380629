/*
 * Exchanges the Twitter request token and the verifier for an access token off the main thread,
 * then hands the token pair, with the activity's consumer key and secret, to the SDK's Twitter
 * login call. The activity's twitter client and requestToken must be set before execute() runs.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.os.AsyncTask;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

class BaseSDKActivty$11 extends AsyncTask<Void, Void, AccessToken> {
    private final String verifier;

    BaseSDKActivty$11(BaseSDKActivty activty, String s) {
        activity = activty;
        verifier = s;
    }

    protected AccessToken doInBackground(Void... params) {
        AccessToken accessToken = null;
        try {
            // A TwitterException is only printed and leaves the result null, so no login request
            // follows.
            accessToken = activity.twitter.getOAuthAccessToken(activity.requestToken, verifier);
        } catch (TwitterException e) {
            e.printStackTrace();
        }
        return accessToken;
    }

    protected void onPostExecute(AccessToken accessToken) {
        super.onPostExecute(accessToken);
        // No token when the exchange with Twitter failed
        if (accessToken == null)
            return;
        activity.apiClient.loginTwitter(activity.consumerKey, activity.consumerSecret, accessToken.getToken(), accessToken.getTokenSecret(), activity.getTwitterLoginListener(), activity.getTwitterLoginErrorListener());
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    final BaseSDKActivty activity;
}

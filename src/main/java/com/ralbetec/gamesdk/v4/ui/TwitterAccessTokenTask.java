/*
 * Swaps a Twitter OAuth request token and verifier for an access token through twitter4j, with the
 * network call off the main thread. It then passes that token and its secret, with the activity's
 * consumer key and secret, to the SDK's Twitter login API on the main thread. The activity's
 * twitter client and request token must be set before execute is called.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.os.AsyncTask;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

class TwitterAccessTokenTask extends AsyncTask<Void, Void, AccessToken> {
    final BaseSDKActivty activity;
    private final String verifier;

    TwitterAccessTokenTask(BaseSDKActivty activity, String verifier) {
        this.activity = activity;
        this.verifier = verifier;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(AccessToken accessToken) {
        super.onPostExecute(accessToken);
        // The token is null when the exchange failed in doInBackground
        if (accessToken == null) {
            return;
        }
        this.activity.apiClient.loginTwitter(this.activity.twitterConsumerKey, this.activity.twitterConsumerSecret, accessToken.getToken(), accessToken.getTokenSecret(), this.activity.createLoginSuccessListener(), this.activity.createLoginErrorListener());
    }

    @Override
    protected AccessToken doInBackground(Void... params) {
        AccessToken oAuthAccessToken;
        try {
            // Runs on the background thread, where this blocking twitter4j network call is
            // allowed.
            oAuthAccessToken = this.activity.twitter.getOAuthAccessToken(this.activity.requestToken, this.verifier);
        } catch (TwitterException e) {
            e.printStackTrace();
            // The failure is printed and null is returned, so no login request is sent.
            oAuthAccessToken = null;
        }
        return oAuthAccessToken;
    }
}

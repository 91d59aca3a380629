package com.ralbetec.gamesdk.v4.ui;

import android.os.AsyncTask;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

/**
 * Exchanges the Twitter request token and verifier for an access token off the main thread, then
 * logs in to the SDK server with it.
 */
class BaseSDKActivty$11 extends AsyncTask<Void, Void, AccessToken> {
    final BaseSDKActivty activity;
    private final String verifier;

    BaseSDKActivty$11(BaseSDKActivty activity, String verifier) {
        this.activity = activity;
        this.verifier = verifier;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(AccessToken access) {
        super.onPostExecute(access);
        // the token exchange failed in doInBackground
        if (access == null) {
            return;
        }
        // Runs on the main thread, so the login listeners can touch the UI.
        this.activity.apiClient.loginTwitter(this.activity.twitterConsumerKey, this.activity.twitterConsumerSecret, access.getToken(), access.getTokenSecret(), this.activity.createLoginSuccessListener(), this.activity.createLoginErrorListener());
    }

    @Override
    protected AccessToken doInBackground(Void... params) {
        AccessToken accessToken = null;
        // A TwitterException is only printed; the null return is handled in onPostExecute.
        try {
            accessToken = this.activity.twitter.getOAuthAccessToken(this.activity.requestToken, this.verifier);
        } catch (TwitterException e) {
            e.printStackTrace();
        }
        return accessToken;
    }
}

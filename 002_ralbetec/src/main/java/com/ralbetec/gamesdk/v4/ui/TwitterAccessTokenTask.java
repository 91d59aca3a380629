/*
 * Exchanges the Twitter request token and verifier for an access token through twitter4j, off the
 * main thread. Back on the main thread, it passes the consumer key and secret, the token and its
 * secret, and the activity's screen name and email to loginWithTwitter. A failed exchange prints
 * the TwitterException and leaves the token null, and onPostExecute then stops without logging in.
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
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final void onPostExecute(AccessToken token) {
        super.onPostExecute(token);
        if (token == null) {
            return;
        }
        activity.apiClient.loginWithTwitter(activity.consumerKey, activity.consumerSecret,
                token.getToken(), token.getTokenSecret(), activity.getScreenName(),
                activity.getEmail());
    }

    @Override
    protected final AccessToken doInBackground(Void... params) {
        AccessToken token = null;
        try {
            // Runs on a background thread. activity.requestToken must be the request token that
            // this verifier answers.
            token = activity.twitter.getOAuthAccessToken(activity.requestToken, this.verifier);
        } catch (TwitterException e) {
            e.printStackTrace();
        }
        return token;
    }
}

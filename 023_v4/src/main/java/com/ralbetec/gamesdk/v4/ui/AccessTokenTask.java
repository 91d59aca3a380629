/*
 * Exchanges the activity's Twitter request token and the OAuth verifier for an access token off
 * the UI thread. Then, on the UI thread, it passes the token and its secret, with the activity's
 * consumer key and secret, to apiClient.loginWithTwitter. The activity's twitter and requestToken
 * fields must be set before execute.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.os.AsyncTask;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

/*
 * Lấy access token của twitter.
 * */
class AccessTokenTask extends AsyncTask<Void, Void, AccessToken> {

	final BaseSDKActivty activity;
	private final String verifier;

	AccessTokenTask(BaseSDKActivty parentActivity,
			String twitterVerifier) {
		this.activity = parentActivity;
		this.verifier = twitterVerifier;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(AccessToken accessToken) {
		super.onPostExecute(accessToken);
		// A failed exchange yields null, so no login request is sent.
		if (accessToken == null) {
			return;
		}

		activity.apiClient.loginWithTwitter(activity.twitterConsumerKey,
				activity.twitterConsumerSecret,
				accessToken.getToken(), accessToken.getTokenSecret(),
				activity.twitterLoginListener(),
				activity.twitterLoginErrorListener());

	}

	@Override
	protected AccessToken doInBackground(Void... params) {
		AccessToken token = null;
		try {
			token = activity.twitter.getOAuthAccessToken(activity.requestToken,
					verifier);
		} catch (TwitterException e) {
			e.printStackTrace();
		}

		return token;
	}

}

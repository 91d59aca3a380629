/*
 * Exchanges the stored Twitter request token and the OAuth verifier for an access token off the UI
 * thread. It then signs in to the SDK server with the token and secret, or reports a login
 * failure.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.os.AsyncTask;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

class AccessTokenTask extends AsyncTask<Void, Void, AccessToken> {
	private final String verifier;
    final BaseSDKActivty activity;

	AccessTokenTask(BaseSDKActivty activity, String oauth_verifier) {
		this.activity = activity;
		this.verifier = oauth_verifier;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(AccessToken result) {
		super.onPostExecute(result);
        // The result is null when the exchange threw: the sign-in failed.
        if (result == null) {
            activity.loginFailed(activity.stringResources.getString("com_ralbetec_error"));
            return;
        }
        // The activity's own listeners handle the server's login reply.
        activity.apiClient.loginTwitter(activity.twitterConsumerKey, activity.twitterConsumerSecret, result.getToken(), result.getTokenSecret(), activity.createLoginSuccessListener(), activity.createLoginErrorListener());
	}

	@Override
	protected AccessToken doInBackground(Void... params) {
		AccessToken accessToken = null;
		try {
			// A TwitterException is only printed here, which leaves null for onPostExecute.
			accessToken = activity.twitter.getOAuthAccessToken(activity.requestToken, verifier);
		} catch (TwitterException e) {
			e.printStackTrace();
		}

		return accessToken;
	}
}

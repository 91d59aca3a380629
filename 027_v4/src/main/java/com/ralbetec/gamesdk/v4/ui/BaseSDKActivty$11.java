/*
 * Exchanges the Twitter request token and the verifier for an access token through twitter4j on a
 * background thread. On the main thread it then hands the consumer keys, token, token secret and
 * the activity's social id and type to apiClient.loginTwitter.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.os.AsyncTask;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

class BaseSDKActivty$11 extends AsyncTask<Void, Void, AccessToken>
{
    final BaseSDKActivty activity;
    
    private final String verifier;
    
    BaseSDKActivty$11(BaseSDKActivty basesdkactivty, String s)
    {
        super();
        
        activity = basesdkactivty;
        
        verifier = s;
    }
    
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
    
    protected void onPostExecute(AccessToken accesstoken)
    {
        super.onPostExecute(accesstoken);
        
        // no token when the exchange failed
        if (accesstoken == null)
        {
            return;
        }
        
        activity.apiClient.loginTwitter(activity.consumerKey, activity.consumerSecret, accesstoken.getToken(), accesstoken.getTokenSecret(), activity.getSocialId(), activity.getSocialType());
    }
    
    protected AccessToken doInBackground(Void... params)
    {
        AccessToken accesstoken = null;
        
        try
        {
            // Relies on activity.twitter and activity.requestToken having been set by an earlier
            // step; a TwitterException is only printed and leaves the result null.
            accesstoken = activity.twitter.getOAuthAccessToken(activity.requestToken, verifier);
        }
        catch (TwitterException e)
        {
            e.printStackTrace();
        }
        
        return accesstoken;
    }
}

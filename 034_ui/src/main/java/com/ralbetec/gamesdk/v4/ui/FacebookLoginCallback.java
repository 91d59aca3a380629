/*
 * Receives Facebook login results, and on success hands the access token string to
 * BaseSDKActivty.handleFacebookToken. Cancel and error only write an info log under the activity's
 * tag.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.util.Log;

import com.ralbetec.facebook.FacebookCallback;
import com.ralbetec.facebook.FacebookException;
import com.ralbetec.facebook.login.LoginResult;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    final  BaseSDKActivty activity;
    FacebookLoginCallback(BaseSDKActivty baseSDKActivty) {
        this.activity = baseSDKActivty;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        Log.i(activity.tag, "LoginFB onSuccess with userID " + loginResult.getAccessToken().getUserId());
        if (loginResult != null) {
            // Only the token string is passed on; the user ID logged above is not forwarded.
            BaseSDKActivty.handleFacebookToken(activity, loginResult.getAccessToken().getToken());
        }
    }

    @Override
    public void onCancel() {
        Log.i(activity.tag, "LoginFB onCancel");
    }

    @Override
    public void onError(FacebookException e) {
        Log.i(activity.tag, "LoginFB onError");
    }
}

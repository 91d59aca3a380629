package com.ralbetec.gamesdk.v4.ui;

import android.util.Log;

import com.ralbetec.facebook.FacebookCallback;
import com.ralbetec.facebook.FacebookException;
import com.ralbetec.facebook.login.LoginResult;

/**
 * Facebook login callback; only success goes on to the SDK login, while cancel and error are just
 * logged.
 */
class BaseSDKActivty$13 implements FacebookCallback<LoginResult> {
    final BaseSDKActivty activity;

    BaseSDKActivty$13(BaseSDKActivty activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // This reads loginResult before the null check below, so a null result throws here.
        Log.i(this.activity.logTag, "LoginFB onSuccess with userID " + loginResult.getAccessToken().getUserId());
        if (loginResult != null)
            BaseSDKActivty.loginWithFacebookToken(this.activity, loginResult.getAccessToken().getToken());
    }

    @Override
    public void onCancel() {
        Log.i(this.activity.logTag, "LoginFB onCancel");
    }

    @Override
    public void onError(FacebookException facebookException) {
        Log.i(this.activity.logTag, "LoginFB onError");
    }
}

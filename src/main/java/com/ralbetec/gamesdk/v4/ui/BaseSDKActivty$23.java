package com.ralbetec.gamesdk.v4.ui;

import android.os.Bundle;
import android.widget.Toast;

import com.ralbetec.facebook.FacebookException;
import com.ralbetec.facebook.widget.WebDialog;

/**
 * Reports the outcome of a Facebook request dialog, then finishes the activity whatever the
 * result.
 */
class BaseSDKActivty$23 implements WebDialog.OnCompleteListener {
    BaseSDKActivty$23(BaseSDKActivty activty) {
        this.activity = activty; }

    final BaseSDKActivty activity;

    public void onComplete(Bundle values, FacebookException error) {
        // Any error is reported as cancelled; a missing "request" value with no error counts as a
        // failed request.
        if (error != null)
            Toast.makeText(activity, "Request cancelled", Toast.LENGTH_SHORT).show();
        else if (values.getString("request") != null)
            Toast.makeText(activity, "Request sent", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(activity, "Request error", Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}

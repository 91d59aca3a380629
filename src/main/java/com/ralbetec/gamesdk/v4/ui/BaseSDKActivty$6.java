package com.ralbetec.gamesdk.v4.ui;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Tracking failure is only logged and never shown to the user.
 */
class BaseSDKActivty$6 implements Response.ErrorListener {
    final BaseSDKActivty activity;

    BaseSDKActivty$6(BaseSDKActivty activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("SDK", "Track err..");
    }
}

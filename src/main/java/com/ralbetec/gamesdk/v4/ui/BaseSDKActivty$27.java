package com.ralbetec.gamesdk.v4.ui;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Config fetch failure is only logged; any stored config stays.
 */
class BaseSDKActivty$27 implements Response.ErrorListener {
    final BaseSDKActivty activity;

    BaseSDKActivty$27(BaseSDKActivty activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.i("CF SC", "Unable to get config url");
    }
}

package com.ralbetec.gamesdk.v4.ui;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Handles a failed removal or logout request; assumes progressDialog is not null.
 */
class BaseSDKActivty$18 implements Response.ErrorListener {
    BaseSDKActivty$18(BaseSDKActivty activty) {
        this.activity = activty; }

    final BaseSDKActivty activity;

    public void onErrorResponse(VolleyError error) {
        activity.progressDialog.dismiss();
        error.printStackTrace();
        Toast.makeText(activity, "Error occurs", Toast.LENGTH_SHORT).show();
    }
}

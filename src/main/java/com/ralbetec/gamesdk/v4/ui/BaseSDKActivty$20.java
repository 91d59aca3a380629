package com.ralbetec.gamesdk.v4.ui;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Generic error listener; it assumes progressDialog is not null.
 */
class BaseSDKActivty$20 implements Response.ErrorListener {
    final BaseSDKActivty activity;

    BaseSDKActivty$20(BaseSDKActivty activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.progressDialog.dismiss();
        error.printStackTrace();
        Toast.makeText(this.activity, "Error occurs", 0).show();
    }
}

package com.ralbetec.gamesdk.v4.ui;

import com.ralbetec.gamesdk.v4.commons.ToastUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Handles a failed request by showing a generic error message.
 */
class BaseSDKActivty$14 implements Response.ErrorListener {
    BaseSDKActivty$14(BaseSDKActivty activty) {
        this.activity = activty; }


    final BaseSDKActivty activity;

    public void onErrorResponse(VolleyError error) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
        error.printStackTrace();
        ToastUtils.show(activity, activity.stringResources.getString("com_ralbetec_error"));
    }
}

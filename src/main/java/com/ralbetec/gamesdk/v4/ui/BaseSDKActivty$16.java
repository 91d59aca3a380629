package com.ralbetec.gamesdk.v4.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.v4.commons.ToastUtils;

/**
 * Error listener for remove and update-info requests: it hides the loading dialog, then shows a
 * generic error.
 */
class BaseSDKActivty$16 implements Response.ErrorListener {
    final BaseSDKActivty activity;

    BaseSDKActivty$16(BaseSDKActivty activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if ((this.activity.progressDialog != null) && (this.activity.progressDialog.isShowing()))
            this.activity.progressDialog.dismiss();
        error.printStackTrace();
        ToastUtils.show(this.activity, this.activity.stringResources.getString("com_ralbetec_error"));
    }
}

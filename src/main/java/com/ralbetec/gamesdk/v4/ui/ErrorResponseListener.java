package com.ralbetec.gamesdk.v4.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error path for a request: dismisses the progress dialog if showing, then a generic error message.
 */
class ErrorResponseListener implements Response.ErrorListener {
    final  BaseSDKActivty activity;
    ErrorResponseListener(BaseSDKActivty baseSDKActivty) {
        this.activity = baseSDKActivty;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }

        error.printStackTrace();
        com.ralbetec.gamesdk.v4.commons.ToastUtils.show(activity, activity.stringResources.getString("com_ralbetec_error"));
    }
}

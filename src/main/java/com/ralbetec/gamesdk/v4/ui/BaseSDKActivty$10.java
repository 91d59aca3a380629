package com.ralbetec.gamesdk.v4.ui;

import com.ralbetec.gamesdk.v4.commons.ToastUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Handles a failed register request by hiding the progress dialog and showing a generic error.
 */
class BaseSDKActivty$10 implements Response.ErrorListener {
    BaseSDKActivty$10(BaseSDKActivty activty) {
        this.activity = activty; }

    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        activity.logger.error(activity.logTag, "register Error");
        // The UI is touched only while the activity is alive and the dialog is showing, so a late
        // response cannot act on a finished screen.
        if (activity != null && !activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
            ToastUtils.show(activity, activity.stringResources.getString("com_ralbetec_error"));
        }
    }

    final BaseSDKActivty activity;
}

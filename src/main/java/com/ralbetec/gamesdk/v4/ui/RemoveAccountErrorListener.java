/*
 * When an account-removal request fails, dismisses the progress dialog if it is showing, prints
 * the error, and toasts the localized generic error string from the activity's stringResources.
 */
package com.ralbetec.gamesdk.v4.ui;

import com.ralbetec.gamesdk.v4.commons.ToastUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class RemoveAccountErrorListener implements Response.ErrorListener {
    final BaseSDKActivty activity;

    RemoveAccountErrorListener(BaseSDKActivty activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        if (activity.progressDialog != null) {
            if (activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        }
        error.printStackTrace();
        ToastUtils.show(activity, activity.stringResources.getString("com_ralbetec_error"));
    }
}

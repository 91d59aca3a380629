/*
 * Error path for a register request: logs the error, then, while the activity is not finishing and
 * its progress dialog is showing, dismisses the dialog and shows the generic error toast.
 */
package com.ralbetec.gamesdk.v4.ui;

import com.ralbetec.gamesdk.v4.commons.ToastUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class RegisterErrorListener implements Response.ErrorListener {
    final BaseSDKActivty activity;

    RegisterErrorListener(BaseSDKActivty activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        this.activity.logger.error(this.activity.logTag, "register Error");
        if (this.activity != null) {
            if (!this.activity.isFinishing()) {
                if (this.activity.progressDialog != null) {
                    if (this.activity.progressDialog.isShowing()) {
                        this.activity.progressDialog.dismiss();
                        // The toast is shown only when a progress dialog was showing here. With no
                        // dialog showing, the error is only logged.
                        ToastUtils.show(this.activity, this.activity.stringResources.getString("com_ralbetec_error"));
                    }
                }
            }
        }
    }
}

/*
 * Handles a failed register request. It logs the error, and when the loading dialog is up it
 * closes it and shows the localized error message. When the activity's static finish-on-cancel
 * flag is set, it reports the register as cancelled and closes the activity.
 */
package com.ralbetec.gamesdk.v4.ui;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;
import com.ralbetec.gamesdk.v4.commons.MessageUtils;

class BaseSDKActivty$10 implements Response.ErrorListener {
    final BaseSDKActivty activity;

    BaseSDKActivty$10(BaseSDKActivty activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        this.activity.logger.e(this.activity.logTag, "register Error");
        // The dialog is closed and the message shown only while the activity is not finishing and
        // the loading dialog is on screen.
        if (this.activity != null && !this.activity.isFinishing() && this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
            this.activity.loadingDialog.dismiss();
            MessageUtils.showMessage(this.activity, this.activity.localizedStrings.getString("com_ralbetec_error"));
        }
        // The cancel notice and finish run whether or not the dialog branch above ran.
        if (!BaseSDKActivty.finishOnCancel)
            return;
        BaseSDKActivty.notifyRegisterCancelled();
        this.activity.finish();
    }
}

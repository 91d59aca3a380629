/*
 * When the progress dialog is cancelled, puts the loading text back into its message for the next
 * use. It also finishes the activity if the activity's finishOnCancel flag is set.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final BaseSDKActivty activity;

    ProgressCancelListener(BaseSDKActivty activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        this.activity.progressDialog.setMessage(this.activity.strings.getString("com_ralbetec_loading"));
        if (this.activity.finishOnCancel) {
            this.activity.finish();
        }
    }
}

/*
 * Handles a failed logout request by dismissing the activity's progress dialog, printing the error
 * and showing a short "Error occurs" toast.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.widget.Toast;

import com.ralbetec.gamesdk.volley.p;
import com.ralbetec.gamesdk.volley.u;

class LogoutErrorListener implements p.a {
    final BaseSDKActivty activity;
    LogoutErrorListener(BaseSDKActivty baseSDKActivty) {
        this.activity = baseSDKActivty;
    }

    @Override
    public void onErrorResponse(u error) {
        activity.progressDialog.dismiss();
        error.printStackTrace();
        Toast.makeText(activity, "Error occurs", Toast.LENGTH_SHORT).show();
    }
}

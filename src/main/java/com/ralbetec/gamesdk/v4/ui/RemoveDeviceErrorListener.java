/*
 * When a device-removal request fails, dismisses the progress dialog, prints the error and shows a
 * fixed English short toast. It calls dismiss without checking, so it expects progressDialog to
 * already be set.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RemoveDeviceErrorListener implements Response.ErrorListener {
    final BaseSDKActivty activity;

    RemoveDeviceErrorListener(BaseSDKActivty activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        activity.progressDialog.dismiss();
        error.printStackTrace();
        Toast.makeText(activity, "Error occurs", 0).show();
    }
}

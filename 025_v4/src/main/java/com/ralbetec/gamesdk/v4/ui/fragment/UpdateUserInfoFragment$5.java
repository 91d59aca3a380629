/*
 * Handles errors from the fragment's network requests. Only an HTTP 401 received while the
 * activity is alive logs a message, closes the activity and asks the SDK for a new login. Every
 * other error is just printed.
 */
package com.ralbetec.gamesdk.v4.ui.fragment;

import android.util.Log;

import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class UpdateUserInfoFragment$5 implements Response.ErrorListener {
    final /* synthetic */ UpdateUserInfoFragment this$0;

    UpdateUserInfoFragment$5(UpdateUserInfoFragment updateUserInfoFragment) {
        this.this$0 = updateUserInfoFragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        if (this.this$0.getActivity() != null && !this.this$0.getActivity().isFinishing()) {
            // networkResponse is null when no HTTP reply arrived, such as a timeout or no
            // connection, so those errors fall through silently.
            if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401 && this.this$0.getActivity() != null && !this.this$0.getActivity().isFinishing()) {
                Log.e("UserInfo", "Unexpected error.Please login again.");
                this.this$0.getActivity().finish();
                RalbetecGameSDK.getInstance().requestLogin(this.this$0.getActivity());
            }
        }
    }
}

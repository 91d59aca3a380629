/*
 * Handles a failed request from the user info screen. It prints the error, and only while the host
 * activity is still live does it react further: on a 401 it closes the activity and asks the SDK
 * to log in again. In every live case it then hides the loading view and shows an error message.
 */
package com.ralbetec.gamesdk.v4.ui.home;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralbetec.gamesdk.v4.commons.MessageUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;

final class UserInfoFragment$4 implements com.ralbetec.gamesdk.volley.Response.ErrorListener {
	final UserInfoFragment fragment;
	
    UserInfoFragment$4(final UserInfoFragment fragment) {
    	this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(com.ralbetec.gamesdk.volley.VolleyError error) {
    	error.printStackTrace();
    	if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
    		// Only a 401 ends the screen and starts a new login; other errors, including those
    		// with no network response, only get the message below.
    		if (error != null && (error.networkResponse != null && error.networkResponse.statusCode == 401)) {
    			if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
    				Log.e("UserInfo", "Unexpected error.Please login again.");
    				fragment.getActivity().finish();
    				RalbetecGameSDK.getInstance().requestLogin(fragment.getActivity());
    			}
    		}
    		fragment.loadingView.clearAnimation();
    		fragment.loadingView.setVisibility(View.GONE);
    		String message = "";
    		// Falls back to the built-in English text when the localizer returns null or an empty
    		// string.
    		if (TextUtils.isEmpty(message = fragment.localizer.getString("com_ralbetec_error_occur"))) {
    			message = "An unexpected error occurs.Please try again.";
    		}
    		MessageUtils.showMessage(fragment.context, message);
    	}
    }
}

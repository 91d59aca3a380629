/*
 * Reacts to a failed user info request for a UserInfoFragment. When the activity is still alive,
 * it hides the loading view and shows the localized error text, or a fixed English text when that
 * lookup is empty. A 401 status also finishes the activity and asks the SDK to log in again.
 */
package com.ralbetec.gamesdk.v4.ui.account;

import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.gamesdk.v4.commons.MessageHelper;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class UserInfoErrorListener implements Response.ErrorListener {

	final UserInfoFragment fragment;
	
	UserInfoErrorListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

	public void onErrorResponse(VolleyError error) {
		error.printStackTrace();
		if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
			
			if (error != null) {

				if (error.networkResponse != null) {
					if (error.networkResponse.statusCode == 401) {
						if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
							Log.e("UserInfo", "Unexpected error.Please login again.");
							fragment.getActivity().finish();
							RalbetecGameSDK.getInstance().relogin(fragment.getActivity());
						}
					}
				}
			}

			fragment.loadingView.clearAnimation();
			// 8 is the value of View.GONE.
			fragment.loadingView.setVisibility(8);
			
			String message = fragment.strings.getString("com_ralbetec_error_occur");
			if (TextUtils.isEmpty(message)) {
				message = "An unexpected error occurs.Please try again.";
			}
			MessageHelper.showMessage(fragment.context, message);
		}
	}
}

/*
 * Fills the account screen of a UserInfoFragment from a user info JSON reply. While the activity
 * is alive, it stops the loading view. A reply with status true and error_code 0 hides the form,
 * stops userLoader and shows the content view. It then copies email and phone from "data" into the
 * inputs and the fragment's phone field. An empty email re-enables the input and notifies
 * emailListener, if one is set.
 */
package com.ralbetec.gamesdk.v4.ui.account;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.ralbetec.gamesdk.volley.Response;

final class UserInfoResponseListener implements Response.Listener {

	final UserInfoFragment fragment;

	UserInfoResponseListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }
	
	public void onResponse(Object response) {
		JSONObject r = (JSONObject) response;

		fragment.logger.error(fragment.logTag, r.toString());

		if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {

			fragment.loadingView.clearAnimation();
			fragment.loadingView.setVisibility(8);
			
			try {
				boolean status = r.getBoolean("status");
				// getInt throws when "error_code" is absent, so such a reply skips the update even
				// with status true.
				int errorCode = r.getInt("error_code");
				// Example: status true with error_code 3 falls to the else branch, leaving only
				// the loading view hidden.
				if (status && errorCode == 0) {
					fragment.formView.setVisibility(8);
					fragment.userLoader.stop();
					// 0 is View.VISIBLE.
					fragment.contentView.setVisibility(0);
					// If "data" is missing, the exception comes after the form is already hidden
					// and the content shown.
					JSONObject infoData = r.getJSONObject("data");
					if (infoData.has("email")) {
                        String email = infoData.getString("email");
                        fragment.emailInput.setText(email);
						if (TextUtils.isEmpty(email)) {
							fragment.emailInput.setEnabled(true);
							if (fragment.emailListener != null) {
								fragment.emailListener.onEmailMissing();
							}
						}
						// The email is saved even when it is empty.
						fragment.emailStore.saveEmail(email);
					}
					if (infoData.has("phone")) {
						fragment.phoneInput.setText(infoData.getString("phone"));
						fragment.phone = infoData.getString("phone");
					}
				} else {
					Context context = fragment.context;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same steps as onResponse for a reply that is already a JSONObject.
	 */
	private void handleUserInfoResponse(JSONObject r) {
		fragment.logger.error(fragment.logTag, r.toString());

		if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {

			fragment.loadingView.clearAnimation();
			fragment.loadingView.setVisibility(8);
			
			try {
				boolean status = r.getBoolean("status");
				int errorCode = r.getInt("error_code");
				if (status && errorCode == 0) {
					fragment.formView.setVisibility(8);
					fragment.userLoader.stop();
					fragment.contentView.setVisibility(0);
					JSONObject infoData = r.getJSONObject("data");
					if (infoData.has("email")) {
                        String email = infoData.getString("email");
                        fragment.emailInput.setText(email);
						if (TextUtils.isEmpty(email)) {
							fragment.emailInput.setEnabled(true);
							if (fragment.emailListener != null) {
								fragment.emailListener.onEmailMissing();
							}
						}
						fragment.emailStore.saveEmail(email);
					}
					if (infoData.has("phone")) {
						fragment.phoneInput.setText(infoData.getString("phone"));
						fragment.phone = infoData.getString("phone");
					}
				} else {
					Context context = fragment.context;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}

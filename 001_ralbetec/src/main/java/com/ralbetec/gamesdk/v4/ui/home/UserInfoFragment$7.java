/*
 * Handles a successful user info response. It caches the JSON under the fragment's cache key and
 * dismisses any progress dialog, then, if the activity is live, resets the form and shows the
 * server's message. A true status either finishes the activity, persisting changes first when
 * auto-save is on, or locks and saves a non-empty entered key.
 */
package com.ralbetec.gamesdk.v4.ui.home;

import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.MessageUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoFragment$7 implements com.ralbetec.gamesdk.volley.Response.Listener {
	final UserInfoFragment fragment;
	
    UserInfoFragment$7(final UserInfoFragment fragment) {
    	this.fragment = fragment;
    }

	private void handleResponse(JSONObject json) {
			// save response to cache
			fragment.cache.put(fragment.cacheKey, json.toString());
	
			if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
				fragment.progressDialog.dismiss();
			}
	
			// The caching and dialog dismissal above run even when the activity is gone;
			// everything below needs a live activity.
			if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
				return;
			} else {
				if (fragment.inputField != null) {
					fragment.savedInput = fragment.inputField.getText().toString();
				}
				fragment.firstField.setText("");
				fragment.secondField.setText("");
				boolean status = false;
				try {
					// A missing status, or one that can't be read as a boolean, throws
					// JSONException and skips the message, though the fields are already cleared.
					status = json.getBoolean("status");
					if (status && fragment.finishOnSuccess) {
						if (fragment.autoSave) {
							fragment.persistChanges(); 
						}
						fragment.getActivity().finish();
					} else {
						if (status) {
							// store the entered key and lock the field
							if (!TextUtils.isEmpty(fragment.keyField.getText().toString())) {
								fragment.keyField.setEnabled(false);
								fragment.preferences.saveKey(fragment.keyField.getText().toString());
							}
							if (fragment.autoSave) {
								fragment.persistChanges(); 
							}
						}
					}
					String message = json.getString("message");
					MessageUtils.showMessage(fragment.context, message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	}

    @Override
    public final void onResponse(Object obj) {
    	// The cast needs the request to deliver a JSONObject; any other type throws
    	// ClassCastException.
    	JSONObject json = (JSONObject)obj;
    	handleResponse(json);
    }
}

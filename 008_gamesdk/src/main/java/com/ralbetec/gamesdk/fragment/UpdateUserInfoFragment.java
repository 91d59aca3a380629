/*
 * Collects a username plus an optional email and phone for the session passed in the fragment
 * arguments, and posts them as JSON through the shared network helper. The session, keys and
 * analytics id are read first in initVariables, and onCreateView prefills the form from them. A
 * click either closes the activity or builds and sends the update request. When the server
 * confirms the update, the new username is saved to preferences, to the session object and to a
 * file named after the package before the activity closes. Analytics events go out only when an
 * analytics id is stored.
 */
package com.ralbetec.gamesdk.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.commons.RalbetecLogger;
import com.ralbetec.gamesdk.commons.ErrorNotifier;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.model.RalbetecSession;
import com.ralbetec.gamesdk.widget.RalbetecButton;
import com.ralbetec.gamesdk.widget.RalbetecEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets a signed-in user set a username, plus an optional email and phone, or skip the step. The
 * session must arrive in the arguments under "com.ralbetec.gamesdk.session".
 */
public class UpdateUserInfoFragment extends BaseFragment implements View.OnClickListener {

	private final String TAG = getClass().getSimpleName();

	private RalbetecEditText editEmail, editUsername, editPhone;
	private RalbetecButton btnSkip, btnUpdate;

	/**
	 * updatedUsername is set in onClick and read later by the success listener, so the saved name
	 * is the one that was sent, even if the box is edited while the request is running.
	 */
	private String accessToken, updatedUsername, username, email,
			apiKey, sandboxApiKey, gaId;

	private ProgressDialog dialog;
	/**
	 * This session object is changed on success and written back to file, so it is the state that
	 * outlives the screen.
	 */
	private RalbetecSession user;
	private RalbetecLogger logger;

	private RalbetecPreferenceHelper preferenceHelper;
	private RalbetecNetworkHelper networkHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mParent = inflater.inflate(R.layout.com_ralbetec_fragment_update_user_info,
				null);

		editEmail = (RalbetecEditText) mParent
				.findViewById(R.id.com_ralbetec_edit_email);
		editUsername = (RalbetecEditText) mParent
				.findViewById(R.id.com_ralbetec_edit_username);
		editPhone = (RalbetecEditText) mParent
				.findViewById(R.id.com_ralbetec_edit_phone);
		btnSkip = (RalbetecButton) mParent
				.findViewById(R.id.com_ralbetec_btn_skip);
		btnUpdate = (RalbetecButton) mParent
				.findViewById(R.id.com_ralbetec_btn_update);

		btnSkip.setOnClickListener(this);
		btnUpdate.setOnClickListener(this);

		// username and email are read here, so initVariables must already have filled them from
		// the session.
		editUsername.setText(username);
		
		// An account that already has an email cannot change it here
		if (email != null && !TextUtils.isEmpty(email)) {
			editEmail.setText(email);
			editEmail.setEnabled(false);
		}

		return mParent;
	}

	@Override
	protected void initVariables() {

		preferenceHelper = new RalbetecPreferenceHelper(mContext);

		apiKey = preferenceHelper.getApiKey();
		sandboxApiKey = preferenceHelper.getSandboxApiKey();

		// The network helper is a shared singleton, set up with both the live and sandbox API keys
		// from preferences.
		networkHelper = RalbetecNetworkHelper.getInstance().init(mContext,
				apiKey, sandboxApiKey);

		dialog = new ProgressDialog(mContext);
		dialog.setMessage(getString(R.string.com_ralbetec_updating));

		Bundle data = getArguments();
		// With no arguments, data is null and this line throws; with a missing key, user is null
		// and the next line throws.
		user = (RalbetecSession) data.getSerializable("com.ralbetec.gamesdk.session");

		accessToken = user.getAccessToken();
		username = user.getUsername();
		gaId = preferenceHelper.getGaId();
		
		email = user.getEmail();

		logger = new RalbetecLogger(mContext);
	}

	/**
	 * No request is made when the screen opens; the form relies only on the session values.
	 */
	@Override
	protected void initActions() {

	}

	@Override
	public void onClick(View v) {
		// Only the two buttons register this listener, so any other id here means the update
		// button.
		if (v.getId() == R.id.com_ralbetec_btn_skip) {
			getActivity().finish();
			
			if (!TextUtils.isEmpty(gaId)) {
				networkHelper.sendGaEvent(gaId, "Skip update user info");
			}
		} else {
			JSONObject json = new JSONObject();

			try {
				String email = editEmail.getText().toString();
				String phone = editPhone.getText().toString();
				updatedUsername = editUsername.getText().toString();

				// A username is required, while email and phone are added only when filled; for
				// example, username "neo", empty email and phone "123" send
				// {"username":"neo","phone":"123"}.
				if (!TextUtils.isEmpty(updatedUsername)) {
					json.put("username", updatedUsername);

					if (!TextUtils.isEmpty(email)) {
						json.put("email", email);
					}

					if (!TextUtils.isEmpty(phone)) {
						json.put("phone", phone);
					}

					dialog.show();

					// The request is asynchronous, so the analytics event below is sent at once
					// and counts attempts rather than successes.
					networkHelper.updateUserInfo(accessToken, json.toString(),
							updateSuccess(), updateError());
					
					if (!TextUtils.isEmpty(gaId)) {
						networkHelper.sendGaEvent(gaId, "Update user info");
					}
					
				} else {
					Toast.makeText(mContext,
							R.string.com_ralbetec_username_cannot_empty,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// If a put fails, no dialog is shown and no request is sent.
				e.printStackTrace();
			}
		}
	}

	private Response.Listener<JSONObject> updateSuccess() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());

				dialog.dismiss();

				try {
					// A reply without "status" throws into the catch below, so no message toast
					// appears; the dialog was already dismissed.
					boolean status = response.getBoolean("status");

					if (status) {
						
						if (!TextUtils.isEmpty(gaId)) {
							networkHelper.sendGaEvent(gaId, "Update user info success");
						}
						
						// setUsername must run before the file write, because the JSON written to
						// the file is built from the updated session.
						preferenceHelper.saveUsername(updatedUsername);
						
						user.setUsername(updatedUsername);
						
						Util.writeToFile(
								JsonUtil.createJsonStringFromUser(user),
								mContext.getPackageName());
						
						getActivity().finish();
					} else {
						
						if (!TextUtils.isEmpty(gaId)) {
							networkHelper.sendGaEvent(gaId, "Update user info error " + response.getString("message"));
						}
						
					}

					// This toast runs on both outcomes, including after finish() on success.
					String message = response.getString("message");
					ErrorNotifier.showToastError(mContext, message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	private Response.ErrorListener updateError() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();

				// Network failures show this fixed string resource instead of a server message.
				ErrorNotifier.showToastError(mContext,
						getString(R.string.com_ralbetec_payment_error));
			}
		};
	}
}

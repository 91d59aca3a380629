/*
 * Shows a form where the user can edit their username, email and phone, then either closes the
 * host activity or sends the edit to the server. initVariables reads the session from the
 * arguments and the API keys from preferences. onCreateView binds the views and fills in the
 * username. onClick either finishes the activity or builds a JSON body for
 * RalbetecNetworkHelper.updateUserInfo. On success the new username is stored in preferences, in
 * the session object and in a file before the activity closes, and both listeners dismiss the
 * progress dialog and show a toast.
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
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.model.RalbetecSession;
import com.ralbetec.gamesdk.widget.RalbetecButton;
import com.ralbetec.gamesdk.widget.RalbetecEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserInfoFragment extends BaseFragment implements View.OnClickListener{

	private ProgressDialog dialog;
	private String accessToken, apiKey, sandboxApiKey;
	private RalbetecNetworkHelper nwHelper;
	private RalbetecEditText editUsername,  editEmail, editPhone;
	private RalbetecButton btnSkip, btnUpdate;
	private String username;
	/**
	 * Holds the value read when the request is sent, so the success listener saves exactly what
	 * was sent, not what the field holds when the reply arrives.
	 */
	private String updatedUsername;
	private RalbetecSession user;
	private RalbetecPreferenceHelper helper;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mParent = inflater.inflate(R.layout.com_ralbetec_fragment_update_user_info, null);
		editEmail = (RalbetecEditText) mParent.findViewById(R.id.com_ralbetec_edit_email);
		editUsername = (RalbetecEditText) mParent.findViewById(R.id.com_ralbetec_edit_username);
		editPhone = (RalbetecEditText) mParent.findViewById(R.id.com_ralbetec_edit_phone);
		btnSkip = (RalbetecButton) mParent.findViewById(R.id.com_ralbetec_btn_skip);
		btnUpdate = (RalbetecButton) mParent.findViewById(R.id.com_ralbetec_btn_update);
		
		btnSkip.setOnClickListener(this);
		btnUpdate.setOnClickListener(this);
		
		// Relies on initVariables having already read username from the session.
		editUsername.setText(username);
		return mParent;
	}

	@Override
	protected void initVariables() {
		helper = new RalbetecPreferenceHelper(mContext);
		apiKey = helper.getApiKey();
		sandboxApiKey = helper.getSandboxApiKey();
		nwHelper = RalbetecNetworkHelper.getInstance().init(mContext, apiKey, sandboxApiKey);
		dialog = new ProgressDialog(mContext);
		dialog.setMessage(getString(R.string.com_ralbetec_updating));
		Bundle bundle = getArguments();
		// The arguments must carry a RalbetecSession under this key, because the access token and
		// username are read from it on the next lines.
		user = (RalbetecSession) bundle.getSerializable("com.ralbetec.gamesdk.session");
		accessToken = user.getAccessToken();
		username = user.getUsername();
	}

	@Override
	protected void initActions() {
		
	}

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		if (id == R.id.com_ralbetec_btn_skip) {
			getActivity().finish();
		} else {
			JSONObject json = new JSONObject();
			try {
				String email = editEmail.getText().toString();
				String phone = editPhone.getText().toString();
				updatedUsername = editUsername.getText().toString();
				
				if (TextUtils.isEmpty(updatedUsername)) {
					Toast.makeText(mContext, R.string.com_ralbetec_username_cannot_empty, Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The username is always sent, while email and phone are added only when
				// non-empty, so username bob, a blank email and phone 123 give
				// {"username":"bob","phone":"123"}.
				json.put("username", updatedUsername);
				if (!TextUtils.isEmpty(email)) {
					json.put("email", email);
				}
				if (!TextUtils.isEmpty(phone)) {
					json.put("phone", phone);
				}
				dialog.show();
				nwHelper.updateUserInfo(accessToken, json.toString(), updateSuccess(), updateError());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private Response.Listener<JSONObject> updateSuccess() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.err.println(response.toString());
				dialog.dismiss();				
				try {
					// A missing status or message key throws JSONException, which is only printed,
					// so no toast appears.
					boolean status = response.getBoolean("status");
					if (status) {
						helper.saveUsername(updatedUsername);
						user.setUsername(updatedUsername);
						Util.writeToFile(JsonUtil.createJsonStringFromUser(user), mContext.getPackageName());
						// The toast below still runs after finish, so the server's message is
						// shown whether status is true or false.
						getActivity().finish();
					}
					String msg = response.getString("message");
					Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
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
				// Falls back to a fixed string resource when the Volley error carries no localized
				// message.
				if (error.getLocalizedMessage() != null) {
					Toast.makeText(
							mContext,
							error.getLocalizedMessage(),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(
							mContext,
							mContext.getString(R.string.com_ralbetec_payment_error),
							Toast.LENGTH_LONG)
							.show();
				}
			}
		};
	}

}

/*
 * Drives the registration screen and, on success, logs the new user in the same way a password
 * login does. The Form is created in initVariables and filled in initActions, once the text fields
 * exist. A click validates it, configures the network helper with the stored keys and sends the
 * username, password and email. The response listener saves the returned session to preferences
 * and to a package-named file, broadcasts it within the app and finishes the host activity.
 */
package com.ralbetec.gamesdk.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.ralbetec.gamesdk.validator.Form;
import com.ralbetec.gamesdk.validator.Validate;
import com.ralbetec.gamesdk.validator.validate.ConfirmValidate;
import com.ralbetec.gamesdk.validator.validator.NotEmptyValidator;
import com.ralbetec.gamesdk.widget.RalbetecButton;
import com.ralbetec.gamesdk.widget.RalbetecEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {

	private RalbetecEditText editUsername, editPassword, editConfirmPassword,
			editEmail;

	private RalbetecButton btnRegister;

	private Form form;
	
	/**
	 * Read once in onCreate; a key saved later is picked up only by a new fragment instance.
	 */
	private String apiKey, sandboxApiKey;
	
	private ProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mParent = inflater.inflate(R.layout.com_ralbetec_fragment_register, null);

		editUsername = (RalbetecEditText) mParent
				.findViewById(R.id.com_ralbetec_edit_username);
		editPassword = (RalbetecEditText) mParent
				.findViewById(R.id.com_ralbetec_edit_password);
		editConfirmPassword = (RalbetecEditText) mParent
				.findViewById(R.id.com_ralbetec_edit_re_password);
		editEmail = (RalbetecEditText) mParent
				.findViewById(R.id.com_ralbetec_edit_email);
		btnRegister = (RalbetecButton) mParent
				.findViewById(R.id.com_ralbetec_btn_register);

		// The register button is the only view wired to this listener, so onClick does not check
		// the view id.
		btnRegister.setOnClickListener(this);

		return mParent;
	}

	@Override
	protected void initVariables() {
		RalbetecPreferenceHelper helper = new RalbetecPreferenceHelper(mContext);
		apiKey = helper.getApiKey();
		sandboxApiKey = helper.getSandboxApiKey();
		
		form = new Form();
		
		dialog = new ProgressDialog(mContext);
		dialog.setMessage(getString(R.string.com_ralbetec_registering));
	}

	@Override
	protected void initActions() {
		Validate userNameValidate = new Validate(editUsername);
		userNameValidate.addValidator(new NotEmptyValidator(mContext));

		Validate passValidate = new Validate(editPassword);
		passValidate.addValidator(new NotEmptyValidator(mContext));

		Validate confirmValidate = new Validate(editConfirmPassword);
		confirmValidate.addValidator(new NotEmptyValidator(mContext));

		// Besides the three non-empty checks, this compares the two password fields. The email
		// field has no validator, so an empty email is still sent.
		ConfirmValidate confirmFields = new ConfirmValidate(editPassword,
				editConfirmPassword);

		form.addValidates(userNameValidate);
		form.addValidates(passValidate);
		form.addValidates(confirmValidate);
		form.addValidates(confirmFields);
	}

	@Override
	public void onClick(View v) {
		if (form.validate()) {

			dialog.show();
			// The helper is configured again on every click, using the keys read in initVariables.
			RalbetecNetworkHelper nwHelper = RalbetecNetworkHelper.getInstance().init(mContext, apiKey, sandboxApiKey);
			nwHelper.register(editUsername.getText().toString(), editPassword
					.getText().toString(), editEmail.getText().toString(),
					registerSuccess(), registerError());
		}
	}

	private Response.Listener<JSONObject> registerSuccess() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject registerResponse) {
				dialog.dismiss();
				try {
					// Only status is checked, not error_code as in LoginFragment; a missing status
					// key throws and ends in the catch with no message shown.
					boolean status = registerResponse.getBoolean("status");
					if (status) {
						RalbetecSession session = JsonUtil
								.parseLogin(registerResponse);
						RalbetecPreferenceHelper ralbetecPreferenceHelper = new RalbetecPreferenceHelper(
								mContext);
						ralbetecPreferenceHelper.saveSession(session);
						Util.writeToFile(
								JsonUtil.createJsonStringFromUser(session),
								mContext.getPackageName());

						// Uses the same action and extra key as LoginFragment, so a receiver
						// handles a registration exactly like a login.
						Intent broadcast = new Intent(
								"com.ralbetec.login.success");
						Bundle b = new Bundle();
						b.putSerializable("com.ralbetec.gamesdk.user", session);
						broadcast.putExtras(b);
						broadcast.setPackage(mContext.getPackageName());
						mContext.sendBroadcast(broadcast);
						getActivity().finish();

					} else {
						String message = registerResponse.getString("message");
						Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	private Response.ErrorListener registerError() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Shows Volley's message, or the generic error string when Volley gives none.
				dialog.dismiss();
				if (error.getLocalizedMessage() != null) {
					Toast.makeText(mContext, error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mContext, mContext.getString(R.string.com_ralbetec_payment_error), Toast.LENGTH_LONG).show();
				}
			}
		};
	}

}

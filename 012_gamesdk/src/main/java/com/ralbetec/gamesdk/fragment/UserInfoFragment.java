/*
 * Loads the signed-in user's email and phone into editable fields, then sends edited values back
 * to the server. initVariables builds the preference helper, the shared network helper and one
 * progress dialog. It has to run before initActions, which shows that dialog and requests the
 * current info with the stored access token. Pressing update checks the password fields with the
 * form, posts only the non-empty values, and closes the host activity when the server reports
 * success. Every network callback dismisses the same dialog.
 */
package com.ralbetec.gamesdk.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.validator.Form;
import com.ralbetec.gamesdk.validator.Validate;
import com.ralbetec.gamesdk.validator.validate.ConfirmValidate;
import com.ralbetec.gamesdk.validator.validator.NotEmptyValidator;
import com.ralbetec.gamesdk.widget.RalbetecButton;
import com.ralbetec.gamesdk.widget.RalbetecEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoFragment extends BaseFragment implements View.OnClickListener {

	private RalbetecEditText editEmail, editPhone;
	private EditText editPassword, editConfirmPass;
	private RalbetecButton btnUpdate;

	/**
	 * Holds three checks: password and confirmation each pass NotEmptyValidator, and
	 * ConfirmValidate pairs the two fields; email and phone carry no validator.
	 */
	private Form form;

	private RalbetecNetworkHelper networkHelper;
	private RalbetecPreferenceHelper preferenceHelper;
	private ProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view goes into the inherited mParent so later lookups and the return value
		// share one tree.
		mParent = inflater.inflate(R.layout.com_ralbetec_fragment_user_info, null);
		editEmail = (RalbetecEditText) mParent.findViewById(R.id.com_ralbetec_edit_email);
		editPhone = (RalbetecEditText) mParent.findViewById(R.id.com_ralbetec_edit_phone);
		editPassword = (EditText) mParent.findViewById(R.id.com_ralbetec_edit_password);
		editConfirmPass = (EditText) mParent.findViewById(R.id.com_ralbetec_edit_confirm_pass);
		btnUpdate = (RalbetecButton) mParent.findViewById(R.id.com_ralbetec_btn_update);
		btnUpdate.setOnClickListener(this);
		
		// NotEmptyValidator rejects empty text and text under six characters, so a short password
		// such as "abc" fails the form before any request is built.
		form = new Form();
		Validate passValidate = new Validate(editPassword);
		passValidate.addValidator(new NotEmptyValidator(mContext));
		Validate confirmValidate = new Validate(editConfirmPass);
		confirmValidate.addValidator(new NotEmptyValidator(mContext));
		ConfirmValidate confirmFields = new ConfirmValidate(editPassword, editConfirmPass);
		form.addValidates(passValidate);
		form.addValidates(confirmValidate);
		form.addValidates(confirmFields);
		return mParent;
	}

	@Override
	protected void initVariables() {
		preferenceHelper = new RalbetecPreferenceHelper(mContext);
		// The helper is a singleton that init reconfigures with the stored live and sandbox keys
		// each time this fragment sets up.
		networkHelper = RalbetecNetworkHelper.getInstance().init(mContext, 
				preferenceHelper.getApiKey(), preferenceHelper.getSandboxApiKey());
		dialog = new ProgressDialog(mContext);
		// One dialog serves both the load and the update request.
		dialog.setMessage(getString(R.string.com_ralbetec_loading));
	}

	@Override
	protected void initActions() {
		dialog.show();
		getUserInfo();
	}
	
	private void getUserInfo() {
		// Fresh listener objects are created per call, both bound to this fragment's views and
		// dialog.
		networkHelper.getUserInfo(preferenceHelper.getAccessToken(), getUserInfoSuccess(), getUserInfoError());
	}

	private Response.Listener<JSONObject> getUserInfoSuccess() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				System.err.println(response.toString());
				// Dismissing before parsing means a malformed response still closes the dialog; a
				// JSONException is only logged.
				dialog.dismiss();
				try {
					boolean status = response.getBoolean("status");
					int errorCode = response.getInt("error_code");
					// Fields are filled only when status is true and error_code is 0; any other
					// pair shows the server's message instead.
					if (status && errorCode == 0) {
						JSONObject data = response.getJSONObject("data");
						// Each key is optional; a missing one leaves that field's current text
						// untouched.
						if (data.has("email")) {
							editEmail.setText(data.getString("email"));
						}
						if (data.has("phone")) {
							editPhone.setText(data.getString("phone"));
						}
					} else {
						Toast.makeText(mContext, response.getString("message"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	private Response.ErrorListener getUserInfoError() {
		return new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed load only closes the dialog and logs; the user sees no message and the
				// fields stay empty.
				dialog.dismiss();
				error.printStackTrace();
			}
		};
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.com_ralbetec_btn_update) {
			// Nothing is sent unless every validator in the form passes.
			if (form.validate()) {
				JSONObject json = new JSONObject();
				try {
					String email = editEmail.getText().toString();
					String phone = editPhone.getText().toString();
					String password = editPassword.getText().toString();
					if (!TextUtils.isEmpty(email)) {
						json.put("email", email);
					}
					if (!TextUtils.isEmpty(phone)) {
						json.put("phone", phone);
					}
					if (!TextUtils.isEmpty(password)) {
						json.put("password", password);
					}
					// The dialog is shown only after the body is built, so a JSONException skips
					// both the dialog and the request.
					dialog.show();
					networkHelper.updateUserInfo(preferenceHelper.getAccessToken(), 
							json.toString(), updateSuccess(), updateError());
				} catch (JSONException e) {
					e.printStackTrace();
				}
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
					boolean status = response.getBoolean("status");
					// On success the activity is finished, yet the toast below still appears via
					// mContext; on failure the user stays on the form and sees the message.
					if (status) {
						getActivity().finish();
					}
					String message = response.getString("message");
					Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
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
				// Uses Volley's localized message when there is one, otherwise a fixed string
				// resource.
				if (error.getLocalizedMessage() != null) {
					Toast.makeText(mContext, error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mContext, mContext.getString(R.string.com_ralbetec_payment_error),
							Toast.LENGTH_LONG).show();
				}
			}
		};
	}
}

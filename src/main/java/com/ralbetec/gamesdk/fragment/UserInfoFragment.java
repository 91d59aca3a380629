/*
 * Shows the signed-in user's email and phone and lets them change email, phone and password.
 * initVariables must run first: it sets lang, db, the network and preference helpers, the logger
 * and the progress dialog, all of which onCreateView and the callbacks use. initActions shows the
 * progress dialog and fetches the profile with the stored access token, then fills the two fields
 * from the response. On the update button, the password pair is checked by a Form, and only
 * non-empty fields are sent. Each success or error callback dismisses the shared progress dialog
 * and reports problems through ErrorNotifier toasts.
 */
package com.ralbetec.gamesdk.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
import com.ralbetec.gamesdk.commons.RalbetecLogger;
import com.ralbetec.gamesdk.commons.ErrorNotifier;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.validator.Form;
import com.ralbetec.gamesdk.validator.validate.ConfirmValidate;
import com.ralbetec.gamesdk.widget.RalbetecButton;
import com.ralbetec.gamesdk.widget.RalbetecEditText;
import com.ralbetec.gamesdk.widget.RalbetecTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Uses the runtime class's simple name, so a subclass logs under its own name.
	 */
	private final String TAG = getClass().getSimpleName();
	private String lang;
	private RalbetecDatabaseHelper db;
	private ProgressDialog dialog;
	private String gaId;
	private RalbetecEditText editEmail;
	private RalbetecEditText editPhone;
	private EditText editPassword;
	private EditText editConfirmPass;
	private RalbetecButton btnUpdate;
	private Form form;

	private RalbetecNetworkHelper networkHelper;
	private RalbetecPreferenceHelper preferenceHelper;
	private RalbetecLogger logger;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mParent = inflater.inflate(R.layout.com_ralbetec_fragment_user_info, null);
		editEmail = (RalbetecEditText) mParent.findViewById(R.id.com_ralbetec_edit_email);
		editPhone = (RalbetecEditText) mParent.findViewById(R.id.com_ralbetec_edit_phone);
		editPassword = (EditText) mParent.findViewById(R.id.com_ralbetec_edit_password);
		editPassword.setTypeface(Util.fileStreamTypeface(mContext, R.raw.roboto_light));
		editConfirmPass = (EditText) mParent.findViewById(R.id.com_ralbetec_edit_confirm_pass);
		editConfirmPass.setTypeface(Util.fileStreamTypeface(mContext,
				R.raw.roboto_light));
		btnUpdate = (RalbetecButton) mParent.findViewById(R.id.com_ralbetec_btn_update);
		btnUpdate.setOnClickListener(this);

		// lang and db here are the values set in initVariables, so hints use the stored language.
		editEmail.setHint(Util.getTextString(mContext, lang, R.string.com_ralbetec_input_email,
				db));
		editPhone.setHint(Util.getTextString(mContext, lang, R.string.com_ralbetec_input_phone,
				db));
		editPassword.setHint(Util.getTextString(mContext, lang,
				R.string.com_ralbetec_input_password_new, db));
		editConfirmPass.setHint(Util.getTextString(mContext, lang,
				R.string.com_ralbetec_re_input_password, db));
		btnUpdate.setText(Util.getTextString(mContext, lang,
				R.string.com_ralbetec_update_user, db));

		RalbetecTextView textChangePass = (RalbetecTextView) mParent
				.findViewById(R.id.com_ralbetec_text_change_pass);
		textChangePass.setText(Util.getTextString(mContext, lang,
				R.string.com_ralbetec_question_change_pass, db));
		
		// The form only checks that the two password fields agree through ConfirmValidate. Email
		// and phone are not validated here.
		form = new Form();
		ConfirmValidate confirmPass = new ConfirmValidate(editPassword, editConfirmPass, lang);
		form.addValidates(confirmPass);

		return mParent;
	}

	@Override
	protected void initVariables() {
		preferenceHelper = RalbetecPreferenceHelper.getInstance().init(mContext);
		lang = preferenceHelper.getLang();
		db = new RalbetecDatabaseHelper(mContext, lang);
		gaId = preferenceHelper.getGaId();

		networkHelper = RalbetecNetworkHelper
				.getInstance()
				.init(mContext, preferenceHelper.getApiKey(),
						preferenceHelper.getSandboxApiKey());

		dialog = new ProgressDialog(mContext);
		dialog.setMessage(Util.getTextString(mContext, lang, R.string.com_ralbetec_loading,
				db));
		
		logger = new RalbetecLogger(mContext);

	}

	@Override
	protected void initActions() {
		// The dialog is shown before the request, and both fetch callbacks dismiss it.
		dialog.show();
		getUserInfo();
	}

	private void getUserInfo() {
		networkHelper.getUserInfo(preferenceHelper.getAccessToken(),
				getUserInfoSuccess(), getUserInfoError());
	}

	private Response.Listener<JSONObject> getUserInfoSuccess() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());
				dialog.dismiss();
				// dismiss runs before this try, so a missing key that throws JSONException still
				// leaves the dialog closed, just with no toast.
				try {
					boolean status = response.getBoolean("status");
					int errorCode = response.getInt("error_code");
					// Success needs both status true and error_code 0. For example, status true
					// with error_code 3 shows the error toast for code 3.
					if (status && errorCode == 0) {
						JSONObject data = response.getJSONObject("data");
						// A key absent from data leaves that field's current text unchanged.
						if (data.has("email")) {
							editEmail.setText(data.getString("email"));
						}

						if (data.has("phone")) {
							editPhone.setText(data.getString("phone"));
						}
					} else {
						ErrorNotifier.showToastError(mContext, errorCode);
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
				dialog.dismiss();
				error.printStackTrace();
				// A transport failure shows the localized com_ralbetec_payment_error text rather
				// than a server message.
				ErrorNotifier.showToastError(
						mContext,
						Util.getTextString(mContext, lang,
								R.string.com_ralbetec_payment_error, db));
			}
		};
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.com_ralbetec_btn_update) {
			// This result is overridden when both password fields are empty, so an email- or
			// phone-only update proceeds whatever the form returned.
			boolean isValid = form.validate();
			// leaving both password fields empty means the password is not changed
			if (TextUtils.isEmpty(editPassword.getText().toString())
					&& TextUtils.isEmpty(editConfirmPass.getText().toString())) {
				isValid = true;
			}
			if (isValid) {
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

					dialog.show();
					networkHelper.updateUserInfo(
							preferenceHelper.getAccessToken(), json.toString(),
							updateSuccess(), updateError());

					// The analytics event is sent as soon as the update request is issued, not
					// when it succeeds.
					if (!TextUtils.isEmpty(gaId)) {
						networkHelper.sendGaEvent(gaId, "update user info");
					}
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
				logger.info(TAG, response.toString());
				dialog.dismiss();
				try {
					boolean status = response.getBoolean("status");
					// When status is true the host activity is finished, yet the server message
					// toast below is still shown. When status is false, only the toast appears.
					if (status) {
						getActivity().finish();
					}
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
				// Unlike the fetch error handler, the error is not printed here.
				dialog.dismiss();
				ErrorNotifier.showToastError(
						mContext,
						Util.getTextString(mContext, lang,
								R.string.com_ralbetec_payment_error, db));
			}
		};
	}

}

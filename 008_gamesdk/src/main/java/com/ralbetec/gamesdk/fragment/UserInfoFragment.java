/*
 * Loads the signed-in account's email and phone from the server when the screen starts, and lets
 * the user send changes to them and, optionally, a new password. initVariables sets up the
 * helpers, then initActions shows the progress dialog and starts the fetch, whose listeners fill
 * the fields. onClick checks the password pair through the form and posts only the non-empty
 * fields as JSON. The update listeners close the activity when the server reports success. The
 * access token is read from preferences on each call rather than taken from arguments.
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
import com.ralbetec.gamesdk.commons.RalbetecLogger;
import com.ralbetec.gamesdk.commons.ErrorNotifier;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.validator.Form;
import com.ralbetec.gamesdk.validator.validate.ConfirmValidate;
import com.ralbetec.gamesdk.widget.RalbetecButton;
import com.ralbetec.gamesdk.widget.RalbetecEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoFragment extends BaseFragment implements View.OnClickListener {

	private final String TAG = getClass().getSimpleName();

	/**
	 * The password boxes are plain EditText, so their typeface is set by hand in onCreateView.
	 */
	private EditText editPassword, editConfirmPass;
	private RalbetecEditText editEmail, editPhone;
	private RalbetecButton btnUpdate;

	private RalbetecNetworkHelper networkHelper;
	private RalbetecPreferenceHelper preferenceHelper;
	private ProgressDialog dialog;
	private RalbetecLogger logger;

	/**
	 * The form is built in onCreateView, so onClick depends on the view having been created first.
	 */
	private Form form;
	
	private String gaId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mParent = inflater.inflate(R.layout.com_ralbetec_fragment_user_info, null);

		editEmail = (RalbetecEditText) mParent
				.findViewById(R.id.com_ralbetec_edit_email);
		editPhone = (RalbetecEditText) mParent
				.findViewById(R.id.com_ralbetec_edit_phone);
		editPassword = (EditText) mParent
				.findViewById(R.id.com_ralbetec_edit_password);
		// The password boxes get their typeface set here, separate from the Ralbetec widgets used
		// for the other fields.
		editPassword.setTypeface(Util.fileStreamTypeface(mContext,
				R.raw.roboto_light));
		editConfirmPass = (EditText) mParent
				.findViewById(R.id.com_ralbetec_edit_confirm_pass);
		editConfirmPass.setTypeface(Util.fileStreamTypeface(mContext,
				R.raw.roboto_light));
		btnUpdate = (RalbetecButton) mParent
				.findViewById(R.id.com_ralbetec_btn_update);

		btnUpdate.setOnClickListener(this);

		form = new Form();

		// The only check on the form covers the two password fields together.
		ConfirmValidate confirmFields = new ConfirmValidate(editPassword,
				editConfirmPass);
		form.addValidates(confirmFields);

		return mParent;
	}

	@Override
	protected void initVariables() {

		preferenceHelper = new RalbetecPreferenceHelper(mContext);

		gaId = preferenceHelper.getGaId();
		
		networkHelper = RalbetecNetworkHelper.getInstance().init(mContext,
				preferenceHelper.getApiKey(),
				preferenceHelper.getSandboxApiKey());

		dialog = new ProgressDialog(mContext);
		dialog.setMessage(getString(R.string.com_ralbetec_loading));

		logger = new RalbetecLogger(mContext);
	}

	@Override
	protected void initActions() {
		// Both fetch listeners dismiss this dialog, so it closes whether the request succeeds or
		// fails.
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

				try {
					boolean status = response.getBoolean("status");
					// getInt throws if "error_code" is missing, so such a reply lands in the catch
					// and leaves the fields empty even when status is true.
					int errorCode = response.getInt("error_code");

					// Both conditions must hold; for example, status true with error_code 3 shows
					// the error toast for code 3.
					if (status && errorCode == 0) {
						JSONObject data = response.getJSONObject("data");
						// Keys missing from data leave the matching field as it was.
						if (data.has("email")) {
							editEmail.setText(data.getString("email"));
						}
						if (data.has("phone")) {
							editPhone.setText(data.getString("phone"));
						}
					} else {
						// This overload takes the numeric error code rather than a message string.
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

				ErrorNotifier.showToastError(mContext,
						getString(R.string.com_ralbetec_payment_error));
			}
		};
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.com_ralbetec_btn_update) {
			boolean isValid = form.validate();

			// Both password fields empty means the password is left unchanged
			if (TextUtils.isEmpty(editPassword.getText().toString())
					&& TextUtils.isEmpty(editConfirmPass.getText().toString())) {
				// If only one of the two password boxes is filled, the form's own result decides.
				isValid = true;
			}

			if (isValid) {
				JSONObject json = new JSONObject();

				try {
					String email = editEmail.getText().toString();
					String phone = editPhone.getText().toString();
					String password = editPassword.getText().toString();

					// Empty fields are left out rather than sent blank, so clearing every box
					// sends "{}".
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

					// The request is asynchronous, so the analytics event below fires before any
					// reply arrives.
					networkHelper.updateUserInfo(
							preferenceHelper.getAccessToken(), json.toString(),
							updateSuccess(), updateError());
					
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

					// Success closes the activity, but the server message is shown as a toast in
					// either case.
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
				dialog.dismiss();

				// Failed updates reuse the same fixed string resource as failed fetches.
				ErrorNotifier.showToastError(mContext,
						getString(R.string.com_ralbetec_payment_error));
			}
		};
	}
}

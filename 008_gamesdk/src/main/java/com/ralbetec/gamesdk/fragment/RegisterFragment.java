/*
 * Shows a registration form, checks it, and sends the username, password and email to the server
 * through the shared network helper. On a true status the session is parsed, saved to preferences
 * and to a file cache, broadcast as a login success to this app's package, and the hosting
 * activity is finished. A false status shows the server's message instead. Analytics events are
 * sent at each step when a gaId has been saved. initActions wraps the edit fields found in
 * onCreateView, so those views must exist before it runs.
 */
package com.ralbetec.gamesdk.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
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
	private final String TAG = getClass().getSimpleName();
	private RalbetecEditText editUsername, editEmail;
	private EditText editPassword, editConfirmPassword;
	private RalbetecButton btnRegister;
	private RalbetecNetworkHelper nwHelper;
	private String apiKey, sandboxApiKey, gaId;
	private Form form;
	private ProgressDialog dialog;
	private RalbetecLogger logger;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the container's layout params are not applied to the
		// root view.
		mParent = inflater.inflate(R.layout.com_ralbetec_fragment_register, null);

		editUsername = (RalbetecEditText) mParent.findViewById(R.id.com_ralbetec_edit_username);

		editPassword = (EditText) mParent.findViewById(R.id.com_ralbetec_edit_password);
		editPassword.setTypeface(Util.fileStreamTypeface(mContext, R.raw.roboto_light));

		editConfirmPassword = (EditText) mParent.findViewById(R.id.com_ralbetec_edit_re_password);
		editConfirmPassword.setTypeface(Util.fileStreamTypeface(mContext, R.raw.roboto_light));

		editEmail = (RalbetecEditText) mParent.findViewById(R.id.com_ralbetec_edit_email);

		btnRegister = (RalbetecButton) mParent.findViewById(R.id.com_ralbetec_btn_register);
		btnRegister.setOnClickListener(this);

		return mParent;
	}

	@Override
	protected void initVariables() {
		RalbetecPreferenceHelper helper = new RalbetecPreferenceHelper(mContext);
		
		apiKey = helper.getApiKey();
		sandboxApiKey = helper.getSandboxApiKey();
		
		// The form starts empty and initActions fills it with validators, so onClick depends on
		// initActions having run.
		form = new Form();
		
		dialog = new ProgressDialog(mContext);
		dialog.setMessage(getString(R.string.com_ralbetec_registering));
		
		gaId = helper.getGaId();
		
		logger = new RalbetecLogger(mContext);
	}

	@Override
	protected void initActions() {
		Validate vUsername = new Validate(editUsername);
		vUsername.addValidator(new NotEmptyValidator(mContext));
		
		Validate vPassword = new Validate(editPassword);
		vPassword.addValidator(new NotEmptyValidator(mContext));
		
		Validate vConfirmPassword = new Validate(editConfirmPassword);
		vConfirmPassword.addValidator(new NotEmptyValidator(mContext));

		// Checks that both password fields hold the same text; it is added after the not-empty
		// checks.
		ConfirmValidate confirmValidate = new ConfirmValidate(editPassword, editConfirmPassword);
		
		// The email field gets no validator, so an empty email is sent as an empty string.
		form.addValidates(vUsername);
		form.addValidates(vPassword);
		form.addValidates(vConfirmPassword);
		form.addValidates(confirmValidate);
	}

	@Override
	public void onClick(View v) {
		// Nothing is sent unless every check added in initActions passes; the progress dialog
		// stays up until one of the two listeners dismisses it.
		if (form.validate()) {
			dialog.show();
			
			// The singleton is re-initialised on every click with the keys read in initVariables,
			// so keys saved after this fragment set up are not used.
			nwHelper = RalbetecNetworkHelper.getInstance().init(mContext, apiKey, sandboxApiKey);
			nwHelper.register(editUsername.getText().toString(), editPassword.getText().toString(), editEmail.getText().toString(), registerSuccess(), registerError());

			// This event is sent right after the request is queued, whatever the request's
			// outcome.
			if (!TextUtils.isEmpty(gaId)) {
				nwHelper.sendGaEvent(gaId, "Register user");
			}
		}
	}
	
	private Response.Listener<JSONObject> registerSuccess() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// the response carries session tokens, so its body is not logged
				logger.info(TAG, "Register response received");
				dialog.dismiss();
				
				try {
					// getBoolean throws if status is missing or not boolean-like, which ends in
					// the catch below with only a stack trace; the dialog has already been
					// dismissed by then.
					boolean status = response.getBoolean("status");
					
					if (status) {
						if (!TextUtils.isEmpty(gaId)) {
        					nwHelper.sendGaEvent(gaId, "Register success");
        				}
						
						RalbetecSession session = JsonUtil.parseLogin(response);

						RalbetecPreferenceHelper helper = new RalbetecPreferenceHelper(mContext);
						// Saving the session also sets the login flag, so the access token that
						// other screens read afterwards is this one.
						helper.saveSession(session);
						
						// add user info to file cache
        				String userJSON = JsonUtil.createJsonStringFromUser(session);
        				Util.writeToFile(userJSON, mContext.getPackageName());
						
						Intent intent = new Intent("com.ralbetec.login.success");
						// Restricting the broadcast to this package means only receivers in the
						// same app, such as RalbetecReceiver subclasses, get the session.
						intent.setPackage(mContext.getPackageName());

						Bundle b = new Bundle();
						b.putSerializable("com.ralbetec.gamesdk.user", session);

						intent.putExtras(b);

						mContext.sendBroadcast(intent);

						// getActivity returns null once the fragment has detached, which can
						// happen before a late response arrives, so finishing is skipped then.
						if (getActivity() != null) {
							getActivity().finish();
						}
					} else {
						String message = response.getString("message");
						ErrorNotifier.showToastError(mContext, message);
						
						if (!TextUtils.isEmpty(gaId)) {
        					nwHelper.sendGaEvent(gaId, "Register error " + message);
        				}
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
				// Network and HTTP failures arrive here instead of in the JSON listener, and they
				// show a fixed string instead of a server message.
				error.printStackTrace();
				
				dialog.dismiss();
				
				ErrorNotifier.showToastError(mContext, getString(R.string.com_ralbetec_payment_error));
			}
		};
	}
}

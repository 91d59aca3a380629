/*
 * Shows a sign-up dialog. It checks the username and both password fields, then sends the
 * username, password and email to the network helper. The JSON reply becomes either a saved
 * session with a login-success broadcast, or an error toast with a failure broadcast. The
 * constructor must run initVariables before createViews, because the views read lang, db and form,
 * which are set up there. The progress dialog is shared: onClick shows it, and both the success
 * and error listeners dismiss it.
 */
package com.ralbetec.gamesdk.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
import com.ralbetec.gamesdk.commons.RalbetecLogger;
import com.ralbetec.gamesdk.commons.ErrorNotifier;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.core.BaseDialog;
import com.ralbetec.gamesdk.model.RalbetecUser;
import com.ralbetec.gamesdk.validator.Form;
import com.ralbetec.gamesdk.validator.Validate;
import com.ralbetec.gamesdk.validator.validate.ConfirmValidate;
import com.ralbetec.gamesdk.validator.validator.NotEmptyValidator;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDialog extends BaseDialog implements View.OnClickListener {
	private Form form;
	private RalbetecEditText editUsername;
	private EditText editPassword;
	private EditText editConfirmPassword;
	private RalbetecEditText editEmail;
	private RalbetecButton btnRegister;

	private Context mContext;
	private RalbetecNetworkHelper nwHelper;
	private String apiKey;
	private String sandboxApiKey;

	private ProgressDialog dialog;

	private String lang;
	private String gaId;
	private RalbetecLogger logger;
	private final String TAG = getClass().getSimpleName();
	private RalbetecDatabaseHelper db;

	/**
	 * Reads language, API keys and analytics id from the preference helper. db is built from lang
	 * and is passed with lang to every Util.getTextString call, so lang has to be read before db
	 * is created.
	 */
	protected void initVariables() {
		final RalbetecPreferenceHelper helper = RalbetecPreferenceHelper.getInstance().init(mContext);
		lang = helper.getLang();
		db = new RalbetecDatabaseHelper(mContext, lang);
		apiKey = helper.getApiKey();
		sandboxApiKey = helper.getSandboxApiKey();

		form = new Form();

		dialog = new ProgressDialog(mContext);
		dialog.setMessage(Util.getTextString(mContext, lang, R.string.com_ralbetec_registering, db));

		gaId = helper.getGaId();

		logger = new RalbetecLogger(mContext);
	}

	/**
	 * mContext is stored before the setup calls because both initVariables and createViews read
	 * the field rather than the constructor argument.
	 */
	public RegisterDialog(Context context) {
		super(context);

		mContext = context;

		initVariables();
		createViews();
	}

	private void createViews() {
		// requestFeature must come before setContentView, since Android rejects window feature
		// requests once content has been added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.com_ralbetec_fragment_register);

		editUsername = (RalbetecEditText) findViewById(R.id.com_ralbetec_edit_username);
		editPassword = (EditText) findViewById(R.id.com_ralbetec_edit_password);
		editPassword.setTypeface(Util.fileStreamTypeface(mContext, R.raw.roboto_light));
		editConfirmPassword = (EditText) findViewById(R.id.com_ralbetec_edit_re_password);
		editConfirmPassword.setTypeface(Util.fileStreamTypeface(mContext, R.raw.roboto_light));
		editEmail = (RalbetecEditText) findViewById(R.id.com_ralbetec_edit_email);
		btnRegister = (RalbetecButton) findViewById(R.id.com_ralbetec_btn_register);
		btnRegister.setOnClickListener(this);

		editUsername.setHint(Util.getTextString(mContext, lang, R.string.com_ralbetec_input_user, db));
		editPassword.setHint(Util.getTextString(mContext, lang, R.string.com_ralbetec_input_password, db));
		editConfirmPassword.setHint(Util.getTextString(mContext, lang, R.string.com_ralbetec_re_input_password, db));
		editEmail.setHint(Util.getTextString(mContext, lang, R.string.com_ralbetec_input_email, db));
		btnRegister.setText(Util.getTextString(mContext, lang, R.string.com_ralbetec_register, db));

		// Four checks are registered: non-empty username, non-empty password, non-empty
		// confirmation, and ConfirmValidate comparing the two password fields. The email field
		// gets no validator, so it can be submitted empty.
		final Validate userNameValidate = new Validate(editUsername);
		userNameValidate.addValidator(new NotEmptyValidator(mContext, lang));

		final Validate passValidate = new Validate(editPassword);
		passValidate.addValidator(new NotEmptyValidator(mContext, lang));

		final Validate confirmValidate = new Validate(editConfirmPassword);
		confirmValidate.addValidator(new NotEmptyValidator(mContext, lang));

		final ConfirmValidate confirmFields = new ConfirmValidate(editPassword, editConfirmPassword, lang);

		form.addValidates(userNameValidate);
		form.addValidates(passValidate);
		form.addValidates(confirmValidate);
		form.addValidates(confirmFields);

	}

	@Override
	public void onClick(View v) {
		// A request is only made when form.validate() returns true. The network helper is
		// initialized on each click with the keys read at construction, and the analytics event
		// goes out only when an analytics id is configured.
		if (form.validate()) {
			dialog.show();

			nwHelper = RalbetecNetworkHelper.getInstance().init(mContext, apiKey, sandboxApiKey);
			nwHelper.register(editUsername.getText().toString(), editPassword.getText().toString(),
					editEmail.getText().toString(), registerSuccess(), registerError());
			if (!TextUtils.isEmpty(gaId)) {
				nwHelper.sendGaEvent(gaId, "Register user");
			}
		}
	}

	/**
	 * The progress dialog is dismissed before the reply is parsed. A reply missing status or
	 * message therefore only prints the JSONException, leaving this dialog open with no toast.
	 */
	private Response.Listener<JSONObject> registerSuccess() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());
				dialog.dismiss();
				try {
					boolean status = response.getBoolean("status");
					if (status) {
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId, "Register success");
						}

						// On success the parsed user is tagged with loginType "ralbetec" and
						// stored through the preference helper. It is also written as JSON to
						// session.sdk, then placed in the broadcast under the key
						// com.ralbetec.gamesdk.user.
						final RalbetecUser session = JsonUtil.parseLogin(response);
						session.loginType = "ralbetec";

						RalbetecPreferenceHelper ralbetecPreferenceHelper = RalbetecPreferenceHelper.getInstance().init(
								mContext);
						ralbetecPreferenceHelper.saveSession(session);

						Util.writeToFile(JsonUtil.createJsonStringFromUser(session), mContext.getPackageName(),
								"session.sdk");

						Intent broadcast = new Intent("com.ralbetec.login.success");
						// setPackage limits delivery of the broadcast to receivers inside the host
						// app's own package.
						broadcast.setPackage(mContext.getPackageName());
						Bundle b = new Bundle();
						b.putParcelable("com.ralbetec.gamesdk.user", session);
						broadcast.putExtras(b);
						mContext.sendBroadcast(broadcast);

						dismiss();
					} else {
						// A false status reports the server's message three ways: a toast, an
						// analytics event, and the error extra of a
						// com.ralbetec.login.facebook.fail broadcast. The dialog stays open for
						// another attempt.
						final String message = response.getString("message");
						ErrorNotifier.showToastError(mContext, message);
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId, "Register error " + message);
						}

						Intent broadcast = new Intent("com.ralbetec.login.facebook.fail");
						broadcast.setPackage(mContext.getPackageName());
						broadcast.putExtra("error", message);
						mContext.sendBroadcast(broadcast);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Transport failures toast the payment-error text looked up through Util.getTextString with
	 * lang and db. The broadcast's error extra instead reads the same resource straight through
	 * getString.
	 */
	private Response.ErrorListener registerError() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				dialog.dismiss();

				ErrorNotifier
						.showToastError(mContext,
								Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_error, db));

				Intent broadcast = new Intent("com.ralbetec.login.facebook.fail");
				broadcast.setPackage(mContext.getPackageName());
				broadcast.putExtra("error", mContext.getString(R.string.com_ralbetec_payment_error));
				mContext.sendBroadcast(broadcast);
			}
		};
	}
}

/*
 * Shows a dialog after the first login where the user must enter a username, and may add an email
 * and phone, and sends them to the server. The constructor loads the layout, then initVariables
 * reads the language, access token and API keys from preferences, and createViews sets texts
 * looked up by language and wires both buttons to onClick. On a successful update the new username
 * goes to preferences, the passed session object and a session file, and the dialog closes. Skip
 * just closes it.
 */
package com.ralbetec.gamesdk.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
import com.ralbetec.gamesdk.commons.ErrorNotifier;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.core.BaseDialog;
import com.ralbetec.gamesdk.model.RalbetecSession;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstLoginDialog extends BaseDialog implements View.OnClickListener {

	private Context mContext;

	private RalbetecEditText editEmail, editUsername, editPhone;
	private RalbetecTextView textWarning;
	private RalbetecButton btnSkip, btnUpdate;

	private String lang;
	private RalbetecDatabaseHelper db;
	private RalbetecPreferenceHelper preferenceHelper;
	private String accessToken;
	private RalbetecNetworkHelper nwHelper;
	private ProgressDialog dialog;
	/**
	 * Session object that is changed in place and written to the session file after a successful
	 * update.
	 */
	private RalbetecSession user;

	public FirstLoginDialog(Context context, RalbetecSession user) {
		super(context);
		mContext = context;
		this.user = user;
		setContentView(R.layout.com_ralbetec_fragment_update_user_info);
		// Must run before createViews, which needs lang and db to look up the texts.
		initVariables();
		createViews();
	}

	private void initVariables() {
		RalbetecPreferenceHelper helper = RalbetecPreferenceHelper.getInstance().init(mContext);
		lang = helper.getLang();
		db = new RalbetecDatabaseHelper(mContext, lang);
		preferenceHelper = RalbetecPreferenceHelper.getInstance().init(mContext);
		dialog = new ProgressDialog(mContext);
		dialog.setMessage(Util.getTextString(mContext, lang,
				R.string.com_ralbetec_registering, db));
		accessToken = preferenceHelper.getAccessToken();
		// The network helper gets both the normal and the sandbox API key from preferences.
		nwHelper = RalbetecNetworkHelper.getInstance().init(mContext, preferenceHelper.getApiKey(), preferenceHelper.getSandboxApiKey());
	}

	private void createViews() {
		textWarning = (RalbetecTextView) findViewById(R.id.com_ralbetec_text_warning_update_username);
		textWarning
				.setText(Util.getTextString(mContext, lang,
						R.string.com_ralbetec_warning_update_username, db));

		editEmail = (RalbetecEditText) findViewById(R.id.com_ralbetec_edit_email);
		editEmail.setHint(Util.getTextString(mContext, lang,
				R.string.com_ralbetec_input_email, db));
		editUsername = (RalbetecEditText) findViewById(R.id.com_ralbetec_edit_username);
		editUsername.setHint(Util.getTextString(mContext, lang,
				R.string.com_ralbetec_input_user, db));
		editPhone = (RalbetecEditText) findViewById(R.id.com_ralbetec_edit_phone);
		editPhone.setHint(Util.getTextString(mContext, lang,
				R.string.com_ralbetec_input_phone, db));

		btnSkip = (RalbetecButton) findViewById(R.id.com_ralbetec_btn_skip);
		btnSkip.setText(Util.getTextString(mContext, lang,
				R.string.com_ralbetec_skip, db));
		btnUpdate = (RalbetecButton) findViewById(R.id.com_ralbetec_btn_update);
		btnUpdate.setText(Util.getTextString(mContext, lang,
				R.string.com_ralbetec_update_user, db));

		btnSkip.setOnClickListener(this);
		btnUpdate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.com_ralbetec_btn_skip) {
			dismiss();
		} else {
			String email, username = "", phone;
			JSONObject json = new JSONObject();
			try {
				email = editEmail.getText().toString();
				phone = editPhone.getText().toString();
				username = editUsername.getText().toString();
				// Only a non-empty username sends a request. Email and phone are added only when
				// filled, so username "neo" with an empty phone sends just username and, if typed,
				// email.
				if (!TextUtils.isEmpty(username)) {
					json.put("username", username);
					if (!TextUtils.isEmpty(email)) {
						json.put("email", email);
					}
					if (!TextUtils.isEmpty(phone)) {
						json.put("phone", phone);
					}

					// A local progress dialog stays up during the request and is dismissed in both
					// the success and error callbacks.
					ProgressDialog dialog = new ProgressDialog(mContext);
					dialog.setMessage(Util.getTextString(mContext, lang,
							R.string.com_ralbetec_loading, db));
					dialog.show();
					
					nwHelper
							.updateUserInfo(
									accessToken,
									json.toString(),
									new Response.Listener<JSONObject>() {

										@Override
										public void onResponse(JSONObject obj) {
											Log.d("AAA", obj.toString());
											dialog.dismiss();
											try {
												boolean status = obj
														.getBoolean("status");
												// On success the username is read again from the
												// edit field at response time, not taken from the
												// value that was sent.
												if (status) {
													preferenceHelper
															.saveUsername(editUsername
																	.getText()
																	.toString());
													user.username = editUsername
															.getText()
															.toString();
													Util.writeToFile(
															JsonUtil.createJsonStringFromUser(user),
															mContext
																	.getPackageName(),
															"session.sdk");
													dismiss();
												}
												// The server message is shown whether status is true
												// or false. A missing status or message key throws
												// JSONException, which is only logged.
												String message = obj
														.getString("message");
												ErrorNotifier.showToastError(mContext, message);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									},
									new Response.ErrorListener() {

										@Override
										public void onErrorResponse(
												VolleyError arg0) {
											// Any network error shows a fixed error text and
											// leaves the dialog open, so the user can try again.
											dialog.dismiss();
											ErrorNotifier.showToastError(mContext, Util.getTextString(mContext, lang,
													R.string.com_ralbetec_payment_error, db));
										}
									});
				} else {
					// An empty username only shows this toast and sends nothing.
					Toast.makeText(
							mContext,
							Util.getTextString(mContext, lang,
									R.string.com_ralbetec_username_cannot_empty,
									db), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}

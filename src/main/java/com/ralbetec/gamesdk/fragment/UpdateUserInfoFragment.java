/*
 * Dialog that lets a signed-in player set a username and add an email or phone, or skip.
 * newInstance keeps the context in a static field and puts the session in the arguments; onCreate
 * builds the preference, language-database and network helpers from that context and copies the
 * session's token, username and email. onCreateView fills the form from those fields. Update posts
 * the form as JSON and, on a true status, saves the new username and closes the activity; Skip
 * closes it at once.
 */
package com.ralbetec.gamesdk.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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
import com.ralbetec.gamesdk.model.RalbetecSession;
import com.ralbetec.gamesdk.widget.RalbetecButton;
import com.ralbetec.gamesdk.widget.RalbetecEditText;
import com.ralbetec.gamesdk.widget.RalbetecTextView;
import android.support.v4.app.DialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserInfoFragment extends DialogFragment implements
		View.OnClickListener {
	
	private final String TAG = getClass().getSimpleName();
	/**
	 * Shared by every instance and set only by newInstance, so newInstance must run before
	 * onCreate; each fragment uses whatever context newInstance stored last.
	 */
	private static Context mContext;
	private RalbetecEditText editUsername;
	private RalbetecEditText editEmail;
	private RalbetecEditText editPhone;
	private RalbetecButton btnUpdate;
	private RalbetecButton btnSkip;
	private ProgressDialog dialog;
	
	private String username;
	/**
	 * The username typed when Update was pressed; the success listener saves this value, not the
	 * field's text at answer time.
	 */
	private String updatedUsername;
	private String email;
	private RalbetecPreferenceHelper helper;
	private String accessToken;
	private String apiKey;
	private String sandboxApiKey;
	private RalbetecNetworkHelper nwHelper;
	private String gaId;
	private RalbetecSession user;
	private RalbetecLogger logger;
	private String lang;
	private RalbetecDatabaseHelper db;
	
	public static UpdateUserInfoFragment newInstance(Context context, RalbetecSession user) {
		UpdateUserInfoFragment fragment = new UpdateUserInfoFragment();
		mContext = context;
		Bundle bundle = new Bundle();
		bundle.putParcelable("com.ralbetec.gamesdk.session", user);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().setTitle(R.string.com_ralbetec_warning);
		View mParent = inflater.inflate(
				R.layout.com_ralbetec_fragment_update_user_info, null);
		
		RalbetecTextView textWarning = (RalbetecTextView) mParent.findViewById(R.id.com_ralbetec_text_warning_update_username);
		// Each text comes from the language database for lang when it has the string, else from
		// the bundled resource; lang and db are set in onCreate, which runs before this.
		textWarning.setText(Util.getTextString(mContext, lang, R.string.com_ralbetec_warning_update_username, db));
		
		editEmail = (RalbetecEditText) mParent.findViewById(R.id.com_ralbetec_edit_email);
		editEmail.setHint(Util.getTextString(mContext, lang, R.string.com_ralbetec_input_email, db));
		
		editUsername = (RalbetecEditText) mParent.findViewById(R.id.com_ralbetec_edit_username);
		editUsername.setHint(Util.getTextString(mContext, lang, R.string.com_ralbetec_input_user, db));
		
		editPhone = (RalbetecEditText) mParent.findViewById(R.id.com_ralbetec_edit_phone);
		editPhone.setHint(Util.getTextString(mContext, lang, R.string.com_ralbetec_input_phone, db));
		
		btnSkip = (RalbetecButton) mParent.findViewById(R.id.com_ralbetec_btn_skip);
		btnSkip.setText(Util.getTextString(mContext, lang, R.string.com_ralbetec_skip, db));
		
		btnUpdate = (RalbetecButton) mParent.findViewById(R.id.com_ralbetec_btn_update);
		btnUpdate.setText(Util.getTextString(mContext, lang, R.string.com_ralbetec_update_user, db));
		
		btnSkip.setOnClickListener(this);
		btnUpdate.setOnClickListener(this);
		
		editUsername.setText(username);
		
		// a known email is shown read-only
		if (null != email && !TextUtils.isEmpty(email)) {
			editEmail.setText(email);
			editEmail.setEnabled(false);
		}
		return mParent;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Everything here depends on mContext from newInstance; the language database is opened
		// for the stored language so the texts here and in onCreateView use it.
		helper = RalbetecPreferenceHelper.getInstance().init(mContext);
		apiKey = helper.getApiKey();
		sandboxApiKey = helper.getSandboxApiKey();
		lang = helper.getLang();
		db = new RalbetecDatabaseHelper(mContext, lang);
		nwHelper = RalbetecNetworkHelper.getInstance().init(mContext, apiKey, sandboxApiKey);
		dialog = new ProgressDialog(mContext);
		dialog.setMessage(Util.getTextString(mContext, lang, R.string.com_ralbetec_updating, db));
		
		Bundle data = getArguments();
		// Expects the arguments built by newInstance, under the same key; without them data is
		// null.
		user = data.getParcelable("com.ralbetec.gamesdk.session");
		accessToken = user.accessToken;
		username = user.username;
		gaId = helper.getGaId();
		email = user.email;
		logger = new RalbetecLogger(mContext);
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		
		// Any clicked view other than Skip is treated as Update; only those two buttons have this
		// listener.
		if (viewId != R.id.com_ralbetec_btn_skip) {
			JSONObject json = new JSONObject();
			try {
				// This local email shadows the field: the form's current text is sent, not the
				// session's email.
				String email = editEmail.getText().toString();
				String phone = editPhone.getText().toString();
				updatedUsername = editUsername.getText().toString();
				
				if (TextUtils.isEmpty(updatedUsername))
					Toast.makeText(mContext, Util.getTextString(mContext, lang, R.string.com_ralbetec_username_cannot_empty, db), Toast.LENGTH_SHORT).show();
				else {
					// Only non-empty fields are added, so username "abc" with no email and phone
					// "0912" sends {"username":"abc","phone":"0912"}.
					json.put("username", updatedUsername);
					if (!TextUtils.isEmpty(email))
						json.put("email", email);
					if (!TextUtils.isEmpty(phone))
						json.put("phone", phone);
					dialog.show();
					// The access token identifies the player; the listeners below run when the
					// server answers, so the dialog shown just before is closed there.
					nwHelper.updateUserInfo(accessToken, json.toString(), updateSuccess(), updateError());
					if (!TextUtils.isEmpty(gaId))
						nwHelper.sendGaEvent(gaId, "Update user info");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			getActivity().finish();
			if (!TextUtils.isEmpty(gaId))
				nwHelper.sendGaEvent(gaId, "Skip update user info");
		}
	}

	private Response.Listener<JSONObject> updateSuccess() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());
				dialog.dismiss();
				try {
					// A body without "status" or "message" throws JSONException, which is only
					// printed, so no toast appears.
					boolean status = response.getBoolean("status");
					if (status) {
						if (!TextUtils.isEmpty(gaId))
							nwHelper.sendGaEvent(gaId, "Update user info success");
						// The new name goes to three places, the preferences, the session object
						// and session.sdk in the SDK's folder for this package, so later reads of
						// any of them agree.
						helper.saveUsername(updatedUsername);
						user.username = updatedUsername;
						Util.writeToFile(JsonUtil.createJsonStringFromUser(user),
								mContext.getPackageName(), "session.sdk");
						getActivity().finish();
					} else if (!TextUtils.isEmpty(gaId)) {
						nwHelper.sendGaEvent(gaId, "Update user info error " + response.getString("message"));
					}
					
					// The server's message is shown for success and failure alike.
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
				// Transport failures show the generic payment error string rather than a server
				// message.
				ErrorNotifier.showToastError(mContext, Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_error, db));
			}
		};
	}
}

/*
 * Builds a profile form in code (username, email and digits-only phone) for the session passed in
 * the arguments, then sends the changes to the server. onCreateView must run first: it reads
 * preferences, the API client and the session into fields that onClick and the two response
 * listeners use later. The skip button finishes the activity. The update button validates the form
 * and posts a JSON profile update. On success the new username is saved to preferences and the
 * session, the SDK callback and a broadcast report the login, and the activity finishes.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.ColorParser;
import com.ralbetec.gamesdk.v4.commons.LangDbHelper;
import com.ralbetec.gamesdk.v4.commons.DisplayUtils;
import com.ralbetec.gamesdk.v4.commons.Logger;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.ToastUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.v4.network.GameApiClient;
import com.ralbetec.gamesdk.v4.validation.FieldValidator;
import com.ralbetec.gamesdk.v4.validation.FormValidator;
import com.ralbetec.gamesdk.v4.validator.EmailValidator;
import com.ralbetec.gamesdk.v4.validator.EmptyValidator;
import com.ralbetec.gamesdk.v4.validator.MinLengthValidator;
import com.ralbetec.gamesdk.v4.widget.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateUserInfoFragment extends BaseDialogFragment2 implements
		OnClickListener {
	/**
	 * Log tag used when the success listener logs the raw server reply.
	 */
	final String logTag = getClass().getSimpleName();
	/**
	 * Pixel unit for all margins and for the loading dialog. With spacing 20, the side margins are
	 * 40 and the gap between the two buttons is 10 + 10 = 20.
	 */
	private int spacing = 20;
	/**
	 * Set only when the session already has a non-empty email. The email field is then pre-filled
	 * and disabled.
	 */
	private String email = null;
	/**
	 * Built once in the constructor. Its field rules are attached in onCreateView, and onClick
	 * calls validate() on it before any request.
	 */
	private FormValidator validator;

	/**
	 * Static, so it is shared by every instance; each new instance sets it to its own activity.
	 */
	static Context activityContext;
	private EditText usernameInput, emailInput, phoneInput;
	LoadingDialog loadingDialog;
	// Session
	RalbetecUserLoginResult loginResult;
	private String accessToken;
	private String username;

	/**
	 * Tag passed with the profile request to the API client.
	 */
	private String requestTag = "update_info_tag";

	String language;
	/**
	 * Set in onClick just before the request, and read by the success listener to store the new
	 * name. A second click before the reply arrives replaces it.
	 */
	String newUsername;

	LangDbHelper strings;
	Logger logger;
	GameApiClient apiClient;
	/**
	 * Tracking id from preferences. Every analytics event in this class is sent only when it is
	 * non-empty.
	 */
	String trackingId;
	private String prefName;
	private String prefSecret;
	RalbetecPreferencesHelper preferences;

	/**
	 * Images and strings come from the SDK singleton at construction time, so the SDK instance
	 * must exist before this fragment is created.
	 */
	public UpdateUserInfoFragment() {
		imageResources = RalbetecGameSDK.getInstance().getImageResources();
		strings = RalbetecGameSDK.getInstance().getLangDbHelper();
		validator = new FormValidator();
		logger = new Logger();
	}

	/**
	 * The view is built directly in onCreateView, so these layout hooks return null or 0.
	 */
	@Override
	protected String getTitle() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected View getContentView() {
		return null;
	}

	@Override
	protected int getThemeId() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This block runs only for the first instance. The screen-view report and the
		// dp-based spacing are therefore set by the first instance only; later instances keep the
		// field default of 20.
		boolean firstInstance = activityContext == null;
		// Assigned only after firstInstance has been computed; reversing the two lines would make
		// the check always false.
		activityContext = getActivity();
		if (firstInstance) {
			spacing = DisplayUtils.dpToPx(activityContext, 10);
			RalbetecGameSDK.getInstance().sendView(
					"Ralbetec_FirstUpdateUserInfoDialog");
		}

		// The arguments must carry the session parcelable under "com.ralbetec.gamesdk.session".
		// Its access token and username are read right after it is unpacked.
		Bundle arguments = getArguments();
		preferences = RalbetecPreferencesHelper.getInstance().init(
				activityContext);
		prefName = preferences.getApiKey();
		prefSecret = preferences.getSbApiKey();
		language = preferences.getLang();
		// The client is set up with the stored API key. Both analytics and the profile update go
		// through it.
		apiClient = GameApiClient.getInstance().init2(activityContext, preferences.getApiKey());

		loadingDialog = new LoadingDialog(spacing * 2, activityContext);
		loadingDialog.setMessage(strings.getString("com_ralbetec_updating"));

		loginResult = arguments.getParcelable("com.ralbetec.gamesdk.session");
		accessToken = loginResult.accessToken;
		username = loginResult.username;
		trackingId = preferences.getGaid();

		if (loginResult.email != null && !TextUtils.isEmpty(loginResult.email)) {
			email = loginResult.email; // not change
		}

		ScrollView root = new ScrollView(activityContext);
		LinearLayout content = new LinearLayout(activityContext);
		content.setOrientation(LinearLayout.VERTICAL);

		TextView instruction = new TextView(activityContext);
		LinearLayout inputs = new LinearLayout(activityContext);
		inputs.setOrientation(LinearLayout.VERTICAL);

		usernameInput = new EditText(activityContext);
		emailInput = new EditText(activityContext);
		phoneInput = new EditText(activityContext);

		LinearLayout updateUserButtons = new LinearLayout(activityContext);
		updateUserButtons.setOrientation(LinearLayout.HORIZONTAL);
		Button skip = new Button(activityContext);
		Button updateUser = new Button(activityContext);
		// These two ids are what onClick switches on: 210 is skip and 211 is update.
		updateUser.setId(211);
		skip.setId(210);

		updateUser.setOnClickListener(this);
		skip.setOnClickListener(this);

		// Username must pass the empty check and the minimum-length check, and email must pass the
		// email rule. Phone has no rule, so any digits or none are accepted.
		FieldValidator usernameField = new FieldValidator(usernameInput);
		usernameField.addRule(new EmptyValidator(activityContext, strings));
		usernameField.addRule(new MinLengthValidator(activityContext, strings));

		FieldValidator emailField = new FieldValidator(emailInput);
		emailField.addRule(new EmailValidator(activityContext, strings));

		validator.addField(usernameField);
		validator.addField(emailField);

		LayoutParams rootParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LayoutParams contentParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams instructionParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams inputsParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams usernameParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams emailParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams phoneParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Width 0 with weight 0.5 each splits the row evenly between skip and update.
		LinearLayout.LayoutParams skipParams = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 0.5f);
		LinearLayout.LayoutParams updateParams = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 0.5f);

		// The pressed state is added before the empty state set. The empty set matches every
		// state, so if it came first the grey pressed look would never show.
		StateListDrawable skipDrawable = new StateListDrawable();
		skipDrawable.addState(new int[] { android.R.attr.state_pressed },
				ColorParser.getRoundBackgroudDrawable("#898e8c"));
		skipDrawable.addState(new int[] {},
				ColorParser.getRoundBackgroudDrawable("#d81e3d"));

		StateListDrawable updateDrawable = new StateListDrawable();
		updateDrawable.addState(new int[] { android.R.attr.state_pressed },
				ColorParser.getRoundBackgroudDrawable("#898e8c"));
		updateDrawable.addState(new int[] {},
				ColorParser.getRoundBackgroudDrawable("#00cd6b"));

		// The background is decoded from the image table entry "com_ralbetec_bg_payment.png".
		root.setBackgroundDrawable(new BitmapDrawable(
				SdkUtils.decodeBitmap(imageResources
						.get("com_ralbetec_bg_payment.png"))));
		inputs.setBackgroundDrawable(ColorParser
				.getRoundBackgroudDrawable(Color.WHITE));
		updateUser.setBackgroundDrawable(updateDrawable);
		skip.setBackgroundDrawable(skipDrawable);

		instructionParams.setMargins(spacing * 2, spacing, spacing * 2, 0);
		inputsParams.setMargins(spacing * 2, spacing, spacing * 2, 0);
		buttonsParams.setMargins(spacing * 2, spacing, spacing * 2, spacing * 2);

		// Half of spacing on each inner side, so the two buttons are separated by one full
		// spacing.
		skipParams.rightMargin = spacing / 2;
		updateParams.leftMargin = spacing / 2;

		instruction.setText(strings
				.getString("com_ralbetec_warning_update_username"));
		instruction.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		instruction.setTextColor(Color.BLACK);

		usernameInput.setBackgroundColor(Color.TRANSPARENT);
		usernameInput.setHint(strings.getString("com_ralbetec_input_user"));
		// Because the disabled email field still holds its text, onClick sends this existing email
		// back with the update.
		if (email != null) {
			emailInput.setText(email);
			emailInput.setEnabled(false);
		}
		usernameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		usernameInput.setHintTextColor(Color.LTGRAY);
		usernameInput.setSingleLine(true);
		usernameInput.setTextColor(Color.BLACK);

		emailInput.setBackgroundColor(Color.TRANSPARENT);
		emailInput.setHint(strings.getString("com_ralbetec_input_email"));
		emailInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		emailInput.setHintTextColor(Color.LTGRAY);
		emailInput.setSingleLine(true);
		emailInput.setTextColor(Color.BLACK);

		phoneInput.setBackgroundColor(Color.TRANSPARENT);
		phoneInput.setHint(strings.getString("com_ralbetec_input_phone"));
		phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		phoneInput.setHintTextColor(Color.LTGRAY);
		phoneInput.setSingleLine(true);
		phoneInput.setTextColor(Color.BLACK);
		// The raw input type brings up a numeric keyboard. The key listener then limits what can
		// be typed to the ten digits.
		phoneInput.setRawInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		phoneInput.setKeyListener(DigitsKeyListener
				.getInstance("0123456789"));

		skip.setTextColor(Color.WHITE);
		skip.setTypeface(Typeface.DEFAULT_BOLD);
		skip.setText(strings.getString("com_ralbetec_skip"));

		updateUser.setTextColor(Color.WHITE);
		updateUser.setTypeface(Typeface.DEFAULT_BOLD);
		updateUser.setText(strings.getString("com_ralbetec_update_user"));

		updateUserButtons.addView(skip, skipParams);
		updateUserButtons.addView(updateUser, updateParams);

		inputs.addView(usernameInput, usernameParams);
		inputs.addView(emailInput, emailParams);
		inputs.addView(phoneInput, phoneParams);

		content.addView(instruction, instructionParams);
		content.addView(inputs, inputsParams);
		content.addView(updateUserButtons, buttonsParams);

		root.addView(content, contentParams);
		root.setLayoutParams(rootParams);
		return root;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 210:
			// The activity is finished first; the skip event is sent afterwards through the shared
			// client.
			getActivity().finish();
			if (!TextUtils.isEmpty(trackingId)) {
				apiClient.sendAnalyticsEvent(trackingId, "Skip update user info");
			}
			break;

		case 211:
			if (validator.validate()) {
				JSONObject params = new JSONObject();
				try {
					String txtEmail = emailInput.getText().toString();
					String txtPhone = phoneInput.getText().toString();
					newUsername = usernameInput.getText().toString();
					// An empty username shows a toast and returns before any request or dialog is
					// started.
					if (TextUtils.isEmpty(newUsername)) {
						Toast.makeText(activityContext,
								strings.getString("com_ralbetec_username_cannot_empty"),
								Toast.LENGTH_SHORT).show();
						return;
					}

					// Username is always sent; email and phone are added only when non-empty. For
					// example, username "abc", an empty email and phone "0912" give
					// {"username":"abc","phone":"0912"}.
					params.put("username", newUsername);
					if (!TextUtils.isEmpty(txtEmail)) {
						params.put("email", txtEmail);
					}
					if (!TextUtils.isEmpty(txtPhone)) {
						params.put("phone", txtPhone);
					}

					// The loading dialog is shown only if it is not already up and the activity is
					// not finishing. Showing a dialog on a finishing activity can fail on Android.
					// The cast requires activityContext to be an Activity.
					if (loadingDialog != null && !loadingDialog.isShowing()
							&& !((Activity) activityContext).isFinishing()) {
						loadingDialog.show();
					}

					apiClient.updateProfile(requestTag, null, accessToken,
							params.toString(), createSuccessListener(),
							createErrorListener());

					if (!TextUtils.isEmpty(trackingId)) {
						apiClient.sendAnalyticsEvent(trackingId,
								"Update user info the first time");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			break;

		default:
			break;
		}
	}

	/**
	 * Dismisses the loading dialog, then branches on the reply's boolean "status". If "status" is
	 * missing, the JSONException is caught, nothing is saved and no toast appears.
	 */
	private Response.Listener<JSONObject> createSuccessListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				JSONObject updateResponse = response;
				logger.error(logTag, updateResponse.toString());
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				try {
					boolean status = updateResponse.getBoolean("status");
					if (status) {

						if (!TextUtils.isEmpty(trackingId)) {
							apiClient.sendAnalyticsEvent(trackingId,
									"Update user info success");
						}
						// The new name is written to preferences and to the session object, and
						// the session is saved, before the SDK callback receives it.
						preferences.setUsername(newUsername);
						loginResult.username = newUsername;
						preferences.saveLoginResult(loginResult);
						// When a game callback is registered, it gets the login success first and
						// then the close of the login view.
						if (RalbetecGameSDK.getInstance().sdkCallback != null) {
							RalbetecGameSDK.getInstance().sdkCallback
							.onUserLoginSuccess(loginResult);
							RalbetecGameSDK.getInstance().sdkCallback
									.onCloseLoginView();
						}

						// Notify receivers that the login completed for this package
						Intent broadcast = new Intent(
								"com.ralbetec.gamesdk.login.success");
						Bundle b = new Bundle();
						// The broadcast carries this app's package name under "pkgn".
						b.putString("pkgn", activityContext.getPackageName());
						broadcast.putExtras(b);
						activityContext.sendBroadcast(broadcast);

						// The reply can arrive after the fragment has been detached, in which case
						// getActivity() is null and nothing is finished.
						if (getActivity() != null) {
							getActivity().finish();
						}
					} else {
						if (!TextUtils.isEmpty(trackingId)) {
							apiClient
									.sendAnalyticsEvent(trackingId,
											"Update user info the first time error "
													+ updateResponse
															.getString("message"));
						}
					}
					// The server's "message" is shown for both outcomes. If it is missing, the
					// success path has already saved its state, and the toast is skipped.
					String message = updateResponse.getString("message");
					ToastUtils.show(activityContext, message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		};
	}

	/**
	 * Dismisses the loading dialog and shows the localized error text. Only when that string is
	 * empty does it fall back to a literal chosen by language: "en" gets English, and every other
	 * value gets the second literal.
	 */
	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				String errMsg = strings.getString("com_ralbetec_payment_error");
				if (TextUtils.isEmpty(errMsg)) {
					if (language.equals("en")) {
						errMsg = "An unexpected error occurs, please try again";
					} else {
						errMsg = "C\u00c3\u00b3 l\u00e1\u00bb\u2014i x\u00e1\u00ba\u00a3y ra, vui l\u00c3\u00b2ng th\u00e1\u00bb\u00ad l\u00e1\u00ba\u00a1i";
					}
				}
				ToastUtils.show(activityContext, errMsg);
			}
		};
	}

	/**
	 * The view is fully built in onCreateView, so these set-up hooks are empty.
	 */
	@Override
	protected void setupViews() {
	}

	@Override
	protected void setupListeners() {
	}

}

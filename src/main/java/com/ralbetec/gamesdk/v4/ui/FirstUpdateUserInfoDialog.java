/*
 * A fragment that asks a just-logged-in user for a username and optionally an email and phone. It
 * builds its whole layout in code. onCreateView reads the login result from the arguments and
 * loads preference values and the API client. It also registers username and email validators.
 * onClick either finishes the activity (skip) or validates, builds a JSON body and calls
 * updateProfile with listeners holding this instance. The error listener reads progressDialog,
 * commonStrings and the static appContext, so onCreateView must run before any update is sent.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Activity;
import android.content.Context;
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

import com.ralbetec.gamesdk.v4.validation.FieldValidator;
import com.ralbetec.gamesdk.v4.validation.FormValidator;
import com.ralbetec.gamesdk.v4.validation.rules.EmailRule;
import com.ralbetec.gamesdk.v4.validation.rules.InputFieldWatcher;
import com.ralbetec.gamesdk.v4.validation.rules.UsernameRule;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.ColorParser;
import com.ralbetec.gamesdk.v4.commons.Logger;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.v4.network.GameApiClient;
import com.ralbetec.gamesdk.v4.widget.LoadingDialog;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class FirstUpdateUserInfoDialog extends BaseFragment implements OnClickListener {
	final String className = getClass().getSimpleName();
	
	/**
	 * Starts as 20 raw pixels. It is replaced by 10dp only in the first onCreateView of the
	 * process, so later instances keep 20.
	 */
	private int padding = 20;
	StringResources commonStrings;
	private FormValidator validator;
	private EditText usernameInput;
	private EditText emailInput;
	private EditText phoneInput;
	private String username;
	/**
	 * Copied from a non-empty login-result email. When set, the email field is prefilled and
	 * disabled.
	 */
	private String email = null;
	private String savedSessionId;
	private String savedEmail;
	private String savedToken;
	private String accessToken;
	/**
	 * Set on every update click to the username being sent, so it outlives onClick.
	 */
	String newUsername;
	/**
	 * Tag passed with every updateProfile request from this dialog.
	 */
	private String updateInfoTag = "update_info_tag";
	
	/**
	 * Read from the stored GAID. Analytics events are sent only when it is non-empty.
	 */
	String trackingId;
	Logger helper;
	RalbetecUserLoginResult loginResult;
	RalbetecPreferencesHelper preferencesHelper;
	GameApiClient requestManager;
	LoadingDialog progressDialog;
	
	/**
	 * Static, so listeners can reach the context captured by the latest onCreateView.
	 */
	static Context appContext;
	
	/**
	 * Fills the inherited imageDataMap, which onCreateView uses for the background bitmap, and the
	 * shared string resources from the SDK singleton.
	 */
	public FirstUpdateUserInfoDialog(){
		this.imageDataMap = RalbetecGameSDK.getInstance().getImageResources();
		this.commonStrings = RalbetecGameSDK.getInstance().getStringHelper();
		this.validator = new FormValidator();
		this.helper = new Logger();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// appContext is null only before the first onCreateView in the process. So the dp padding
		// and the sendView call happen once, not per instance.
		boolean firstCreation = appContext == null;
		appContext = getActivity();
		if (firstCreation){
			this.padding = SdkUtils.dpToPx(appContext, 10);
			RalbetecGameSDK.getInstance().sendView("Ralbetec_FirstUpdateUserInfoDialog");
		}
		
		// get extra data
		Bundle extras = getArguments();
		
		preferencesHelper = RalbetecPreferencesHelper.getInstance().init(appContext);
		savedSessionId = preferencesHelper.getGaid();
		savedEmail = preferencesHelper.getUserEmail();
		savedToken = preferencesHelper.getAccessToken();
		
		requestManager = GameApiClient.getInstance().init2(appContext, preferencesHelper.getApiKey());
		
		// The loading dialog is given padding*2 and is reused across update clicks.
		progressDialog = new LoadingDialog(padding*2, appContext);
		progressDialog.setMessage(commonStrings.getString("com_ralbetec_updating"));
		
		// Requires a login result under "com.ralbetec.gamesdk.session" in the arguments; a missing
		// bundle or value throws here.
		loginResult = (RalbetecUserLoginResult) extras.getParcelable("com.ralbetec.gamesdk.session");
		accessToken = loginResult.accessToken;
		username = loginResult.username;
		trackingId = preferencesHelper.getGaid();
		// An empty email leaves the field empty and editable.
		if(loginResult.email != null && !TextUtils.isEmpty(loginResult.email))
			email = loginResult.email;
		
		ScrollView mainView = new ScrollView(appContext);
		LinearLayout container = new LinearLayout(appContext);
		container.setOrientation(LinearLayout.VERTICAL);
		TextView titleText = new TextView(appContext);
		LinearLayout dialogInputFormView = new LinearLayout(appContext);
		dialogInputFormView.setOrientation(LinearLayout.VERTICAL);
		usernameInput = new EditText(appContext);
		emailInput = new EditText(appContext);
		phoneInput = new EditText(appContext);
		LinearLayout buttonRow = new LinearLayout(appContext);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		Button skip = new Button(appContext);
		Button update = new Button(appContext);
		// These ids are the cases onClick switches on: 211 is update and 210 is skip. Changing one
		// means changing the matching case.
		update.setId(211);
		skip.setId(210);
		update.setOnClickListener(this);
		skip.setOnClickListener(this);
		
		// add validators username
		FieldValidator usernameAdapter = new FieldValidator(usernameInput);
		// Each field gets the message validator before its format rule; validator.validate() checks
		// both fields on update.
		usernameAdapter.addRule(new InputFieldWatcher(appContext, commonStrings));
		usernameAdapter.addRule(new UsernameRule(appContext, commonStrings));
		validator.addField(usernameAdapter);
				
		// email validator
		FieldValidator emailAdapter = new FieldValidator(emailInput);                                               
		emailAdapter.addRule(new InputFieldWatcher(appContext, commonStrings));
		emailAdapter.addRule(new EmailRule(appContext, commonStrings));
		validator.addField(emailAdapter);
		
		ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams formParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams usernameParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams emailParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams phoneParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Zero width with a weight of 0.5 each splits the row equally. The padding/2 margins on
		// the inner sides leave a gap of one padding between the buttons.
		LinearLayout.LayoutParams skipParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f);
		LinearLayout.LayoutParams updateParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f);
		
		StateListDrawable stateListSkip = new StateListDrawable();
		// The pressed state is added before the empty state set. The empty set matches every
		// state, so it must come last or the grey pressed look never shows.
		stateListSkip.addState(new int[]{android.R.attr.state_pressed}, ColorParser.getRoundBackgroudDrawable("#898e8c"));
		stateListSkip.addState(new int[]{}, ColorParser.getRoundBackgroudDrawable("#d81e3d"));
		
		StateListDrawable stateListUpdate = new StateListDrawable();
		stateListUpdate.addState(new int[]{android.R.attr.state_pressed}, ColorParser.getRoundBackgroudDrawable("#898e8c"));
		stateListUpdate.addState(new int[]{}, ColorParser.getRoundBackgroudDrawable("#00cd6b"));
		
		mainView.setBackgroundDrawable(new BitmapDrawable(SdkUtils.decodeBitmap(imageDataMap.get("com_ralbetec_bg_payment.png"))));
		dialogInputFormView.setBackgroundDrawable(ColorParser.getRoundBackgroudDrawable(Color.WHITE));
		update.setBackgroundDrawable(stateListUpdate);
		skip.setBackgroundDrawable(stateListSkip);
		
		formParams.setMargins(padding*2, padding, padding*2, 0);
		titleParams.setMargins(padding*2, padding, padding*2, 0);
		buttonRowParams.setMargins(padding*2, padding, padding*2, padding*2);
		skipParams.rightMargin = padding/2;
		updateParams.leftMargin = padding/2;
		
		titleText.setText(commonStrings.getString("com_ralbetec_warning_update_username"));
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleText.setTextColor(Color.BLACK);
		
		usernameInput.setBackgroundColor(Color.TRANSPARENT);
		usernameInput.setHint(commonStrings.getString("com_ralbetec_input_user"));
		// The disabled email is still checked by the email rules on update.
		if (email != null){
			emailInput.setText(email);
			emailInput.setEnabled(false);
		}
		usernameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		usernameInput.setHintTextColor(Color.LTGRAY);
		usernameInput.setSingleLine(true);
		usernameInput.setTextColor(Color.BLACK);
		emailInput.setBackgroundColor(Color.TRANSPARENT);
		emailInput.setHint(commonStrings.getString("com_ralbetec_input_email"));
		emailInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		emailInput.setHintTextColor(Color.LTGRAY);
		emailInput.setSingleLine(true);
		emailInput.setTextColor(Color.BLACK);
		
		phoneInput.setBackgroundColor(Color.TRANSPARENT);
		phoneInput.setHint(commonStrings.getString("com_ralbetec_input_phone"));
		phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		phoneInput.setHintTextColor(Color.LTGRAY);
		phoneInput.setSingleLine(true);
		phoneInput.setTextColor(Color.BLACK);
		phoneInput.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// The key listener admits only the digits 0-9, so no decimal point can be typed despite
		// the decimal flag.
		phoneInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		
		skip.setTextColor(Color.WHITE);
		skip.setTypeface(Typeface.DEFAULT_BOLD);
		skip.setText(commonStrings.getString("com_ralbetec_skip"));
		
		update.setTextColor(Color.WHITE);
		update.setTypeface(Typeface.DEFAULT_BOLD);
		update.setText(commonStrings.getString("com_ralbetec_update_user"));
		
		buttonRow.addView(skip, skipParams);
		buttonRow.addView(update, updateParams);
		
		dialogInputFormView.addView(usernameInput, usernameParams);
		dialogInputFormView.addView(emailInput, emailParams);
		dialogInputFormView.addView(phoneInput, phoneParams);
		
		container.addView(titleText, titleParams);
		container.addView(dialogInputFormView, formParams);
		container.addView(buttonRow, buttonRowParams);
		mainView.addView(container, layoutParams1);
		
		mainView.setLayoutParams(layoutParams);
		return mainView;
	}

	@Override
	protected void onShow() {
		
	}

	@Override
	protected void onHide() {
		
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected int getTitleResId() {
		return 0;
	}

	@Override
	protected String getTitle() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 210:
			// The activity finishes before the skip analytics event is sent.
			getActivity().finish();
			if (!TextUtils.isEmpty(trackingId))
				requestManager.sendAnalyticsEvent(trackingId, "Skip update user info");
			break;
			
		case 211:
			// Validation runs first, then an empty username is rejected with a toast. Empty email
			// or phone are left out of the body. For example, username "abc", email "" and phone
			// "0901" send {"username":"abc","phone":"0901"}.
			if (validator.validate()){
				JSONObject dataSend = new JSONObject();
				try {
					String email = emailInput.getText().toString();
					String phone = phoneInput.getText().toString();
					newUsername = usernameInput.getText().toString();
					if (TextUtils.isEmpty(newUsername)){
						Toast.makeText(appContext, commonStrings.getString("com_ralbetec_username_cannot_empty"), Toast.LENGTH_SHORT).show();
						return;
					}
					dataSend.put("username", newUsername);
					
					if (!TextUtils.isEmpty(email))
						dataSend.put("email", email);
					if (!TextUtils.isEmpty(phone))
						dataSend.put("phone", phone);
					
					// The progress dialog shows only if it is not already showing and the activity
					// is not finishing. The cast holds because appContext comes from
					// getActivity().
					if (progressDialog != null && !progressDialog.isShowing() && !((Activity)appContext).isFinishing())
						progressDialog.show();
					
					// New success and error listeners are built for each request.
					requestManager.updateProfile(updateInfoTag, null, accessToken, dataSend.toString(),
							createSuccessListener(), createErrorListener());
					if (!TextUtils.isEmpty(trackingId))
						requestManager.sendAnalyticsEvent(trackingId, "Update user info the first time");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected View getContentView() {
		return null;
	}
	
	private Response.Listener<JSONObject> createSuccessListener() {
		return new UpdateUserInfoSuccessListener(this);
    }
	
	private Response.ErrorListener createErrorListener() {
		return new UpdateUserInfoErrorListener(this);
    }
	
	
}

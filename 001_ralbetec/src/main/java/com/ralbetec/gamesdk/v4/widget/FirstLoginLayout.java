/*
 * Builds, in code, a scrolling form that asks a user who has just logged in for a username, email
 * and phone number, with Skip and Update buttons below it. The constructor first reads the game
 * id, session key, saved secret and saved token from the preferences helper, initialises the
 * shared network manager with the game id, and copies the access token, username and email from
 * the login result. It then stacks a warning text, a white rounded box holding the three fields,
 * and a row of two equal buttons over a background image. Only username and email are registered
 * with the form validator, and both buttons report clicks to this view's own onClick.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.ColorParser;
import com.ralbetec.gamesdk.v4.commons.StringResolver;
import com.ralbetec.gamesdk.v4.commons.UiUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.v4.network.NetworkManager;
import com.ralbetec.gamesdk.v4.validation.FieldValidator;
import com.ralbetec.gamesdk.v4.validation.FormValidator;
import com.ralbetec.gamesdk.v4.validation.rules.EmailRule;
import com.ralbetec.gamesdk.v4.validation.rules.NotEmptyRule;
import com.ralbetec.gamesdk.v4.validation.rules.UsernameRule;

public class FirstLoginLayout extends LinearLayout implements View.OnClickListener {
	private EditText mTextUsername;
	private EditText mTextEmail;
	private EditText mTextPhone;

	private String username;
	private String email;
	private String gameId;
	private String sessionKey;
	private String accessToken;
	private String savedToken;
	private String savedSecret;

	private NetworkManager networkClient;
	private RalbetecPreferencesHelper prefsHelper;
	private StringResolver localizer;
	private FormValidator formValidator;
	private LoadingDialog progressDialog;

	private int padding;

	/**
	 * Inflation constructor: it only calls super, so no child views, validators or fields are set
	 * up on this path.
	 */
	public FirstLoginLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * result must be non-null, because its fields are read directly. The EditText fields are
	 * created here and kept so their text can be read after construction.
	 */
	public FirstLoginLayout(Context context, RalbetecUserLoginResult result) {
		super(context);
		
		// 10 dp in pixels. Every margin below is a multiple of it: 20 dp at the sides, 10 dp above
		// each block, 20 dp under the buttons and 5 dp on each inner side of the two buttons.
		padding = UiUtils.dpToPx(context, 10);
		
		formValidator = new FormValidator();
		localizer = RalbetecGameSDK.getInstance().getStringResolver();
		// The helper is initialised with this context before the getters below read from it.
		prefsHelper = RalbetecPreferencesHelper.getInstance().init(context);

		gameId = prefsHelper.getGameId();
		sessionKey = prefsHelper.getSessionKey();
		savedSecret = prefsHelper.getSavedSecret();

		NetworkManager manager = NetworkManager.getInstance();
		// The manager is set up with the game id just read, so the id must be loaded first. The
		// local reference is not kept in a field.
		manager.init(context, gameId);
		
		// The dialog receives twice the padding, so 20 dp.
		progressDialog = new LoadingDialog(padding * 2, context);
		progressDialog.setMessage(localizer.getString("com_ralbetec_updating"));

		accessToken = result.accessToken;
		username = result.username;
		// The token comes from preferences, not from the login result.
		savedToken = prefsHelper.getSavedToken();

		// The email is kept only when it is non-empty. Otherwise the field stays null, and that
		// null later decides whether the email field is filled in and locked.
		if (result.email != null && !TextUtils.isEmpty(result.email)) {
			email = result.email;
		}

		ScrollView mBackground = new ScrollView(context);

		LinearLayout mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView mWarning = new TextView(context);
		
		LinearLayout mEditTextLayout = new LinearLayout(context);
		mEditTextLayout.setOrientation(LinearLayout.VERTICAL);
		
		mTextUsername = new EditText(context);
		mTextEmail = new EditText(context);
		mTextPhone = new EditText(context);
		
		LinearLayout mLayoutButtons = new LinearLayout(context);
		mLayoutButtons.setOrientation(LinearLayout.HORIZONTAL);
		
		Button mBtnSkip = new Button(context);
		Button mBtnUpdate = new Button(context);
		
		// Fixed ids tell the two buttons apart, because both share this view as their click
		// listener.
		mBtnSkip.setId(210);
		mBtnUpdate.setId(211);
		
		mBtnUpdate.setOnClickListener(this);
		mBtnSkip.setOnClickListener(this);
		
		// Username must be non-empty and pass the username rule. Email must be non-empty and pass
		// the email rule. The phone field gets no validator, so the form validator checks only
		// these two fields.
		FieldValidator fValidatorUsername = new FieldValidator(mTextUsername);
		fValidatorUsername.addRule(new NotEmptyRule(context, localizer));
		fValidatorUsername.addRule(new UsernameRule(context, localizer));
		
		FieldValidator fValidatorEmail = new FieldValidator(mTextEmail);
		fValidatorEmail.addRule(new NotEmptyRule(context, localizer));
		fValidatorEmail.addRule(new EmailRule(context, localizer));
		
		formValidator.addFieldValidator(fValidatorUsername);
		formValidator.addFieldValidator(fValidatorEmail);
		
		ViewGroup.LayoutParams mBackgroundParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		LinearLayout.LayoutParams mWarningParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams mViewEditParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams mTextUsernameParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams mTextEmailParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams mTextPhoneParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams mLayoutButtonsParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Width 0 with weight 0.5 on each button splits the row width equally between Skip and
		// Update, whatever the length of their text.
		LinearLayout.LayoutParams mBtnSkipParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f);
		LinearLayout.LayoutParams mBtnUpdateParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f);
		
		StateListDrawable selectorBtnRed = new StateListDrawable();
		// The pressed state is added before the default one. StateListDrawable uses the first
		// state set that matches, and the empty set matches every state, so in the reverse order
		// the grey pressed look would never show.
		selectorBtnRed.addState(
				new int[] { android.R.attr.state_pressed },
				ColorParser.getRoundBackgroudDrawable("#898e8c"));
		selectorBtnRed.addState(new int[] { /* default */},
				ColorParser.getRoundBackgroudDrawable("#d81e3d"));

		StateListDrawable selectorBtnGreen = new StateListDrawable();
		selectorBtnGreen.addState(
				new int[] { android.R.attr.state_pressed },
				ColorParser.getRoundBackgroudDrawable("#898e8c"));
		selectorBtnGreen.addState(new int[] { /* default */},
				ColorParser.getRoundBackgroudDrawable("#00cd6b"));

		// The background image is stored as string data in the SDK's image-asset map under this
		// key and is decoded into a bitmap here.
		String bgData = (String) RalbetecGameSDK.getInstance().getImageAssets().get("com_ralbetec_bg_payment.png");
		mBackground.setBackgroundDrawable(new BitmapDrawable(UiUtils.decodeBitmap(bgData)));
		mEditTextLayout.setBackgroundDrawable(ColorParser.getRoundBackgroudDrawable(Color.WHITE));
		mBtnUpdate.setBackgroundDrawable(selectorBtnGreen);
		mBtnSkip.setBackgroundDrawable(selectorBtnRed);
		
		mWarningParams.setMargins(padding * 2, padding, padding * 2, 0);
		mViewEditParams.setMargins(padding * 2, padding, padding * 2, 0);
		mLayoutButtonsParams.setMargins(padding * 2, padding, padding * 2, padding * 2);
		
		// 5 dp on Skip's right plus 5 dp on Update's left leaves a 10 dp gap between the buttons.
		mBtnSkipParams.rightMargin = padding / 2;
		mBtnUpdateParams.leftMargin = padding / 2;
		
		mWarning.setText(localizer.getString("com_ralbetec_warning_update_username"));
		mWarning.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mWarning.setTextColor(Color.BLACK);
		
		mTextUsername.setBackgroundColor(Color.TRANSPARENT);
		mTextUsername.setHint(localizer.getString("com_ralbetec_input_user"));

		// An email taken from the login result is shown read-only. The email validator still
		// checks that text.
		if (email != null) {
			mTextEmail.setText(email);
			mTextEmail.setEnabled(Boolean.FALSE);
		}

		mTextUsername.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mTextUsername.setHintTextColor(Color.LTGRAY);
		mTextUsername.setSingleLine(Boolean.TRUE);
		mTextUsername.setTextColor(Color.BLACK);

		mTextEmail.setBackgroundColor(Color.TRANSPARENT);
		mTextEmail.setHint(localizer.getString("com_ralbetec_input_email"));
		mTextEmail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mTextEmail.setHintTextColor(Color.LTGRAY);
		mTextEmail.setSingleLine(Boolean.TRUE);
		mTextEmail.setTextColor(Color.BLACK);

		mTextPhone.setBackgroundColor(Color.TRANSPARENT);
		mTextPhone.setHint(localizer.getString("com_ralbetec_input_phone"));
		mTextPhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mTextPhone.setHintTextColor(Color.LTGRAY);
		mTextPhone.setSingleLine(Boolean.TRUE);
		mTextPhone.setTextColor(Color.BLACK);
		// The field asks for a numeric keyboard. The digits key listener set next limits typed
		// characters to 0 through 9.
		mTextPhone.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		mTextPhone.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		
		mBtnSkip.setTextColor(Color.WHITE);
		mBtnSkip.setText(localizer.getString("com_ralbetec_skip"));
		
		mBtnUpdate.setTextColor(Color.WHITE);
		mBtnUpdate.setText(localizer.getString("com_ralbetec_update_user"));
		
		// The tree is assembled from the inside out: buttons into their row, fields into the white
		// box, then warning, box and row stacked into the vertical column.
		mLayoutButtons.addView(mBtnSkip, mBtnSkipParams);
		mLayoutButtons.addView(mBtnUpdate, mBtnUpdateParams);
		
		mEditTextLayout.addView(mTextUsername, mTextUsernameParams);
		mEditTextLayout.addView(mTextEmail, mTextEmailParams);
		mEditTextLayout.addView(mTextPhone, mTextPhoneParams);
		
		mLayout.addView(mWarning, mWarningParams);
		mLayout.addView(mEditTextLayout, mViewEditParams);
		mLayout.addView(mLayoutButtons, mLayoutButtonsParams);

		// A ScrollView takes a single direct child, so the whole column goes in as one
		// LinearLayout.
		mBackground.addView(mLayout, mLayoutParams);
		
		mBackground.setLayoutParams(mBackgroundParams);
		addView(mBackground);
	}

	/**
	 * Receives clicks from both buttons, id 210 for Skip and 211 for Update.
	 */
	@Override
	public void onClick(View v) {}
}

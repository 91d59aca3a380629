/*
 * Builds in code the form shown after a first login, prefilled from a login result: a warning
 * text, a white rounded panel with username, email and phone inputs, and a row of two equal-width
 * buttons for skip and update. The constructor that takes a login result does all the work. It
 * reads API keys and a session value from the preferences helper, initialises the shared network
 * client and prepares a loading dialog. It then attaches username and email validators to a form
 * validator and assembles the nested view tree inside a scroll view. Both buttons carry fixed ids
 * and report clicks to this layout's onClick.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.ColorParser;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.v4.network.GameApiClient;
import com.ralbetec.gamesdk.v4.validation.FieldValidator;
import com.ralbetec.gamesdk.v4.validation.FormValidator;
import com.ralbetec.gamesdk.v4.validation.rules.EmailRule;
import com.ralbetec.gamesdk.v4.validation.rules.InputFieldWatcher;
import com.ralbetec.gamesdk.v4.validation.rules.LengthRule;

public class FirstLoginLayout extends LinearLayout implements View.OnClickListener  
{
	/**
	 * accessToken and username come straight from the login result. sessionId comes from the
	 * preferences helper instead. email stays null unless the result carried a non-empty email,
	 * and that null decides later whether the email field is prefilled and locked.
	 */
	private String accessToken, sessionId, email, username;

	// UI components
	private EditText usernameInput,
					 emailInput, 
					 phoneInput;
	
	// validate utils
	private FormValidator formValidator;
	private StringResources resourceHelper;
	
	// private shared
	private RalbetecPreferencesHelper preferencesHelper;
	private GameApiClient networkClient;
	
	// data utils
	private String clientId, clientSecret, gameKey;
	
	// loading view
	private LoadingDialog loadingDialog;
	
	/**
	 * Base spacing unit: every margin and the loading dialog size is a multiple or half of it. For
	 * example, if unitPx is 20, side margins are 40 and each button gives 10 toward the gap
	 * between them, so the buttons sit 20 apart.
	 */
	private int unitPx;

	/**
	 * Inflation constructor: it only calls super, so none of the fields or child views exist on
	 * this path.
	 */
	public FirstLoginLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	/**
	 * result must be non-null because its fields are read without a check, and the SDK singleton
	 * must already hold a string helper before this runs.
	 */
	public FirstLoginLayout(Context context, RalbetecUserLoginResult result) 
	{
		super(context);
		
		this.unitPx = SdkUtils.dpToPx(context, 10);
		
		this.formValidator = new FormValidator();
		// The string helper is needed before the loading dialog message and the validator rules,
		// which both take it.
		this.resourceHelper = RalbetecGameSDK.getInstance().getStringHelper();
		
		// retrieve api keys
		this.preferencesHelper = RalbetecPreferencesHelper.getInstance().init(context);
		this.clientId = this.preferencesHelper.getApiKey();
		this.clientSecret = this.preferencesHelper.getSbApiKey();
		this.gameKey = this.preferencesHelper.getLang();
		
		// Initialises the shared client singleton with the client id, so the preference reads
		// above must happen first.
		GameApiClient.getInstance().init2(context, this.clientId);
	
		// The dialog's first argument is twice the base unit.
		this.loadingDialog = new LoadingDialog(this.unitPx * 2, context);
		this.loadingDialog.setMessage(resourceHelper.getString("com_ralbetec_updating"));
		
		this.accessToken = result.accessToken;
		this.username = result.username;
		this.sessionId = this.preferencesHelper.getGaid();
		// set email if existed
		if (result.email != null && !TextUtils.isEmpty(result.email))
			this.email = result.email;
		
		// called to create ui
		// parent scrollview
		ScrollView scrollView = new ScrollView(context);
		// root layout
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// warning text 
		TextView warningText = new TextView(context);
		// input fields
		LinearLayout inputFormLayout = new LinearLayout(context);
		inputFormLayout.setOrientation(LinearLayout.VERTICAL);
		this.usernameInput = new EditText(context);
		this.emailInput = new EditText(context);
		this.phoneInput = new EditText(context);
		// buttons
		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		Button skipButton = new Button(context), updateButton = new Button(context);
		// ids
		updateButton.setId(211);
		// These fixed ids are the only thing that tells the two buttons apart once a click reaches
		// the shared listener.
		skipButton.setId(210);
		// onClickListeners
		updateButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);
		
		// set rules for fields
				FieldValidator usernameValidator = new FieldValidator(this.usernameInput);
				// check whether username input fields is empty or not
				InputFieldWatcher usernameWatcher = new InputFieldWatcher(context, resourceHelper);
				// Rules run on the username in the order they are added: the empty check before
				// the length check.
				usernameValidator.addRule(usernameWatcher);
				// check username length
				LengthRule lengthRule = new LengthRule(context, resourceHelper);
				usernameValidator.addRule(lengthRule);
				
				// The email validator is attached even when the field is later prefilled and
				// disabled.
				FieldValidator emailValidator = new FieldValidator(this.emailInput);
				// check whether email input fields is empty or not
				InputFieldWatcher emailWatcher = new InputFieldWatcher(context, resourceHelper);
				emailValidator.addRule(emailWatcher);
				// check email format
				EmailRule emailRule = new EmailRule(context, resourceHelper);
				emailValidator.addRule(emailRule);
				
				// Only username and email are registered, so the form validator never checks the
				// phone field.
				this.formValidator.addValidator(usernameValidator);
				this.formValidator.addValidator(emailValidator);
			
			
		// set layoutparams for all views
		ViewGroup.LayoutParams scrollParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// linearlayout
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
								   frameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
								   usernameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
								   emailParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
								   phoneParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
								   buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
								   skipButtonParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f),
								   updateButtonParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);	
		// button states
		StateListDrawable skipButtonDrawable = new StateListDrawable();
        // A StateListDrawable uses the first entry whose states match, so the pressed entry must
        // come before the empty catch-all set. Reversed, the empty set would match every time and
        // the pressed color would never show.
        skipButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, ColorParser.getRoundBackgroudDrawable("#898e8c"));
        skipButtonDrawable.addState(new int[] {}, ColorParser.getRoundBackgroudDrawable("#d81e3d"));
        
        StateListDrawable updateButtonDrawable = new StateListDrawable();
        updateButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, ColorParser.getRoundBackgroudDrawable("#898e8c"));
        updateButtonDrawable.addState(new int[] {}, ColorParser.getRoundBackgroudDrawable("#00cd6b"));
        	
		// set background
        scrollView.setBackgroundDrawable(new BitmapDrawable(SdkUtils.decodeBitmap(RalbetecGameSDK.getInstance().getImageResources().get("com_ralbetec_bg_payment.png"))));
        // The inputs have transparent backgrounds, so this rounded panel is what frames all three
        // fields.
        inputFormLayout.setBackgroundDrawable(ColorParser.getRoundBackgroudDrawable(Color.WHITE));
        updateButton.setBackgroundDrawable(updateButtonDrawable);
        skipButton.setBackgroundDrawable(skipButtonDrawable);
        
        
		// set layout padding and margin
		titleParams.setMargins(this.unitPx * 2, this.unitPx, this.unitPx * 2, 0);
		frameParams.setMargins(this.unitPx * 2, this.unitPx, this.unitPx * 2, 0);
		// Unlike the title and the input panel, the button row also gets a bottom margin of twice
		// the unit.
		buttonLayoutParams.setMargins(this.unitPx * 2, this.unitPx, this.unitPx * 2, this.unitPx * 2);
		// Both buttons have width 0 and weight 0.5, so they split the row's free width evenly. The
		// half-unit margins on their facing sides form the gap between them.
		skipButtonParams.setMargins(0, 0, this.unitPx / 2, 0);
		updateButtonParams.setMargins(this.unitPx / 2, 0, 0, 0);
			
		// set text
		warningText.setText(this.resourceHelper.getString("com_ralbetec_warning_update_username"));
		warningText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		warningText.setTextColor(Color.BLACK);
		
		this.usernameInput.setBackgroundColor(Color.TRANSPARENT);
		this.usernameInput.setHint(resourceHelper.getString("com_ralbetec_input_user"));
		// Only set when the login result had a non-empty email; the field then shows it and is
		// disabled so it cannot be changed. Otherwise it stays empty and editable.
		if (this.email != null) {
			this.emailInput.setText(email);
			this.emailInput.setEnabled(false);
		}
		
		this.usernameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		this.usernameInput.setHintTextColor(Color.LTGRAY);
		this.usernameInput.setSingleLine(true);
		this.usernameInput.setTextColor(Color.BLACK);
		
		this.emailInput.setBackgroundColor(Color.TRANSPARENT);
		this.emailInput.setHint(resourceHelper.getString("com_ralbetec_input_email"));
		this.emailInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		this.emailInput.setHintTextColor(Color.LTGRAY);
		this.emailInput.setSingleLine(true);
		this.emailInput.setTextColor(Color.BLACK);
		
		this.phoneInput.setBackgroundColor(Color.TRANSPARENT);
		this.phoneInput.setHint(resourceHelper.getString("com_ralbetec_input_phone"));
		this.phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		this.phoneInput.setHintTextColor(Color.LTGRAY);
		this.phoneInput.setSingleLine(true);
		this.phoneInput.setTextColor(Color.BLACK);
		// The numeric keyboard is requested here, but the DigitsKeyListener below accepts only the
		// ten digits, so a decimal point cannot be entered.
		this.phoneInput.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		this.phoneInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		
		skipButton.setTextColor(Color.WHITE);
		skipButton.setText(this.resourceHelper.getString("com_ralbetec_skip"));
		updateButton.setTextColor(Color.WHITE);
		updateButton.setText(this.resourceHelper.getString("com_ralbetec_update_user"));
		
		// add to layout
		buttonLayout.addView(skipButton, skipButtonParams);
		buttonLayout.addView(updateButton, updateButtonParams);
		
		// The order of addView sets the vertical order: username, email, phone.
		inputFormLayout.addView(this.usernameInput, usernameParams);
		inputFormLayout.addView(this.emailInput, emailParams);
		inputFormLayout.addView(this.phoneInput, phoneParams);
		
		root.addView(warningText, titleParams);
		root.addView(inputFormLayout, frameParams);
		root.addView(buttonLayout, buttonLayoutParams);
		
		// The scroll view holding the whole form is added to this view as its only child.
		scrollView.addView(root, rootParams);
		scrollView.setLayoutParams(scrollParams);
		// The same MATCH_PARENT params are applied to the scroll view directly and passed again
		// when it is added.
		addView(scrollView, scrollParams);
	}

	@Override
	public void onClick(View v) {
	}
}

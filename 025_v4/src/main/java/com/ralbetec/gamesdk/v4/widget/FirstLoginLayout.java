/*
 * Lays out the update-account form and gathers what submitting it needs. The constructor reads the
 * saved username, email, phone and password from the preferences singleton, prepares the shared
 * AccountApi, creates a loading dialog and copies the token, username and email out of the login
 * result. The username field gets an EmptyValidator and a MinLengthValidator, the email field an
 * EmptyValidator and an EmailValidator, and both fields are registered with one FormValidator. The
 * phone field is not registered with it. Both buttons send clicks to this layout's onClick, where
 * ids 210 and 211 tell them apart.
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
import com.ralbetec.gamesdk.v4.commons.DisplayUtils;
import com.ralbetec.gamesdk.v4.commons.LangDbHelper;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.v4.validation.FormField;
import com.ralbetec.gamesdk.v4.validation.FormValidator;
import com.ralbetec.gamesdk.v4.validator.EmailValidator;
import com.ralbetec.gamesdk.v4.validator.EmptyValidator;
import com.ralbetec.gamesdk.v4.validator.MinLengthValidator;

/**
 * Builds an update-account form for a first login: a title, username, email and phone fields, and
 * skip and update buttons, with the account data taken from the login result, in a ScrollView
 * that is this layout's only child.
 */
public class FirstLoginLayout extends LinearLayout implements View.OnClickListener {

	/**
	 * Preferences singleton, valid only after init(context). It is the source of the saved account
	 * values read in the constructor.
	 */
	private RalbetecPreferencesHelper prefs;

	/**
	 * Localised string lookup from the SDK singleton. Every label, hint and the loading message
	 * are fetched from it by key.
	 */
	private LangDbHelper strings;
	/**
	 * Base spacing in pixels, 10 dp converted for this screen. All margins are multiples or halves
	 * of it.
	 */
	private int padding;
	private EditText input_username, input_email, input_phone;
	/**
	 * Values saved in preferences, read once at construction. They are not placed into the inputs.
	 */
	private String savedUsername, savedEmail, savedPhone;
	private LoadingDialog loadingDialog;
	private com.ralbetec.gamesdk.v4.request.AccountApi dialogManager;

	/**
	 * Copied from the login result. email stays null when the result's email is null or empty, and
	 * that keeps the email input editable.
	 */
	private String accessToken, username, email;
	private String savedPassword;
	/**
	 * Holds the username and email fields with their validators.
	 */
	private FormValidator formValidator;

	/**
	 * Inflation constructor: it builds no form and leaves every field null or zero.
	 */
	public FirstLoginLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressWarnings("deprecation")
	public FirstLoginLayout(Context context, RalbetecUserLoginResult data) {
		super(context);
		// For example, at density 2.0 this is 20 px, so the doubled side margins are 40 px and the
		// half gaps next to the buttons are 10 px.
		padding = DisplayUtils.dpToPx(context, 10);
		formValidator = new FormValidator();
		// Must be set before the loading-dialog message and the labels below ask it for strings.
		strings = RalbetecGameSDK.getInstance().getLangHelper();
		// init preferences
		prefs = RalbetecPreferencesHelper.getInstance().init(context);

		// These reads are only valid because prefs was initialised just above.
		savedUsername = prefs.getUsername();
		savedEmail = prefs.getEmail();
		savedPhone = prefs.getPhone();

		// Prepares the shared AccountApi singleton with this context before the form is shown.
		com.ralbetec.gamesdk.v4.request.AccountApi.getInstance()
				.init(context);
		// The dialog gets twice the base spacing as its first argument, and its message is set
		// once here.
		loadingDialog = new LoadingDialog(padding * 2, context);
		loadingDialog.setMessage(strings.getString("com_ralbetec_updating"));
		accessToken = data.accessToken;
		username = data.username;
		savedPassword = prefs.getPassword();
		// An email is taken only when it is non-empty, so an empty string from the server is
		// treated the same as a missing one.
		if (data.email != null && !TextUtils.isEmpty(data.email)) {
			email = data.email;
		}

		// View tree: this layout contains the ScrollView form, which contains view_Root. view_Root
		// holds the title, view_Input with the three inputs, and view_Button with skip and update.
		ScrollView form = new ScrollView(context);

		LinearLayout view_Root = new LinearLayout(context);
		view_Root.setOrientation(LinearLayout.VERTICAL);

		TextView title = new TextView(context);

		LinearLayout view_Input = new LinearLayout(context);
		view_Input.setOrientation(LinearLayout.VERTICAL);

		input_username = new EditText(context);
		input_email = new EditText(context);
		input_phone = new EditText(context);

		LinearLayout view_Button = new LinearLayout(context);
		view_Button.setOrientation(LinearLayout.HORIZONTAL);

		Button skip = new Button(context);
		Button update = new Button(context);

		// The fixed ids let the one shared onClick tell the two buttons apart.
		update.setId(211);
		skip.setId(210);

		update.setOnClickListener(this);
		skip.setOnClickListener(this);

		// validate form
		FormField usernameField = new FormField(input_username);
		// Validators are added in order: the empty check comes before the length check, and for
		// email the empty check comes before the format check.
		usernameField.addValidator(new EmptyValidator(context, strings));
		usernameField.addValidator(new MinLengthValidator(context, strings));

		FormField emailField = new FormField(input_email);
		emailField.addValidator(new EmptyValidator(context, strings));
		emailField.addValidator(new EmailValidator(context, strings));

		formValidator.addField(usernameField);
		formValidator.addField(emailField);

		// set view Layout
		ViewGroup.LayoutParams vg_lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		ViewGroup.LayoutParams form_lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams title_lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams view_Input_lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams input_username_lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams input_email_lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams input_phone_lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams view_Button_lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Zero width with equal 0.5 weights splits the row evenly. The half-spacing margins on the
		// inner sides add up to one full padding between the two buttons.
		LinearLayout.LayoutParams skip_lp = new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);
		LinearLayout.LayoutParams update_lp = new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);

		// draw background for view
		StateListDrawable shapeSkip = new StateListDrawable();
		shapeSkip.addState(new int[] { android.R.attr.state_pressed },
				ColorParser.getRoundBackgroudDrawable("#898e8c"));
		shapeSkip.addState(new int[] {},
				ColorParser.getRoundBackgroudDrawable("#d81e3d"));

		StateListDrawable shapeUpdate = new StateListDrawable();
		shapeUpdate.addState(new int[] { android.R.attr.state_pressed },
				ColorParser.getRoundBackgroudDrawable("#898e8c"));
		shapeUpdate.addState(new int[] {},
				ColorParser.getRoundBackgroudDrawable("#00cd6b"));

		// The form background is a bitmap decoded from the value the SDK asset map stores under
		// that key. The cast throws ClassCastException if that value is not a String.
		form.setBackgroundDrawable(new BitmapDrawable(DisplayUtils.decodeBitmap((String) RalbetecGameSDK.getInstance().getAssetMap().get("com_ralbetec_bg_payment.png"))));

		// The inputs sit on a white rounded block drawn over the bitmap background.
		view_Input.setBackgroundDrawable(ColorParser
				.getRoundBackgroudDrawable(Color.WHITE));
		update.setBackgroundDrawable(shapeUpdate);
		skip.setBackgroundDrawable(shapeSkip);

		// Only the button row gets a bottom margin, so the last child has space below it inside
		// the scroll view.
		title_lp.setMargins(padding * 2, padding, padding * 2, 0);
		view_Input_lp.setMargins(padding * 2, padding, padding * 2, 0);
		view_Button_lp.setMargins(padding * 2, padding, padding * 2, padding * 2);
		skip_lp.rightMargin = padding / 2;
		update_lp.leftMargin = padding / 2;

		// draw view
		title.setText(strings.getString("com_ralbetec_warning_update_username"));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setTextColor(Color.BLACK);
		// Setting a colour replaces the default EditText background, leaving the white block as
		// the only visible field background.
		input_username.setBackgroundColor(Color.TRANSPARENT);
		input_username.setHint(strings.getString("com_ralbetec_input_user"));
		// A known email is shown and locked. Without one, the field stays empty and editable and
		// must pass its validators.
		if (email != null) {
			input_email.setText(email);
			input_email.setEnabled(false);
		}
		input_username.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 16);
		input_username.setHintTextColor(Color.LTGRAY);
		input_username.setSingleLine(true);
		input_username.setTextColor(Color.BLACK);
		input_email.setBackgroundColor(Color.TRANSPARENT);
		input_email.setHint(strings.getString("com_ralbetec_input_email"));
		input_email.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 16);
		input_email.setHintTextColor(Color.LTGRAY);
		input_email.setSingleLine(true);
		input_email.setTextColor(Color.BLACK);
		input_phone.setBackgroundColor(Color.TRANSPARENT);
		input_phone.setHint(strings.getString("com_ralbetec_input_phone"));
		input_phone.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 16);
		input_phone.setHintTextColor(Color.LTGRAY);
		input_phone.setSingleLine(true);
		input_phone.setTextColor(Color.BLACK);
		// The phone input brings up a numeric keyboard, and the key listener accepts only the
		// characters 0 to 9.
		input_phone.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input_phone.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		skip.setTextColor(Color.WHITE);
		skip.setText(strings.getString("com_ralbetec_skip"));
		update.setTextColor(Color.WHITE);
		update.setText(strings.getString("com_ralbetec_update_user"));
		// Children are added in display order: skip to the left of update, the inputs from top to
		// bottom, and title, inputs, then buttons in the root.
		view_Button.addView(skip, skip_lp);
		view_Button.addView(update, update_lp);
		view_Input.addView(input_username, input_username_lp);
		view_Input.addView(input_email, input_email_lp);
		view_Input.addView(input_phone, input_phone_lp);
		view_Root.addView(title, title_lp);
		view_Root.addView(view_Input, view_Input_lp);
		view_Root.addView(view_Button, view_Button_lp);

		// The ScrollView gets exactly one child, as ScrollView requires. vg_lp makes the form fill
		// this layout when it is added.
		form.addView(view_Root, form_lp);
		form.setLayoutParams(vg_lp);
		addView(form);
	}

	@Override
	public void onClick(View v) {
	}
}

/*
 * Builds a sign-up form in code with four text fields (username, password, repeated password,
 * email) and a submit button, stacked in a RelativeLayout through fixed view IDs. Each field gets
 * a FieldValidator with its own rules, and these validators plus a password-confirmation check are
 * gathered in one FormValidator. A click on the button runs the whole group. On success it sends
 * an event through RalbetecGameSDK and passes the three values to the RegisterCallback given to
 * setListener; otherwise it focuses the first field that fails. The view is also its own
 * RegisterSuccessListener, returned by getCallback, and onRegisterSuccess empties the form.
 */
package com.ralbetec.gamesdk.v4.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.validation.confirm.PasswordConfirmValidator;
import com.ralbetec.gamesdk.v4.validation.rules.RequiredFieldRule;
import com.ralbetec.gamesdk.v4.validation.rules.InputFieldWatcher;
import com.ralbetec.gamesdk.v4.validation.rules.LengthRule;
import com.ralbetec.gamesdk.v4.validation.rules.UsernameRule;
import com.ralbetec.gamesdk.v4.validation.rules.EmailRule;
import com.ralbetec.gamesdk.v4.validation.FormValidator;
import com.ralbetec.gamesdk.v4.validation.FieldValidator;
import com.ralbetec.gamesdk.v4.callback.RegisterCallback;
import com.ralbetec.gamesdk.v4.callback.RegisterSuccessListener;
import com.ralbetec.gamesdk.v4.commons.ColorParser;
import com.ralbetec.gamesdk.v4.commons.DisplayUtils;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;

import java.util.Hashtable;

/**
 * Handles its own button clicks and its own registration-success notices, so no other object has
 * to be wired in for either.
 */
public class RegisterView extends RelativeLayout implements View.OnClickListener, RegisterSuccessListener {

	/**
	 * Created only by the form-building constructor, which adds them as children; the other
	 * constructor leaves them null.
	 */
	private EditText usernameField, passwordField, emailField, repeatPasswordField;
	/**
	 * Holds all five validators in the order they are added, and onClick runs them together
	 * through validateAll.
	 */
	private FormValidator validatorGroup;
	private FieldValidator usernameValidator, emailValidator, passwordValidator, repeatPasswordValidator;

	/**
	 * Is built from both password fields rather than one, so it checks the pair as a whole.
	 */
	private PasswordConfirmValidator passwordConfirmValidator;
	/**
	 * May stay null. onClick then still validates and sends the event but hands the values to no
	 * one.
	 */
	private RegisterCallback listener;

	/**
	 * Base spacing unit of 8dp in pixels, from which the margins and paddings below are built.
	 */
	private int spacing;

	/**
	 * Only calls super, so the fields and validators stay unset; just the other constructor builds
	 * the form.
	 */
	public RegisterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Builds the whole form. It needs data to hold both "com_ralbetec_ic_textfield_uname.png" and
	 * "com_ralbetec_ic_textfield_pass.png". A missing key makes get return null, and the toString
	 * call then throws.
	 */
	public RegisterView(final Context context, StringResources str, Hashtable<String, String> data) {
		super(context);

		spacing = SdkUtils.dpToPx(context, 8);

		validatorGroup = new FormValidator();

		usernameField = new EditText(context);
		passwordField = new EditText(context);
		repeatPasswordField = new EditText(context);
		emailField = new EditText(context);
		// A plain TextView serves as the button, with this view as its click listener.
		final TextView registerButton = new TextView(context);
		registerButton.setOnClickListener(this);

		LayoutParams usernameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutParams passwordParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutParams rePasswordParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutParams emailParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutParams registerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// Each rule stacks a view under the view whose ID is set at 128–131: password under
		// username (118), repeat under password (127), email under repeat (134), button under
		// email (135). RelativeLayout resolves the IDs at layout time, so using them before setId
		// is fine, but they must stay in step.
		passwordParams.addRule(RelativeLayout.BELOW, 118);
		rePasswordParams.addRule(RelativeLayout.BELOW, 127);
		emailParams.addRule(RelativeLayout.BELOW, 134);
		registerParams.addRule(RelativeLayout.BELOW, 135);

		// The register button's nine-patch: a plain blue placeholder with the original's patch
		// chunk, as the picture data that stood here was cut short and could not be decoded.
		Bitmap input_bg = SdkUtils
				.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAAIUAAABFCAYAAABkMiWIAAAAVG5wVGMAAgIJAAAAAAAAAAAAAAAMAAAADAAAAAwAAAAMAAAAAAAAAAwAAAB5AAAADAAAADkAAAABAAAAAQAAAAEAAAABAAAAAQAAAAEAAAABAAAAAQAAAAHS+LKWAAAAkUlEQVR42u3SMREAAAjEsPe/Yw4zMKOAJUMM9JpUDxwiYApMgSkwBabAFJgCU2AKTIEpMAWmwBSYQgRMgSkwBabAFJgCU2AKTIEpMAWmwBSYAlOAKTAFpsAUmAJTYApMgSkwBabAFJgCU2AKMAWmwBSYAlNgCkyBKTAFpsAUmAJTYApMAabAFJgCU2AKTIEpeLR3th5YPebIRgAAAABJRU5ErkJggg==");

		// StateListDrawable uses the first state set that matches. The pressed entry must come
		// before the empty set, which matches every state, or the pressed color would never show.
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_pressed }, ColorParser.getRoundBackgroudDrawable("#898e8c"));
		sld.addState(new int[] {}, new NinePatchDrawable(context.getResources(), input_bg, input_bg.getNinePatchChunk(), new Rect(), null));

		usernameField.setBackgroundColor(Color.parseColor("#f7f8fa"));
		passwordField.setBackgroundColor(Color.parseColor("#f7f8fa"));
		emailField.setBackgroundColor(Color.parseColor("#f7f8fa"));
		repeatPasswordField.setBackgroundColor(Color.parseColor("#f7f8fa"));
		registerButton.setBackgroundDrawable(sld);

		// Integer math, e.g. spacing 16 gives a top margin of 16 / 2 * 3 = 24 in landscape and 48
		// otherwise. The 1px bottom margin leaves a gap under the first three fields.
		usernameParams.setMargins(spacing / 2, RalbetecGameSDK.getInstance().landscape ? spacing / 2 * 3 : spacing * 3, spacing / 2, 1);
		passwordParams.setMargins(spacing / 2, 0, spacing / 2, 1);
		rePasswordParams.setMargins(spacing / 2, 0, spacing / 2, 1);
		emailParams.setMargins(spacing / 2, 0, spacing / 2, 0);
		// Insets the button by 3.5 spacing on each side. spacing / 2 drops the half before the
		// multiply, so spacing 16 gives 56, but an odd spacing of 21 gives 70 rather than 73.5.
		registerParams.setMargins(spacing / 2 * 7, RalbetecGameSDK.getInstance().landscape ? spacing / 2 * 3 : spacing * 3, spacing / 2 * 7, spacing);

		// Padding comes after the backgrounds set at 94–98, because setting a background can
		// replace a view's padding with the drawable's.
		usernameField.setPadding(spacing / 2 * 7, spacing / 2, spacing, spacing / 2);
		passwordField.setPadding(spacing / 2 * 7, spacing / 2, spacing, spacing / 2);
		repeatPasswordField.setPadding(spacing / 2 * 7, spacing / 2, spacing, spacing / 2);
		emailField.setPadding(spacing / 2 * 7, spacing / 2, spacing, spacing / 2);
		registerButton.setPadding(spacing, spacing, spacing, spacing);

		// The password variation masks both password fields. The username and email fields keep
		// the default input type.
		passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		repeatPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// Each icon is decoded and scaled to a 32dp square, then drawn at the start of its field.
		usernameField.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(context.getResources(), DisplayUtils.decodeScaledBitmap(data.get("com_ralbetec_ic_textfield_uname.png").toString(),
				SdkUtils.dpToPx(context, 32), SdkUtils.dpToPx(context, 32))), null, null, null);

		passwordField.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(context.getResources(), DisplayUtils.decodeScaledBitmap(data.get("com_ralbetec_ic_textfield_pass.png").toString(),
				SdkUtils.dpToPx(context, 32), SdkUtils.dpToPx(context, 32))), null, null, null);

		repeatPasswordField.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(context.getResources(), DisplayUtils.decodeScaledBitmap(data.get("com_ralbetec_ic_textfield_pass.png").toString(),
				SdkUtils.dpToPx(context, 32), SdkUtils.dpToPx(context, 32))), null, null, null);

		emailField.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(context.getResources(), DisplayUtils.decodeScaledBitmap(
				"iVBORw0KGgoAAAANSUhEUgAAADIAAAAyCAYAAAAeP4ixAAAACXBIWXMAAAsTAAALEwEAmpwYAAAAIGNIUk0AAHolAACAgwAA+f8AAIDpAAB1MAAA6mAAADqYAAAXb5JfxUYAAANxSURBVHja7Jldi9tGFIbfGcmSLMkf0qy9ieNs1heBNLAJSSGF3vQn976F/oB2SRpCWLKENJQ2a8uW/CGNJcvSTC+6Tk1KWXuxt7DMAd2dkc5zzplXoyOSZrnELTCKW2IKRIEoEAWiQBSIArlNIPqmjnme50WxpADIvoMiIGXVto2t1mxyaBz0LwAASRLfSHZdt4Y8z3H/6MHuWivP8yUAcJ78Q0/I3i4pJThPYDs2Bv2LcmcgiywlSRJDSolarfZe1/VEyv2c/KWUqNfr55qmLaaTCfI813a+2YUQ8H3/Xa/X+95xnN/+fq7cSfBCCOi6Pu10Oj92u92fCCHFtvfWt3HWNK0wDCM8Pj7+IYqih2EYPl8sFs1VW2xrQghompY3Go3zVqv1slKpcADLvaoWIQRxHHcsy/qTECJ83z9zHOciDMOnk8nkkRBCp5RuXAUpJWzb/nRwcPBrvV7/eKmGJef8nhCisrXSXaVa8WxaBMFAv8x46TjO761W69S27WAlxXEcHw2Hw+fz+bxzFYyUEpTSjDH2yvf9M13X5wBoWZbmaDR6Mh6PH5dl6RBCUKkYGyuXviW4FsdxL8uyO57nvWaMvdU0LavVah9t2x6EYfg4iqJnZVlaX7aalBKEEOm67ofDw8NTy7JCAAKAHsfxvSAIXqRpenjdNt22Ip+DAoBqtXrRbrd/cRznEyGkAKCnaeoHQfCCc34khKArSTVNc8oYO/U87/2lL/I8bwyHw5PZbHay8l23bSpyLZAvslw2m823jLE3pmlGADQpJY2i6FEYhk+LonCbzeY5Y+yVaZpTAEQIoU0mk4fD4fDZcrn0/qsd99la/xIAAFoURU84513G2GvP894RQiRj7I3jOP2iKBzXdf9YLeGct0ej0ddJkvQAYFOB2CvI55cRpVgsFn6/3/8ujuPjdrv9c7VaHVuWNQIwWtvMJ+Px+KQoiuquAHYKspZZmiRJL03Tu77vv2SMnVFKl5zzu4PB4Jssy+7ssgp7AVlvNyGEFQTBt5zzo0qlMpnNZl9JKbXrqNH/BrJeofl83pVSdiml2CfEXkHWT8nqC1GBKBAFokC2BjGtqnTd2o0H1mg2YRjGxsOHK98jhmFUAMBx3BsdB835HPePHmw8fCCb/gy9FQM6tdkViAJRIApEgSgQBaJArmV/DQDyqK2O5wiYTgAAAABJRU5ErkJggg==",
				SdkUtils.dpToPx(context, 32), SdkUtils.dpToPx(context, 32))), null, null, null);

		// These IDs must match the BELOW rules at 80–83 and 155–165.
		usernameField.setId(118);
		passwordField.setId(127);
		repeatPasswordField.setId(134);
		emailField.setId(135);

		usernameField.setHint(str.getString("com_ralbetec_input_user"));
		passwordField.setHint(str.getString("com_ralbetec_input_password"));
		repeatPasswordField.setHint(str.getString("com_ralbetec_re_input_password"));
		emailField.setHint(str.getString("com_ralbetec_input_email"));
		registerButton.setText(str.getString("com_ralbetec_register"));
		registerButton.setTypeface(Typeface.DEFAULT_BOLD);
		usernameField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		passwordField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		repeatPasswordField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		emailField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		registerButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		registerButton.setGravity(Gravity.CENTER);
		registerButton.setTextColor(Color.WHITE);

		// Three thin divider lines drawn under the username, password and repeat fields. No
		// divider follows the email field.
		View v1 = new View(context), v2 = new View(context), v3 = new View(context);
		v1.setBackgroundColor(Color.parseColor("#d7d9dd"));
		v2.setBackgroundColor(Color.parseColor("#d7d9dd"));
		v3.setBackgroundColor(Color.parseColor("#d7d9dd"));

		// Height is 2 raw pixels, not dp. The left margin equals the fields' left padding and the
		// right margin equals their outer margin.
		RelativeLayout.LayoutParams l2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
		l2.leftMargin = spacing / 2 * 7;
		l2.rightMargin = spacing / 2;
		l2.addRule(RelativeLayout.BELOW, 118);

		RelativeLayout.LayoutParams l3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
		l3.leftMargin = spacing / 2 * 7;
		l3.rightMargin = spacing / 2;
		l3.addRule(RelativeLayout.BELOW, 127);

		RelativeLayout.LayoutParams l4 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
		l4.leftMargin = spacing / 2 * 7;
		l4.rightMargin = spacing / 2;
		l4.addRule(RelativeLayout.BELOW, 134);

		// Children draw in the order they are added, so the dividers added after the fields draw
		// over them.
		this.addView(usernameField, usernameParams);
		this.addView(passwordField, passwordParams);
		this.addView(repeatPasswordField, rePasswordParams);
		this.addView(emailField, emailParams);

		this.addView(v1, l2);
		this.addView(v2, l3);
		this.addView(v3, l4);

		this.addView(registerButton, registerParams);

		// bind validation rules for each field
		usernameValidator = new FieldValidator(usernameField);
		// Each FieldValidator keeps its rules in the order added. The repeat field gets only an
		// InputFieldWatcher, and matching it against the password is left to
		// passwordConfirmValidator.
		usernameValidator.addRule(new InputFieldWatcher(context, str));
		usernameValidator.addRule(new RequiredFieldRule(context, str));
		usernameValidator.addRule(new LengthRule(context, str));
		usernameValidator.addRule(new UsernameRule(context, str));

		emailValidator = new FieldValidator(emailField);
		emailValidator.addRule(new InputFieldWatcher(context, str));
		emailValidator.addRule(new EmailRule(context, str));

		passwordValidator = new FieldValidator(passwordField);
		passwordValidator.addRule(new InputFieldWatcher(context, str));
		passwordValidator.addRule(new LengthRule(context, str));
		passwordValidator.addRule(new RequiredFieldRule(context, str));

		repeatPasswordValidator = new FieldValidator(repeatPasswordField);
		repeatPasswordValidator.addRule(new InputFieldWatcher(context, str));

		passwordConfirmValidator = new PasswordConfirmValidator(passwordField, repeatPasswordField, str);

		// bind validators to the form
		validatorGroup.add(usernameValidator);
		validatorGroup.add(emailValidator);
		validatorGroup.add(passwordValidator);
		validatorGroup.add(repeatPasswordValidator);
		validatorGroup.add(passwordConfirmValidator);

	}

	/**
	 * Joins the two texts with "@", e.g. "bob" and "pw1" give "bob@pw1".
	 */
	public final String getAccount() {
		return usernameField.getText().toString() + "@" + passwordField.getText().toString();
	}

	/**
	 * Lets the caller pass this view wherever a RegisterSuccessListener is needed, so
	 * onRegisterSuccess can reset the form.
	 */
	public final RegisterSuccessListener getCallback() {
		return this;
	}

	public final void setListener(RegisterCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		Log.e("", "");
		// All validators must pass before anything is sent. The values are read from the fields at
		// click time.
		if (validatorGroup.validateAll()) {
			RalbetecGameSDK.getInstance().sendEvent("Ralbetec_Login_Category", "Click", "Register_Label");
			if (listener != null)
				listener.onRegister(usernameField.getText().toString(), passwordField.getText().toString(), emailField.getText().toString());
		} else {
			// After a failed group check, each validator runs again in the order username,
			// password, repeat, confirm, email. Only the first failure gets focus. The confirm
			// validator gets an empty string because it was built with both fields.
			if (!usernameValidator.validate(usernameField.getText().toString()))
				usernameField.requestFocus();
			else if (!passwordValidator.validate(passwordField.getText().toString()))
				passwordField.requestFocus();
			else if (!repeatPasswordValidator.validate(repeatPasswordField.getText().toString()))
				repeatPasswordField.requestFocus();
			else if (!passwordConfirmValidator.validate(""))
				repeatPasswordField.requestFocus();
			else if (!emailValidator.validate(emailField.getText().toString()))
				emailField.requestFocus();
		}
	}

	@Override
	public final void onRegisterSuccess() {
		Log.e("RegisterView", "onRegisterSuccessCallback");
		// Empties all four fields so the form is blank after a successful registration.
		usernameField.setText("");
		emailField.setText("");
		passwordField.setText("");
		repeatPasswordField.setText("");
	}
}

/*
 * Builds the login screen in code from the list of login methods passed in the fragment's
 * arguments. onCreate reads that list. onCreateView builds an empty scrolling form, adds one block
 * of views for each offered method, then wires click listeners by finding the views through fixed
 * ids. Clicks are forwarded to the host activity, which must implement LoginClickListener, and
 * also RegisterCallback once the register form is shown.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.callback.LoginClickListener;
import com.ralbetec.gamesdk.v4.callback.RegisterCallback;
import com.ralbetec.gamesdk.v4.commons.ColorParser;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.core.LoginTypes;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.ui.view.RegisterView;
import com.ralbetec.gamesdk.v4.validation.FieldValidator;
import com.ralbetec.gamesdk.v4.validation.FormValidator;
import com.ralbetec.gamesdk.v4.validation.rules.RequiredFieldRule;

import java.util.ArrayList;

/**
 * The login screen: the login methods that the config offers, each as its own part of the screen.
 */
public class LoginDialogFragment extends BaseDialogFragment {
	/**
	 * Same text as the literal tag LogoutErrorListener uses to pop or find this fragment, so the
	 * two must change together.
	 */
	public static final String TAG = "login_fragment_tag";

	/**
	 * Ids given to the views built in setupView and used by setupListeners to find them again;
	 * they must stay distinct within the form.
	 */
	public static final int ID_USERNAME = 401;
	public static final int ID_PASSWORD = 402;
	public static final int ID_LOGIN = 403;
	public static final int ID_REGISTER = 404;
	public static final int ID_QUICK_LOGIN = 405;
	public static final int ID_FACEBOOK = 406;
	public static final int ID_GOOGLE = 407;
	public static final int ID_TWITTER = 408;

	private ArrayList<String> loginMethods;
	private LinearLayout form;
	private RegisterView registerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		helper = RalbetecGameSDK.getInstance().getStringHelper();
		preferencesHelper = RalbetecPreferencesHelper.getInstance().init(context);
		// Missing arguments and a missing key both fall back to the empty list below, which gives
		// a form with only the title.
		loginMethods = getArguments() == null ? null
				: getArguments().getStringArrayList(BaseSDKActivty.EXTRA_LOGIN_METHODS);
		if (loginMethods == null) {
			loginMethods = new ArrayList<String>();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters: createView creates form, setupView fills it, and setupListeners can only
		// find views that are already added.
		View view = createView();
		setupView();
		setupListeners();
		return view;
	}

	/** The login methods this screen offers. */
	public ArrayList<String> getLoginMethods() {
		return loginMethods;
	}

	@Override
	protected int getLayoutId() {
		// Zero because the view is built in code rather than inflated from a layout.
		return 0;
	}

	@Override
	protected int getDialogWidth() {
		return RalbetecGameSDK.getInstance().screenWidth;
	}

	@Override
	protected String getBackgroundName() {
		return null;
	}

	@Override
	protected View createView() {
		int margin = SdkUtils.dpToPx(context, 10);
		ScrollView scroll = new ScrollView(context);
		form = new LinearLayout(context);
		form.setOrientation(LinearLayout.VERTICAL);
		form.setPadding(margin, margin, margin, margin);
		form.setBackgroundDrawable(ColorParser.getRoundBackgroudDrawable("#f5f5f5"));
		scroll.addView(form);
		return scroll;
	}

	@Override
	protected void setupView() {
		TextView title = new TextView(context);
		title.setText(helper.getString("com_ralbetec_login"));
		form.addView(title);
		// Each offered method adds its own block. A method not in the list adds nothing, so its
		// ids are absent and setupListeners skips them. Duplicate entries change nothing, since
		// only contains is checked.
		if (loginMethods.contains(LoginTypes.LOGIN_RALBETEC)) {
			form.addView(field(ID_USERNAME, "com_ralbetec_input_user", InputType.TYPE_CLASS_TEXT));
			form.addView(field(ID_PASSWORD, "com_ralbetec_input_password",
					InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
			form.addView(button(ID_LOGIN, helper.getString("com_ralbetec_login"), "#0095da"));
			form.addView(button(ID_REGISTER, helper.getString("com_ralbetec_register"), "#00cd6b"));
		}
		if (loginMethods.contains(LoginTypes.LOGIN_FAST)) {
			form.addView(button(ID_QUICK_LOGIN, helper.getString("com_ralbetec_quick_login"), "#898e8c"));
		}
		if (loginMethods.contains(LoginTypes.LOGIN_SOCIAL)) {
			form.addView(button(ID_FACEBOOK, helper.getString("com_ralbetec_facebook"), "#3b5998"));
			form.addView(button(ID_GOOGLE, helper.getString("com_ralbetec_google"), "#d81e3d"));
			// The Twitter label is fixed text, not looked up through the string helper.
			form.addView(button(ID_TWITTER, "Twitter", "#1da1f2"));
		}
	}

	private EditText field(int id, String hintKey, int inputType) {
		EditText field = new EditText(context);
		field.setId(id);
		field.setHint(helper.getString(hintKey));
		// Single-line mode comes first: set after the input type, it would replace the password
		// field's masking.
		field.setSingleLine(true);
		field.setInputType(inputType);
		return field;
	}

	private Button button(int id, String text, String color) {
		Button button = new Button(context);
		button.setId(id);
		button.setText(text);
		button.setTextColor(0xffffffff);
		button.setBackgroundDrawable(ColorParser.getRoundBackgroudDrawable(color));
		return button;
	}

	@Override
	protected void setupListeners() {
		// Throws ClassCastException if the host activity does not implement LoginClickListener.
		final LoginClickListener listener = (LoginClickListener) getActivity();
		View login = form.findViewById(ID_LOGIN);
		// The login button exists only for LOGIN_RALBETEC, and then the username, password and
		// register views exist too, so the lookups below are not null.
		if (login != null) {
			final EditText username = (EditText) form.findViewById(ID_USERNAME);
			final EditText password = (EditText) form.findViewById(ID_PASSWORD);
			// Built once and reused on every click: both fields must pass the required rule before
			// their text is passed on as typed.
			final FormValidator required = new FormValidator();
			required.add(requiredField(username));
			required.add(requiredField(password));
			login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (required.validate()) {
						listener.onClickLoginNormal(username.getText().toString(), password.getText().toString());
					}
				}
			});
			form.findViewById(ID_REGISTER).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showRegisterForm();
				}
			});
		}
		click(ID_QUICK_LOGIN, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickQuickLogin();
			}
		});
		click(ID_FACEBOOK, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickLoginFacebook();
			}
		});
		click(ID_GOOGLE, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickLoginGoogle();
			}
		});
		click(ID_TWITTER, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickLoginTwitter();
			}
		});
	}

	private FieldValidator requiredField(EditText field) {
		FieldValidator validator = new FieldValidator(field);
		validator.addRule(new RequiredFieldRule(context, helper));
		return validator;
	}

	/**
	 * Sets the listener only when a view with that id was added, so buttons for methods that were
	 * not offered are skipped.
	 */
	private void click(int id, View.OnClickListener listener) {
		View view = form.findViewById(id);
		if (view != null) {
			view.setOnClickListener(listener);
		}
	}

	/** Shows the register form in place of the login form. */
	final void showRegisterForm() {
		// A new RegisterView is made on each call, and the host activity must implement
		// RegisterCallback or the cast throws.
		registerView = new RegisterView(context, helper, RalbetecGameSDK.getInstance().getImageResources());
		registerView.setListener((RegisterCallback) getActivity());
		// Removes the login fields and buttons, so their ids no longer resolve in this form.
		form.removeAllViews();
		TextView title = new TextView(context);
		title.setText(helper.getString("com_ralbetec_register"));
		form.addView(title);
		form.addView(registerView);
	}

	/** The register form, while it is shown. */
	public RegisterView getRegisterView() {
		return registerView;
	}

	/** Told by the SDK's screen once the player is logged in. */
	public LoginDialogFragment getLoginCallback() {
		return this;
	}

	/** Clears the register form, which has done its work. */
	public void onLoginSuccess() {
		// registerView stays null until showRegisterForm has run, so before that this does
		// nothing; afterwards it calls onRegisterSuccess on the register view's callback.
		if (registerView != null) {
			registerView.getCallback().onRegisterSuccess();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Closing the dialog also closes the host activity, unless it is already finishing.
		if (getActivity() != null && !getActivity().isFinishing()) {
			getActivity().finish();
		}
	}
}

/*
 * Shows the SDK login screen as a dialog fragment and turns each user choice into a login request:
 * username and password or quick login through the network helper, Google through an
 * AccountManager OAuth token, Facebook through either the native Session API or a web dialog, and
 * Twitter by handing the click to the host activity. initVariables, run from onCreate, loads
 * preferences, language, the login-method list from the arguments and the social keys;
 * onCreateView then builds and localises the views and shows only the buttons whose method names
 * are in that list; initActions, run from onActivityCreated, sets up form validation. Each server
 * login ends in loginSuccess or quickLoginSuccess, which save the session to preferences and to a
 * file, broadcast a success intent limited to the app's own package, and either finish the
 * activity or open the user-info dialog on a first login. One progress dialog field is shown
 * before each request and dismissed in the matching callback.
 */
package com.ralbetec.gamesdk.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
import com.ralbetec.gamesdk.commons.RalbetecLogger;
import com.ralbetec.gamesdk.commons.ErrorNotifier;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPaymentException;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.core.RalbetecVolley;
import com.ralbetec.gamesdk.model.RalbetecSession;
import com.ralbetec.gamesdk.validator.Form;
import com.ralbetec.gamesdk.validator.Validate;
import com.ralbetec.gamesdk.validator.validator.NotEmptyValidator;
import com.ralbetec.gamesdk.widget.AlertDialogManager;
import com.ralbetec.gamesdk.widget.AlertDialogManager.OnLoginWebSuccessListener;
import com.ralbetec.gamesdk.widget.AppMsg;
import com.ralbetec.gamesdk.widget.RalbetecButton;
import com.ralbetec.gamesdk.widget.RalbetecEditText;
import com.ralbetec.gamesdk.widget.RalbetecTextView;
import com.ralbetec.facebook.LoggingBehavior;
import com.ralbetec.facebook.Session;
import com.ralbetec.facebook.Session.NewPermissionsRequest;
import com.ralbetec.facebook.Session.StatusCallback;
import com.ralbetec.facebook.SessionDefaultAudience;
import com.ralbetec.facebook.SessionState;
import com.ralbetec.facebook.Settings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as click listener for the login buttons, item listener for the language
 * spinner and touch listener that tints the social image buttons while pressed.
 */
public class LoginFragment extends BaseFragment implements OnClickListener, OnItemSelectedListener, OnTouchListener {
	
	private final String TAG = getClass().getSimpleName();

	private RalbetecLogger logger;
	private RalbetecDatabaseHelper db;
	
	/**
	 * Built in initActions; onClick calls validate on it for normal login, so that button only
	 * works once onActivityCreated has run.
	 */
	private Form form;

	private RalbetecNetworkHelper nwHelper;
	private RalbetecPreferenceHelper preferenceHelper;

	private String apiKey;
	private String sandboxApiKey;
	/**
	 * Read from preferences; onItemSelected only ever stores "en", "vi" or "in". It picks the
	 * localised strings through the database helper and the spinner's starting position.
	 */
	private String lang;
	private String gaId;
	/**
	 * When it equals "id", ignoring case, the spinner uses the id language array and its second
	 * entry means "in"; otherwise the second entry means "vi".
	 */
	private String countryCode;
	
	/**
	 * Shared by all login paths; the Google and Facebook paths replace it with a new instance
	 * before showing it, and each callback dismisses whatever instance the field holds at that
	 * moment.
	 */
	private ProgressDialog dialog;
	/**
	 * Kept so the item-click handler inside the user-selection dialog can dismiss that same
	 * dialog.
	 */
	private AlertDialog alert;
	
	/**
	 * Taken from the arguments bundle in initVariables; onCreateView, onStart, onStop,
	 * onActivityResult and onSaveInstanceState all call contains on it, so the fragment must be
	 * created with that argument set.
	 */
	private ArrayList<String> loginMethods;
	
	// facebook
	private static final List<String> PERMISSIONS = Arrays.asList("email");
	/**
	 * The same instance is added in onStart, removed in onStop and passed to every session open,
	 * so the add and remove calls match by reference.
	 */
	private StatusCallback callback = new FacebookSessionStatusCallback();
	private String facebookAppId;
	
	//google
	private AccountManager mAccountManager;
	/**
	 * Set in OnTokenAcquired and read later by callGoogleApiSuccess, so it carries the token
	 * across the two asynchronous steps of the Google path.
	 */
	private String googleToken;
	
	// twitter
	private String twitterConsumerKey;
	private String twitterConsumerSecret;
	private TwitterLoginCallback twitterCallback;
	/**
	 * Implemented by the hosting activity, which runs the Twitter flow itself; this fragment only
	 * forwards the button click.
	 */
	public static interface TwitterLoginCallback {
		public void onTwitterLoginClick();
	}

	private RalbetecEditText editUsername;
	private EditText editPassword;

	private RalbetecButton btnLogin;
	private RalbetecButton btnQuickLogin;
	private RalbetecButton btnForgot;
	private ImageButton btnLoginGoogle;
	private ImageButton btnLoginTwitter;
	private ImageButton btnLoginFacebook;
	
	private RalbetecTextView textVersion;
	
	/**
	 * Read from preferences; 1 selects the native Facebook Session flow, any other value selects
	 * the web dialog flow.
	 */
	private int loginFacebookType;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mParent = inflater.inflate(R.layout.com_ralbetec_fragment_login, null);
		editUsername = (RalbetecEditText) mParent.findViewById(R.id.com_ralbetec_edit_username);
		
		editPassword = (EditText) mParent.findViewById(R.id.com_ralbetec_edit_password);
		editPassword.setTypeface(Util.fileStreamTypeface(mContext, R.raw.roboto_light));
		
		btnLogin = (RalbetecButton) mParent.findViewById(R.id.com_ralbetec_btn_login);
		btnQuickLogin = (RalbetecButton) mParent.findViewById(R.id.com_ralbetec_btn_quick_login);
		btnLoginGoogle = (ImageButton) mParent.findViewById(R.id.com_ralbetec_btn_google);
		btnLoginFacebook = (ImageButton) mParent.findViewById(R.id.com_ralbetec_btn_facebook);
		btnLoginTwitter = (ImageButton) mParent.findViewById(R.id.com_ralbetec_btn_twitter);
		btnForgot = (RalbetecButton) mParent.findViewById(R.id.com_ralbetec_btn_forgot);
		
		textVersion = (RalbetecTextView) mParent.findViewById(R.id.com_ralbetec_text_version);
		textVersion.setText("v1.2.0");
		btnForgot.setOnClickListener(this);
		
		// Labels come from Util.getTextString with lang and db, both set in initVariables, which
		// has already run from onCreate before the view is created.
		editUsername.setHint(Util.getTextString(mContext, lang, R.string.com_ralbetec_input_user, db));
		editPassword.setHint(Util.getTextString(mContext, lang, R.string.com_ralbetec_input_password, db));
		btnLogin.setText(Util.getTextString(mContext, lang, R.string.com_ralbetec_login, db));
		btnQuickLogin.setText(Util.getTextString(mContext, lang, R.string.com_ralbetec_quick_login, db));
		btnForgot.setText(Util.getTextString(mContext, lang, R.string.com_ralbetec_forget_pass, db));
		
		Spinner spnLang = (Spinner) mParent.findViewById(R.id.com_ralbetec_spn_lang);
		ArrayAdapter<String> langArrayAdapter;
		// The array chosen here decides what position 1 means, and onItemSelected uses the same
		// countryCode test to map that position to a language.
		if (countryCode.equalsIgnoreCase("id")) {
			langArrayAdapter = new ArrayAdapter<String>(mContext, R.layout.com_ralbetec_simple_spinner_item, getResources().getStringArray(R.array.com_ralbetec_lang_id));
		} else {
			langArrayAdapter = new ArrayAdapter<String>(mContext, R.layout.com_ralbetec_simple_spinner_item, getResources().getStringArray(R.array.com_ralbetec_lang));
		}
		
		langArrayAdapter.setDropDownViewResource(R.layout.com_ralbetec_simple_spinner_dropdown_item);
		spnLang.setAdapter(langArrayAdapter);
		// "en" selects position 0 and any other language selects position 1; onItemSelected
		// returns early when the reported position matches lang, so reporting the current
		// selection does not restart the activity.
		if (lang.equalsIgnoreCase("en")) {
			spnLang.setSelection(0);
		} else {
			spnLang.setSelection(1);
		}
		
		spnLang.setOnItemSelectedListener(this);
		
		// Buttons are only made visible here, never hidden, so a method missing from the list
		// leaves the button with whatever visibility the layout gives it.
		if (loginMethods.contains("LOGIN_RALBETEC")) {
			btnLogin.setVisibility(View.VISIBLE);
		}
		
		if (loginMethods.contains("LOGIN_FAST")) {
			btnQuickLogin.setVisibility(View.VISIBLE);
		}
		
		// All three social buttons get the press tint, but the Twitter click listener is attached
		// only when both consumer key and secret are non-empty, so without them the button shows
		// but ignores clicks.
		if (loginMethods.contains("LOGIN_SOCIAL")) {
			btnLoginGoogle.setVisibility(View.VISIBLE);
			btnLoginFacebook.setVisibility(View.VISIBLE);
			btnLoginTwitter.setVisibility(View.VISIBLE);
			
			btnLoginGoogle.setOnClickListener(this);
			btnLoginTwitter.setOnTouchListener(this);
			btnLoginFacebook.setOnTouchListener(this);
			btnLoginGoogle.setOnTouchListener(this);
			if (!TextUtils.isEmpty(twitterConsumerKey) && !TextUtils.isEmpty(twitterConsumerSecret)) {
				btnLoginTwitter.setOnClickListener(this);
			}
			
			// In native mode the Facebook click listener is assigned by updateLoginState inside
			// loginFacebookNative; otherwise a click always opens the web login dialog.
			if (loginFacebookType == 1) {
				loginFacebookNative(savedInstanceState);
			} else {
				btnLoginFacebook.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						loginFacebookWeb();
					}
				});
			}
			
		} else {
			btnLoginGoogle.setVisibility(View.GONE);
			btnLoginFacebook.setVisibility(View.GONE);
			btnLoginTwitter.setVisibility(View.GONE);
		}
		
		// Attached whatever the visibility of these buttons, since visibility alone controls
		// whether they can be reached.
		btnLogin.setOnClickListener(this);
		btnQuickLogin.setOnClickListener(this);
		
		return mParent;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement TwitterLoginCallback; otherwise this cast throws a
		// ClassCastException when the fragment attaches.
		twitterCallback = (TwitterLoginCallback) activity;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Uses the same condition as onStop, so the callback is only added and removed in native
		// mode with an app id; both conditions must stay identical for the add and remove to pair
		// up.
		if (loginMethods.contains("LOGIN_SOCIAL") && loginFacebookType == 1 && !TextUtils.isEmpty(facebookAppId)) {
			Session.getActiveSession().addCallback(callback);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (loginMethods.contains("LOGIN_SOCIAL") && loginFacebookType == 1 && !TextUtils.isEmpty(facebookAppId)) {
			Session.getActiveSession().removeCallback(callback);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the Facebook session so the native login activity can complete;
		// unlike onStart this is not limited to native mode.
		if (loginMethods.contains("LOGIN_SOCIAL") && !TextUtils.isEmpty(facebookAppId)) {
			Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The saved session is what loginFacebookNative passes to restoreSession when the fragment
		// is recreated with a saved state.
		if (loginMethods.contains("LOGIN_SOCIAL") && !TextUtils.isEmpty(facebookAppId)) {
			Session session = Session.getActiveSession();
		    Session.saveSession(session, outState);
		}
	}

	@Override
	protected void initVariables() {
		logger = new RalbetecLogger(mContext);
		
		// Preferences are initialised first because the login type, API keys, language, country,
		// analytics id and client id are all read from them.
		preferenceHelper = RalbetecPreferenceHelper.getInstance().init(mContext);
		loginFacebookType = preferenceHelper.getLoginFacebookType();
		
		apiKey = preferenceHelper.getApiKey();
		sandboxApiKey = preferenceHelper.getSandboxApiKey();
		// The network helper is set up with both the live and the sandbox API key; every login
		// request in this class goes through it.
		nwHelper = RalbetecNetworkHelper.getInstance().init(mContext, apiKey, sandboxApiKey);

		lang = preferenceHelper.getLang();
		countryCode = preferenceHelper.getCountryCode();
		// Created with the current language and passed to every Util.getTextString call for
		// localised text.
		db = new RalbetecDatabaseHelper(mContext, lang);
		
		dialog = new ProgressDialog(mContext);
		dialog.setMessage(Util.getTextString(mContext, lang, R.string.com_ralbetec_loging_in, db));
		
		Bundle args = getArguments();
		// getArguments returns null when no bundle was set, which would make this line throw, so
		// callers must supply arguments.
		loginMethods = args.getStringArrayList("com.ralbetec.gamesdk.login.methods");

		Util.setLanguage(mContext, lang);
		
		gaId = preferenceHelper.getGaId();
		
		mAccountManager = AccountManager.get(mContext);
		
		// Empty values here turn off native Facebook setup and the Twitter click listener.
		facebookAppId = Util.getFacebookAppId(mContext);
		twitterConsumerKey = Util.getTwitterConsumerKey(mContext);
		twitterConsumerSecret = Util.getTwitterConsumerSecret(mContext);
	}

	@Override
	protected void initActions() {
		form = new Form();

		// Both fields only need to be non-empty to pass; the server checks the credentials
		// themselves.
		Validate username = new Validate(editUsername);
		username.addValidator(new NotEmptyValidator(mContext, lang));

		Validate password = new Validate(editPassword);
		password.addValidator(new NotEmptyValidator(mContext, lang));

		form.addValidates(username);
		form.addValidates(password);
		
		// A screen view is reported with the host activity's simple class name only when gaId is
		// non-empty; every analytics call in this class uses the same guard.
		if (!TextUtils.isEmpty(gaId)) {
			nwHelper.sendGaScreenView(gaId, getActivity().getClass().getSimpleName());
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The progress dialog is shown only after validation passes and is dismissed by
		// loginSuccess or loginError.
		if (id == R.id.com_ralbetec_btn_login) {
			if (form.validate()) {
				dialog.show();
				nwHelper.login(editUsername.getText().toString(), editPassword.getText().toString(), loginSuccess(), loginError());
				if (!TextUtils.isEmpty(gaId)) {
					nwHelper.sendGaEvent(gaId, "Normal login");
				}
			}
		} else if (id == R.id.com_ralbetec_btn_quick_login) {
			// Quick login needs no input, so there is no validation; its reply goes to
			// quickLoginSuccess, which handles one or several accounts.
			dialog.show();
			nwHelper.quickLogin(quickLoginSuccess(), loginError());
			if (!TextUtils.isEmpty(gaId)) {
				nwHelper.sendGaEvent(gaId, "Quick login");
			}
		} else if (id == R.id.com_ralbetec_btn_forgot) {
			if (!TextUtils.isEmpty(gaId)) {
				nwHelper.sendGaEvent(gaId, "Forgot password");
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("https://id.ralbetec.com/forgot_password"));
			startActivity(intent);
		} else if (id == R.id.com_ralbetec_btn_google) {
			if (!TextUtils.isEmpty(gaId)) {
				nwHelper.sendGaEvent(gaId, "Google login");
			}
			
			// The position chosen in the dialog is used directly as an index into accs, so the
			// names shown must be in the same order as accs.
			final Account[] accs = Util.getAccounts(mAccountManager);
			String[] accounts = Util.getAccountNames(accs);
			// The oauth2: prefix makes the token type an OAuth2 access token for the listed email
			// and profile scopes.
			final String scopes = "oauth2:https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile";
			AlertDialogManager.showDialogWithItems(mContext, Util.getTextString(mContext, lang, R.string.com_ralbetec_choose_google_account, db), accounts, 
					new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					// A fresh progress dialog replaces the field, and OnTokenAcquired and the
					// later callbacks dismiss this one.
					dialog = new ProgressDialog(mContext);
					dialog.setMessage(Util.getTextString(mContext, lang, R.string.com_ralbetec_loging_in, db));
					dialog.show();
					Bundle options = new Bundle();
					// The Handler is created on the click thread, so OnTokenAcquired runs on that
					// thread's looper.
					mAccountManager.getAuthToken(accs[which], scopes, options, getActivity(), new OnTokenAcquired(), new Handler());
				}
			}, null);
		} else if (id == R.id.com_ralbetec_btn_twitter) {
			twitterCallback.onTwitterLoginClick();
		}
	}
	
	/**
	 * Shared by normal, Google and Facebook login. Success needs status true and error_code 0;
	 * first_login is optional and defaults to 0. For example {"status":true,"error_code":0}
	 * finishes the activity, while {"status":true,"error_code":2,"message":"..."} takes the error
	 * branch.
	 */
	private Response.Listener<JSONObject> loginSuccess() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());
				dialog.dismiss();
				try {
					boolean status = response.getBoolean("status");
					int errorCode = response.getInt("error_code");
					int firstLogin = 0;
					if (response.has("first_login")) {
						firstLogin = response.getInt("first_login");
					}
					if (status && errorCode == 0) {
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId, "Login success");
						}
						
						// The session is marked with its login type, saved to preferences, and
						// written as JSON to a session.sdk file under the package name.
						RalbetecSession user = JsonUtil.parseLogin(response);
						user.loginType = "ralbetec";
						preferenceHelper.saveSession(user);
						Util.writeToFile(JsonUtil.createJsonStringFromUser(user), mContext.getPackageName(), "session.sdk");
						
						// Any open Facebook session is closed and its token cleared after every
						// successful server login, including one that came through the Facebook
						// path.
						Session fbSession = Session.getActiveSession();
						if (fbSession != null && fbSession.isOpened()) {
							fbSession.closeAndClearTokenInformation();
						}
						
						// setPackage limits delivery to this app; the user travels as a Parcelable
						// under the gamesdk user key.
						Intent intent = new Intent("com.ralbetec.login.success");
						intent.setPackage(mContext.getPackageName());
						Bundle bundle = new Bundle();
						bundle.putParcelable("com.ralbetec.gamesdk.user", user);
						intent.putExtras(bundle);
						mContext.sendBroadcast(intent);
						
						// A first login keeps the activity open and shows the user-info dialog;
						// otherwise the activity is finished only if the fragment is still
						// attached.
						if (firstLogin == 1) {
							showDialog(user);
						} else if (getActivity() != null) {
							getActivity().finish();
						}
					} else {
						String error = response.getString("message");
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId, "Login error " + error);
						}
						ErrorNotifier.showToastError(mContext, error);
						
						// The failure broadcast carries the server message under the error extra
						// and, unlike the success broadcast, has no package set.
						Intent intent = new Intent("com.ralbetec.login.facebook.fail");
						intent.putExtra("error", error);
						mContext.sendBroadcast(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Intent intent = new Intent("com.ralbetec.login.facebook.fail");
					intent.putExtra("error", getString(R.string.com_ralbetec_payment_error));
					mContext.sendBroadcast(intent);
				}
			}
		};
	}
	
	/**
	 * Handles network and HTTP failures: the toast uses the database-localised error text, while
	 * the broadcast uses the plain string resource.
	 */
	private Response.ErrorListener loginError() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				ErrorNotifier.showToastError(mContext, Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_error, db));
				Intent intent = new Intent("com.ralbetec.login.facebook.fail");
				intent.putExtra("error", getString(R.string.com_ralbetec_payment_error));
				mContext.sendBroadcast(intent);
			}
		};
	}
	
	/**
	 * first_login is read unconditionally here, so a reply without it lands in the catch, which
	 * only prints the trace; the progress dialog has already been dismissed.
	 */
	private Response.Listener<JSONObject> quickLoginSuccess() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());
				dialog.dismiss();
				try {
					boolean status = response.getBoolean("status");
					int errorCode = response.getInt("error_code");
					int firstLogin = response.getInt("first_login");
					if (status && errorCode == 0) {
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId, "Quick login success");
						}
						
						// Exactly one session logs in at once; zero or more than one opens the
						// selection dialog instead.
						List<RalbetecSession> users = JsonUtil.parseCheckDevice(response);
						if (users.size() == 1) {
							RalbetecSession userToSave = users.get(0);
							preferenceHelper.saveSession(userToSave);
							final String userName = userToSave.username;
							Util.writeToFile(JsonUtil.createJsonStringFromUser(userToSave), mContext.getPackageName(), "session.sdk");
							if (!TextUtils.isEmpty(userName)) {
								// The welcome message is shown only for a non-empty username; its
								// click handler does nothing.
								AppMsg.makeText(
										getActivity(), 
										String.format(Util.getTextString(mContext, lang, R.string.com_ralbetec_welcome_back_msg, db), userName), 
																AppMsg.STYLE_INFO_TRANS, 
																new OnClickListener() {
																	@Override
																	public void onClick(View v) {
																		
																	}
																}).setLayoutGravity(Gravity.CENTER_HORIZONTAL).show();
							}
							Intent intent = new Intent("com.ralbetec.login.success");
							intent.setPackage(mContext.getPackageName());
							Bundle bundle = new Bundle();
							bundle.putParcelable("com.ralbetec.gamesdk.user", userToSave);
							intent.putExtras(bundle);
							mContext.sendBroadcast(intent);
							
							if (firstLogin == 1) {
								showDialog(userToSave);
							} else {
								getActivity().finish();
							}
						} else {
							// On this path first_login is not checked: picking an account always
							// saves it, broadcasts success, dismisses the dialog and finishes the
							// activity.
							alert = AlertDialogManager.showUserSelectionDialog(mContext, loginMethods, false, users, nwHelper, new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									RalbetecSession user = (RalbetecSession) parent.getItemAtPosition(position);
									preferenceHelper.saveSession(user);
									final String userName = user.username;
									Util.writeToFile(JsonUtil.createJsonStringFromUser(user), mContext.getPackageName(), "session.sdk");
									if (!TextUtils.isEmpty(userName)) {
										AppMsg.makeText(
												getActivity(), 
												String.format(Util.getTextString(mContext, lang, R.string.com_ralbetec_welcome_back_msg, db), userName), 
																		AppMsg.STYLE_INFO_TRANS, 
																		new OnClickListener() {
																			@Override
																			public void onClick(View v) {
																				
																			}
																		}).setLayoutGravity(Gravity.CENTER_HORIZONTAL).show();
									}
									Intent intent =new Intent("com.ralbetec.login.success");
									intent.setPackage(mContext.getPackageName());
									Bundle bundle = new Bundle();
									bundle.putParcelable("com.ralbetec.gamesdk.user", user);
									intent.putExtras(bundle);
									mContext.sendBroadcast(intent);
									alert.dismiss();
									getActivity().finish();
								}
							});
						}
					} else {
						String error = response.getString("message");
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId, "Login error " + error);
						}
						ErrorNotifier.showToastError(mContext, error);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Returns without change when the position already matches lang, e.g. lang "en" with
		// position 0, or lang "vi" or "in" with position 1.
		if (TextUtils.equals(lang, "en") && position == 0) {
			return;
		}
		
		if ((TextUtils.equals(lang, "vi") && position == 1) || (TextUtils.equals(lang, "in") && position == 1)) {
			return;
		}
		
		switch (position) {
		case 0:
			preferenceHelper.setLang("en");
			Util.setLanguage(mContext, "en");
			
			// Relaunching the activity's own intent and finishing the current one rebuilds every
			// view in the newly saved language.
			Intent intent = getActivity().getIntent();
			startActivity(intent);
			getActivity().finish();
			
			break;
		case 1:
			if (countryCode.equalsIgnoreCase("id")) {
				preferenceHelper.setLang("in");
				Util.setLanguage(mContext, "in");
			} else {
				preferenceHelper.setLang("vi");
				Util.setLanguage(mContext, "vi");
			}
			
			Intent intent_vn = getActivity().getIntent();
			startActivity(intent_vn);
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	
	// this method is only for ImageButton
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ImageButtons are registered, so the cast holds; press applies the trans colour with
		// SRC_ATOP and release clears it. Returning false lets the click listeners still get the
		// event.
		ImageButton btn = (ImageButton) v;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			btn.getBackground().setColorFilter(mContext.getResources().getColor(R.color.com_ralbetec_trans), PorterDuff.Mode.SRC_ATOP);
			break;
		case MotionEvent.ACTION_UP:
			btn.getBackground().clearColorFilter();
			break;
		}
		
		return false;
	}
	
	/**
	 * If the result holds KEY_INTENT the user must first approve access, so that intent is started
	 * with request code 18; otherwise the token is read and used to call Google's userinfo
	 * endpoint.
	 */
	private class OnTokenAcquired implements AccountManagerCallback<Bundle> {
		@Override
		public void run(AccountManagerFuture<Bundle> result) {
			try {
				Bundle bundle = result.getResult(); 
				Intent intent = (Intent) bundle.get(AccountManager.KEY_INTENT); 
				if (intent != null) {
					startActivityForResult(intent, 18);
				} else {
					bundle = result.getResult(); 
					googleToken = bundle.getString(AccountManager.KEY_AUTHTOKEN);
					
					// The token is passed as a query parameter; the request goes through the
					// shared Volley queue.
					String url = "https://www.googleapis.com/oauth2/v1/userinfo?access_token=" + googleToken;
					JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, callGoogleApiSuccess(), callGoogleApiFail());
					RalbetecVolley.getRequestQueue().add(request);
				}
			} catch (OperationCanceledException e) {
				e.printStackTrace();
				dialog.dismiss();
			} catch (AuthenticatorException e) {
				e.printStackTrace();
				dialog.dismiss();
				ErrorNotifier.showToastError(mContext, Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_error, db));
			} catch (IOException e) {
				e.printStackTrace();
				dialog.dismiss();
				ErrorNotifier.showToastError(mContext, Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_error, db));
			}
		}
	}
	
	private Response.Listener<JSONObject> callGoogleApiSuccess() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The userinfo body is not read; success only triggers the server login with the
				// same token, and loginSuccess or loginError then dismisses the progress dialog.
				nwHelper.loginGoogle(googleToken, loginSuccess(), loginError());
			}
		};
	}
	
	private Response.ErrorListener callGoogleApiFail() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				// Volley's localised message is preferred; when it is null the generic localised
				// error text is shown instead.
				if (error.getLocalizedMessage() != null) {
					Toast.makeText(mContext, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_error, db), Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	/**
	 * Runs on every session state change: it first refreshes the button's listener, and once open,
	 * asks for missing email permission and returns, since the callback runs again after the grant
	 * and only then logs in with the access token.
	 */
	private class FacebookSessionStatusCallback implements StatusCallback {
	    @Override
	    public void call(Session session, SessionState state, Exception exception) {
	    	updateLoginState();
	    	if (session.isOpened()) {
	    		if (!TextUtils.isEmpty(gaId)) {
	    			nwHelper.sendGaEvent(gaId, "Facebook login");
	    		}
				List<String> permissions = session.getPermissions();
				
				if (!isSubsetOf(PERMISSIONS, permissions)) {
					NewPermissionsRequest newPermissionsRequest = new NewPermissionsRequest(getActivity(), PERMISSIONS);
					session.requestNewReadPermissions(newPermissionsRequest);
					return;
				}
				dialog = new ProgressDialog(mContext);
				dialog.setMessage(Util.getTextString(mContext, lang, R.string.com_ralbetec_loging_in, db));
				dialog.show();
				nwHelper.loginFacebook(session.getAccessToken(), loginSuccess(), loginError());
			}
	    }
	}
	
	/**
	 * Returns true for an empty subset; e.g. subset ["email"] against ["public_profile"] returns
	 * false on the first element.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
	    for (String string : subset) {
	        if (!superset.contains(string)) {
	            return false;
	        }
	    }
	    return true;
	}
	
	@SuppressWarnings("deprecation")
	private void updateLoginState() {
		Session session = Session.getActiveSession();
		if (session.isOpened()) {
			btnLoginFacebook.setContentDescription(getString(R.string.com_ralbetec_logout));
			btnLoginFacebook.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickLogout();
				}
			});
		} else {
			btnLoginFacebook.setContentDescription(getString(R.string.com_ralbetec_login));
			btnLoginFacebook.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickLogin();
				}
			});
		}
	}

	/**
	 * A session neither opened nor closed is opened for read with the callback; a closed or opened
	 * one goes through openActiveSession with the login UI allowed. Non-native mode falls back to
	 * the web dialog.
	 */
	private void onClickLogin() {
		if (loginFacebookType == 1) {
			Session session = Session.getActiveSession();
			if (!session.isOpened() && !session.isClosed()) {
				session.openForRead(new Session.OpenRequest(this).setPermissions(PERMISSIONS).setDefaultAudience(SessionDefaultAudience.EVERYONE).setCallback(callback));
			} else {
				Session.openActiveSession(getActivity(), this, true, callback);
			}
		} else {
			loginFacebookWeb();
		}
	}

	/**
	 * Only acts in native mode; closing the session fires the callback, which calls
	 * updateLoginState and resets the button to login.
	 */
	private void onClickLogout() {
		if (loginFacebookType == 1) {
			Session session = Session.getActiveSession();
			if (!session.isClosed()) {
				session.closeAndClearTokenInformation();
			}
		}
	}

	/**
	 * Does nothing without an app id, leaving the Facebook button with no click listener. An
	 * existing active session is kept; otherwise one is restored from the saved state or created,
	 * and a session that loaded a cached token is opened at once, which fires the callback and the
	 * server login.
	 */
	public void loginFacebookNative(Bundle savedInstanceState) {
		if (!TextUtils.isEmpty(facebookAppId)) {
			Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
			Session session = Session.getActiveSession();
			if (session == null) {
				if (savedInstanceState != null) {
					session = Session.restoreSession(getActivity(), null, callback, savedInstanceState);
				}
				if (session == null) {
					session = new Session(mContext);
				}
				Session.setActiveSession(session);
				if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
					session.openForRead(new Session.OpenRequest(this).setPermissions(PERMISSIONS).setDefaultAudience(SessionDefaultAudience.EVERYONE).setCallback(callback));
				}
			}
			updateLoginState();
		}
	}
	
	/**
	 * Needs a non-empty client id from preferences to build the web login URL; on success the
	 * activity is finished. With no client id the exception is created and caught, so only a stack
	 * trace is printed and nothing is shown.
	 */
	private void loginFacebookWeb() {
		String clientId = preferenceHelper.getClientId();
		if (!TextUtils.isEmpty(clientId) && clientId != null) {
			// login facebook web
			final String url = Util.makeLoginFacebookUrl(clientId, lang);
			AlertDialogManager am = new AlertDialogManager();
			am.showLoginFacebookDialog(mContext, nwHelper, url, new OnLoginWebSuccessListener() {
				
				@Override
				public void onLoginWebSuccess() {
					getActivity().finish();
				}
			});
		} else {
			try {
				throw new RalbetecPaymentException("ClientId must not be empty or null");
			} catch (RalbetecPaymentException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Removes any fragment already tagged "dialog" so only one is shown, adds the transaction to
	 * the back stack, and shows the user-info fragment non-cancellable; the activity is not
	 * finished here.
	 */
	private void showDialog(RalbetecSession user) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        DialogFragment newFragment = UpdateUserInfoFragment.newInstance(mContext, user);
        newFragment.setCancelable(false);
        newFragment.show(ft, "dialog");
    }
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
}

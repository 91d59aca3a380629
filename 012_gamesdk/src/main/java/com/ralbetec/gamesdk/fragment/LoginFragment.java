/*
 * Drives the login screen: initVariables reads the API keys and the allowed login methods before
 * onCreateView shows the matching buttons, and initActions then attaches non-empty checks to the
 * two text fields. A click starts a password or quick login through the network helper, with a
 * progress dialog open until a Volley listener answers. A successful response becomes a
 * RalbetecSession that is saved to preferences and to a file named after the package, broadcast
 * within the app, and followed by finishing the host activity. The Google path chains an
 * account-manager token, a userinfo call and a server login onto the same success listener.
 */
package com.ralbetec.gamesdk.fragment;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.core.RalbetecUser;
import com.ralbetec.gamesdk.core.RalbetecVolley;
import com.ralbetec.gamesdk.model.RalbetecSession;
import com.ralbetec.gamesdk.validator.Form;
import com.ralbetec.gamesdk.validator.Validate;
import com.ralbetec.gamesdk.validator.validator.NotEmptyValidator;
import com.ralbetec.gamesdk.widget.AlertDialogManager;
import com.ralbetec.gamesdk.widget.AppMsg;
import com.ralbetec.gamesdk.widget.RalbetecButton;
import com.ralbetec.gamesdk.widget.RalbetecEditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen. It shows only the login methods passed in the arguments and reports success
 * through a package-scoped "com.ralbetec.login.success" broadcast before finishing the host
 * activity.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

	private RalbetecEditText editUsername, editPassword;

	private RalbetecButton btnLogin, btnQuickLogin, btnForgot;

	private ImageButton btnLoginGoogle, btnLoginFacebook, btnLoginTwitter;
	private Form form;

	private RalbetecNetworkHelper nwHelper;

	private ProgressDialog dialog;

	/**
	 * Filled from the fragment arguments in initVariables; onCreateView calls contains on it, so
	 * the arguments must carry this list or view creation throws a NullPointerException.
	 */
	private ArrayList<String> loginMethods;

	private RalbetecPreferenceHelper preferenceHelper;

	private String apiKey, sandboxApiKey;

	private AccountManager mAccountManager;

	/**
	 * Written by OnTokenAcquired before the userinfo request is queued, and read by
	 * callGoogleApiSuccess when that request succeeds.
	 */
	private String googleToken;

	/**
	 * Kept as a field so the account-selection listener, which is built before the dialog exists,
	 * can dismiss it.
	 */
	private AlertDialog alert;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mParent = inflater.inflate(R.layout.com_ralbetec_fragment_login, null);

		editUsername = (RalbetecEditText) mParent
				.findViewById(R.id.com_ralbetec_edit_username);
		editPassword = (RalbetecEditText) mParent
				.findViewById(R.id.com_ralbetec_edit_password);
		btnLogin = (RalbetecButton) mParent
				.findViewById(R.id.com_ralbetec_btn_login);

		btnQuickLogin = (RalbetecButton) mParent
				.findViewById(R.id.com_ralbetec_btn_quick_login);

		btnLoginGoogle = (ImageButton) mParent
				.findViewById(R.id.com_ralbetec_btn_google);
		btnLoginFacebook = (ImageButton) mParent
				.findViewById(R.id.com_ralbetec_btn_facebook);
		btnLoginTwitter = (ImageButton) mParent
				.findViewById(R.id.com_ralbetec_btn_twitter);

		btnForgot = (RalbetecButton) mParent
				.findViewById(R.id.com_ralbetec_btn_forgot);
		btnForgot.setOnClickListener(this);

		// Each button is switched to VISIBLE only when its constant is in loginMethods; nothing
		// here ever hides a button.
		if (loginMethods.contains(RalbetecUser.LOGIN_RALBETEC)) {
			btnLogin.setVisibility(View.VISIBLE);
		}

		if (loginMethods.contains(RalbetecUser.LOGIN_RALBETEC_FAST)) {
			btnQuickLogin.setVisibility(View.VISIBLE);
		}

		if (loginMethods.contains(RalbetecUser.LOGIN_GOOGLE)) {
			btnLoginGoogle.setVisibility(View.VISIBLE);
		}

		if (loginMethods.contains(RalbetecUser.LOGIN_FACEBOOK)) {
			btnLoginFacebook.setVisibility(View.VISIBLE);
		}

		if (loginMethods.contains(RalbetecUser.LOGIN_TWITTER)) {
			btnLoginTwitter.setVisibility(View.VISIBLE);
		}

		// Only the login, quick-login and forgot buttons get this fragment as their listener, so
		// onClick handles just those three ids.
		btnLogin.setOnClickListener(this);
		btnQuickLogin.setOnClickListener(this);
		return mParent;
	}

	@Override
	protected void initVariables() {
		RalbetecPreferenceHelper helper = new RalbetecPreferenceHelper(mContext);
		apiKey = helper.getApiKey();
		sandboxApiKey = helper.getSandboxApiKey();
		// The helper returned by init, configured with both keys, is kept for the calls in onClick
		// and callGoogleApiSuccess.
		nwHelper = RalbetecNetworkHelper.getInstance().init(mContext, apiKey,
				sandboxApiKey);

		preferenceHelper = new RalbetecPreferenceHelper(mContext);

		dialog = new ProgressDialog(mContext);
		dialog.setMessage(getString(R.string.com_ralbetec_loging_in));

		// getArguments() returns null when no arguments were set, and this line then throws.
		loginMethods = getArguments().getStringArrayList(
				"com.ralbetec.gamesdk.login.methods");

		mAccountManager = AccountManager.get(mContext);
	}

	@Override
	protected void initActions() {
		// Built here rather than in initVariables because Validate wraps the edit-text views,
		// which exist only after onCreateView.
		form = new Form();

		Validate usernameValid = new Validate(editUsername);
		usernameValid.addValidator(new NotEmptyValidator(mContext));
		Validate passwordValid = new Validate(editPassword);
		passwordValid.addValidator(new NotEmptyValidator(mContext));

		form.addValidates(usernameValid);
		form.addValidates(passwordValid);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.com_ralbetec_btn_login) {
			// Both fields must be non-empty; otherwise no request is sent and the progress dialog
			// stays hidden.
			if (form.validate()) {
				dialog.show();
				nwHelper.login(editUsername.getText().toString(), editPassword
						.getText().toString(), loginSuccess(), loginError());
			}
		} else if (id == R.id.com_ralbetec_btn_quick_login) {
			dialog.show();
			// Quick login sends no credentials and skips the form; it answers through its own
			// success listener and the shared error listener.
			nwHelper.quickLogin(quickLoginSuccess(), loginError());
		} else if (id == R.id.com_ralbetec_btn_forgot) {
			Intent forgot = new Intent(Intent.ACTION_VIEW);
			forgot.setData(Uri
					.parse("https://id.example/forgot_password"));
			startActivity(forgot);
		}
	}

	private Response.Listener<JSONObject> loginSuccess() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject loginResponse) {
				// The dialog is closed first, so every outcome, including a malformed response,
				// leaves the screen usable.
				dialog.dismiss();
				try {
					// getBoolean and getInt throw when a key is missing, which jumps to the catch;
					// that only prints the stack trace and shows the user nothing.
					boolean status = loginResponse.getBoolean("status");
					int errorCode = loginResponse.getInt("error_code");
					// Both conditions must hold: a response with status true and error_code 3
					// still counts as a failure and shows the server's message.
					if (status && errorCode == 0) {
						RalbetecSession session = JsonUtil
								.parseLogin(loginResponse);
						RalbetecPreferenceHelper ralbetecPreferenceHelper = new RalbetecPreferenceHelper(
								mContext);
						ralbetecPreferenceHelper.saveSession(session);
						// The session is stored twice: in preferences for the getters, and as JSON
						// in a file keyed by the package name.
						Util.writeToFile(
								JsonUtil.createJsonStringFromUser(session),
								mContext.getPackageName());

						Intent broadcast = new Intent(
								"com.ralbetec.login.success");
						Bundle b = new Bundle();
						b.putSerializable("com.ralbetec.gamesdk.user",
								session);
						broadcast.putExtras(b);
						// Restricting the broadcast to this app's package keeps other apps from
						// receiving it; the session rides along as a Serializable extra.
						broadcast.setPackage(mContext.getPackageName());
						mContext.sendBroadcast(broadcast);
						// The response can arrive after the fragment has left its activity, and
						// getActivity() then returns null.
						if (LoginFragment.this.getActivity() != null) {
							LoginFragment.this.getActivity().finish();
						}

						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}

					} else {
						String message = loginResponse.getString("message");
						Toast.makeText(mContext, message, Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	private Response.ErrorListener loginError() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				// Falls back to the generic error string when Volley supplies no message.
				if (error.getLocalizedMessage() != null) {
					Toast.makeText(mContext, error.getLocalizedMessage(),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(
							mContext,
							mContext.getString(R.string.com_ralbetec_payment_error),
							Toast.LENGTH_LONG).show();
				}
			}
		};
	}

	private Response.Listener<JSONObject> quickLoginSuccess() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject loginResponse) {
				dialog.dismiss();
				try {
					boolean status = loginResponse.getBoolean("status");
					int errorCode = loginResponse.getInt("error_code");
					// Unlike loginSuccess there is no else branch: a failed quick login only
					// closes the progress dialog and shows no message.
					if (status && errorCode == 0) {
						// The returned array is discarded; the call throws when "data" is missing
						// or is not an array, which sends control to the catch before any parsing.
						loginResponse.getJSONArray("data");
						// parseCheckDevice turns the response into sessions; any count other than
						// one, including zero, goes to the selection dialog below.
						List<RalbetecSession> sessionList = JsonUtil
								.parseCheckDevice(loginResponse);
						// A single account on this device logs in directly
						if (sessionList.size() == 1) {
							RalbetecSession user = sessionList.get(0);
							preferenceHelper.saveSession(user);

							// save to file
							String username = user.getUsername();
							Util.writeToFile(
									JsonUtil.createJsonStringFromUser(user),
									mContext.getPackageName());

							// The welcome message is skipped for an empty or null username; the
							// click listener passed with it does nothing.
							if (!TextUtils.isEmpty(username)) {
								AppMsg.makeText(
										getActivity(),
										String.format(
												mContext.getString(R.string.com_ralbetec_welcome_back_msg),
												username),
										AppMsg.STYLE_INFO_TRANS,
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												// do nothing
											}
										}).setLayoutGravity(Gravity.CENTER_HORIZONTAL)
										.show();
							}

							Intent broadcast = new Intent(
									"com.ralbetec.login.success");
							Bundle b = new Bundle();
							b.putSerializable("com.ralbetec.gamesdk.user",
									user);
							broadcast.putExtras(b);
							broadcast.setPackage(mContext.getPackageName());
							mContext.sendBroadcast(broadcast);
							LoginFragment.this.getActivity().finish();
						} else {
							// show dialog for the user to choose an account
							alert = AlertDialogManager.showUserSelectionDialog(
									mContext, false, sessionList, nwHelper,
									new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											// Runs on a later tap, after showUserSelectionDialog
											// has returned and alert is set. The adapter's item is
											// cast to RalbetecSession, and the single-account
											// steps then run for the chosen session before the
											// dialog closes.
											RalbetecSession user = (RalbetecSession) parent
													.getItemAtPosition(position);
											preferenceHelper.saveSession(user);

											// save to file
											String username = user.getUsername();
											Util.writeToFile(
													JsonUtil.createJsonStringFromUser(user),
													mContext.getPackageName());

											if (!TextUtils.isEmpty(username)) {
												AppMsg.makeText(
														getActivity(),
														String.format(
																mContext.getString(R.string.com_ralbetec_welcome_back_msg),
																username),
														AppMsg.STYLE_INFO_TRANS,
														new View.OnClickListener() {

															@Override
															public void onClick(
																	View v) {
																// do nothing
															}
														}).setLayoutGravity(Gravity.CENTER_HORIZONTAL)
														.show();
											}

											Intent broadcast = new Intent(
													"com.ralbetec.login.success");
											Bundle b = new Bundle();
											b.putSerializable(
													"com.ralbetec.gamesdk.user",
													user);
											broadcast.putExtras(b);
											broadcast.setPackage(mContext.getPackageName());
											mContext.sendBroadcast(broadcast);
											alert.dismiss();
											LoginFragment.this.getActivity()
													.finish();
										}
									});
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Callback for an AccountManager auth-token request: it either launches the screen the system
	 * asks for, or uses the returned token to fetch Google user info.
	 */
	private class OnTokenAcquired implements AccountManagerCallback<Bundle> {

		@Override
		public void run(AccountManagerFuture<Bundle> future) {
			// Get the result of the operation from the AccountManagerFuture.
			Bundle result;
			try {
				// getResult blocks until the request finishes and throws the three checked
				// exceptions caught below, which are only printed.
				result = future.getResult();
				// The token is a named value in the bundle. The name of the value
				// is the constant AccountManager.KEY_AUTHTOKEN.
				Intent launch = (Intent) result.get(AccountManager.KEY_INTENT);
				// A KEY_INTENT in the result means the user must act first, so that activity is
				// started with request code 18 and no token is read yet.
				if (launch != null) {
					startActivityForResult(launch, 18);
				} else {
					// Reads the same result bundle again; the token is then sent as a query
					// parameter to the userinfo endpoint.
					Bundle bundle = future.getResult();
					googleToken = bundle.getString(AccountManager.KEY_AUTHTOKEN);
					JsonObjectRequest request = new JsonObjectRequest(
							Request.Method.GET,
							"https://www.googleapis.com/oauth2/v1/userinfo?access_token=" + googleToken, null,
							callGoogleApiSuccess(), callGoogleApiFail());
					RalbetecVolley.getRequestQueue().add(request);
				}

			} catch (OperationCanceledException e) {
				e.printStackTrace();
			} catch (AuthenticatorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private Response.Listener<JSONObject> callGoogleApiSuccess() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The userinfo body is never read. A successful call only confirms the token,
				// which is then passed to the server login with the same listeners as the password
				// login.
				nwHelper.loginGoogle(googleToken, loginSuccess(), loginError());
			}
		};
	}

	private Response.ErrorListener callGoogleApiFail() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Mirrors loginError but shows short toasts.
				dialog.dismiss();
				if (error.getLocalizedMessage() != null) {
					Toast.makeText(mContext, error.getLocalizedMessage(),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, R.string.com_ralbetec_payment_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

}

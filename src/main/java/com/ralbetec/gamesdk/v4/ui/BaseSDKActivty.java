/*
 * Every entry point builds an Intent to this activity, and onCreate reads its extras once to pick
 * one screen or flow. The login routes (name and password, quick, register, Facebook and Twitter)
 * send their replies to createLoginListener and their failures to createLoginErrorListener, and
 * these end in loggedIn or loginFailed. The nested listeners and tasks read the fields set in
 * onCreate through their activity reference, so none of them may run before it. The Twitter flow
 * keeps its client and request token in fields from the approval screen to the token exchange, and
 * onDestroy clears the SDK's login and payment flags.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ralbetec.facebook.FacebookCallback;
import com.ralbetec.facebook.FacebookException;
import com.ralbetec.facebook.Session;
import com.ralbetec.facebook.SessionState;
import com.ralbetec.facebook.login.LoginResult;
import com.ralbetec.facebook.widget.WebDialog;
import com.ralbetec.gamesdk.v4.callback.LoginClickListener;
import com.ralbetec.gamesdk.v4.callback.LogoutClickListener;
import com.ralbetec.gamesdk.v4.callback.RegisterCallback;
import com.ralbetec.gamesdk.v4.commons.Logger;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.SdkResponseParser;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.commons.ToastUtils;
import com.ralbetec.gamesdk.v4.core.LoginTypes;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.v4.network.GameApiClient;
import com.ralbetec.gamesdk.v4.ui.home.UserInfoFragment;
import com.ralbetec.gamesdk.v4.widget.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The SDK's own screen, over the game: it opens on the login screen, or on the screen that its
 * extras ask for.
 */
public class BaseSDKActivty extends FragmentActivity implements LoginClickListener, RegisterCallback,
		LogoutClickListener {
	/** Extra: the login methods to offer, from the config. */
	public static final String EXTRA_LOGIN_METHODS = "com.ralbetec.gamesdk.login.methods";
	/** Extra: open on the login screen (switching account). */
	public static final String ACTION_SHOW_LOGIN = "_show_login_action";
	/** Extra: open on the account screen. */
	public static final String ACTION_SHOW_USERINFO = "_show_userinfo_action";
	/** The view that holds the screens shown in place (the account screen). */
	public static final int ID_CONTAINER = 500;

	final String logTag = "BaseSDKActivty";
	final Logger logger = new Logger();
	/**
	 * Created in onCreate with the SDK's dialog style; showProgress resets its message each time,
	 * and the nested error listeners dismiss it.
	 */
	LoadingDialog progressDialog;
	StringResources stringResources;
	RalbetecPreferencesHelper preferencesHelper;
	GameApiClient apiClient;
	String trackingId;
	/**
	 * Null unless showLogin ran; loginFailed finishes the screen only while it is null, and
	 * loggedIn tells its login callback only when it is set.
	 */
	LoginDialogFragment loginFragment;
	String twitterConsumerKey;
	String twitterConsumerSecret;
	/**
	 * Set by loginWithTwitter and read, with requestToken, by TwitterTokenExchangeTask after the
	 * player approves on Twitter's page.
	 */
	Twitter twitter;
	RequestToken requestToken;

	/** Opens the SDK's screen over the activity; the extras choose what it shows. */
	public static void open(Activity activity, Bundle extras) {
		// Same as openMain: both only forward to startLoginWithArgs, so the extras alone decide
		// the screen.
		startLoginWithArgs(activity, extras);
	}

	/** Opens the SDK's main screen (account and payment) over the activity. */
	public static void openMain(Activity activity, Bundle extras) {
		startLoginWithArgs(activity, extras);
	}

	/**
	 * Null args open the plain login screen, since onCreate then falls back to showLogin.
	 */
	public static void startLoginWithArgs(Context context, Bundle args) {
		Intent intent = new Intent(context, BaseSDKActivty.class);
		if (args != null) {
			intent.putExtras(args);
		}
		// Android needs this flag to start an activity from a context that is not an activity,
		// such as a service or the application.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Opens the SDK's screen on the Facebook sign-in. */
	public static void openFacebookLogin(Activity activity) {
		Bundle extras = new Bundle();
		// onCreate checks this key only after the account and payment cases.
		extras.putBoolean("_login_facebook_action", true);
		open(activity, extras);
	}

	/** Opens the SDK's screen on the Twitter sign-in. */
	public static void openTwitterLogin(Activity activity) {
		Bundle extras = new Bundle();
		extras.putBoolean("_login_twitter_action", true);
		open(activity, extras);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: the preferences helper is initialised before getGaid is read, and the
		// strings helper exists before the loading message is looked up.
		RalbetecGameSDK sdk = RalbetecGameSDK.getInstance();
		preferencesHelper = RalbetecPreferencesHelper.getInstance().init(this);
		stringResources = sdk.getStringHelper();
		apiClient = GameApiClient.getInstance();
		trackingId = preferencesHelper.getGaid();
		progressDialog = new LoadingDialog(RalbetecGameSDK.dialogStyle, this);
		progressDialog.setMessage(stringResources.getString("com_ralbetec_loading"));
		// Only on first creation; after a recreation the fragment manager restores the dialog it
		// showed, so adding one again would show two.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			// The first match wins: extras with both ACTION_SHOW_USERINFO and
			// _login_facebook_action open the account screen. ACTION_SHOW_LOGIN has no branch of
			// its own and reaches showLogin through the last case.
			if (extras != null && extras.getBoolean(ACTION_SHOW_USERINFO)) {
				showUserInfo();
			} else if (extras != null && extras.containsKey("gotPaymentConfig")) {
				PaymentDialog payment = new PaymentDialog();
				// The whole extras become the payment dialog's arguments, gotPaymentConfig
				// included.
				payment.setArguments(extras);
				payment.show(getSupportFragmentManager(), PaymentDialog.TAG);
			} else if (extras != null && extras.getBoolean("_login_facebook_action")) {
				loginWithFacebook();
			} else if (extras != null && extras.getBoolean("_login_twitter_action")) {
				loginWithTwitter();
			} else if (extras != null && extras.getBoolean("FACEBOOK_INVITE_FRIEND")) {
				new WebDialog.RequestsDialogBuilder(this, Session.getActiveSession(), new Bundle())
						.setOnCompleteListener(new InviteRequestCompleteListener(this)).build().show();
			} else {
				// Also taken when there are no extras at all.
				showLogin(extras);
			}
		}
	}

	/** Shows the account screen in the SDK's screen. */
	final void showUserInfo() {
		// The container is built in code with ID_CONTAINER and set as the content before the
		// transaction, so the fragment has a view to be added to.
		FrameLayout container = new FrameLayout(this);
		container.setId(ID_CONTAINER);
		setContentView(container);
		getSupportFragmentManager().beginTransaction()
				.add(ID_CONTAINER, new UserInfoFragment(), UserInfoFragment.TAG).commit();
	}

	@Override
	public void onClickLogoutListener() {
		showProgress("com_ralbetec_loading");
		apiClient.logout(preferencesHelper.getAccessToken(), new LogoutResponseListener(this),
				new LogoutErrorListener(this));
	}

	/** Shows the login screen with the login methods given in the extras, or those of the config. */
	final void showLogin(Bundle extras) {
		// A new fragment on each call; the field is replaced, so loginFailed and loggedIn see the
		// latest one.
		loginFragment = new LoginDialogFragment();
		Bundle args = new Bundle();
		args.putString("lang", preferencesHelper.getLang());
		// Example: extras whose EXTRA_LOGIN_METHODS holds only the fast method offer just that
		// one; without the key, configuredLoginMethods decides. A key with a null list passes null
		// on.
		if (extras != null && extras.containsKey(EXTRA_LOGIN_METHODS)) {
			args.putStringArrayList(EXTRA_LOGIN_METHODS, extras.getStringArrayList(EXTRA_LOGIN_METHODS));
		} else {
			args.putStringArrayList(EXTRA_LOGIN_METHODS, configuredLoginMethods());
		}
		loginFragment.setArguments(args);
		loginFragment.show(getSupportFragmentManager(), LoginDialogFragment.TAG);
	}

	@Override
	public void onClickLoginNormal(String username, String password) {
		showProgress("com_ralbetec_loging_in");
		// true marks the result as a name and password login in loginNormalType; every other route
		// passes false.
		apiClient.login(username, password, createLoginListener(true), createLoginErrorListener());
	}

	@Override
	public void onClickQuickLogin() {
		showProgress("com_ralbetec_loging_in");
		apiClient.quickLogin(createLoginListener(false), createLoginErrorListener());
	}

	@Override
	public void onClickLoginFacebook() {
		// The SDK singleton carries this login on and this screen closes at once, so loginFailed
		// and loggedIn here play no part in it.
		RalbetecGameSDK.getInstance().showLoginFacebook();
		finish();
	}

	@Override
	public void onClickLoginTwitter() {
		RalbetecGameSDK.getInstance().showLoginTwitter();
		finish();
	}

	@Override
	public void onClickLoginGoogle() {
		RalbetecGameSDK.getInstance().showLoginGoogle();
		finish();
	}

	/** Twitter sends the player back to this address once the game may use the account. */
	static final String TWITTER_CALLBACK = "ralbetec://gamesdk";
	/**
	 * Matches the approval screen's result in onActivityResult; other request codes are ignored
	 * there.
	 */
	static final int REQUEST_TWITTER = 140;

	/**
	 * Signs in with Twitter (OAuth): a request token, the player's approval on Twitter's page, then
	 * the access token (AccessTokenTask), which logs in at the SDK's server.
	 */
	final void loginWithTwitter() {
		twitterConsumerKey = SdkUtils.getTwitterConsumerKey(this);
		twitterConsumerSecret = SdkUtils.getTwitterConsumerSecret(this);
		twitter = new TwitterFactory(new ConfigurationBuilder().setOAuthConsumerKey(twitterConsumerKey)
				.setOAuthConsumerSecret(twitterConsumerSecret).build()).getInstance();
		// Fetching the request token needs the network, so it runs in doInBackground and its
		// result is handled in onPostExecute on the main thread.
		new AsyncTask<Void, Void, RequestToken>() {
			@Override
			protected RequestToken doInBackground(Void... params) {
				try {
					// A TwitterException is logged and gives null, which onPostExecute turns into
					// loginFailed.
					return twitter.getOAuthRequestToken(TWITTER_CALLBACK);
				} catch (TwitterException e) {
					logger.error(logTag, "twitter request token: " + e.getMessage());
					return null;
				}
			}

			@Override
			protected void onPostExecute(RequestToken token) {
				if (token == null) {
					loginFailed(stringResources.getString("com_ralbetec_error"));
					return;
				}
				// Stored before the approval screen starts, because the exchange after
				// onActivityResult needs it.
				requestToken = token;
				Intent approval = new Intent(BaseSDKActivty.this, TwitterLoginView.class);
				approval.putExtra("url", token.getAuthenticationURL());
				startActivityForResult(approval, REQUEST_TWITTER);
			}
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_TWITTER) {
			// Success needs RESULT_OK, data and an oauth_verifier extra; a back press, which gives
			// RESULT_CANCELED, or a missing verifier counts as failure.
			if (resultCode == RESULT_OK && data != null && data.getStringExtra("oauth_verifier") != null) {
				showProgress("com_ralbetec_loging_in");
				new AccessTokenTask(this, data.getStringExtra("oauth_verifier")).execute();
			} else {
				loginFailed(stringResources.getString("com_ralbetec_error"));
			}
		}
	}

	/** Signs in with Facebook, then with the Facebook token at the SDK's server. */
	final void loginWithFacebook() {
		// true allows the interactive sign-in; the callback acts only on opened and closed states,
		// and any other state does nothing.
		Session.openActiveSession(this, true, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				if (state.isOpened()) {
					loginWithFacebookToken(BaseSDKActivty.this, session.getAccessToken());
				} else if (state.isClosed()) {
					// The exception's message if there is one, else the generic error text.
					loginFailed(exception != null ? exception.getMessage() : stringResources.getString("com_ralbetec_error"));
				}
			}
		});
	}

	/** Logs in at the SDK's server with the player's Facebook token. */
	static void loginWithFacebookToken(BaseSDKActivty activity, String token) {
		// Static with an explicit activity, so FacebookLoginResultCallback can call it too; the
		// reply goes through the same login listeners as the other routes, with normalLogin false.
		activity.showProgress("com_ralbetec_loging_in");
		activity.apiClient.loginFacebook("LGIFBT", token, activity.createLoginListener(false),
				activity.createLoginErrorListener());
	}

	@Override
	public void onRegister(String username, String password, String email) {
		showProgress("com_ralbetec_registering");
		// A failed register request ends in loginFailed, like a failed login; the reply itself
		// goes to RegisterResponseListener.
		apiClient.register(username, password, email, new RegisterResponseListener(this), createLoginErrorListener());
	}

	private void showProgress(String messageKey) {
		progressDialog.setMessage(stringResources.getString(messageKey));
		progressDialog.show();
	}

	/**
	 * The isShowing check lets the success and error paths both call this without harm.
	 */
	private void dismissProgress() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * The same listener as quick login, for callers outside this class such as
	 * TwitterTokenExchangeTask.
	 */
	final Response.Listener<JSONObject> createLoginSuccessListener() {
		return createLoginListener(false);
	}

	/** The reply to a login: the player is logged in, or is shown why not. */
	private Response.Listener<JSONObject> createLoginListener(final boolean normalLogin) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				dismissProgress();
				// Both checks must pass: status true, and error_code present and 0. Example:
				// {status:true} alone gets optInt's default of -1 and fails, while {status:true,
				// error_code:0} is parsed. A null from the parser fails as well.
				RalbetecUserLoginResult result = response.optBoolean("status") && response.optInt("error_code", -1) == 0
						? SdkResponseParser.parseLoginResult(response) : null;
				if (result == null) {
					// The server's message when it sends one, else the generic error.
					loginFailed(response.optString("message", stringResources.getString("com_ralbetec_error")));
					return;
				}
				// The route flag is put on the parsed result before anyone is told of it.
				result.loginNormalType = normalLogin;
				loggedIn(result);
			}
		};
	}

	final Response.ErrorListener createLoginErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgress();
				loginFailed(stringResources.getString("com_ralbetec_error"));
			}
		};
	}

	/** The player stays on the login screen, if any, and the game hears why the login failed. */
	final void loginFailed(String message) {
		// The toast always shows. The screen finishes only when no login screen was shown, as with
		// direct Facebook or Twitter sign-in, so otherwise the player can try again.
		ToastUtils.show(this, message);
		if (loginFragment == null) {
			finish();
		}
		// The game's callback is optional; with none set, only the toast remains.
		if (RalbetecGameSDK.getInstance().sdkCallback != null) {
			RalbetecGameSDK.getInstance().sdkCallback.onUserLoginError(message);
		}
	}

	/** Keeps the session for the next start, tells the game, and closes the SDK's screen. */
	final void loggedIn(RalbetecUserLoginResult result) {
		// Order: preferences, the session file, a broadcast carrying the package name, the login
		// screen's callback, the game's callback, then finish, so every listener hears of the
		// login before the screen closes.
		preferencesHelper.saveLoginResult(result);
		SdkUtils.saveToFile(SdkResponseParser.loginResultToJson(result), getPackageName(), "session.sdk");
		Intent broadcast = new Intent("com.ralbetec.gamesdk.login.success");
		broadcast.putExtra("pkgn", getPackageName());
		sendBroadcast(broadcast);
		if (loginFragment != null) {
			loginFragment.getLoginCallback().onLoginSuccess();
		}
		if (RalbetecGameSDK.getInstance().sdkCallback != null) {
			RalbetecGameSDK.getInstance().sdkCallback.onUserLoginSuccess(result);
		}
		finish();
	}

	/** The login methods of the config last fetched, or all of them when there is none. */
	private ArrayList<String> configuredLoginMethods() {
		// Reads the cached config file. An absent or empty file, or one that is not valid JSON,
		// gives the three default methods instead; for example, a corrupt file logs the JSON error
		// and returns LOGIN_RALBETEC, LOGIN_FAST and LOGIN_SOCIAL.
		try {
			String cached = SdkUtils.readFile(getPackageName(), "config.sdk");
			if (!TextUtils.isEmpty(cached)) {
				return SdkResponseParser.parseConfig(new JSONObject(cached)).getLoginMethods();
			}
		} catch (JSONException e) {
			logger.error(logTag, "cached config: " + e.getMessage());
		}
		ArrayList<String> methods = new ArrayList<String>();
		methods.add(LoginTypes.LOGIN_RALBETEC);
		methods.add(LoginTypes.LOGIN_FAST);
		methods.add(LoginTypes.LOGIN_SOCIAL);
		return methods;
	}

	@Override
	protected void onDestroy() {
		// Both SDK flags are reset however the screen closes, even in the middle of a login.
		RalbetecGameSDK.isLoginLaunching = false;
		RalbetecGameSDK.getInstance().paymentInProgress = false;
		// Dismissing before super.onDestroy keeps the dialog's window from outliving the activity.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Tracking failure is only logged and never shown to the user.
	 */
	static class TrackErrorListener implements Response.ErrorListener {
		final BaseSDKActivty activity;

		TrackErrorListener(BaseSDKActivty activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			Log.e("SDK", "Track err..");
		}
	}

	/**
	 * Handles a failed register request by hiding the progress dialog and showing a generic error.
	 */
	static class RegisterRequestErrorListener implements Response.ErrorListener {
		RegisterRequestErrorListener(BaseSDKActivty activty) {
			this.activity = activty; }

		public void onErrorResponse(VolleyError error) {
			// The stack trace and the log line come first, and they run even when the screen is
			// already gone.
			error.printStackTrace();
			activity.logger.error(activity.logTag, "register Error");
			// The UI is touched only while the activity is alive and the dialog is showing, so a late
			// response cannot act on a finished screen.
			if (activity != null && !activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
				ToastUtils.show(activity, activity.stringResources.getString("com_ralbetec_error"));
			}
		}

		final BaseSDKActivty activity;
	}

	/**
	 * Exchanges the Twitter request token and verifier for an access token off the main thread, then
	 * logs in to the SDK server with it.
	 */
	static class TwitterTokenExchangeTask extends AsyncTask<Void, Void, AccessToken> {
		final BaseSDKActivty activity;
		private final String verifier;

		TwitterTokenExchangeTask(BaseSDKActivty activity, String verifier) {
			this.activity = activity;
			this.verifier = verifier;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(AccessToken access) {
			super.onPostExecute(access);
			// the token exchange failed in doInBackground
			if (access == null) {
				return;
			}
			// Runs on the main thread, so the login listeners can touch the UI.
			this.activity.apiClient.loginTwitter(this.activity.twitterConsumerKey, this.activity.twitterConsumerSecret, access.getToken(), access.getTokenSecret(), this.activity.createLoginSuccessListener(), this.activity.createLoginErrorListener());
		}

		@Override
		protected AccessToken doInBackground(Void... params) {
			AccessToken accessToken = null;
			// A TwitterException is only printed; the null return is handled in onPostExecute.
			try {
				// Needs loginWithTwitter to have set twitter and requestToken on the activity; run
				// before that, this dereferences a null twitter.
				accessToken = this.activity.twitter.getOAuthAccessToken(this.activity.requestToken, this.verifier);
			} catch (TwitterException e) {
				e.printStackTrace();
			}
			return accessToken;
		}
	}

	/**
	 * Facebook login callback; only success goes on to the SDK login, while cancel and error are just
	 * logged.
	 */
	static class FacebookLoginResultCallback implements FacebookCallback<LoginResult> {
		final BaseSDKActivty activity;

		FacebookLoginResultCallback(BaseSDKActivty activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(LoginResult loginResult) {
			// This reads loginResult before the null check below, so a null result throws here.
			Log.i(this.activity.logTag, "LoginFB onSuccess with userID " + loginResult.getAccessToken().getUserId());
			if (loginResult != null)
				BaseSDKActivty.loginWithFacebookToken(this.activity, loginResult.getAccessToken().getToken());
		}

		@Override
		public void onCancel() {
			Log.i(this.activity.logTag, "LoginFB onCancel");
		}

		@Override
		public void onError(FacebookException facebookException) {
			Log.i(this.activity.logTag, "LoginFB onError");
		}
	}

	/**
	 * Handles a failed request by showing a generic error message.
	 */
	static class RequestErrorListener implements Response.ErrorListener {
		RequestErrorListener(BaseSDKActivty activty) {
			this.activity = activty; }


		final BaseSDKActivty activity;

		public void onErrorResponse(VolleyError error) {
			// Guarded, unlike RemoveOrLogoutErrorListener and GenericErrorListener, so a missing
			// or hidden dialog does no harm here.
			if (activity.progressDialog != null && activity.progressDialog.isShowing())
				activity.progressDialog.dismiss();
			error.printStackTrace();
			ToastUtils.show(activity, activity.stringResources.getString("com_ralbetec_error"));
		}
	}

	/**
	 * Error listener for remove and update-info requests: it hides the loading dialog, then shows a
	 * generic error.
	 */
	static class RemoveOrUpdateErrorListener implements Response.ErrorListener {
		final BaseSDKActivty activity;

		RemoveOrUpdateErrorListener(BaseSDKActivty activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			if ((this.activity.progressDialog != null) && (this.activity.progressDialog.isShowing()))
				this.activity.progressDialog.dismiss();
			error.printStackTrace();
			ToastUtils.show(this.activity, this.activity.stringResources.getString("com_ralbetec_error"));
		}
	}

	/**
	 * Handles a failed removal or logout request; assumes progressDialog is not null.
	 */
	static class RemoveOrLogoutErrorListener implements Response.ErrorListener {
		RemoveOrLogoutErrorListener(BaseSDKActivty activty) {
			this.activity = activty; }

		final BaseSDKActivty activity;

		public void onErrorResponse(VolleyError error) {
			activity.progressDialog.dismiss();
			error.printStackTrace();
			// A fixed English text, not one from stringResources.
			Toast.makeText(activity, "Error occurs", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Generic error listener; it assumes progressDialog is not null.
	 */
	static class GenericErrorListener implements Response.ErrorListener {
		final BaseSDKActivty activity;

		GenericErrorListener(BaseSDKActivty activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			this.activity.progressDialog.dismiss();
			error.printStackTrace();
			// 0 is the value of Toast.LENGTH_SHORT.
			Toast.makeText(this.activity, "Error occurs", 0).show();
		}
	}

	/**
	 * Reports the outcome of a Facebook request dialog, then finishes the activity whatever the
	 * result.
	 */
	static class InviteRequestCompleteListener implements WebDialog.OnCompleteListener {
		InviteRequestCompleteListener(BaseSDKActivty activty) {
			this.activity = activty; }

		final BaseSDKActivty activity;

		public void onComplete(Bundle values, FacebookException error) {
			// Any error is reported as cancelled; a missing "request" value with no error counts as a
			// failed request.
			if (error != null)
				Toast.makeText(activity, "Request cancelled", Toast.LENGTH_SHORT).show();
			else if (values.getString("request") != null)
				Toast.makeText(activity, "Request sent", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(activity, "Request error", Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}

	/**
	 * Config fetch failure is only logged; any stored config stays.
	 */
	static class ConfigErrorListener implements Response.ErrorListener {
		final BaseSDKActivty activity;

		ConfigErrorListener(BaseSDKActivty activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// The error itself is not logged, only this fixed line.
			Log.i("CF SC", "Unable to get config url");
		}
	}
}

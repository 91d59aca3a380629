/*
 * Implements a singleton front end that a game calls to initialise the SDK, log users in, open
 * payment and account screens, and report analytics. configure() or initWithCallbacks() stores the
 * activity and callbacks, reads preferences and manifest meta-data, then posts
 * completeInitialization() after a short delay. That step sets up install tracking, crash
 * handling, dialogs, the floating button and the config request, and restores any saved login from
 * session.sdk. The Google, Facebook, Twitter and device-check logins all end in shared response
 * listeners that save the user info and notify the game's callback. Payment and account screens go
 * through showPaymentWithPackage() and showPaymentOptions() to BaseSDKActivty. Instance and static
 * fields such as loadingDialog, isLoginDialogOpen and initCallback carry state between these
 * calls, so activity and preferencesHelper must be set before most methods run.
 */
package com.ralbetec.gamesdk.v4.core;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetec.facebook.LoggingBehavior;
import com.ralbetec.facebook.Session;
import com.ralbetec.facebook.SessionDefaultAudience;
import com.ralbetec.facebook.SessionLoginBehavior;
import com.ralbetec.facebook.SessionState;
import com.ralbetec.facebook.Settings;
import com.ralbetec.gamesdk.v4.callback.RalbetecGameSDKCallback;
import com.ralbetec.gamesdk.v4.callback.LanguageDoneCallback;
import com.ralbetec.gamesdk.v4.callback.OnInitedSDKCallback;
import com.ralbetec.gamesdk.v4.callback.SetGameCharacterCallback;
import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.ClientInfo;
import com.ralbetec.gamesdk.v4.commons.GcmHelper;
import com.ralbetec.gamesdk.v4.commons.ImageResourceLoader;
import com.ralbetec.gamesdk.v4.commons.ImageUtils;
import com.ralbetec.gamesdk.v4.commons.MessageHelper;
import com.ralbetec.gamesdk.v4.commons.Messages;
import com.ralbetec.gamesdk.v4.commons.PackageChecker;
import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.v4.commons.SdkPaths;
import com.ralbetec.gamesdk.v4.commons.StringResolver;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.v4.model.GameItem;
import com.ralbetec.gamesdk.v4.model.LanguageEntry;
import com.ralbetec.gamesdk.v4.model.ServerConfig;
import com.ralbetec.gamesdk.v4.network.ApiClient;
import com.ralbetec.gamesdk.v4.network.LanguageDownloader;
import com.ralbetec.gamesdk.v4.network.NetworkSetup;
import com.ralbetec.gamesdk.v4.ui.BaseSDKActivty;
import com.ralbetec.gamesdk.v4.ui.ChangelogDialog;
import com.ralbetec.gamesdk.v4.ui.popup.PopupAnimation;
import com.ralbetec.gamesdk.v4.ui.popup.PopupBuilder;
import com.ralbetec.gamesdk.v4.ui.popup.PopupDismissCallback;
import com.ralbetec.gamesdk.v4.ui.popup.PopupStyle;
import com.ralbetec.gamesdk.v4.widget.ConfirmActiveView;
import com.ralbetec.gamesdk.v4.widget.ConfirmView;
import com.ralbetec.gamesdk.v4.widget.FloatingButton;
import com.ralbetec.gamesdk.v4.widget.LoadingDialog;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;
import com.ralbetec.support.v4.app.NotificationCompat;
import com.ralbetec.support.v4.content.LocalBroadcastManager;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class RalbetecGameSDK {

	/**
	 * Receives the result of InternetCheckTask; it is called from onPostExecute, so it runs on the
	 * thread that owns the task's callbacks, normally the main thread.
	 */
	public interface ProcessFinishCallback {
		void processFinish(boolean result);
	}

	/**
	 * Tests connectivity by making a real HTTP GET request on a background thread, then passes one
	 * boolean to the listener. The constructor is private, so only code inside RalbetecGameSDK can
	 * create and start one.
	 */
	public final class InternetCheckTask extends AsyncTask<String, Void, Boolean> {

		private ProcessFinishCallback listener;

		private InternetCheckTask(ProcessFinishCallback listener) {
			this.listener = listener;
		}

		/**
		 * Without a listener no request is made and the result is false. Only a 200 status counts
		 * as connected. Any other status, or an exception while opening or connecting, leaves
		 * responseCode at 0 or that status, so the result is false.
		 */
		private Boolean checkConnectivity() {
			Boolean isConnected = false;
			if (listener != null) {
				int responseCode = 0;
				try {
					URL url;
					url = new URL("http://www.google.com");
					HttpURLConnection urlc;
					urlc = (HttpURLConnection) url.openConnection();
					urlc.setRequestMethod("GET");
					urlc.connect();
					responseCode = urlc.getResponseCode();
				} catch (final IOException e) {
					e.printStackTrace();
				} catch (final Exception e) {
					e.printStackTrace();
				}
				if (responseCode == 200) {
					isConnected = true;
				}
			}
			return isConnected;
		}

		@Override
		protected Boolean doInBackground(final String... args) {
			return checkConnectivity();
		}

		@Override
		protected void onPostExecute(Boolean status) {
			// onPostExecute runs on the main thread, so the listener may touch views directly.
			notifyResult(status);
		}

		private void notifyResult(Boolean status) {
			listener.processFinish(status);
		}

	}

	private static RalbetecGameSDK sInstance;

	/**
	 * Creates the instance lazily. The outer null check skips the lock once the instance exists,
	 * and the inner check stops two threads that raced past the outer check from each creating
	 * one.
	 */
	public static RalbetecGameSDK getInstance() {
		if (sInstance == null) {
			synchronized (RalbetecGameSDK.class) {
				if (sInstance == null) {
					sInstance = new RalbetecGameSDK();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Game-supplied listener. It receives login success from the saved session and from the Google
	 * and Facebook login replies, and receives logout and package-selection events.
	 */
	public RalbetecGameSDKCallback callback;

	/**
	 * The activity everything else uses for dialogs, preferences, file paths and broadcasts.
	 * configure() and attachView() replace it; initWithCallbacks() only fills it when it is still
	 * null.
	 */
	Activity activity;
	StringResolver stringHelper;

	RalbetecPreferencesHelper preferencesHelper;
	ApiClient apiClient;
	/**
	 * Static, so one loading dialog is shared across the whole process. completeInitialization(),
	 * attachView() and the payment and login helpers recreate it against the current activity.
	 */
	public static LoadingDialog loadingDialog;
	RalbetecGameSDKConfig config;
	String extraConfigUrl = "";
	String configUrl = "";
	String analyticsId;
	/**
	 * Map of image names to base64 image data, filled by ImageResourceLoader.loadAll() during
	 * initialisation. getImageResources() reloads it if it is still null.
	 */
	private Hashtable<String, String> imageResources;
	ClientInfo logger = new ClientInfo();
	String apiKey;
	private String language = "en";
	/**
	 * Log tag derived from the runtime class name.
	 */
	final String tag = getClass().getSimpleName();
	private String defaultLanguage = "en";

	public static final int MODE_DEFAULT = 0;
	public static final int MODE_ALTERNATE = 1;
	public static final int MODE_EXTENDED = 2;

	/**
	 * Returned and set only through the private getStartIndex/setStartIndex pair.
	 */
	private int startIndex = 2;

	public static final int FLAG_OFF = 0;
	public static final int FLAG_ON = 1;

	boolean autoShowLoginDialog = true;

	private long startTime;
	private long endTime;
	/**
	 * Placeholder sizes until completeInitialization() reads the real display metrics.
	 */
	public int screenWidth = 200;
	public int screenHeight = 400;
	/**
	 * Created when the singleton is constructed, so it is bound to the Looper of whichever thread
	 * first called getInstance().
	 */
	private Handler handler = new Handler();
	private WindowManager windowManager;
	private RelativeLayout holderView;
	/**
	 * Starts at 40 and is replaced in completeInitialization() by the pixel value of 20 dp. Any
	 * LoadingDialog built before that point gets 40.
	 */
	public static int dialogStyle = 40;
	/**
	 * Separate progress dialog for login requests. The Facebook, Google and auth listeners show
	 * and dismiss it, independently of loadingDialog.
	 */
	LoadingDialog loginDialog;
	private AccountManager accountManager;

	/**
	 * Latest Google OAuth token, written by AuthTokenCallback before it is stored in preferences
	 * and sent to the server.
	 */
	public String authToken;

	AlertDialog alertDialog;
	/**
	 * Static default host, overwritten from preferences in configure(), initWithCallbacks() and
	 * attachView().
	 */
	public static String apiHost = "api.gamesdk-vendor.example";

	/**
	 * Check if client want to show or hide welcome back dialog. Default is
	 * false, so show welcome view.
	 */
	public boolean hideWelcomeView = false;

	String pushGroup = "";
	/**
	 * Static, so it outlives the activity. The config response and error listeners fire it with
	 * true or false once the first config request finishes.
	 */
	public static OnInitedSDKCallback initCallback;

	public SdkCore internalCore;

	/**
	 * Milliseconds at configuration time, as a string. finishSDK() nulls it and sendView() creates
	 * a new one on demand.
	 */
	public String sessionId = null;
	public boolean isLandscape = true;

	public boolean isSdkReady = false;
	/**
	 * Set together with isLandscape in completeInitialization() from the activity's current
	 * configuration.
	 */
	public int orientation = 0;// 0=Landscape,1=Portrait

	public static String packageName;

	public int retryCount = 0;

	/**
	 * Overwritten with scaledDensity from the display metrics during initialisation.
	 */
	public float screenDensity = 3.0f;

	/**
	 * Together with autoCatch, decides in completeInitialization() whether the SDK installs its
	 * own uncaught-exception handler.
	 */
	private boolean ignoreAutoCatch = false;

	private boolean autoCatch = false;

	public String pendingAction = "";

	boolean sdkButtonHidden = false;
	/**
	 * Recorded by showPaymentOptions() from the button state at that time. showSdkButton() only
	 * makes the button visible again when this is true.
	 */
	public boolean sdkButtonShown = false;
	public boolean isLoginInProgress = false;
	private FloatingButton sdkButton;
	/**
	 * Re-entry guard for the payment screens. It is set before a payment flow starts and cleared
	 * when the config URL is missing or when finishSDK() runs.
	 */
	public boolean paymentInProgress = false;
	public int attemptCount = 0;

	public String attributionId = null;
	/**
	 * Free-form key/value pairs the game can attach. No method in this class reads them.
	 */
	public HashMap<String, String> customParams = new HashMap<>();

	// true when finishSDK() clears the saved session
	public boolean keepLoginSession = false;
	public boolean isDeviceSupported;

	/**
	 * Content provider queried by queryAttributionId(), with the single column named below.
	 */
	public static final Uri attributionUri = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
	public static final String attributionColumnName = "aid";

	public long firstInstallTime = 0;

	/**
	 * Google Play services classes are looked up by name so the SDK still runs when that library
	 * is absent; getGoogleAdvertisingId() then returns null.
	 */
	private String advertisingInfoClassName = "com.google.android.gms.ads.identifier.AdvertisingIdClient$Info";
	private String advertisingIdClassName = "com.google.android.gms.ads.identifier.AdvertisingIdClient";

	String storedPushGroup = null;
	String advertisingId = "";
	/**
	 * Holds extra information as a plain string; no method in this class reads or writes it.
	 */
	String extraInfo = "";

	public boolean isLanguageApplied = false;

	/**
	 * Created lazily, either during initialisation or inside RegisterGcmTask.
	 */
	private GcmHelper gcmHelper;

	private String registrationId;

	private static final String MESSAGE_KEY = "message";
	public static final String REGISTRATION_ID_KEY = "registration_id";
	/**
	 * Stores the app version code next to the registration id so getRegistrationId() can discard
	 * the id after an app update.
	 */
	private static final String APP_VERSION_KEY = "appVersion";
	private static final int PLAY_SERVICES_REQUEST_CODE = 9000;

	/**
	 * Game items list; filled outside this class if at all.
	 */
	public ArrayList<GameItem> gameItems;
	public boolean isNewUser = false;
	/**
	 * Last login method. isUserLoggedIn(), the auth listener and each login entry point overwrite
	 * it, and logout() clears it.
	 */
	public String loginType = "login_ralbetec";

	/**
	 * Only the most recent setCharacter() callback is kept, so overlapping calls report both
	 * results to the later callback.
	 */
	SetGameCharacterCallback characterCallback;
	/**
	 * True only while the config request started in completeInitialization() is outstanding.
	 */
	boolean isConfigLoading = false;
	private boolean useSmallButton = false;
	private boolean hidePaymentView = false;
	/**
	 * One-shot flag set by markPaymentPending(). The next payment bundle copies hidePaymentView
	 * only while this is true, then clears it.
	 */
	private boolean paymentPending = false;

	/**
	 * Fixed to UNITY here. notifyPackageSelected() only dispatches for UNITY, so other values
	 * would silently drop the event.
	 */
	private PlatformType platform = PlatformType.UNITY;

	/**
	 * Placeholder until completeInitialization() reads a real sender id from the app and the
	 * receive permission is present.
	 */
	public String senderId = "SENDER_ID";

	/**
	 * Activation dialog and the two child views looked up in showActivationDialog().
	 */
	Dialog activeDialog;
	EditText activationCodeInput = null;
	TextView activationMessage = null;

	/**
	 * Dismiss callback passed to the changelog popup built by showUpdatePopup().
	 */
	private PopupDismissCallback updateCallback;

	/**
	 * this static state helper to track the state of the login dialog (show or
	 * not)
	 */
	public static volatile boolean isLoginDialogOpen = false;

	private Bundle bundle;
	protected boolean isInited;
	public String paymentPackageId;
	/**
	 * Checked when the welcome popup is dismissed; when true the update popup is shown and the
	 * flag is cleared.
	 */
	private boolean isUpdateApp;

	/**
	 * Runs when LanguageDownloader finishes. If the user never chose a language, the device locale
	 * is compared case-insensitively with supportedLanguages, and the first match becomes the
	 * default, is saved, and is applied unless a language is already applied. For example, locale
	 * "vi" against ["en", "VI"] stores "VI". With no match nothing changes.
	 */
	LanguageDoneCallback langDownloadCallback = new LanguageDoneCallback() {

		@Override
		public void onDone() {
			Log.i("", "DoneLang");
			if (TextUtils.isEmpty(preferencesHelper.getChosenLanguage())) {
				String lang = Locale.getDefault().getLanguage();
				for (int i = 0; i < supportedLanguages.size(); i++) {
					if (supportedLanguages.get(i).equalsIgnoreCase(lang)) {
						defaultLanguage = supportedLanguages.get(i);
						preferencesHelper.setLanguage(supportedLanguages.get(i));
						if (!isLanguageApplied) {
							setLanguage(supportedLanguages.get(i));
						}
						return;
					}
				}
			}

		}

	};
	/**
	 * Language codes the langDownloadCallback matches against the device locale.
	 */
	List<String> supportedLanguages = new ArrayList<String>();

	/**
	 * this object will be call result after session state change
	 */
	protected Session.StatusCallback facebookCallback = new Session.StatusCallback() {
		@Override
		public void call(final Session session, final SessionState state, final Exception exception) {
			// When the session opens, the visit is tracked, a fresh login dialog is shown, the
			// token is saved, and the token is sent to the server. The reply is handled by the
			// shared auth listeners.
			if (session.isOpened()) {
				if (!TextUtils.isEmpty(analyticsId)) {
					apiClient.trackActivity(analyticsId, "Facebook login");
				}

				loginDialog = new LoadingDialog(dialogStyle, activity);
				loginDialog.setCanceledOnTouchOutside(false);
				loginDialog.setMessage(stringHelper.getString("com_ralbetec_loging_in"));
				loginDialog.show();

				preferencesHelper.setFacebookToken(session.getAccessToken());

				// The request tag "LGIFBT" is not one of the tags cancelPendingRequests() cancels,
				// so cancelling the loading dialog does not stop this login.
				apiClient.loginFacebook("LGIFBT", session.getAccessToken(), createAuthResponseListener(),
						createErrorListener());
			}

			// This check runs on every state change, including right after the opened branch
			// above, and dismisses whatever login dialog is showing at that moment.
			if (loginDialog != null && loginDialog.isShowing()) {
				Log.i("", "Dismiss dialog at facebook callback.");
				loginDialog.dismiss();
			}

		}
	};

	/**
	 * Host environment of the game. It only matters in notifyPackageSelected(), where UNITY is
	 * dispatched on a background thread.
	 */
	private enum PlatformType {
		UNITY, ANE, NATIVE
	}

	/**
	 * receives the google auth token of the chosen account and logs in with it
	 */
	private final class AuthTokenCallback implements AccountManagerCallback<Bundle> {

		@Override
		public void run(AccountManagerFuture<Bundle> future) {
			// getResult() returns the token bundle. Cancellation, authenticator errors and I/O
			// errors are only printed, so no server login is attempted in those cases.
			try {
				final Bundle bnd;
				bnd = future.getResult();
				authToken = bnd.getString(AccountManager.KEY_AUTHTOKEN);
				// Shows the login dialog again if it was dismissed between the account choice and
				// the token arriving.
				if (loginDialog != null && !loginDialog.isShowing()) {
					loginDialog.show();
				}
				preferencesHelper.setGoogleToken(authToken);
				apiClient.loginGoogle("LGIGLT", authToken, createAuthResponseListener(), createErrorListener());
			} catch (OperationCanceledException e) {
				e.printStackTrace();
			} catch (AuthenticatorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Registers with GCM off the main thread, because the register call performs network I/O. It
	 * saves the registration id and the current app version code, then logs the outcome on the
	 * main thread.
	 */
	private final class RegisterGcmTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(final String... senderIds) {
			String msg;
			try {
				// The helper may not exist yet if registration starts before initialisation
				// created it.
				if (gcmHelper == null) {
					gcmHelper = GcmHelper.getInstance(activity);
				}
				registrationId = gcmHelper.register(senderIds);
				msg = "GCMR!Device registered!" + registrationId;
				preferencesHelper.putString(REGISTRATION_ID_KEY, registrationId);
				// Saving the version code lets getRegistrationId() treat the id as stale after an
				// upgrade.
				preferencesHelper.putInt(APP_VERSION_KEY, ImageUtils.getAppVersionCode(activity));
			} catch (final IOException e) {
				// A failed registration stores nothing, so the next launch sees an empty id and
				// tries again.
				msg = "Error :" + e.getMessage();
			}
			return msg;
		}

		@Override
		protected void onPostExecute(final String msg) {
			logger.debug("RalbetecGameSDK", msg);
		}
	}

	/**
	 * Public entry point. Preferences must be ready before loadManifestConfig(), which writes the
	 * push icon and activity class name into them. The API key read by loadManifestConfig() must
	 * exist before ApiClient is initialised with it. A missing key makes loadManifestConfig()
	 * throw here, before anything is posted.
	 */
	public RalbetecGameSDK configure(Activity activity, RalbetecGameSDKCallback callback) throws RalbetecGameSDKException {
		this.callback = callback;
		this.activity = activity;
		preferencesHelper = RalbetecPreferencesHelper.getInstance().init(this.activity);
		apiHost = preferencesHelper.getApiHost();
		language = preferencesHelper.getLanguage();
		stringHelper = new StringResolver(this.activity, language);
		loadManifestConfig();
		apiClient = ApiClient.getInstance().init(this.activity, apiKey);
		isDeviceSupported = ImageUtils.isDeviceSupported(this.activity);

		packageName = activity.getPackageName();
		sessionId = System.currentTimeMillis() + "";
		// Logging is always enabled on this path, unlike initWithCallbacks(), which takes the
		// setting from preferences.
		logger.setLogEnabled(true);

		ImageUtils.setupPackage(activity.getPackageName());

		logger.debug("RalbetecGameSDK", "start sleepping...");
		// new Handler() binds to the calling thread's Looper, so configure() must be called from a
		// thread that has one, normally the main thread. completeInitialization() then runs 700 ms
		// later on that thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				logger.debug("RalbetecGameSDK", "done sleeping...");
				completeInitialization(RalbetecGameSDK.this.activity);
			}

		}, 700);
		return this;
	}

	/**
	 * Variant of configure() that also stores the static init callback and takes the logging flag
	 * from preferences. It assigns the activity only when none is set yet, and waits 500 ms
	 * instead of 700 ms.
	 */
	private RalbetecGameSDK initWithCallbacks(Activity activity, RalbetecGameSDKCallback callback, OnInitedSDKCallback initedCallback)
			throws RalbetecGameSDKException {
		RalbetecGameSDK.initCallback = initedCallback;
		this.callback = callback;
		preferencesHelper = RalbetecPreferencesHelper.getInstance().init(this.activity);
		language = preferencesHelper.getLanguage();
		stringHelper = new StringResolver(this.activity, language);
		apiHost = preferencesHelper.getApiHost();
		logger.setLogEnabled(preferencesHelper.isLogEnabled());
		apiClient = ApiClient.getInstance().init(this.activity, apiKey);
		isDeviceSupported = ImageUtils.isDeviceSupported(this.activity);
		packageName = activity.getPackageName();
		sessionId = System.currentTimeMillis() + "";
		loadManifestConfig();

		ImageUtils.setupPackage(activity.getPackageName());
		// Keeps an activity set earlier, for example through attachView(), and only falls back to
		// the argument when none exists.
		if (this.activity == null) {
			this.activity = activity;
		}

		if (this.activity != null) {
			logger.debug("RalbetecGameSDK", "start sleepping...");
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					logger.debug("RalbetecGameSDK", "done sleeping...");
					completeInitialization(RalbetecGameSDK.this.activity);
				}

			}, 500);
		}

		return this;
	}

	/**
	 * Second stage of initialisation, posted by configure() and initWithCallbacks(). Its steps are
	 * ordered: install tracking first, then the API-key check, orientation, crash handling,
	 * dialogs, the button, metrics, the network stack, the config request, restoring the saved
	 * session, the daily popup reset, the init event, and finally GCM registration.
	 */
	private RalbetecGameSDK completeInitialization(final Activity activity) throws RalbetecGameSDKException {
		Intent intent = activity.getIntent();
		// Extra "p" from the launching intent is the install parameter that is reported once per
		// package.
		String op = intent.getStringExtra("p");
		logger.debug("RalbetecGameSDK", "op:" + op);

		final String serverInstPackageName = preferencesHelper.getInstallSource();
		logger.debug("BaseSDK", "fb_app_attribution:" + queryAttributionId(activity.getContentResolver()));
		logger.debug("RalbetecGameSDK", "inst:" + getFirstInstallTime(activity.getPackageManager(), activity.getPackageName()));
		// Because && binds tighter than ||, this branch runs when the stored install source is set
		// and differs from the SDK's own marker, or when no "p" extra exists; the package is then
		// only recorded as not reported. Otherwise the parameter is sent and marked reported on
		// the first launch, or later if it was never reported. For example, source "" and op "abc"
		// on a fresh install saves the record as reported and sends "abc" once.
		if (!TextUtils.isEmpty(serverInstPackageName) && !serverInstPackageName.equalsIgnoreCase("ralbetec")
				|| TextUtils.isEmpty(op)) {
			if (!PackageChecker.hasRecord(activity.getPackageName())) {
				PackageChecker.saveRecord(activity.getPackageName(), false);
			} else {
				logger.debug("GameSDK", "noth!");
			}
		} else if (!PackageChecker.hasRecord(activity.getPackageName())) {
			PackageChecker.saveRecord(activity.getPackageName(), true);
			apiClient.sendInstallParam(op);
			logger.debug("GameSDK", "ie:" + op);
			preferencesHelper.saveInstallParam(op);
		} else if (!PackageChecker.isReported(activity.getPackageName())) {
			PackageChecker.saveRecord(activity.getPackageName(), true);
			logger.debug("GameSDK", "iee:" + op);
			apiClient.sendInstallParam(op);
			preferencesHelper.saveInstallParam(op);
		} else {
			logger.debug("GameSDK", "ied");
		}

		// Checked after the install branch, so install tracking runs even when the key is missing.
		if (apiKey == null) {
			logger.debug("RalbetecGameSDK", "Caught exception: Apikey is not set in Manifest. Please set it.");
			throw new RalbetecGameSDKException(RalbetecGameSDKException.EXCEPTION_TYPE.RalbetecAPIKeyException.toString());
		}

		// Anything but portrait, including square or undefined, is treated as landscape.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			getInstance().isLandscape = false;
			orientation = 1;
		} else {
			getInstance().isLandscape = true;
			orientation = 0;
		}
		logger.debug(tag, "isLandscape:" + isLandscape + ",orientation:" + orientation);

		// The SDK's handler is installed when the crash library is not ready and the game did not
		// call ignoreAutoCatchException(), or when the library is ready and the game called
		// autoCatchException(). Both flags must be set before this runs.
		if ((!ImageUtils.isCrashlyticsReady() && !ignoreAutoCatch) || (ImageUtils.isCrashlyticsReady() && autoCatch)) {
			final CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.init(activity.getApplicationContext());

			// setDefaultUncaughtExceptionHandler is process-wide, so running it on the "SdkAgent"
			// HandlerThread still installs the handler for every thread.
			final Thread crashLyticsBoot = new Thread(new Runnable() {
				@Override
				public void run() {
					Thread.setDefaultUncaughtExceptionHandler(crashHandler);
				}
			});
			HandlerThread otherThread = new HandlerThread("SdkAgent");
			otherThread.start();
			Handler otherThreadHandler = new Handler(otherThread.getLooper());
			otherThreadHandler.post(crashLyticsBoot);
		} else {
			logger.debug("RalbetecGameSDK", "ignoreAutoCatchException:" + ignoreAutoCatch + ", isCrashLyticsSetup:"
					+ ImageUtils.isCrashlyticsReady());
		}

		// Built before dialogStyle is recomputed a few lines below, so this dialog gets the
		// previous value, which is 40 on the first run.
		loadingDialog = new LoadingDialog(dialogStyle, this.activity);

		// prevent from touch outside the dialog
		loadingDialog.setCanceledOnTouchOutside(false);
		// Simplifies to "the English table is missing or not ready". In either case the default
		// language is loaded before any string lookups.
		if (!stringHelper.hasTable("string_en") || (stringHelper.hasTable("string_en") && !stringHelper.isTableReady("string_en"))) {
			loadingDialog.setMessage("Initing language..");
			Log.e("", "HERE");
			StringResolver.loadDefaultLanguage(this.activity);
		}
		SdkPaths.init(this.activity.getPackageName());
		// From here on, dialogs use the pixel size of 20 dp.
		dialogStyle = ImageUtils.dpToPx(this.activity, 20);
		loginDialog = new LoadingDialog(dialogStyle, this.activity);

		loginDialog.setCanceledOnTouchOutside(false);
		loginDialog.setMessage(stringHelper.getString("com_ralbetec_loging_in"));
		loginDialog.setCancelable(true);

		// The button is created once and only while the game has not hidden it. If the game hides
		// it before init and shows it later, no button exists until attachView() creates one.
		if (!sdkButtonHidden && sdkButton == null) {
			sdkButton = new FloatingButton(this.activity, sdkButtonHidden, useSmallButton);
			sdkButton.attach();
		}

		loadingDialog.setMessage(stringHelper.getString("com_ralbetec_loading"));
		// Replaces the placeholder 200x400 screen size with the real size in pixels.
		screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
		screenHeight = this.activity.getResources().getDisplayMetrics().heightPixels;

		screenDensity = this.activity.getResources().getDisplayMetrics().scaledDensity;

		logger.debug("CHECK", "Check scaled density:" + screenDensity);

		// Start of the play session. finishSDK() subtracts this from its end time to report the
		// duration in seconds.
		startTime = System.currentTimeMillis();

		NetworkSetup.init(activity);

		analyticsId = preferencesHelper.getAnalyticsId();

		storeApiKey(apiKey);
		imageResources = ImageResourceLoader.loadAll();
		loadingDialog.setCancelable(true);
		// Cancelling the loading dialog aborts the tagged key, update, device and config requests.
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				logger.debug(tag, "CANCEL Request");
				cancelPendingRequests();
			}
		});

		storedPushGroup = preferencesHelper.getPushGroup();
		// The advertising id lookup must not run on the main thread, so it runs in an AsyncTask.
		// advertisingId stays empty until it finishes, and becomes null if Play services is
		// absent.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(final Void... params) {
				return getGoogleAdvertisingId();
			}

			@Override
			protected void onPostExecute(final String result) {
				advertisingId = result;
			}
		}.execute();

		// Both listeners for the key-hash check are empty, so its result has no effect here.
		apiClient.checkKeyHash(createCheckKeyResponseListener(), createCheckKeyErrorListener());
		// Falls back to the URL saved by an earlier run. With no URL at all, no request is made
		// and initCallback is never fired on this path.
		if (TextUtils.isEmpty(configUrl)) {
			configUrl = preferencesHelper.getConfigUrl();
		}

		if (!TextUtils.isEmpty(configUrl)) {
			isConfigLoading = true;
			// On success the config listener parses the reply. On failure the error listener loads
			// the cached or default config through loadSdkConfig().
			apiClient.getConfig("GRCFGT", configUrl, createConfigResponseListener(), createConfigErrorListener());
		} else {
			isConfigLoading = false;
		}

		try {
			// a saved session logs the user in directly
			final String savedSession = ImageUtils.readFile(this.activity.getPackageName(), "session.sdk");

			// A non-empty session.sdk that parses into a user counts as logged in. Empty,
			// unparsable or null results skip the callback, broadcast and welcome popup.
			// Exceptions are only printed.
			if (!TextUtils.isEmpty(savedSession)) {
				final RalbetecUserLoginResult result = ResponseParser.parseLoginResult(new JSONObject(savedSession));
				if (result != null) {
					loginType = result.login_type;
					if (callback != null) {
						callback.onUserLoginSuccess(result);
					}
					preferencesHelper.saveUserInfo(result);
					// The broadcast carries the package name under "pkgn" so receivers can tell
					// which game logged in.
					final Intent loginSuccess = new Intent("com.ralbetec.gamesdk.login.success");
					Bundle extras = new Bundle();
					extras.putString("pkgn", this.activity.getPackageName());
					loginSuccess.putExtras(extras);
					this.activity.sendBroadcast(loginSuccess);
					if (!hideWelcomeView) {
						showWelcomeView();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Both dates use the dd-MM-yyyy pattern, so parsing them gives midnight of each day. When
		// today is later than the stored day, the shown flag is reset and shouldShowDailyPopup()
		// may return true again. A parse failure leaves the flag unchanged.
		final Date d = new Date();
		final SimpleDateFormat sd = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
		final String dailyString = sd.format(d);
		final String oldTime = preferencesHelper.getDailyDate(dailyString);

		try {
			if (sd.parse(dailyString).after(sd.parse(oldTime))) {
				preferencesHelper.setDailyPopupShown(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendEvent("Init", "Init", "Init");

		// GCM registration needs the receive permission and a sender id that is neither empty nor
		// the literal placeholder. A new registration starts only when no id is stored or the app
		// version has changed since it was stored.
		String senderId = ImageUtils.getGcmSenderId(this.activity);
		String pm = "com.google.android.c2dm.permission.RECEIVE";
		if (ImageUtils.hasPermission(this.activity, pm)) {
			if (!TextUtils.isEmpty(senderId) && senderId.equalsIgnoreCase("YOUR_GCM_SENDER_ID") == false) {
				this.senderId = senderId;
				gcmHelper = GcmHelper.getInstance(this.activity);
				registrationId = getRegistrationId(this.activity);
				if (registrationId.isEmpty()) {
					logger.error(tag, "startReg..");
					registerGcm(senderId);
				}
			} else {
				String error = "Sender ID not set or cannot get.";
				if (!TextUtils.isEmpty(senderId)) {
					error = "Sender ID not set:" + senderId;
				}
				logger.error("RalbetecGameSDK", error);
			}
		} else {
			logger.error(tag, "RalbetecGameSDK:need to set permission:" + pm);
		}

		return this;
	}

	/**
	 * Builds a non-cancelable dialog with an input field and a confirm button. Its background is a
	 * nine-patch image decoded from an embedded base64 PNG, and the window itself is made
	 * transparent so only that shape shows.
	 */
	private void showActivationDialog() {
		activeDialog = new Dialog(activity);
		stringHelper.getString("com_ralbetec_active_game_header");
		stringHelper.getString("com_ralbetec_active_game_message");

		ConfirmActiveView viewSettings = new ConfirmActiveView(activity, ImageUtils.dpToPx(activity, 10),
				"Mã kích hoạt tài khoản", "Nhập mã kích hoạt để tham gia chơi", "Xác nhận", new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping confirm only moves focus to the code field; no code is checked
						// in this method.
						activationCodeInput.requestFocus();
					}
				}, new OnClickListener() {

					@Override
					public void onClick(View v) {
						activeDialog.dismiss();
					}
				}, (byte) 0);

		// The child views are looked up by fixed numeric ids that ConfirmActiveView must assign.
		activationCodeInput = (EditText) viewSettings.findViewById(269);
		activationMessage = (TextView) viewSettings.findViewById(270);

		final Bitmap dialogBimap = ImageUtils
				.decodeBase64Bitmap("iVBORw0KGgoAAAANSUhEUgAAAMYAAAC/CAYAAACltqNUAAAAVG5wVGMAAgIJAAAAAAAAAAAAAAAPAAAADwAAAA4AAAAQAAAAAAAAAA8AAAC3AAAADgAAAK8AAAABAAAAAQAAAAEAAAAB/+3v9AAAAAEAAAABAAAAAQAAAAELTt3bAAAPc0lEQVR42u1dz48lVRX+TvUdZsbpScysDPMjKr/GrXsSlgZiZhITNAESxLhQQkJcowL6F5i4IkAMGkWUDCHKwgUk7FywxsERItCRqASc7mamp/sdF1W37rm3blVPM93Qfer7DNbrnuruV+/Ved/5zk/BBI5eWD+9uYFzCr0bqreoyM1QXQZBHDSIrIrqCkQuieJPIchLn3zrC++Nnl41iN+vn9yAPgHgQagu7dqTUwVE2mP7ZNP35gCv138Qr0tkC4JnDt+Ex9fPHVvZ1jCW/rB2Hgs8V2UG3ti8sd0xCS5D5b6tbx972X67sV8cemH9USzw4qi7FF8okfzx3r1j5qjF9z6XTxmf1z/n91VxHMCFQy+sP1JljKXn185D8CIWCxl9Ufb7J8tOn99en7+frt/rde3a+c0CwPnIHGI0xZvQxXL7LTV2o2NS5PO/oP657dLz3e3ft2+u3+t17fL7Krh8+LCcXT93bKUBgA3RJ1v3ScwPypQ+/5QUrelYo9AdU/p2z3enlO31+vm+Xtf1K45fvYInAECOXlg/vbGhb9eiT6oKEYF2lh4fy55R7LRl3/Dz2eEnl7vr5/u6/d8T2bppSb4cNjdwbiwkG5+YfYJfOy647xRw1wng5BFgOexuiGBozbKDf7/R33+j5+/36/d6XcOfX90UvH8FeO1D4NfvAX9bnb6v+8eqS5ubi3MSnl99RYFvVC3bfHmoAX5+VvDg6b19CQliL/jq2X8CP76ouLaoEVjOMCLySgDw1VHL6w6HloDffR248wRfZOLgQQA8dAa4bVnwnTfQGseAoMT6Wrc0XZlH8s9Uc98NwM9uVxoFceBx5wngyduR3+uV+16hNzdQXe6jBVbEdI/vOAZ89wydJ8IHHjoD3HHc3OvVKJksN6rTYbX7qSkIZ27V/acGrlPGIKqKkN30ZdgLbfSJpkF4wl0nNE97lOIbQJMlZmyypjvp5BEaBeELJ4/IdIJRFSGT55VEye7mKQji88dyQJEAtJn79r4PmY81tzJyYsZiYyLBqIqQGUJFY1BfEC6RhWfLfJ8gVJMclmIIwi1jdLVSnVlIxhhAKqZCUYxLl4rwzBhjnpIATas7pFpYRcYgnFsHqtFYBUKpxtOJKLQGQThzpbTs5TBRKVU1MiM/gWZBeHalRoprAaDLfCdRkakMKgzCM2OIMRIpGCQMBQkYriXmIb4xThl55ruM6NImCNesMU4IYapXVim+CceuVOr5HlaIhExiF00bJAzCsytlOr4hWQZPEUpLGQxzIIiZuVIKoEnxJ+kT5P20HnpShFfCiP9XG4OFOLu261ySzmpEWA1CuJcYwy/MjZ9lvislIwThVWJkeYzsKOjKzq3LpSwiJGYiL8bEtcY8xpj41hsZpEsQB4A2+ttes5hTyIRHWXdO8U14poxCMlgKaDJxrhW1ThAu2WL40N72TSHGKSuI+ZFHZUtBGLhMZApiruxh7v1GJyxBaSWEa3vQ/h7XIsPXiJUcxeIZYUSKcCy+pftf+6Vp11MtGGOgQsgYhGf3qV4TIiIdY4yuJiNjEM5po3bj9wk+NYkMk9RTMMFH+MTWR//OGCLb+TeYXVukvqkxCM9ckearaVcjaDr41E5g241VtwRxkCQGUiuGpYcmH6+WQlfK9DfhnTGSL5WOfdl50eCXu1A0DMIvY6QGPu1YI7V0N9nJsdqwW7dEl4rwTRuS5kt1x6iwg2UG6ZqWhAVTxBxYo7KhuGeMFJK1NecKltgSc9EYRcFHyxhSPZ2MQcxIY2A4HCcAE4OnaCDEjNjDGkqwmiJm/6yhEIRXY9CJf2uycK1ZHiMi1BiEa1cqjo0qxTeAbj+GjKl2voCEY/cpekodGaQ6W0UQGdcSdKUI14xhagLL0qhudq1W5TlHOxO+WcMwBiQTDk1iDEklh/FL2gThWXx3FR7xcerO0DJcm9elcz8G4dqVsp/8ktcMduHapLbFjEMnYxDuBXgntsXOIlSgaW2g7kpRXxB+KSM1VqS1Md1whLbnOzu3P6qC8VrCL1vEMo9qHkMRULpOJq9BuyD8EobR0sjzGJ3GEEBG9mPQkyL8UsZAa1jNEdIkZ/Q7ZFhESMyAM0Y9IhGZXk7J8TmEW8KAQCV9/GvBGE11vpoNUhGET75IjUkmyRdbugOKnXsZR9AyCL+WkRijE942sR2spuBySmI+2jtVfKgMDSWgkhVnuJaYgys1hZCtda3xDUE4Fd/9iM6ui7UfOKjaDUOQiR8mCI+MoTpwq/qxUQIERZ/fI18Qc6KMfBKhHeoscXbtyJoA8gXh2ZWKpVItY5hZBwo0sLVUdj2GcAcfMQ9XqsYmbbjW+E5ifChqDMK3K1UfGwXE/Rh9fBbDkWwE4ZIykkcU9YVNU+TTzsv9GPSkCK+EMVULBSBIKyaS66R2egItg/CqMZCtGoOJSokgNiolxrC9r9QYhG+ZIUPCgKmV0rHBU7QLwjVr6Kib1URDGK4Z4/gcYiYao5AYqkAjtYxe349ByiD8aox+F6WmY5QVwYps6QJRqUSEhkE4F+AY7oVRja5Ulwq30xLoRBFzcaXKsVEiDNcSs2YLm8nO5xuE2PtKEPNjDDF6QzLmCDKhJWgwhHd9UdMYHWNMDLcliBkZiTWWZmrfMcO1hG9Xqg0zRUU93I8xkvkmcxC+WcJOXLMtfdLmMXJXypaIEIRj1jBGIpkrpWjUtOzZohChaRC+OSPL12lhMo299+1JWjmdIPywRaoBiXqjLxFBHJ+TuU4KqVoRQXjjC8n0hppEd7C9rNyPQcyKMyam/Acbe+omh3A/BjEP1rCJC83drFBuwJAB3RCER77AaDHUcD9GkeIjXxB+NQayhF7S2u2/NFFbxGrDVHVItiD8y+/qOmNo50pJffAUxTfhWHqbcVGlzJAiXGviuZFJCMItX2RRp1ReK+j2Y2BkSR9BeGaM0f0YAELpLmURKloI4Vph5G6VZB18Ezv4CMI7byQjyfuQJnfwEYRr8T0xJqSJ5ba1LiYOXCNcu1J2n72YvIZ0c6VG1xmTOgjvAhyVlm5F7McYulK0CcI5ZaR1F4UYhwANKrNqVbX7j68f4Vh3d6lvO08tPg5iym3jYj6bCScIr4xh8xh256RI1/Nt9wLkJSH0pwi/jCET1bUhiu5oCKo0CGImpDHmEQkQIktEA8kTfHSlCK+EIVDRUTcrWDoZJPiUzEF4lRiaj8+xhBDzGL2m4KoxYkbiW8VICGgWdArlNzLxTcsgvLpShiEGuQwBghXa8THDtcQMCCMT2yjaL0KW+a6U3xKET/FtJPRgfA4QFh/9Bxg5ocWX+CoS/hhjcj9GOdRZCksiCM+UYY0ki0opmmgtduJzX35LjUF4touxG1+7jUolvSjXGROzcKXEaG/JPKcwWD5WZxuCcEcZowm+uFEpnZDnMbjPlfBMGWris6q52M4nEcaVrn2nEjUG4ZUxzH4MQwPRNkKccF7nFDIG4Vlk1PdjdNW1heNlRQntgnAsMsbub1W0+zHGys5ZEkL4Jg0ddbNCtmJpMF6HlEH4lRij97eiFd9RhNhVAMohtsQcJEY3yLw/doq7ia6UdCpdjFpnUIpwbBppSogZAhLv/9CHaDHs+abGIPy6UiZfV6n4CLYeqvW5lNqCmIcrlcwEtiFDpNcY3c69bnBnmkRIAyH8iu+satBMYFPtxuckK+rGodOFItwzhk4yRjHUWabDWAThhzNyIW469FT7PIZmgoTim5iDK6VZ6VNWRVhzpWgQxLxcqVpiO5SWkjd906Ui/LtTNW3dWG0+NAUyB+GaNwoySJbQ9mP0CzSkP5ItiLmIb0sKqR8DYnihOj+HIJyyRXxUblWSdkTn2A9w8BrhmzO22Y8xJr6VzEG45gwdNZms7FzMIBGyBTFHtoj2EGoWpAzXErNgi/HZtE20HumHT0lVbxCETwFe95RCyRBDSyIIn85UqaU1YwxFhSHYwUfMgC20uOWN/mis52TdKbEzDAnCo/geKflQ1ZwxLKUoGYPwLr7HGEM6xhgV32QMwrvMqDEGNM6u1XrJORmDcC4zaowB7aJSGTOMPSYIj4yBtEXM7sdouDWJmD1xmPE52rFIE1XFyEA2gvDrRpWekaT/mjjgPA45V3sCjYPw7EZpTgaWIBqZ4hRqDMKz/yQ5GViCCGppJW6REaH2JpwzhoyXECoQUE41lyGBEIRn0d1mLoxpiCBM0gIpg/CuMwbqGyaPMTZ4ioZBuKULjO8zFmlrpUb3YxCEa8uIdiD9UToDCbBbW6WbGJJGsvH1I9yKb2T77O3eb+ky333Kj8ZAzFhrmKLCgLLvwu545T5jwjtr9HojW3hfzK4tRQhBuJUYOnSrJLVeBMskti08oxiC8Og/jUSlFBKXU6Ywlebz0Pn6EX51xfiC+3yu1FCAkzIIz65UKn1S07uqEre2ZiIEXI9BzMqVil6S7V4NhRnllkFPivBLGUXxbO5KNT2tWAGS9hkThFPCmL6/G4lGYI2iT/gJVq+RNghfWL2mRmNIemwIoml7XOuZbxHg/fVNvpKEK8R7uneMRPpjJIam7ekzrpOhGFXFq/+6yleScIV4T/djo8yxZ4xeZNu0uDGU5y5doQYnPEluPPf3T6Y1Rie+V9MQZ3PsLOfNjzbwzMU1vqKECzxzcQ1v/m9zGGTKDWW1AWQl9WOk2nSrNx5742O8/gFdKuJg4/UPruKxNz6uDP0oo7Gy0kDkUu9r2ZIQY0kbC+DeV/+Lpy+u0a0iDqT79PTFNdz72ofY0ApDDKfjXFrCPY98EcDd2/3yLQX+snIVL797BRsLxfFDgqOhwU0N8x3E/sPapuLty5v44zuf4NG/fozf/mMdW9f7qd40vxA89dYpXMM7UF2qZQBvqAx9p79vv/x9r9fFv7/9+SJbUPlKg+/f9h6AZ6uUYr9X/XtFr+yIRrnuDsGdnr8th366v+/1uub+vl7X+Ypf4eFb323DtYcP/xSNXK6o822eX1odUF0jcKOwEYN69GD3z/d6XXN/X6/v+lfRHPkJ0G1txffOrGCB+wBZ7GkPxk6f8F5/MtXO93pdc39ft7t+EYU0D+AHp99PhgEAD9/2MkQeBWSxV59E+/4NK3/G03Xt5e876NffNArgR/jhrRf6PzE46ZdvfROiv4Hi+J6HDnZblO0XeL0un9e/CmkesEaRM4ZljsNHzgLyFES29vQpfdafNJ8VvF6Xp+sX2YLI02iOni2Nos4YFm0o9xyAe6C4BdCbASyDIA4eVgFZgeASRP6MBV7Cw7e+O3by/wFoQCqawwAoWgAAAABJRU5ErkJggg==");

		Rect r = new Rect();
		byte[] chunk = dialogBimap.getNinePatchChunk();

		viewSettings.setBackgroundDrawable(
				new NinePatchDrawable(activity.getResources(), dialogBimap, chunk, r, null));
		activeDialog.setContentView(viewSettings);

		// the dialog stays until the code is confirmed
		activeDialog.setCancelable(false);

		// A fully transparent window background lets the nine-patch's own edges form the visible
		// frame.
		activeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

		activeDialog.show();

	}

	private boolean hasInternet() {
		return ImageUtils.isNetworkAvailable(activity);
	}

	/**
	 * Asks the Facebook app's attribution provider for the "aid" column. A missing provider gives
	 * a null cursor and an empty one fails moveToFirst(); both return null. A found value is also
	 * cached in attributionId.
	 */
	private String queryAttributionId(ContentResolver context) {
		Cursor c = context
				.query(attributionUri, new String[] { attributionColumnName }, null, null, null);
		if (c == null || !c.moveToFirst())
			return null;
		attributionId = c.getString(c.getColumnIndex(attributionColumnName));
		c.close();

		return attributionId;
	}

	/**
	 * Reads firstInstallTime through reflection rather than a direct field access. A missing
	 * package, a missing field or any access failure returns 0.
	 */
	private long getFirstInstallTime(PackageManager pkgManager, String pkgName) {
		PackageManager manager = pkgManager;
		firstInstallTime = 0;
		try {
			final PackageInfo pkgInfo = manager.getPackageInfo(pkgName, 0);
			firstInstallTime = PackageInfo.class.getField("firstInstallTime").getLong(pkgInfo);
			return firstInstallTime;
		} catch (final PackageManager.NameNotFoundException ignore) {

		} catch (final IllegalAccessException ignore) {

		} catch (final NoSuchFieldException ignore) {

		} catch (final IllegalArgumentException ignore) {

		} catch (final SecurityException ignore) {

		}
		firstInstallTime = 0;
		return firstInstallTime;
	}

	public final RalbetecPreferencesHelper getPreferencesHelper() {
		if (preferencesHelper == null) {
			preferencesHelper = RalbetecPreferencesHelper.getInstance().init(activity);
		}
		return preferencesHelper;
	}

	/**
	 * When both the cached helper and the context are null, this returns null instead of creating
	 * a helper.
	 */
	public final RalbetecPreferencesHelper getPreferencesHelper(Context context) {
		if (preferencesHelper == null && context != null) {
			preferencesHelper = RalbetecPreferencesHelper.getInstance().init(context);
		}
		return preferencesHelper;
	}

	/**
	 * Stores the choice so a button created later respects it, and applies it at once if the
	 * button already exists.
	 */
	public RalbetecGameSDK setSDKButtonVisibility(boolean visible) {
		sdkButtonHidden = !visible;
		if (sdkButton != null) {
			sdkButton.setVisible(visible);
		}
		return this;
	}

	public final void hideSdkButton() {
		if (sdkButton != null) {
			sdkButton.setVisible(false);
		}
	}

	/**
	 * Only read when the FloatingButton is constructed, so it must be called before initialisation
	 * or attachView() creates the button.
	 */
	public RalbetecGameSDK useSmallSDKButton() {
		useSmallButton = true;
		return this;
	}

	private boolean isSDKButtonVisible() {
		if (sdkButtonHidden) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Only restores the button when showPaymentOptions() recorded that it was visible.
	 */
	public final void showSdkButton() {
		if (sdkButtonShown && sdkButton != null) {
			sdkButton.setVisible(true);
		}
	}

	/**
	 * Ignored until the button exists.
	 */
	public void setSDKButtonDraggable(boolean draggable) {
		if (sdkButton != null) {
			sdkButton.setDraggable(draggable);
		}
	}

	/**
	 * check if there is an current session saved in storage
	 * 
	 * @return true if there is a session, false if in other cases
	 */
	public final boolean hasSavedSession() {
		// A null or empty stored token means no saved session. The helper is created on demand, so
		// this needs activity when preferences were never initialised.
		String token = "";
		if (preferencesHelper != null) {
			token = preferencesHelper.getSessionToken();
		} else {
			preferencesHelper = RalbetecPreferencesHelper.getInstance().init(activity);
			token = preferencesHelper.getSessionToken();
		}
		if (TextUtils.isEmpty(token)) {
			return false;
		} else {
			return true;
		}
	}

	private String getStoredToken() {
		if (preferencesHelper != null) {
			return preferencesHelper.getSessionToken();
		} else {
			preferencesHelper = RalbetecPreferencesHelper.getInstance().init(activity);
			return preferencesHelper.getSessionToken();
		}
	}

	/**
	 * Calls getAdvertisingIdInfo(Context) and then getId() through reflection, so Play services is
	 * optional. Any failure, including a missing class or running on the main thread, returns
	 * null. Callers must run this in the background, as completeInitialization() does.
	 */
	final String getGoogleAdvertisingId() {
		String adsId = null;
		try {
			Class<?> idProviderClass = Class.forName(advertisingInfoClassName);

			Method getAdvertisingInfo = Class.forName(advertisingIdClassName).getMethod(
					"getAdvertisingIdInfo", Context.class);
			Object adInfo = getAdvertisingInfo.invoke(null, activity);
			Method getId = idProviderClass.getMethod("getId");
			adsId = (String) getId.invoke(idProviderClass.cast(adInfo));
		} catch (Exception e) {
			Log.i("", "Doesn't include google play service libs.");
		}
		logger.debug("RalbetecGameSDK", "google ads id:" + adsId);
		return adsId;
	}

	/**
	 * Ignores its argument; orientation is always detected from the configuration in
	 * completeInitialization().
	 */
	public RalbetecGameSDK setLayoutOrientation(int layoutOrientation) {
		return this;
	}

	/**
	 * Reads the API key, push icon and launching activity class from the manifest meta-data.
	 * preferencesHelper must already be initialised because the results are written into it. A
	 * missing key, or a package lookup failure, throws RalbetecGameSDKException.
	 */
	final void loadManifestConfig() {
		try {
			ApplicationInfo info = activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;
			apiKey = bundle.getString("com.ralbetec.apiKey");
			if (apiKey == null) {
				throw new RalbetecGameSDKException(
						RalbetecGameSDKException.EXCEPTION_TYPE.RalbetecAPIKeyException.toString());
			}

			// Bundle.getInt returns 0 when the key is absent, so a missing push icon falls back to
			// the application icon.
			int resource = bundle.getInt("com.ralbetec.push.icon");
			if (resource > 0) {
				preferencesHelper.setPushIcon(resource);
			} else {
				activity.getPackageManager().getResourcesForApplication(info);
				resource = info.icon;
				preferencesHelper.setPushIcon(resource);
			}

			// Takes the activity's class name by cutting Object.toString() at '@'. For example
			// "com.game.MainActivity@1a2b3c" becomes "com.game.MainActivity".
			String className = activity.toString();
			className = className.substring(0, className.indexOf("@"));

			preferencesHelper.setActivityClassName(className);
			logger.debug("RalbetecGameSDK", "iconPush:" + resource + ",className:" + className);
		} catch (PackageManager.NameNotFoundException e) {
			logger.warn("GameSDK", e.getMessage());
			throw new RalbetecGameSDKException(
					RalbetecGameSDKException.EXCEPTION_TYPE.RalbetecAPIKeyException.toString());

		}
	}

	/**
	 * Reads and parses session.sdk on every call, so it reflects file state rather than a cached
	 * flag. As a side effect it updates loginType. A missing file or malformed JSON returns false.
	 */
	public boolean isUserLoggedIn() {
		boolean isUserLogged = false;
		try {
			final String savedSession = ImageUtils.readFile(this.activity.getPackageName(), "session.sdk");
			if (!TextUtils.isEmpty(savedSession)) {
				final RalbetecUserLoginResult result = ResponseParser.parseLoginResult(new JSONObject(savedSession));
				if (result == null) {
					isUserLogged = false;
				} else {
					loginType = result.login_type;
					isUserLogged = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isUserLogged;
	}

	/**
	 * Adds an empty, transparent, non-focusable holder to the activity window at the top centre,
	 * so game input is not blocked. A popup is then built with the formatted welcome message and
	 * the username. The holder id 110 is also passed to PopupBuilder.make.
	 */
	private void showWelcomeView() {
		if (!hideWelcomeView) {

			windowManager = activity.getWindowManager();
			holderView = new RelativeLayout(activity);
			holderView.setBackgroundColor(0x00000000);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			holderView.setId(110);
			windowManager.addView(holderView, params);

			final PopupStyle style = new PopupStyle.Builder()
					.setDefaultDuration().setDefaultTextSize()
					.setTextColor("#ffffff")
					.setBackgroundColor("#000000").setDefaultPadding()
					.setDefaultHeight().setDefaultGravity()
					.build();

			PopupBuilder.make(activity, String.format(
					stringHelper.getString("com_ralbetec_welcome_back_msg"),
					preferencesHelper.getUsername()), PopupAnimation.flip, 110, style)
					.setIcon(new BitmapDrawable(activity.getResources(), ImageUtils
							.decodeBase64Bitmap(imageResources.get("com_ralbetec_ic_ralbetec_logo_round.png"))))
					.setOnDismissCallback(new PopupDismissCallback() {

						// Chains the update popup after the welcome popup, so the two never appear
						// at once.
						@Override
						public void onDismiss() {
							if (isUpdateApp) {
								showUpdatePopup();
								isUpdateApp = false;
							} else {
								logger.debug("SDK", "not show Update Popup due to isUpdateApp = false");
							}
						}
					});
		}
	}

	/**
	 * Reuses the welcome popup's holder when one exists. It is detached (ignored if already
	 * detached), given a new id, and added again, and the changelog popup is built with that same
	 * id.
	 */
	private void showUpdatePopup() {
		logger.debug("SDK", "Show popup update");
		if (windowManager == null) {

			windowManager = activity.getWindowManager();
			holderView = new RelativeLayout(activity);
			holderView.setBackgroundColor(0x00000000);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			holderView.setId(110);
			windowManager.addView(holderView, params);
		} else {
			try {
				// removeView throws IllegalArgumentException when the view is not attached, for
				// example after finishSDK() removed it.
				windowManager.removeView(holderView);
			} catch (IllegalArgumentException ignore) {
				logger.debug("SDK", "CAUGHT Exception IllegalArgumentException");
			}
			logger.debug("showUpdatePopup", "remove previous holder view");
			holderView.setId(323213);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			windowManager.addView(holderView, params);
		}

		final PopupStyle style = new PopupStyle.Builder()
				.setDefaultDuration().setDefaultTextSize()
				.setTextColor("#ffffff")
				.setBackgroundColor("#000000").setDefaultPadding()
				.setDefaultHeight().setDefaultGravity()
				.build();
		PopupBuilder.make(
				activity, stringHelper.getString("com_ralbetec_title_changelog"),
				PopupAnimation.standard, 323213, style).setIcon(
				new BitmapDrawable(activity.getResources(), ImageUtils
						.decodeBase64Bitmap(imageResources.get("com_ralbetec_ic_ralbetec_logo_round.png"))))
				.setOnDismissCallback(updateCallback);
	}

	/**
	 * Reloads images if initialisation has not run yet, and recreates the logger first in case it
	 * is missing.
	 */
	public final Hashtable<String, String> getImageResources() {
		if (imageResources == null) {
			if (logger == null) {
				logger = new ClientInfo();
			}
			logger.error(tag, "reload images resources");
			imageResources = ImageResourceLoader.loadAll();
		}
		return imageResources;
	}

	/**
	 * Replacing the StringResolver makes later getString() calls read the new language's table;
	 * strings already shown are not updated.
	 */
	public final void setLanguage(String language2) {
		this.language = language2;
		preferencesHelper.setLanguage(language2);
		stringHelper = new StringResolver(activity, this.language);
	}

	/**
	 * Both this and getLocalizedString() rebuild the resolver with the current language if it was
	 * never created.
	 */
	public final StringResolver getStringHelper() {
		if (stringHelper == null) {
			logger.error(tag, "recreate db helper");
			stringHelper = new StringResolver(activity, this.language);

		}
		return stringHelper;
	}

	public final String getLocalizedString(String key) {
		if (stringHelper == null) {
			logger.error(tag, "recreate db helper");
			stringHelper = new StringResolver(activity, this.language);

		}
		return this.stringHelper.getString(key);
	}

	/**
	 * initCallback fires and the loading dialog closes before the reply is parsed into config, so
	 * code reacting to the callback still sees the previous config.
	 */
	final Response.Listener<JSONObject> createConfigResponseListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				logger.error("CF SC", "Got success a config");
				isConfigLoading = false;
				if (initCallback != null) {
					initCallback.onSDKInited(true);
				}
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				config = ResponseParser.parseConfig(response);
			}
		};
	}

	/**
	 * An empty session file shows the loading dialog and asks the server to check the device. A
	 * session that fails to parse also triggers the check. A valid session is saved and broadcast,
	 * and the welcome popup is shown unless it is hidden. Malformed JSON is caught and printed, so
	 * no device check happens in that case.
	 */
	private void verifyDeviceSession() {
		try {
			final String savedSession = ImageUtils.readFile(activity.getPackageName(), "session.sdk");
			if (TextUtils.isEmpty(savedSession)) {

				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(dialogStyle, activity);

					loadingDialog.setCanceledOnTouchOutside(false);
					loadingDialog.setMessage(stringHelper.getString("com_ralbetec_loading"));
				}

				if (!loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				apiClient.checkDevice("CKDVCT", createDeviceCheckResponseListener(), createDeviceCheckErrorListener());
			} else {
				final RalbetecUserLoginResult result = ResponseParser.parseLoginResult(new JSONObject(savedSession));
				if (result == null) {
					if (loadingDialog != null && !loadingDialog.isShowing()) {
						loadingDialog.show();
					}
					apiClient.checkDevice("CKDVCT", createDeviceCheckResponseListener(), createDeviceCheckErrorListener());
				} else {
					preferencesHelper.saveUserInfo(result);
					final Intent loginSuccess = new Intent("com.ralbetec.gamesdk.login.success");
					Bundle extras = new Bundle();
					extras.putString("pkgn", this.activity.getPackageName());
					loginSuccess.putExtras(extras);
					this.activity.sendBroadcast(loginSuccess);
					if (hideWelcomeView) {
						return;
					}
					showWelcomeView();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same flow as verifyDeviceSession(), step for step.
	 */
	private void verifyDeviceSessionLocal() {
		try {
			final String savedSession = ImageUtils.readFile(activity.getPackageName(), "session.sdk");
			if (TextUtils.isEmpty(savedSession)) {

				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(dialogStyle, activity);

					loadingDialog.setCanceledOnTouchOutside(false);
					loadingDialog.setMessage(stringHelper.getString("com_ralbetec_loading"));
				}

				if (!loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				apiClient.checkDevice("CKDVCT", createDeviceCheckResponseListener(), createDeviceCheckErrorListener());
			} else {
				final RalbetecUserLoginResult result = ResponseParser.parseLoginResult(new JSONObject(savedSession));
				if (result == null) {
					if (loadingDialog != null && !loadingDialog.isShowing()) {
						loadingDialog.show();
					}
					apiClient.checkDevice("CKDVCT", createDeviceCheckResponseListener(), createDeviceCheckErrorListener());
				} else {
					preferencesHelper.saveUserInfo(result);
					final Intent loginSuccess = new Intent("com.ralbetec.gamesdk.login.success");
					Bundle extras = new Bundle();
					extras.putString("pkgn", activity.getPackageName());
					loginSuccess.putExtras(extras);
					activity.sendBroadcast(loginSuccess);
					if (hideWelcomeView) {
						return;
					}
					showWelcomeView();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setStoredDeviceToken(String deviceKey) {
		preferencesHelper.setDeviceToken(deviceKey);
	}

	private void storeAccountToken(String accSecret) {
		preferencesHelper.setAccountToken(accSecret);
	}

	/**
	 * A failed config request reports false to initCallback and falls back to the cached or
	 * default config.
	 */
	final Response.ErrorListener createConfigErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				logger.error("CF SC", "Unable to load config url");
				isConfigLoading = false;
				if (initCallback != null) {
					initCallback.onSDKInited(false);
				}
				loadSdkConfig();
				error.printStackTrace();
			}
		};
	}

	/**
	 * start payment activity
	 * 
	 * @param gotConfig
	 */
	private void startPayment(boolean gotConfig, boolean showPaymentView, int initIndex) {
		// A logged-out user is sent to the login screen with the login methods from config instead
		// of paying, so config must already be loaded.
		if (!isUserLoggedIn()) {
			// show login screen
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", config.getLoginMethods());
			showLoginScreen(bundle);
			return;
		}

		// A config without payment methods ends the flow with an error toast and clears the
		// pending flag.
		if (config.getPaymentMethods() == null) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			Toast.makeText(activity, stringHelper.getString("com_ralbetec_error_occur"),
					Toast.LENGTH_SHORT).show();
			paymentPending = false;
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("state", preferencesHelper.getState());
		bundle.putString("noticeUrl", config.getNoticeUrl());
		bundle.putString("configUrl", configUrl);
		// hide_payment_view is only honoured for a payment marked with markPaymentPending(). For
		// example, setHidePaymentView(true) alone still sends false.
		bundle.putBoolean("hide_payment_view", paymentPending ? hidePaymentView
				: false);
		paymentPending = false;

		bundle.putBoolean("gotPaymentConfig", gotConfig);
		// With a tab index the generic SDK screen opens at that tab. Otherwise the English table
		// is made ready before the payment screen starts.
		if (showPaymentView) {
			bundle.putInt("_show_payment_view_index", initIndex);
			BaseSDKActivty.start(activity, bundle);
			return;

		}
		if (stringHelper.isTableReady("string_en") == false) {
			StringResolver.loadDefaultLanguage(activity);

		}
		BaseSDKActivty.startPayment(activity, bundle);

	}

	public RalbetecGameSDK setHideWelcomeView(boolean hideDialog) {
		this.hideWelcomeView = hideDialog;
		logger.debug(tag, "setHideWelcomeView done");
		return this;
	}

	private void showLoginScreen(Bundle bundle) {
		// Already-logged-in users never see the login screen. The static flag is set before the
		// activity starts, so repeat calls while it is set do nothing.
		if (isUserLoggedIn()) {
			logger.debug("RalbetecGameSDK", "User has logged in");
			return;
		}
		if (!isLoginDialogOpen) {
			isLoginDialogOpen = true;
			BaseSDKActivty.start(activity, bundle);
		}
	}

	private void showBaseActivity(Bundle bundle) {

		// Both branches start the payment screen; the else branch first loads the default language
		// because its table is not ready.
		if (stringHelper.isTableReady("string_en")) {
			BaseSDKActivty.startPayment(activity, bundle);
		} else {
			StringResolver.loadDefaultLanguage(activity);
			BaseSDKActivty.startPayment(activity, bundle);
		}
	}

	/**
	 * show payment screen, allow user to use all payment method
	 */
	public void showPaymentView() {

		// A second call while a payment flow is active only shows a toast, and only when the
		// loading dialog exists and is hidden.
		if (paymentInProgress) {
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				Toast.makeText(activity,
						stringHelper.getString("com_ralbetec_loading"), Toast.LENGTH_SHORT)
						.show();
			}
			return;
		} else {
			paymentInProgress = true;
		}
		// Clearing the package id makes the payment screen show all packages rather than one
		// preselected package.
		preferencesHelper.setPaymentPackageId("");
		paymentPackageId = "";
		showPaymentOptions(false, 0);

	}

	private void showPaymentOptions(boolean gotConfig, int showTabAt) {
		// The same "Make payment" event is tracked again further down once the URL checks pass, so
		// one call can log it twice.
		if (TextUtils.isEmpty(analyticsId) == false) {
			apiClient.trackActivity(analyticsId, "Make payment by their button");
		}
		// The config URL comes from memory, then preferences. If both are empty the flow stops and
		// both payment flags are cleared so the next attempt can start.
		if (TextUtils.isEmpty(configUrl)) {
			configUrl = preferencesHelper.getConfigUrl();
			if (TextUtils.isEmpty(configUrl)) {
				paymentInProgress = false;
				paymentPending = false;
				Log.i("", "Configuration URL is empty.. please wait..");

				Toast.makeText(activity, stringHelper.getString("com_ralbetec_loading"), Toast.LENGTH_SHORT).show();

				return;
			}
		}

		// Records whether the floating button was visible at the time the payment opened. A button
		// that was never created while not hidden means initialisation has not finished, so the
		// flow stops here.
		if (sdkButton != null) {
			if (!sdkButtonHidden) {
				getInstance().sdkButtonShown = true;
			} else {
				getInstance().sdkButtonShown = false;
			}
		} else if (sdkButton == null && !sdkButtonHidden) {
			// the SDK button has not been created yet
			getInstance().sdkButtonShown = false;
			Log.i("", "Should not call show at start time.");
			paymentPending = false;
			return;
		}
		// Persists the URLs so a later run, or the payment activity, can reuse them.
		preferencesHelper.setConfigUrl(configUrl);
		preferencesHelper.setNoticeUrl(extraConfigUrl);
		if (!TextUtils.isEmpty(analyticsId)) {
			apiClient.trackActivity(analyticsId, "Make payment by their button");
		}

		// A dialog is shown only while the activity is alive, which avoids showing a window on a
		// finishing activity.
		if (loadingDialog != null && !loadingDialog.isShowing()
				&& isActivityRunning()) {
			loadingDialog.setMessage(stringHelper.getString("com_ralbetec_loading"));
			loadingDialog.show();

		} else if (isActivityRunning()) {
			loadingDialog = new LoadingDialog(dialogStyle, activity);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setMessage((stringHelper == null) ? "Loading.." : stringHelper
					.getString("com_ralbetec_loading"));
			loadingDialog.show();
		}

		// Recreates the network client if it was lost. Without an activity it cannot, and the flow
		// ends.
		if (apiClient == null && activity != null) {
			apiClient = ApiClient.getInstance().init(activity, apiKey);
		} else if (apiClient == null && activity == null) {
			paymentPending = false;
			return;
		}

		// conf records whether a server config was already loaded. Otherwise loadSdkConfig() fills
		// config from cache or defaults and the screen receives gotPaymentConfig=false.
		boolean conf = true;
		if (config == null) {
			loadSdkConfig();
			conf = false;
		}

		if (!isUserLoggedIn()) {
			// show login screen
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", config.getLoginMethods());
			showLoginScreen(bundle);
			return;
		}

		if (config.getPaymentMethods() == null) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			Toast.makeText(activity, stringHelper.getString("com_ralbetec_error_occur"),
					Toast.LENGTH_SHORT).show();
			paymentPending = false;
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("state", preferencesHelper.getState());
		bundle.putString("noticeUrl", config.getNoticeUrl());
		bundle.putString("configUrl", configUrl);
		bundle.putBoolean("hide_payment_view", paymentPending ? hidePaymentView
				: false);
		paymentPending = false;
		bundle.putBoolean("gotPaymentConfig", conf);

		// gotConfig actually selects tab mode: showUserInfoView() passes true with index 2 and
		// showTransactionHistory() passes true with index 1, and both open BaseSDKActivty at that
		// tab.
		if (gotConfig) {
			bundle.putInt("_show_payment_view_index", showTabAt);
			BaseSDKActivty.start(activity, bundle);
			return;

		}
		if (stringHelper.isTableReady("string_en")) {
			BaseSDKActivty.startPayment(activity, bundle);
		} else {
			StringResolver.loadDefaultLanguage(activity);
			BaseSDKActivty.startPayment(activity, bundle);
		}

	}

	/**
	 * Opens the payment screen with one package preselected, after the network and re-entry checks
	 * in showPaymentWithPackage().
	 */
	public void showPaymentViewWithPackageID(String packageId) {
		showPaymentWithPackage(packageId, false, 0);
	}

	private void showPaymentWithPackage(String packageId, boolean gotConfig, int showTabAt) {

		// Offline users get a message dialog before the payment guard is touched, so
		// paymentInProgress stays false.
		if (!ImageUtils.isNetworkAvailable(activity)) {
			String noInternet = stringHelper.getString("com_ralbetec_no_internet");
			showMessageDialog(noInternet);
			paymentPending = false;

			return;

		}
		if (paymentInProgress) {
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				Toast.makeText(activity, stringHelper.getString("com_ralbetec_loading"), Toast.LENGTH_SHORT)
						.show();
			}
			paymentPending = false;
			return;
		} else {
			paymentInProgress = true;
		}
		// Null and empty ids both become "", which the payment screen reads as no preselected
		// package.
		paymentPackageId = TextUtils.isEmpty(packageId) ? "" : packageId;
		preferencesHelper.setPaymentPackageId(paymentPackageId);
		showPaymentOptions(gotConfig, showTabAt);

	}

	private void showLoadingAndLogin() {
		// Reuses the existing dialog when possible and creates one against the current activity
		// otherwise; nothing is shown once the activity is finishing.
		if (loadingDialog != null && !loadingDialog.isShowing() && isActivityRunning()) {
			loadingDialog.setMessage(stringHelper.getString("com_ralbetec_loading"));
			loadingDialog.show();
		} else if (isActivityRunning()) {
			loadingDialog = new LoadingDialog(dialogStyle, activity);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setMessage(stringHelper.getString("com_ralbetec_loading"));
			loadingDialog.show();
		}
		if (apiClient == null && activity != null) {
			apiClient = ApiClient.getInstance().init(activity, apiKey);
		} else if (apiClient == null && activity == null) {
			return;
		}
		// A null bundle opens the login screen without a list of login methods.
		showLoginScreen(null);
	}

	public void showLoginView() {
		showLoginScreen(null);
	}

	private void showSmsPayment() {
		// Each of these helpers logs an analytics event and starts BaseSDKActivty with one boolean
		// extra that selects a single payment screen.
		String tSMS = "show SMS Payment by their button";

		logActivity(tSMS);
		Bundle params = new Bundle();
		params.putBoolean("_show_sms_action", true);
		BaseSDKActivty.start(activity, params);
	}

	private void showCardPayment() {
		String tSMS = "show Card Payment by their button";
		logActivity(tSMS);
		Bundle params = new Bundle();
		params.putBoolean("_show_card_action", true);
		BaseSDKActivty.start(activity, params);

	}

	private void showGooglePlayPayment() {
		String tSMS = "show GooglePlay Payment by their button";
		logActivity(tSMS);
		Bundle params = new Bundle();
		params.putBoolean("_show_googleplay_action", true);
		BaseSDKActivty.start(activity, params);
	}

	private void showBankPayment() {
		String tSMS = "show Bank by their button";
		logActivity(tSMS);
		Bundle params = new Bundle();
		params.putBoolean("_show_bank_action", true);
		BaseSDKActivty.start(activity, params);

	}

	private void showUnipinPayment() {
		String tSMS = "show Unipin by their button";
		logActivity(tSMS);
		Bundle params = new Bundle();
		params.putBoolean("_show_unipin_action", true);
		BaseSDKActivty.start(activity, params);
	}

	/**
	 * Goes through the payment path, so it is subject to the network check and the
	 * paymentInProgress guard.
	 */
	public void showUserInfoView() {
		String tSMS = "show Userinfo by their button";
		logActivity(tSMS);
		showPaymentWithPackage(null, true, 2);
	}

	public void showTransactionHistory() {
		showPaymentWithPackage(null, true, 1);
	}

	public void showRegisterView() {
		// Registration opens only for logged-out users, and only when the shared login-screen flag
		// is not already set.
		if (!isUserLoggedIn()) {
			if (!isLoginDialogOpen) {
				isLoginDialogOpen = true;
			} else {
				return;
			}
		} else {
			Log.i("RalbetecGameSDK", "Logged in already. Please logout first.");
			return;
		}

		Bundle params = new Bundle();
		params.putBoolean("_show_login_action", true);
		// start_index 1 asks the login screen to open on its second page.
		params.putInt("start_index", 1);
		BaseSDKActivty.start(activity, params);

	}

	/**
	 * Rebinds the SDK to a new activity. Both dialogs are always rebuilt because a Dialog belongs
	 * to its activity's window. Preferences and strings are only recreated when missing, and the
	 * floating button is created only once.
	 */
	public void attachView(Activity activity) {
		if (activity != null) {
			this.activity = activity;
			if (preferencesHelper == null) {
				Log.i("", "reCreate pref..");
				preferencesHelper = RalbetecPreferencesHelper.getInstance().init(this.activity);
				apiHost = preferencesHelper.getApiHost();
				language = preferencesHelper.getLanguage();
			}

			if (stringHelper == null) {
				stringHelper = new StringResolver(this.activity, language);
				Log.i("", "reCreate dbHelper..");
			}

			loadingDialog = new LoadingDialog(dialogStyle, this.activity);
			loadingDialog.setCanceledOnTouchOutside(false);

			loginDialog = new LoadingDialog(dialogStyle, this.activity);
			loginDialog.setCanceledOnTouchOutside(false);
			loginDialog.setMessage(stringHelper.getString("com_ralbetec_loging_in"));
			loginDialog.setCancelable(true);

			if (sdkButton == null) {
				sdkButton = new FloatingButton(this.activity, sdkButtonHidden, useSmallButton);
				sdkButton.attach();
			}

			if (stringHelper.isTableReady("string_en") == false) {
				loadingDialog.setMessage("Initing language..");
				StringResolver.loadDefaultLanguage(this.activity);

			}
			loadingDialog.setMessage(stringHelper.getString("com_ralbetec_loading"));
		} else {
			Log.w("RalbetecGameSDK", "attachView(NULL)");
		}

	}

	public void resolveMoreThanOneKey(Context ctx, String key) {

		// Only one hard-coded host package stores the given key as the access key; for every other
		// package this does nothing.
		if (ctx.getPackageName().equals("com.appvn")) {
			if (preferencesHelper != null) {
				preferencesHelper.setAccessKey(key);
			}
		}

	}

	/**
	 * On click login with google, lets the user choose one of the google
	 * accounts associated to the device
	 */
	public void showLoginGoogle() {
		// loginType is set to Google even when the user turns out to be logged in already.
		logger.error(tag, "onClickLoginGoogle");
		loginType = "login_google";
		if (!isUserLoggedIn()) {
			if (!ImageUtils.isNetworkAvailable(activity)) {
				MessageHelper.show(activity, stringHelper.getString("com_ralbetec_no_internet"));
				return;
			}

			if (!TextUtils.isEmpty(analyticsId)) {
				apiClient.trackActivity(analyticsId, "Google login");
			}
			// Lists the device's Google accounts and lets the user pick one. The chosen account's
			// token for the email and profile scopes is delivered to AuthTokenCallback through a
			// Handler on the calling thread.
			accountManager = AccountManager.get(activity);
			final Account[] accounts = ImageUtils.getGoogleAccounts(accountManager);
			String[] accs = ImageUtils.getAccountNames(accounts);
			if (accounts.length == 0) {
				MessageHelper.show(activity, "There is no google account set on the device.");
				return;
			} else if (accounts.length > 0) {

				AlertDialogManager.showDialogWithItems(activity,
						stringHelper.getString("com_ralbetec_choose_google_account"), accs,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								loginDialog.setMessage(stringHelper
										.getString("com_ralbetec_loging_in"));
								loginDialog.show();
								final Bundle options = new Bundle();
								accountManager
										.getAuthToken(
												accounts[which],
												"oauth2:https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile",
												options, activity,
												new AuthTokenCallback(),
												new Handler());
							}
						});
			}

		} else {
			Log.i("RalbetecGameSDK", "Logged in already!");
		}

	}

	/**
	 * simply just call this method to initiate facebook login, everything will
	 * be handled automatically
	 */
	public void showLoginFacebook() {
		// Already-logged-in users are only logged. Otherwise the Facebook flow runs inside
		// BaseSDKActivty.
		if (!isUserLoggedIn()) {
			if (!ImageUtils.isNetworkAvailable(activity)) {
				MessageHelper.show(activity, stringHelper.getString("com_ralbetec_no_internet"));
				return;
			}
			loginType = "login_facebook";
			BaseSDKActivty.startFacebookLogin(activity);

		} else {
			Log.i("RalbetecGameSDK", "Logged in already!");
		}
	}

	/**
	 * show Login with twitter
	 */
	public void showLoginTwitter() {
		// Twitter login needs both a consumer key and a consumer secret from the app
		// configuration; a missing one shows a configuration message instead.
		if (!ImageUtils.isNetworkAvailable(activity)) {
			MessageHelper.show(activity, stringHelper.getString("com_ralbetec_no_internet"));
			return;
		}
		logger.error(tag, "onClickLoginTwitter");
		loginType = "login_twitter";
		String consumerKey = ImageUtils.getTwitterConsumerKey(activity);
		String consumerSecret = ImageUtils.getTwitterConsumerSecret(activity);

		if (!TextUtils.isEmpty(analyticsId)) {
			apiClient.trackActivity(analyticsId, "Login Twitter");
		}

		// perform twitter authenticate
		if (!TextUtils.isEmpty(consumerKey) && !TextUtils.isEmpty(consumerSecret)) {
			BaseSDKActivty.startTwitterLogin(activity);
		} else {
			MessageHelper.show(activity, "Incorrect for Twitter login configuration.");
		}
	}

	/**
	 * allow user to logout, the logout will remove the saved session token from
	 * storage
	 */
	public void logout() {
		// The logout event is tracked before the logged-in check, so it is sent even when the user
		// is already logged out.
		if (TextUtils.isEmpty(analyticsId) == false && apiClient != null) {
			apiClient.trackActivity(analyticsId, "logout by their button");
		}
		if (!isUserLoggedIn()) {
			Log.i("", "User already logged out.");
			return;
		}
		Intent logoutIntent = new Intent("com.ralbetec.gamesdk.logout.success");

		String lastUsername = preferencesHelper.getUsername();
		// The access key is captured before it is cleared, because the server logout request below
		// needs the old value.
		String session = preferencesHelper.getAccessKey();

		preferencesHelper.setAccessKey("");
		preferencesHelper.setUserSession("");
		preferencesHelper.setGoogleToken("");
		preferencesHelper.setFacebookToken("");
		if (activity != null) {
			activity.sendBroadcast(logoutIntent);

			// Both the ".data" and plain locations of session.sdk are deleted, after which
			// isUserLoggedIn() returns false.
			ImageUtils.deleteFile(SdkPaths.basePath + activity.getPackageName() + ".data/session.sdk");
			ImageUtils.deleteFile(SdkPaths.basePath + activity.getPackageName() + "/session.sdk");
			loginType = "";
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			Context context = activity;
			apiClient.logout(session, createLogoutResponseListener(context), createLogoutErrorListener());
		}

		if (callback != null) {
			callback.onUserLogout(lastUsername);
		}

		// After the session files are gone, getAccessKey() returns the manifest API key, so the
		// config URL is reset to the logged-out payment config for this app.
		loadManifestConfig();
		// default payment configuration for the logged out state
		preferencesHelper.setConfigUrl("http://api.gamesdk-vendor.example/client/get_payment_config?api_key=" + getAccessKey());
		configUrl = "http://api.gamesdk-vendor.example/client/get_payment_config?api_key=" + getAccessKey();

	}

	/**
	 * get facebook token
	 * 
	 * @return the facebook access token
	 */
	public String getFacebookToken() {
		return preferencesHelper.getFacebookToken();
	}

	public String getGoogleToken() {
		return preferencesHelper.getGoogleToken();
	}

	/**
	 * notify current selected package to game Developer
	 */
	public final void notifyPackageSelected(final String packageId) {
		// Only UNITY games are notified, on a new background thread, so the callback must not
		// touch views directly. Other platform types drop the event.
		switch (platform) {
			case UNITY:
				new Thread(new Runnable() {

					@Override
					public void run() {
						dispatchPackageSelected(packageId);

					}
				}).start();

				break;

			default:
				break;
		}

	}

	/**
	 * notify current selected package to game Developer
	 */
	private void dispatchPackageSelected(String packageId) {
		// Messages.pid is set only when a callback exists. It combines the id and the current
		// milliseconds, for example "gold_100@" followed by the time value.
		if (callback != null) {
			callback.onPackageSelected(packageId);
			Messages.pid = packageId + "@" + System.currentTimeMillis();
		}
	}

	/**
	 * The logout reply is handled the same way on success and failure: the loading dialog is
	 * closed and nothing else changes.
	 */
	private Response.Listener<JSONObject> createLogoutResponseListener(final Context context) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				logger.error(tag, "logout success now!");
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		};
	}

	private Response.ErrorListener createLogoutErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				logger.error(tag, "logout error is current");
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		};
	}

	final void storeApiKey(String key) {
		preferencesHelper.saveApiKey(key);
	}

	private int getStartIndex() {
		return startIndex;
	}

	private void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	/**
	 * The update check reply is only logged; no state changes here.
	 */
	final Response.Listener<JSONObject> createCheckUpdateResponseListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				logger.error("Check Update", response.toString());
			}
		};
	}

	/**
	 * A failed update check is printed and tracked when analytics is on.
	 */
	final Response.ErrorListener createCheckUpdateErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();

				if (TextUtils.isEmpty(analyticsId) == false) {
					apiClient.trackActivity(analyticsId, "check update error");
				}

			}
		};
	}

	/**
	 * Shows a changelog dialog with the config's title and message; the done callback does
	 * nothing.
	 */
	private void showPushNotificationConfig(final ServerConfig newConfig) {
		new ChangelogDialog(activity, newConfig.getTitle(), newConfig.getMessage())
				.show(new LanguageDoneCallback() {

					@Override
					public void onDone() {
					}
				});
	}

	/**
	 * check if the daily popup should be shown
	 * 
	 * @return true if it has not been shown today
	 */
	final boolean shouldShowDailyPopup() {
		// Returns false when the popup is disabled, when it was already shown, or when the stored
		// day is later than now. The stored day parses to midnight, so storing today still lets
		// the shown flag decide. A true result marks the popup shown and stores today, so only the
		// first call per day succeeds. Parse errors return false.
		final Date d = new Date();
		final SimpleDateFormat sd = new SimpleDateFormat("dd-MM-yyyy",
				Locale.getDefault());
		final String dailyString = sd.format(d);
		final String oldTime = preferencesHelper.getDailyDate(dailyString);
		final boolean shown = preferencesHelper.isDailyPopupShown();
		if (preferencesHelper.isDailyPopupDisabled()) {
			return false;
		}
		try {
			if (d.compareTo(sd.parse(oldTime)) < 0 || shown) {
				return false;
			}
			preferencesHelper.setDailyPopupShown(true);
			preferencesHelper.setDailyDate(dailyString);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private Response.Listener<JSONObject> createDeviceCheckResponseListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// optString returns "" for missing keys, so a reply without "ss" or "a" stores
				// empty tokens.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				setStoredDeviceToken(response.optString("ss"));
				storeAccountToken(response.optString("a"));
				try {
					// A reply that parses into a user is saved and broadcast, without calling the
					// game callback. Any other reply sends the user to the login screen with the
					// configured methods.
					final RalbetecUserLoginResult result = ResponseParser.parseLoginResult(response);
					if (result != null) {
						preferencesHelper.saveUserInfo(result);
						final Intent loginSuccess = new Intent("com.ralbetec.gamesdk.login.success");
						Bundle extras = new Bundle();
						extras.putString("pkgn", activity.getPackageName());
						loginSuccess.putExtras(extras);
						activity.sendBroadcast(loginSuccess);
					} else {
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", config.getLoginMethods());
						showLoginScreen(bundle);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
	}

	private Response.ErrorListener createDeviceCheckErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed device check falls back to the manual login screen.
				if (TextUtils.isEmpty(analyticsId) == false) {
					apiClient.trackActivity(analyticsId, "check device error");
				}
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", config.getLoginMethods());
				showLoginScreen(bundle);
				error.printStackTrace();

			}
		};
	}

	/**
	 * Stores the character locally and sends it to the server, but only when preferences exist;
	 * otherwise nothing is stored or sent and the callback is never called.
	 */
	public void setCharacter(String role, String server, String characterName,
			String characterLevel, SetGameCharacterCallback sdkCallback) {
		if (preferencesHelper != null) {
			preferencesHelper.setCharacterRole(role);
			preferencesHelper.setCharacterServer(server);
			preferencesHelper.setCharacterName(characterName);
			preferencesHelper.setCharacterLevel(characterLevel);
			characterCallback = sdkCallback;
			apiClient.setCharacter("SCG", role, server, characterName,
					characterLevel, createSwitchResponseListener(),
					createSwitchErrorListener());
		}
	}

	/**
	 * switch user account after login, with ignore the current session, switch
	 * to other accounts
	 */
	public void switchAccount() {

		// Unlike showRegisterView(), this does not require the user to be logged out; it only
		// checks the shared login-screen flag.
		if (TextUtils.isEmpty(analyticsId) == false) {
			apiClient.trackActivity(analyticsId, "switch account by their button");
		}

		if (isLoginDialogOpen == false) {
			isLoginDialogOpen = true;
		} else {
			return;
		}

		Bundle params = new Bundle();
		params.putBoolean("_show_login_action", true);
		BaseSDKActivty.start(activity, params);
	}

	private Response.Listener<JSONObject> createSwitchResponseListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// The character request reports success to the stored callback once the loading
				// dialog is closed.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (characterCallback != null) {
					characterCallback.onSuccess();
				}
			}
		};
	}

	private Response.ErrorListener createSwitchErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				error.printStackTrace();
				// Uses the error message when present and "no_message" otherwise.
				if (characterCallback != null) {
					String message = "no_message";
					if (error != null && error.getMessage() != null) {
						message = error.getMessage();
					}
					characterCallback.onError(message);
				}

			}
		};
	}

	private Response.Listener<JSONObject> createLoadConfigResponseListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
			}
		};
	}

	private Response.ErrorListener createLoadConfigErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};
	}

	private Response.Listener<JSONObject> createSubmitResponseListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				logger.error("checkKeyHaskSuccess", response.toString());

			}
		};
	}

	private Response.ErrorListener createSubmitErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Prefers the error message, then the HTTP status; with neither nothing is logged.
				if (error != null && error.getMessage() != null) {
					logger.error("checkKeyHaskError", error.getMessage());
				} else if (error != null && error.networkResponse != null) {
					logger.error("checkKeyHaskError", "Status code : " + error.networkResponse.statusCode);
				}
			}
		};
	}

	private Response.Listener<JSONObject> createCheckKeyResponseListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

			}
		};
	}

	private Response.ErrorListener createCheckKeyErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		};
	}

	private Response.Listener<JSONObject> createFinishResponseListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
			}

		};
	}

	/**
	 * These two flags are only read in completeInitialization(), so they must be set before the
	 * delayed initialisation runs.
	 */
	public RalbetecGameSDK ignoreAutoCatchException() {
		ignoreAutoCatch = true;
		return this;
	}

	public RalbetecGameSDK autoCatchException() {
		autoCatch = true;
		return this;
	}

	private Response.ErrorListener createFinishErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};
	}

	/**
	 * tracking an activity with activity name
	 * 
	 * @param activity
	 */
	private void logActivity(String activity) {
		// Analytics events are sent only when an analytics id and a network client exist.
		if (TextUtils.isEmpty(analyticsId) == false && apiClient != null) {
			apiClient.trackActivity(analyticsId, activity);
		}

	}

	private boolean isAutoShowLogin() {
		return autoShowLoginDialog;
	}

	/**
	 * Stored here, but in this class only isAutoShowLogin() reads it.
	 */
	public RalbetecGameSDK setAutoShowLoginDialog(boolean autoShowLoginDialog) {
		this.autoShowLoginDialog = autoShowLoginDialog;
		return this;
	}

	/**
	 * Launches BaseSDKActivty directly with the invite flag and the Facebook app id read from the
	 * app.
	 */
	public void inviteFacebookFriends() {
		String facebookAppId2 = ImageUtils.getFacebookAppId(activity);
		Intent intent = new Intent(activity, BaseSDKActivty.class);
		intent.putExtra("FACEBOOK_INVITE_FRIEND", true);
		intent.putExtra("fbappid", facebookAppId2);

		activity.startActivity(intent);

	}

	/**
	 * Queues every language whose table is missing, except English. Packs without a URL get one
	 * built from their code on the default string server. For example, codes ["en", "vi", "th"]
	 * with "vi" already present queue only "th". The first queued pack is downloaded, the rest go
	 * to LanguageDownloader as the remaining queue, and langDownloadCallback runs when it
	 * finishes.
	 */
	private void downloadLanguageFiles(JSONArray languages) {
		List<LanguageEntry> supported = ResponseParser.parseLanguages(languages);
		int length = supported.size();
		ArrayList<LanguageEntry> downloadLang = new ArrayList<LanguageEntry>();

		for (int i = 0; i < length; i++) {
			LanguageEntry pack = supported.get(i);
			String id = pack.getCode();
			if (stringHelper.hasTable("string_" + id) == false) {
				if (!pack.getCode().equals("en")) {
					if (!TextUtils.isEmpty(pack.getUrl())) {
						downloadLang.add(supported.get(i));
					} else {
						String language_url = "http://203.0.113.28:8688/strings_"
								+ supported.get(i).getCode() + ".xml";
						supported.get(i).setUrl(language_url);
						downloadLang.add(supported.get(i));
					}
				}
			}

		}

		if (downloadLang.size() > 0) {
			logger.debug(tag, "Starting download lang xml...");
			String id = downloadLang.get(0).getCode();
			String lang_url = downloadLang.get(0).getUrl();
			downloadLang.remove(0);
			new LanguageDownloader(activity, id, downloadLang, langDownloadCallback)
					.execute(lang_url);
		}
	}

	public void finishSDK() {
		logger.debug("RalbetecGameSDK", "finishSDK called");
		// Clearing both flags lets a later init or payment start without a stale guard blocking
		// it.
		isConfigLoading = false;
		paymentInProgress = false;

		if (sdkButton != null) {
			sdkButton.remove();
		}

		// The holder is removed inside a try because it may already be detached.
		if (windowManager != null && holderView != null) {
			try {
				windowManager.removeView(holderView);
			} catch (Exception ignore) {

			}
		}
		endTime = System.currentTimeMillis();
		// Because of the inversion in setKeepLoginSession(), a game that asked to keep the session
		// reaches this point with false, and its session survives.
		if (keepLoginSession) {
			clearSession(activity);
		}

		cancelPendingRequests();
		sessionId = null;
		// Whole seconds between initialisation and now; for example 125400 ms becomes "125".
		long timeSpend = (endTime - startTime) / 1000;

		if (apiClient != null) {
			apiClient.sendSessionDuration(String.valueOf(timeSpend),
					createFinishResponseListener2(), createCheckUpdateErrorListener2());
		} else {
			logger.debug("OnSDKFinish", "nwHelper is nill");
		}

	}

	/**
	 * Posts a local notification with the default activity icon as the large icon, when that icon
	 * is a bitmap. When a URL is given, tapping opens it. The id is the current milliseconds cast
	 * to int, so each notification gets its own id and none replaces another.
	 */
	private void showPushNotification(String message, String title, String openUrl) {
		logger.debug("PushMessage", "PushMessage:" + message);
		PackageManager manager = activity.getPackageManager();
		Bitmap icon = (manager.getDefaultActivityIcon() instanceof BitmapDrawable) ? ((BitmapDrawable) manager
				.getDefaultActivityIcon()).getBitmap() : null;
		Intent goApp = new Intent();
		if (!TextUtils.isEmpty(openUrl)) {
			goApp.setData(Uri.parse(openUrl));
		}
		PendingIntent pendingIntent2 = PendingIntent.getActivity(activity, 0, goApp,
				Intent.FLAG_ACTIVITY_NEW_TASK);
		NotificationManager manager2 = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new NotificationCompat.Builder(activity)
				.setWhen(System.currentTimeMillis()).setContentText(message).setContentTitle(title)
				.setAutoCancel(true).setTicker(title).setLargeIcon(icon)
				.setContentIntent(pendingIntent2).getNotification();

		manager2.notify((int) System.currentTimeMillis(), n);
	}

	private Bitmap getDefaultIconBitmap() {
		PackageManager manager = activity.getPackageManager();
		Bitmap icon = (manager.getDefaultActivityIcon() instanceof BitmapDrawable) ? ((BitmapDrawable) manager
				.getDefaultActivityIcon()).getBitmap() : null;
		return icon;
	}

	/**
	 * Stores the inverse of the argument: keep=true sets keepLoginSession to false, so finishSDK()
	 * leaves the session in place.
	 */
	public RalbetecGameSDK setKeepLoginSession(boolean keep) {
		this.keepLoginSession = !keep;
		return this;
	}

	private Response.ErrorListener createCheckUpdateErrorListener2() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				logger.debug("SendM", "onErrorResponse");
			}

		};
	}

	private Response.Listener<JSONObject> createFinishResponseListener2() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				logger.debug("SendM", "createFinishResponseListener>done");
			}

		};
	}

	/**
	 * Needs a Facebook app id. No active session, or a closed one, means a new session is created
	 * and opened for read. An existing session that is neither opened nor closed gets a fresh open
	 * request. An already opened session goes through openActiveSession(). All paths report
	 * through facebookCallback.
	 */
	private void loginWithFacebook() throws RalbetecGameSDKException {
		String facebookAppId = ImageUtils.getFacebookAppId(activity);
		if (!TextUtils.isEmpty(facebookAppId)) {
			Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
			Session session = Session.getActiveSession();

			if (session == null) {

				session = new Session(activity);
				Session.setActiveSession(session);
				Session.OpenRequest request = new Session.OpenRequest(activity).setCallback(facebookCallback);
				if (request != null) {
					request.setDefaultAudience(SessionDefaultAudience.EVERYONE);
					request.setPermissions(BaseSDKActivty.FACEBOOK_PERMISSIONS);
					request.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);

					session.openForRead(request);

				}
			} else if (session != null && !session.isOpened() && !session.isClosed()) {

				Log.i("", "loginFB, current state:" + session.getState().toString());
				Session.OpenRequest request = new Session.OpenRequest(activity).setCallback(facebookCallback);
				if (request != null) {
					request.setDefaultAudience(SessionDefaultAudience.EVERYONE);
					request.setPermissions(BaseSDKActivty.FACEBOOK_PERMISSIONS);
					request.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
					session.openForRead(request);
				}
			} else if (session != null && session.isClosed()) {
				Log.i("", "loginFB, current state:" + session.getState().toString()
						+ ", create new session");

				session = new Session(activity);
				Session.setActiveSession(session);
				Session.OpenRequest request = new Session.OpenRequest(activity).setCallback(facebookCallback);
				if (request != null) {
					request.setDefaultAudience(SessionDefaultAudience.EVERYONE);
					request.setPermissions(BaseSDKActivty.FACEBOOK_PERMISSIONS);
					request.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
					session.openForRead(request);
				}
			} else {

				Session.openActiveSession(activity, true, facebookCallback);
			}
		} else {
			MessageHelper.show(activity, "Facebook Application ID is not set");
		}
	}

	private static void doNothing() {

	}

	private Response.Listener<JSONObject> createAuthResponseListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// The login dialog closes before parsing, so it closes even when the reply holds
				// no user.
				if (loginDialog != null && loginDialog.isShowing()) {
					loginDialog.dismiss();
				}
				try {
					// A reply that parses into a user updates loginType, saves the user and
					// notifies the game. Unlike the device-check path, no broadcast is sent.
					RalbetecUserLoginResult result = ResponseParser.parseLoginResult(response);
					if (result != null) {
						loginType = result.login_type;
						preferencesHelper.saveUserInfo(result);
						if (callback != null) {
							callback.onUserLoginSuccess(result);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	private void showUpdateInfoDialog(RalbetecUserLoginResult result) {
		logger.error(tag, "show dialog update infor");
		// Delegates to AlertDialogManager with the network client so that dialog can submit its
		// own request.
		AlertDialogManager.showFirstLoginDialog(activity, apiClient, result);
	}

	/**
	 * show a message dialog
	 * 
	 * @param message
	 */
	private void showMessageDialog(String message) {
		// Both buttons close the dialog, and back or an outside tap cancels it as well.
		final Dialog dialog = new Dialog(activity);
		ConfirmView viewSettings = new ConfirmView(activity, ImageUtils.dpToPx(activity, 10), message,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				}, true);
		final Bitmap dialogBimap = ImageUtils
				.decodeBase64Bitmap("iVBORw0KGgoAAAANSUhEUgAAAMYAAAC/CAYAAACltqNUAAAAVG5wVGMAAgIJAAAAAAAAAAAAAAAPAAAADwAAAA4AAAAQAAAAAAAAAA8AAAC3AAAADgAAAK8AAAABAAAAAQAAAAEAAAAB/+3v9AAAAAEAAAABAAAAAQAAAAELTt3bAAAPc0lEQVR42u1dz48lVRX+TvUdZsbpScysDPMjKr/GrXsSlgZiZhITNAESxLhQQkJcowL6F5i4IkAMGkWUDCHKwgUk7FywxsERItCRqASc7mamp/sdF1W37rm3blVPM93Qfer7DNbrnuruV+/Ved/5zk/BBI5eWD+9uYFzCr0bqreoyM1QXQZBHDSIrIrqCkQuieJPIchLn3zrC++Nnl41iN+vn9yAPgHgQagu7dqTUwVE2mP7ZNP35gCv138Qr0tkC4JnDt+Ex9fPHVvZ1jCW/rB2Hgs8V2UG3ti8sd0xCS5D5b6tbx972X67sV8cemH9USzw4qi7FF8okfzx3r1j5qjF9z6XTxmf1z/n91VxHMCFQy+sP1JljKXn185D8CIWCxl9Ufb7J8tOn99en7+frt/rde3a+c0CwPnIHGI0xZvQxXL7LTV2o2NS5PO/oP657dLz3e3ft2+u3+t17fL7Krh8+LCcXT93bKUBgA3RJ1v3ScwPypQ+/5QUrelYo9AdU/p2z3enlO31+vm+Xtf1K45fvYInAECOXlg/vbGhb9eiT6oKEYF2lh4fy55R7LRl3/Dz2eEnl7vr5/u6/d8T2bppSb4cNjdwbiwkG5+YfYJfOy647xRw1wng5BFgOexuiGBozbKDf7/R33+j5+/36/d6XcOfX90UvH8FeO1D4NfvAX9bnb6v+8eqS5ubi3MSnl99RYFvVC3bfHmoAX5+VvDg6b19CQliL/jq2X8CP76ouLaoEVjOMCLySgDw1VHL6w6HloDffR248wRfZOLgQQA8dAa4bVnwnTfQGseAoMT6Wrc0XZlH8s9Uc98NwM9uVxoFceBx5wngyduR3+uV+16hNzdQXe6jBVbEdI/vOAZ89wydJ8IHHjoD3HHc3OvVKJksN6rTYbX7qSkIZ27V/acGrlPGIKqKkN30ZdgLbfSJpkF4wl0nNE97lOIbQJMlZmyypjvp5BEaBeELJ4/IdIJRFSGT55VEye7mKQji88dyQJEAtJn79r4PmY81tzJyYsZiYyLBqIqQGUJFY1BfEC6RhWfLfJ8gVJMclmIIwi1jdLVSnVlIxhhAKqZCUYxLl4rwzBhjnpIATas7pFpYRcYgnFsHqtFYBUKpxtOJKLQGQThzpbTs5TBRKVU1MiM/gWZBeHalRoprAaDLfCdRkakMKgzCM2OIMRIpGCQMBQkYriXmIb4xThl55ruM6NImCNesMU4IYapXVim+CceuVOr5HlaIhExiF00bJAzCsytlOr4hWQZPEUpLGQxzIIiZuVIKoEnxJ+kT5P20HnpShFfCiP9XG4OFOLu261ySzmpEWA1CuJcYwy/MjZ9lvislIwThVWJkeYzsKOjKzq3LpSwiJGYiL8bEtcY8xpj41hsZpEsQB4A2+ttes5hTyIRHWXdO8U14poxCMlgKaDJxrhW1ThAu2WL40N72TSHGKSuI+ZFHZUtBGLhMZApiruxh7v1GJyxBaSWEa3vQ/h7XIsPXiJUcxeIZYUSKcCy+pftf+6Vp11MtGGOgQsgYhGf3qV4TIiIdY4yuJiNjEM5po3bj9wk+NYkMk9RTMMFH+MTWR//OGCLb+TeYXVukvqkxCM9ckearaVcjaDr41E5g241VtwRxkCQGUiuGpYcmH6+WQlfK9DfhnTGSL5WOfdl50eCXu1A0DMIvY6QGPu1YI7V0N9nJsdqwW7dEl4rwTRuS5kt1x6iwg2UG6ZqWhAVTxBxYo7KhuGeMFJK1NecKltgSc9EYRcFHyxhSPZ2MQcxIY2A4HCcAE4OnaCDEjNjDGkqwmiJm/6yhEIRXY9CJf2uycK1ZHiMi1BiEa1cqjo0qxTeAbj+GjKl2voCEY/cpekodGaQ6W0UQGdcSdKUI14xhagLL0qhudq1W5TlHOxO+WcMwBiQTDk1iDEklh/FL2gThWXx3FR7xcerO0DJcm9elcz8G4dqVsp/8ktcMduHapLbFjEMnYxDuBXgntsXOIlSgaW2g7kpRXxB+KSM1VqS1Md1whLbnOzu3P6qC8VrCL1vEMo9qHkMRULpOJq9BuyD8EobR0sjzGJ3GEEBG9mPQkyL8UsZAa1jNEdIkZ/Q7ZFhESMyAM0Y9IhGZXk7J8TmEW8KAQCV9/GvBGE11vpoNUhGET75IjUkmyRdbugOKnXsZR9AyCL+WkRijE942sR2spuBySmI+2jtVfKgMDSWgkhVnuJaYgys1hZCtda3xDUE4Fd/9iM6ui7UfOKjaDUOQiR8mCI+MoTpwq/qxUQIERZ/fI18Qc6KMfBKhHeoscXbtyJoA8gXh2ZWKpVItY5hZBwo0sLVUdj2GcAcfMQ9XqsYmbbjW+E5ifChqDMK3K1UfGwXE/Rh9fBbDkWwE4ZIykkcU9YVNU+TTzsv9GPSkCK+EMVULBSBIKyaS66R2egItg/CqMZCtGoOJSokgNiolxrC9r9QYhG+ZIUPCgKmV0rHBU7QLwjVr6Kib1URDGK4Z4/gcYiYao5AYqkAjtYxe349ByiD8aox+F6WmY5QVwYps6QJRqUSEhkE4F+AY7oVRja5Ulwq30xLoRBFzcaXKsVEiDNcSs2YLm8nO5xuE2PtKEPNjDDF6QzLmCDKhJWgwhHd9UdMYHWNMDLcliBkZiTWWZmrfMcO1hG9Xqg0zRUU93I8xkvkmcxC+WcJOXLMtfdLmMXJXypaIEIRj1jBGIpkrpWjUtOzZohChaRC+OSPL12lhMo299+1JWjmdIPywRaoBiXqjLxFBHJ+TuU4KqVoRQXjjC8n0hppEd7C9rNyPQcyKMyam/Acbe+omh3A/BjEP1rCJC83drFBuwJAB3RCER77AaDHUcD9GkeIjXxB+NQayhF7S2u2/NFFbxGrDVHVItiD8y+/qOmNo50pJffAUxTfhWHqbcVGlzJAiXGviuZFJCMItX2RRp1ReK+j2Y2BkSR9BeGaM0f0YAELpLmURKloI4Vph5G6VZB18Ezv4CMI7byQjyfuQJnfwEYRr8T0xJqSJ5ba1LiYOXCNcu1J2n72YvIZ0c6VG1xmTOgjvAhyVlm5F7McYulK0CcI5ZaR1F4UYhwANKrNqVbX7j68f4Vh3d6lvO08tPg5iym3jYj6bCScIr4xh8xh256RI1/Nt9wLkJSH0pwi/jCET1bUhiu5oCKo0CGImpDHmEQkQIktEA8kTfHSlCK+EIVDRUTcrWDoZJPiUzEF4lRiaj8+xhBDzGL2m4KoxYkbiW8VICGgWdArlNzLxTcsgvLpShiEGuQwBghXa8THDtcQMCCMT2yjaL0KW+a6U3xKET/FtJPRgfA4QFh/9Bxg5ocWX+CoS/hhjcj9GOdRZCksiCM+UYY0ki0opmmgtduJzX35LjUF4touxG1+7jUolvSjXGROzcKXEaG/JPKcwWD5WZxuCcEcZowm+uFEpnZDnMbjPlfBMGWris6q52M4nEcaVrn2nEjUG4ZUxzH4MQwPRNkKccF7nFDIG4Vlk1PdjdNW1heNlRQntgnAsMsbub1W0+zHGys5ZEkL4Jg0ddbNCtmJpMF6HlEH4lRij97eiFd9RhNhVAMohtsQcJEY3yLw/doq7ia6UdCpdjFpnUIpwbBppSogZAhLv/9CHaDHs+abGIPy6UiZfV6n4CLYeqvW5lNqCmIcrlcwEtiFDpNcY3c69bnBnmkRIAyH8iu+satBMYFPtxuckK+rGodOFItwzhk4yRjHUWabDWAThhzNyIW469FT7PIZmgoTim5iDK6VZ6VNWRVhzpWgQxLxcqVpiO5SWkjd906Ui/LtTNW3dWG0+NAUyB+GaNwoySJbQ9mP0CzSkP5ItiLmIb0sKqR8DYnihOj+HIJyyRXxUblWSdkTn2A9w8BrhmzO22Y8xJr6VzEG45gwdNZms7FzMIBGyBTFHtoj2EGoWpAzXErNgi/HZtE20HumHT0lVbxCETwFe95RCyRBDSyIIn85UqaU1YwxFhSHYwUfMgC20uOWN/mis52TdKbEzDAnCo/geKflQ1ZwxLKUoGYPwLr7HGEM6xhgV32QMwrvMqDEGNM6u1XrJORmDcC4zaowB7aJSGTOMPSYIj4yBtEXM7sdouDWJmD1xmPE52rFIE1XFyEA2gvDrRpWekaT/mjjgPA45V3sCjYPw7EZpTgaWIBqZ4hRqDMKz/yQ5GViCCGppJW6REaH2JpwzhoyXECoQUE41lyGBEIRn0d1mLoxpiCBM0gIpg/CuMwbqGyaPMTZ4ioZBuKULjO8zFmlrpUb3YxCEa8uIdiD9UToDCbBbW6WbGJJGsvH1I9yKb2T77O3eb+ky333Kj8ZAzFhrmKLCgLLvwu545T5jwjtr9HojW3hfzK4tRQhBuJUYOnSrJLVeBMskti08oxiC8Og/jUSlFBKXU6Ywlebz0Pn6EX51xfiC+3yu1FCAkzIIz65UKn1S07uqEre2ZiIEXI9BzMqVil6S7V4NhRnllkFPivBLGUXxbO5KNT2tWAGS9hkThFPCmL6/G4lGYI2iT/gJVq+RNghfWL2mRmNIemwIoml7XOuZbxHg/fVNvpKEK8R7uneMRPpjJIam7ekzrpOhGFXFq/+6yleScIV4T/djo8yxZ4xeZNu0uDGU5y5doQYnPEluPPf3T6Y1Rie+V9MQZ3PsLOfNjzbwzMU1vqKECzxzcQ1v/m9zGGTKDWW1AWQl9WOk2nSrNx5742O8/gFdKuJg4/UPruKxNz6uDP0oo7Gy0kDkUu9r2ZIQY0kbC+DeV/+Lpy+u0a0iDqT79PTFNdz72ofY0ApDDKfjXFrCPY98EcDd2/3yLQX+snIVL797BRsLxfFDgqOhwU0N8x3E/sPapuLty5v44zuf4NG/fozf/mMdW9f7qd40vxA89dYpXMM7UF2qZQBvqAx9p79vv/x9r9fFv7/9+SJbUPlKg+/f9h6AZ6uUYr9X/XtFr+yIRrnuDsGdnr8th366v+/1uub+vl7X+Ypf4eFb323DtYcP/xSNXK6o822eX1odUF0jcKOwEYN69GD3z/d6XXN/X6/v+lfRHPkJ0G1txffOrGCB+wBZ7GkPxk6f8F5/MtXO93pdc39ft7t+EYU0D+AHp99PhgEAD9/2MkQeBWSxV59E+/4NK3/G03Xt5e876NffNArgR/jhrRf6PzE46ZdvfROiv4Hi+J6HDnZblO0XeL0un9e/CmkesEaRM4ZljsNHzgLyFES29vQpfdafNJ8VvF6Xp+sX2YLI02iOni2Nos4YFm0o9xyAe6C4BdCbASyDIA4eVgFZgeASRP6MBV7Cw7e+O3by/wFoQCqawwAoWgAAAABJRU5ErkJggg==");
		Rect r = new Rect();
		byte[] chunk = dialogBimap.getNinePatchChunk();
		viewSettings.setBackgroundDrawable(new NinePatchDrawable(activity.getResources(), dialogBimap,
				chunk, r, null));
		dialog.setContentView(viewSettings);
		dialog.setCancelable(true);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

		dialog.show();
	}

	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed login only closes the login dialog and prints the error; the game
				// callback is not told.
				if (loginDialog != null && loginDialog.isShowing()) {
					loginDialog.dismiss();
				}
				error.printStackTrace();
			}
		};
	}

	public RalbetecGameSDK setPushGroup(String pushGroup) {
		this.pushGroup = pushGroup;
		return this;
	}

	/**
	 * clear session for this device
	 */
	public final void clearSession(Context ctx) {
		// Works without prior initialisation by creating preferences from the given context. Only
		// the plain session.sdk path is deleted, not the ".data" copy that logout() also removes.
		if (preferencesHelper == null) {
			preferencesHelper = RalbetecPreferencesHelper.getInstance().init(ctx);
		}
		preferencesHelper.clearSession();
		ImageUtils.deleteFile(SdkPaths.basePath + ctx.getPackageName() + "/session.sdk");

	}

	public final String getAccountId() {
		return preferencesHelper.getAccountId();
	}

	public boolean isInited() {
		return isInited;
	}

	public boolean isActivityRunning() {
		// False when no activity is attached or it is finishing, which the payment and login
		// helpers use to avoid showing dialogs on a dead window.
		if (activity != null && !activity.isFinishing()) {
			return true;
		} else {
			return false;
		}
	}

	public void setSDKInitCallback(OnInitedSDKCallback callback) {
		RalbetecGameSDK.initCallback = callback;
	}

	public void setRalbetecGameSDKCallback(RalbetecGameSDKCallback callback) {
		// A null callback keeps the previous one instead of clearing it.
		if (callback != null) {
			this.callback = callback;
		} else {
			Log.i("setRalbetecGameSDKCallback", "SDKCallback is null-> so ignore");
		}
	}

	/**
	 * Cancels only the key-check, update-check, device-check and config requests by tag. Login,
	 * logging and session-duration requests use other tags and keep running.
	 */
	private void cancelPendingRequests() {
		if (apiClient != null) {
			apiClient.cancelRequests("CKKHT");
			apiClient.cancelRequests("CKUPT");
			apiClient.cancelRequests("CKDVCT");
			apiClient.cancelRequests("GRCFGT");
		}
	}

	/**
	 * store SDK session key
	 * 
	 * @param sessionKey
	 */
	private void setSessionKey(String sessionKey) {
		if (preferencesHelper != null) {
			preferencesHelper.setSessionKey(sessionKey);
		}
	}

	/**
	 * store SDK session secret
	 * 
	 * @param apiSecret
	 */
	private void setSessionSecret(String apiSecret) {
		if (preferencesHelper != null) {
			preferencesHelper.setSessionSecret(apiSecret);
		}
	}

	/**
	 * store SDK config url here
	 */
	private void saveConfigUrls(Context ctx, String configUrl, String autoNoticeUrl) {
		// Empty values leave the stored URLs untouched, so a partial update keeps the other URL.
		if (TextUtils.isEmpty(configUrl) == false) {
			this.configUrl = configUrl;
			if (preferencesHelper == null) {
				preferencesHelper = RalbetecPreferencesHelper.getInstance().init(ctx);
			}
			preferencesHelper.setConfigUrl(configUrl);
		}
		if (TextUtils.isEmpty(autoNoticeUrl) == false) {
			this.extraConfigUrl = autoNoticeUrl;
			preferencesHelper.setNoticeUrl(autoNoticeUrl);
		}
	}

	/**
	 * will send activity log to SDK server
	 * 
	 * @param viewName
	 */
	public void sendView(String viewName) {
		// Empty names are dropped. A session id nulled by finishSDK() is recreated, so views
		// logged after finishing start a new session id.
		if (TextUtils.isEmpty(viewName)) {
			Log.w("", "ignored send View due to viewName is empty or null");
			return;
		}
		if (sessionId == null) {
			sessionId = System.currentTimeMillis() + "";
		}
		if (apiClient != null) {
			apiClient.sendActivityLog("SNDALT", sessionId, viewName, createActivityLogResponseListener(), createActivityLogErrorListener());
		} else {
			if (this.activity != null) {
				apiClient = ApiClient.getInstance().init(this.activity, apiKey);
				apiClient.sendActivityLog("SNDALT", sessionId, viewName, createActivityLogResponseListener(), createActivityLogErrorListener());
			} else {
				logger.debug("SDK4", "cannot re-create nwHelper");
			}
		}
	}

	private Response.Listener<JSONObject> createActivityLogResponseListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				logger.debug("sendActivityLogSuccess", response.toString());
			}
		};
	}

	private Response.ErrorListener createActivityLogErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				String errorMessage = "Unknown";
				if (error.getMessage() != null) {
					errorMessage = error.getMessage();
				} else if (error.networkResponse != null) {
					errorMessage = "status error code:" + error.networkResponse.statusCode;
				}
				logger.debug("sendActivityLogError", "send Activity Log error, " + errorMessage);
			}
		};
	}

	public void sendEvent(String category, String action, String label) {
		logger.debug("sendEvent", "Category:" + category + ",action:" + action + ",label:" + label);
		// Events without an explicit value are sent with 1.
		sendEvent(category, action, label, 1);
	}

	public void sendEvent(String category, String action, String label, int value) {
		// Recreates the network client from the activity when missing; with neither, the event is
		// only logged locally.
		if (apiClient != null) {
			apiClient.sendEventLog("SNDELT", category, action, label, value, createEventLogResponseListener(), createEventLogErrorListener());
		} else {
			if (activity != null) {
				apiClient = ApiClient.getInstance().init(activity, apiKey);
				apiClient.sendEventLog("SNDELT", category, action, label, value, createEventLogResponseListener(), createEventLogErrorListener());
			} else {
				logger.debug("SDK4", "cannot re-create nwHelper");
			}
		}
	}

	private Response.Listener<JSONObject> createEventLogResponseListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				logger.debug("sendEventLogSuccess", response.toString());
			}
		};
	}

	/**
	 * return the user information, the user information can return null when
	 * the user is not logging in
	 * 
	 * @return user information,
	 */
	public RalbetecUserLoginResult getUserInfo() {
		// Returns null unless session.sdk holds a parsable user.
		RalbetecUserLoginResult user = null;
		if (isUserLoggedIn() == true) {
			user = getStoredUserInfo();
		}
		return user;
	}

	private Response.ErrorListener createEventLogErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				String errorMessage = "Unknown";
				if (error.getMessage() != null) {
					errorMessage = error.getMessage();
				} else if (error.networkResponse != null) {
					errorMessage = "status error code:" + error.networkResponse.statusCode;
				}
				logger.debug("sendEventLogError", "send event log error:" + errorMessage);
			}
		};
	}

	private void sendErrorLog(Context ctx, String error_code, String error_type,
			String package_name, String reportInfo) {
		// Uses the given context, not the stored activity, when the network client has to be
		// recreated.
		if (apiClient != null) {
			apiClient.sendErrorLog("SNDERLT", error_code, error_type, package_name, reportInfo, createErrorLogResponseListener(), createErrorLogErrorListener());
			logger.debug("sendErrorLog", "starting");
		} else {
			if (ctx != null) {
				apiClient = ApiClient.getInstance().init(ctx, apiKey);
				apiClient.sendErrorLog("SNDERLT", error_code, error_type, package_name, reportInfo, createErrorLogResponseListener(), createErrorLogErrorListener());
			} else {
				logger.debug("SDK4", "Cannot re-create nwHelper for sending Error Log");
			}
		}
	}

	private Response.Listener<JSONObject> createErrorLogResponseListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				logger.debug("RalbetecGameSDK", response.toString());
			}
		};
	}

	private Response.ErrorListener createErrorLogErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				logger.debug("RalbetecGameSDK",
						"Exception Handling - send error fail. msg:"
								+ (error.getMessage() != null ? error.getMessage() : "no message"));
			}
		};
	}

	public final String getLanguage() {
		// Reads from preferences, so it fails when preferences were never initialised.
		return preferencesHelper.getLanguage();
	}

	private RalbetecUserLoginResult getStoredUserInfo() {
		RalbetecUserLoginResult result = null;
		try {
			// A missing or empty file makes the JSONObject constructor throw, which is caught, so
			// the result is null.
			final String savedSession = ImageUtils.readFile(activity.getPackageName(), "session.sdk");
			result = ResponseParser.parseLoginResult(new JSONObject(savedSession));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * return current access key
	 * 
	 * @return current app api_key
	 */
	public final String getAccessKey() {
		// Logged-out users get the manifest API key, reloaded if needed. Logged-in users get the
		// access key saved at login.
		if (isUserLoggedIn() == false) {
			if (apiKey == null) {
				loadManifestConfig();
			}
			return apiKey;
		} else {
			return preferencesHelper.getAccessKey();
		}

	}

	/**
	 * loads the config saved in config.sdk, or a default one when there is none
	 */
	private void loadSdkConfig() {
		try {
			String savedConfig = ImageUtils.readFile(activity.getPackageName(), "config.sdk");
			// With no cached config a default is built: three login methods, the current notice
			// URL, and no payment methods, which payment flows treat as an error.
			if (TextUtils.isEmpty(savedConfig) || savedConfig == null) {
				config = new RalbetecGameSDKConfig();
				ArrayList<String> loginMethods = new ArrayList<String>();
				loginMethods.add("LOGIN_RALBETEC");
				loginMethods.add("LOGIN_FAST");
				loginMethods.add("LOGIN_SOCIAL");
				config.setLoginMethods(loginMethods);
				config.setNoticeUrl(extraConfigUrl);
				storeApiKey(apiKey);
				if (!TextUtils.isEmpty(analyticsId)) {
					apiClient.trackActivity(analyticsId, "get config error, use default config");
				}
				return;
			}
			// A cached config is reused. If it says an update is required, the loading dialog is
			// shown and an update check is started.
			config = ResponseParser.parseConfig(new JSONObject(savedConfig));
			storeApiKey(apiKey);
			config.setNoticeUrl(extraConfigUrl);
			if (config.isUpdateRequired()) {
				if (loadingDialog != null && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				apiClient.checkUpdate("CKUPT", createCheckUpdateResponseListener(), createCheckUpdateErrorListener());
			}
			if (TextUtils.isEmpty(analyticsId)) {
				return;
			}
			apiClient.trackActivity(analyticsId, "get config error, use last config");
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception a previously loaded config is kept; only a null config is replaced
			// with the default.
			if (config == null) {
				config = new RalbetecGameSDKConfig();
				ArrayList<String> loginMethods = new ArrayList<String>();
				loginMethods.add("LOGIN_RALBETEC");
				loginMethods.add("LOGIN_FAST");
				loginMethods.add("LOGIN_SOCIAL");
				config.setLoginMethods(loginMethods);
				config.setNoticeUrl(extraConfigUrl);
			}
		}
	}

	/**
	 * Gets the current registration ID for application on GCM service.
	 *
	 * @return registration ID, or empty string if there is no existing
	 *         registration ID or the app version changed.
	 */
	private String getRegistrationId(Context context) {
		// An empty id, or one saved under a different app version code, returns "" and triggers a
		// new registration.
		final String status = preferencesHelper.getString("registration_id", "");
		if (status.isEmpty()) {
			logger.debug(tag, "Registration not found.");
			return "";
		}
		if (preferencesHelper.getInt(APP_VERSION_KEY) != ImageUtils.getAppVersionCode(context)) {
			logger.debug(tag, "App version changed.");
			return "";
		}

		logger.debug("getRegID", "getRegID:" + status);
		return status;
	}

	/**
	 * Registers the application with GCM servers asynchronously.
	 */
	private void registerGcm(String senderId2) {
		// The registration runs on a background thread; its result is only saved and logged.
		new RegisterGcmTask().execute(senderId2);
	}

	public final void debugLog(String tag, String message) {
		logger.debug(tag, message);
	}

	private Response.Listener<JSONObject> createRegistrationResponseListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
			}
		};
	}

	private Response.ErrorListener createRegistrationErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};
	}

	public void closePaymentView() {
		// Broadcasts the "cl_pmv_ac" action inside the app only, for the open payment screen to
		// react to.
		if (activity != null) {
			Intent intent = new Intent();
			intent.setAction("cl_pmv_ac");
			LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
		}
	}

	/**
	 * Marks the next payment flow as pending, so it honours setHidePaymentView(); the flag is
	 * cleared when that flow builds its bundle or aborts.
	 */
	public final void markPaymentPending() {
		paymentPending = true;
	}

	/**
	 * Only takes effect for a payment marked with markPaymentPending().
	 */
	public RalbetecGameSDK setHidePaymentView(boolean hidePaymentView) {
		this.hidePaymentView = hidePaymentView;
		return this;
	}
}

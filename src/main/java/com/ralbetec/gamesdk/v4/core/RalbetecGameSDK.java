/*
 * Singleton front end of the game SDK, driven from the game's activity. configure reads manifest
 * settings and preferences, then after 500 ms initialize sets up dialogs, strings, the floating
 * button, crash handling and push registration, and starts the hello ping and the config request
 * side by side. Their Volley listeners decide the rest: the config (fresh, cached in config.sdk,
 * or built in) drives update checks and the automatic login screen, while session.sdk is what
 * isloggedIn, the welcome popup and getUserInfo read. Facebook, Google and token logins all end in
 * one listener that writes that file, and logout and clearData delete it. Callbacks share state
 * through instance fields, so configure must run before the other public methods.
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
import android.content.pm.ActivityInfo;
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
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetec.facebook.LoggingBehavior;
import com.ralbetec.facebook.Session;
import com.ralbetec.facebook.SessionState;
import com.ralbetec.facebook.Settings;
import com.ralbetec.gamesdk.v4.callback.RalbetecGameSDKCallback;
import com.ralbetec.gamesdk.v4.callback.OnInitedSDKCallback;
import com.ralbetec.gamesdk.v4.callback.SetGameCharacterCallback;
import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.GcmHelper;
import com.ralbetec.gamesdk.v4.commons.ImageResourceLoader;
import com.ralbetec.gamesdk.v4.commons.LangDbHelper;
import com.ralbetec.gamesdk.v4.commons.Logger;
import com.ralbetec.gamesdk.v4.commons.PackageHelper;
import com.ralbetec.gamesdk.v4.commons.PropFileStore;
import com.ralbetec.gamesdk.v4.commons.SdkResponseParser;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.commons.ToastUtils;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.v4.model.LanguageItem;
import com.ralbetec.gamesdk.v4.model.PackageInfo2;
import com.ralbetec.gamesdk.v4.model.UpdateInfo;
import com.ralbetec.gamesdk.v4.network.GameApiClient;
import com.ralbetec.gamesdk.v4.network.LanguageDownloadTask;
import com.ralbetec.gamesdk.v4.network.RequestManager;
import com.ralbetec.gamesdk.v4.ui.AnnouncementDialog;
import com.ralbetec.gamesdk.v4.ui.BaseSDKActivty;
import com.ralbetec.gamesdk.v4.ui.popup.PopupAnimation;
import com.ralbetec.gamesdk.v4.ui.popup.PopupBuilder;
import com.ralbetec.gamesdk.v4.ui.popup.PopupCloseListener;
import com.ralbetec.gamesdk.v4.ui.popup.PopupConfig;
import com.ralbetec.gamesdk.v4.widget.ConfirmActiveView;
import com.ralbetec.gamesdk.v4.widget.ConfirmView;
import com.ralbetec.gamesdk.v4.widget.FloatingButton;
import com.ralbetec.gamesdk.v4.widget.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.support.v4.app.NotificationCompat;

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
import org.json.JSONException;
import org.json.JSONObject;

public class RalbetecGameSDK {
	private static RalbetecGameSDK instance;

	/**
	 * The activity given to configure is the context for dialogs, broadcasts, the SDK file paths
	 * and every BaseSDKActivty launch. Each configure call replaces it.
	 */
	Activity activity;
	String apiKey;
	/**
	 * Null until the config request answers or loadConfig falls back to config.sdk or the built-in
	 * default. Listeners that call getLoginMethods depend on one of these having run.
	 */
	RalbetecGameSDKConfig config;
	GameApiClient networkHelper;
	RalbetecPreferencesHelper preferences;
	/**
	 * Static, so LogoutErrorListener and the UI share it. Whichever request listener finishes
	 * dismisses it, and flows that need it recreate it when it is null.
	 */
	public static LoadingDialog loadingDialog;
	String paymentUrl = "http://files.example/ipn/android.php";
	String configUrl = "https://config.example/testx/android_new_payment_config.json";
	/**
	 * Set in initialize from the stored getGaid value. While it is empty, every analytics event
	 * call in this class is skipped.
	 */
	String trackingKey;
	StringResources stringHelper;
	private String language = "en";
	Logger logger = new Logger();
	final String logTag = this.getClass().getSimpleName();
	public static final int STATE_NONE = 0;
	public static final int STATE_PENDING = 1;
	public static final int STATE_DONE = 2;
	private int authMode = 2;
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_ALTERNATE = 1;
	private Hashtable<String, String> imageResources;
	boolean autoShowLogin = true;
	private long startTime;
	private long endTime;
	/**
	 * Placeholder sizes; initialize replaces both with the display's real pixel sizes.
	 */
	public int screenWidth = 200;
	public int screenHeight = 400;
	/**
	 * Static and volatile. It is raised while the bundled strings are imported, and
	 * launchSdkScreen and pendingLoginRunnable wait in 300 ms steps while it is set instead of
	 * starting a second import.
	 */
	public static volatile boolean isLanguageLoading = false;
	Handler handler = new Handler();
	private WindowManager windowManager;
	private RelativeLayout holderView;
	/**
	 * Padding passed to every LoadingDialog. initialize replaces it with 20 dp in pixels, so 60 on
	 * a density-3 screen.
	 */
	public static int dialogStyle = 40;
	LoadingDialog loginDialog;
	private AccountManager accountManager;
	public String authToken;
	AlertDialog alertDialog;

	/** Host name of the SDK API. */
	public static String apiHost = "api.sdk.example";
	/**
	 * Set through hideWelcomeView. While true, a restored or new login shows no welcome popup.
	 */
	public boolean welcomeHidden = false;
	/**
	 * Sent with the check-in that follows a successful hello ping. setPushGroup must be called
	 * before that reply arrives for the group to be included.
	 */
	String pushGroup = "";

	/** Callback invoked when the SDK has been initialized. */
	public static OnInitedSDKCallback initCallback;

	/** The callback. */
	public RalbetecGameSDKCallback sdkCallback;

	public UpdateHelper updateHelper;

	/**
	 * The run's start time in milliseconds, as text, identifies one run in activity logs.
	 * finishSDK sets it to null, and sendView makes a new one when it is missing.
	 */
	public String sessionId = null;

	public boolean landscape = true;
	public boolean isSdkReady = false;
	public int orientation = 0;

	public static String packageName;
	public int uiState = 0;

	/**
	 * initialize replaces this with the display's scaledDensity, which includes the user's font
	 * scale.
	 */
	public float screenDensity = 3.0f;

	/**
	 * When set to {@code false}, Ralbetec's custom Exception handler is not set.
	 * By default, the custom Exception handler is set.
	 */
	private boolean autoCatchException = true;
	public String pendingPayment = "";
	/**
	 * Kept so initialize can create the floating button in the state chosen before it ran;
	 * setSDKButtonVisibility writes it.
	 */
	private boolean sdkButtonHidden = false;
	/**
	 * Records whether the floating button was visible when a payment flow started; showSdkButton
	 * restores the button only when this is true.
	 */
	public boolean pendingButtonShow = false;
	public boolean dialogVisible = false;

	private FloatingButton sdkButton;

	/**
	 * Blocks a second payment flow. makePayment and checkInternetAndPay set it, and openMainScreen
	 * clears it when no payment config is available.
	 */
	public boolean paymentInProgress = false;
	public int retryCount = 0;
	public String attributionId = null;
	public HashMap<String, String> extraParams = new HashMap<String, String>();
	/**
	 * True after setKeepLoginSession(false). finishSDK then calls clearData, which empties
	 * preferences and deletes session.sdk.
	 */
	public boolean clearSessionOnFinish = false;
	public boolean isTablet;
	/** Whether the SDK's dialogs keep their own width instead of one from the screen's. */
	public boolean fixedDialogWidth = false;
	/**
	 * An account picked in the UI, which overrides the saved session in getSelectedAccount until
	 * it is set back to null.
	 */
	private RalbetecUserLoginResult selectedAccount;

	/**
	 * The Facebook app's content provider. It is queried once at start for the attribution id,
	 * which goes only to the log and the attributionId field.
	 */
	public static final Uri ATTRIBUTION_URI = Uri
			.parse("content://com.facebook.katana.provider.AttributionIdProvider");
	public static final String ATTRIBUTION_COLUMN = "aid";
	public long firstInstallTime = 0;

	/**
	 * The advertising-id classes are loaded by name through reflection so the game need not bundle
	 * Play Services. Without them, getAdvertisingId returns null.
	 */
	private String adInfoClassName = "com.google.android.gms.ads.identifier.AdvertisingIdClient$Info";
	private String adIdClientClassName = "com.google.android.gms.ads.identifier.AdvertisingIdClient";
	/**
	 * First the ad id saved in preferences; the background lookup started in initialize then
	 * overwrites it from another thread.
	 */
	String userKey = null;
	String gcmSenderState = "";
	String gcmMessage = "";
	public boolean isFinished = false;

	private GcmHelper gcmHelper;
	private String registrationId;

	private static final String MESSAGE_KEY = "message";

	public static final String PREF_REGISTRATION_ID = "registration_id";

	/**
	 * Key for the app version code saved with the push registration id. A different current
	 * version code makes getRegistrationId treat the id as missing.
	 */
	private static final String PREF_APP_VERSION = "appVersion";

	private static final int PLAY_SERVICES_REQUEST = 9000;
	public ArrayList<PackageInfo2> paymentMethods;
	public boolean isNormalLogin = false;
	public boolean isCheckingLogin = false;
	SetGameCharacterCallback characterCallback;
	/**
	 * Private and never reassigned, so it is always UNITY, and notifyPlatformPackage forwards
	 * every selection to sdkCallback.
	 */
	private SdkPlatform sdkPlatform = SdkPlatform.UNITY;
	public String senderId = "SENDER_ID";
	Dialog activeDialog;
	EditText activationCodeInput = null;
	TextView activationMessage = null;
	private PopupCloseListener updateListener;
	/**
	 * Static guard used by openLoginScreen and switchAccount; while it is set, neither opens
	 * another login activity.
	 */
	public static volatile boolean isLoginLaunching = false;
	/**
	 * The extras a delayed launchSdkScreen call will use; a later delayed call overwrites them
	 * before the first runs.
	 */
	private Bundle pendingBundle;
	/**
	 * Posted by launchSdkScreen while strings are importing. It re-checks every 300 ms, and once
	 * no import runs it makes sure the English strings exist and opens the main SDK screen with
	 * pendingBundle.
	 */
	private Runnable pendingLoginRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isLanguageLoading) {
				if (stringHelper.isLanguageLoaded("string_en")) {
					BaseSDKActivty.openMain(activity, pendingBundle);
				} else {
					isLanguageLoading = true;
					StringResources.importDefaults(activity);
					isLanguageLoading = false;
					BaseSDKActivty.openMain(activity, pendingBundle);
				}

				// Removes any other queued copies of this runnable, so the main screen opens once
				// even if launchSdkScreen posted it several times.
				handler.removeCallbacks(pendingLoginRunnable);
			} else {
				handler.postDelayed(this, 300);
			}
		}
	};
	/**
	 * Set only by the hello ping's success listener; isInited reports it. A failed ping leaves it
	 * false even though initCallback still reports success.
	 */
	protected boolean initialized;
	public String packageId;
	private boolean updatePending;

	/**
	 * Handles Facebook session changes. Only an opened session goes on: it is logged to analytics,
	 * a new login dialog is shown, and the access token is sent to the server (tag LGIFBT) through
	 * the shared login listeners.
	 */
	protected Session.StatusCallback facebookCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (session.isOpened()) {
				if (!TextUtils.isEmpty(trackingKey)) {
					networkHelper.sendAnalyticsEvent(trackingKey, "Facebook login");
				}
				loginDialog = new LoadingDialog(dialogStyle, activity);
				loginDialog.setMessage(stringHelper.getString("com_ralbetec_loging_in"));
				loginDialog.show();
				networkHelper.loginFacebook("LGIFBT", session.getAccessToken(), createFacebookLoginListener(),
						createFacebookErrorListener());
			}
		}
	};

	/**
	 * Double-checked lazy creation. The static instance lives as long as the process, so its
	 * fields carry over to a recreated activity until configure runs again.
	 */
	public static RalbetecGameSDK getInstance() {
		if (instance == null) {
			synchronized (RalbetecGameSDK.class) {
				if (instance == null) {
					instance = new RalbetecGameSDK();
				}
			}
		}
		return instance;
	}

	/**
	 * Configures the SDK for the given activity and starts the initialization after a short delay.
	 *
	 * @param activity
	 *            the activity
	 * @param callback
	 *            the callback
	 * @return RalbetecGameSDK
	 */
	public RalbetecGameSDK configure(Activity activity, RalbetecGameSDKCallback callback) throws RalbetecGameSDKException {

		sdkCallback = callback;
		this.activity = activity;
		// Preferences come first, because the API host on the next line, readManifestMetadata
		// (push icon and class name) and logging all read or write them.
		preferences = RalbetecPreferencesHelper.getInstance().init(this.activity);
		// Reuses the host saved from the last hello reply, so requests go to the host the server
		// last named.
		apiHost = preferences.getDefaultDm();
		// Fills apiKey from the manifest or throws. GameApiClient is built with that key on the
		// next line, so the two calls cannot swap.
		readManifestMetadata();
		networkHelper = GameApiClient.getInstance().init2(this.activity, apiKey);
		isTablet = SdkUtils.isTablet(this.activity);
		packageName = activity.getPackageName();
		// A new run id for activity logs, from the current time in milliseconds.
		sessionId = System.currentTimeMillis() + "";
		logger.setEnabled(preferences.isEnableLog());
		SdkUtils.initStorage(activity);

		/* Delay the initialization */
		logger.info("RalbetecGameSDK", "start sleepping...");
		// initialize runs 500 ms later on the main looper. An exception it throws, such as a
		// missing api key, is raised there and never reaches the caller of configure.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				logger.info("RalbetecGameSDK", "done sleeping...");
				initialize(RalbetecGameSDK.this.activity);
			}
		}, 500);

		return this;
	}

	/**
	 * Configure.
	 *
	 * @param activity
	 *            the activity
	 * @param callback
	 *            the callback
	 * @param initCallback
	 *            the init call back
	 * @return the ralbetec game sdk
	 * @throws RalbetecGameSDKException
	 *             the ralbetec game sdk exception
	 */
	public RalbetecGameSDK configure(Activity activity, RalbetecGameSDKCallback callback, OnInitedSDKCallback initCallback)
			throws RalbetecGameSDKException {

		// Same steps as the two-argument configure, plus initCallback, which both hello-ping
		// listeners call. Logging is switched on before readManifestMetadata so that its log line
		// is written.
		RalbetecGameSDK.initCallback = initCallback;
		this.sdkCallback = callback;
		this.activity = activity;
		preferences = RalbetecPreferencesHelper.getInstance().init(this.activity);
		apiHost = preferences.getDefaultDm();
		logger.setEnabled(preferences.isEnableLog());
		readManifestMetadata();
		networkHelper = GameApiClient.getInstance().init2(this.activity, apiKey);
		isTablet = SdkUtils.isTablet(this.activity);
		packageName = activity.getPackageName();
		sessionId = System.currentTimeMillis() + "";
		SdkUtils.initStorage(activity);
		if (this.activity != null) {

			/* Delay the initialization */
			logger.info("RalbetecGameSDK", "start sleepping...");
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					logger.info("RalbetecGameSDK", "done sleeping...");
					initialize(RalbetecGameSDK.this.activity);
				}
			}, 500);
		}
		return this;
	}

	/**
	 * Initialize.
	 *
	 * @param activity
	 *            the activity
	 * @return the ralbetec game sdk
	 * @throws RalbetecGameSDKException
	 *             the ralbetec game sdk exception
	 */
	private RalbetecGameSDK initialize(Activity activity) throws RalbetecGameSDKException {

		/* Partner ID */
		String partnerId = activity.getIntent().getStringExtra("p");
		// The partner id comes from the launch intent's extra "p" and is null when the game was
		// started without it.
		logger.info("RalbetecGameSDK", "op:" + partnerId);
		String ralbetecPirateId = preferences.getPirateId();

		// Both lookups also store their results in the attributionId and firstInstallTime fields;
		// here they only reach the log.
		logger.info("BaseSDK", "fb_app_attribution:" + queryAttributionId(activity.getContentResolver()));
		logger.info("RalbetecGameSDK", "inst:" + getFirstInstallTime(activity.getPackageManager(), activity.getPackageName()));

		// Partner data is considered only when the stored pirate id is empty or equals, ignoring
		// case, the one value accepted here. PropFileStore keeps a per-package flag for whether a
		// partner id was applied. The id is set on networkHelper when no flag exists yet or the
		// flag is false, and the flag is then written true, so a later launch with a partner id
		// does not apply it again.
		if (TextUtils.isEmpty(ralbetecPirateId) || ralbetecPirateId.equalsIgnoreCase("ralbetec")) {
			if (!TextUtils.isEmpty(partnerId)) { // has partner data
				if (!PropFileStore.exists2(activity.getPackageName())) { // first install
					PropFileStore.write(activity.getPackageName(), true);
					networkHelper.setPartnerId(partnerId);
					logger.info("GameSDK", "ie:" + partnerId);
				} else {
					if (!PropFileStore.read(activity.getPackageName())) {
						PropFileStore.write(activity.getPackageName(), true);
						logger.info("GameSDK", "iee:" + partnerId);
						networkHelper.setPartnerId(partnerId);
					} else {
						logger.info("GameSDK", "ied");
					}
				}
			} else {
				// Without partner data, the flag is created false on the first run, so a later
				// launch that carries a partner id can still apply it.
				if (!PropFileStore.exists2(activity.getPackageName())) {
					PropFileStore.write(activity.getPackageName(), false);
				} else {
					logger.info("GameSDK", "noth!");
				}
			}
		} else {
			// With another pirate id stored, partner data is never applied; only the false flag is
			// created on the first run.
			if (!PropFileStore.exists2(activity.getPackageName())) {
				PropFileStore.write(activity.getPackageName(), false);
			} else {
				logger.info("GameSDK", "noth!");
			}
		}

		if (apiKey == null) {
			logger.info("RalbetecGameSDK", "Caught exception: Apikey is not set in Manifest. Please set it.");
			throw new RalbetecGameSDKException(RalbetecGameSDKException.EXCEPTION_TYPE.RalbetecAPIKeyException.toString());
		}

		// detect the layout orientation
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// The orientation at start is taken as the layout for SDK screens. Any orientation
			// that is not portrait counts as landscape.
			getInstance().landscape = false;
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else {
			getInstance().landscape = true;
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}

		logger.info(logTag, "isLandscape:" + landscape + ",orientation:" + orientation);

		// The expression reduces to "Crashlytics present and autoCatchException true". With
		// Crashlytics on the class path, the SDK's handler is skipped unless autoCatchException()
		// was called, which clears the flag. Without Crashlytics, the handler is always installed.
		boolean ignoreAutoCatchException = SdkUtils.isCrashlyticsSetup()
				&& (!SdkUtils.isCrashlyticsSetup() || autoCatchException);

		if (ignoreAutoCatchException) {
			logger.info("RalbetecGameSDK", "ignoreAutoCatchException:" + autoCatchException + ", isCrashLyticsSetup:"
					+ SdkUtils.isCrashlyticsSetup());
		} else {
			// setDefaultUncaughtExceptionHandler is process-wide, so posting it to a new
			// HandlerThread changes only which thread makes the call, not which crashes it
			// catches.
			final CrashHandler crashHandler = CrashHandler.getInstance();

			crashHandler.setContext(activity.getApplicationContext());
			HandlerThread handlerThread = new HandlerThread("RalbetecAgent");
			handlerThread.start();
			new Handler(handlerThread.getLooper()).post(new Runnable() {
				@Override
				public void run() {
					Thread.setDefaultUncaughtExceptionHandler(crashHandler);
				}
			});
		}

		PackageHelper.init(this.activity);
		/* Initialize string resources helper */
		language = preferences.getLang();
		// The language saved by setLanguage selects the strings. StringResources must exist before
		// any dialog message below is looked up.
		stringHelper = new StringResources(this.activity, language);
		dialogStyle = SdkUtils.dpToPx(this.activity, 20);
		/* Initialize loading dialogs with common style */
		loadingDialog = new LoadingDialog(dialogStyle, this.activity);
		// A second dialog kept for login requests. Unlike loadingDialog, it is not static and is
		// cancelable by the player.
		loginDialog = new LoadingDialog(dialogStyle, this.activity);
		loginDialog.setMessage(stringHelper.getString("com_ralbetec_loging_in"));
		loginDialog.setCancelable(true);

		// The button is created attached, either hidden or shown as set through
		// setSDKButtonVisibility before this point.
		sdkButton = new FloatingButton(this.activity, sdkButtonHidden);
		sdkButton.attach();

		/* Preload string resources */
		if (!stringHelper.isLanguageLoaded("string_en") && !isLanguageLoading) {
			// The bundled strings are imported synchronously on the main thread when the English
			// table is missing. The flag keeps launchSdkScreen from starting a second import while
			// this one runs.
			loadingDialog.setMessage("Initing language..");
			isLanguageLoading = true;
			StringResources.importDefaults(this.activity);
			isLanguageLoading = false;
		}

		loadingDialog.setMessage(stringHelper.getString("com_ralbetec_loading"));
		screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
		screenHeight = this.activity.getResources().getDisplayMetrics().heightPixels;
		screenDensity = this.activity.getResources().getDisplayMetrics().scaledDensity;
		logger.info("CHECK", "Check scaled density:" + screenDensity);

		// finishSDK measures the reported usage time from this point.
		startTime = System.currentTimeMillis();

		RequestManager.init(activity);
		trackingKey = preferences.getGaid();
		storeApiKey(apiKey);
		imageResources = ImageResourceLoader.load();
		loadingDialog.setCancelable(true);

		// Cancelling the loading dialog drops the four tagged requests in cancelAllRequests, so
		// the player can back out of a slow config, update or device check.
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				logger.info(RalbetecGameSDK.this.logTag, "CANCEL Request");
				RalbetecGameSDK.this.cancelAllRequests();
			}
		});

		// The saved ad id is used until the AsyncTask below replaces it. getAdvertisingId blocks,
		// which is why it runs off the main thread.
		userKey = preferences.getGgAdsId();

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				userKey = getAdvertisingId();
				return null;
			}
		}.execute();

		// The hello ping and the config request run at the same time. Neither waits for the other,
		// and the error paths of both can load the cached config.
		networkHelper.pingHello(createPingSuccessListener(), createPingErrorListener());

		// The saved username and user id are appended to configUrl as query text, e.g.
		// configUrl?username=abc&userid=42. The tag GRCFGT lets cancelAllRequests drop this
		// request.
		networkHelper.postRequest("GRCFGT",
				new StringBuilder(configUrl).append("?username=").append(preferences.getUsername())
						.append("&userid=").append(preferences.getUserId()).toString(),
				createConfigSuccessListener(), createConfigErrorListener());

		try {
			// A session saved by an earlier login is restored without a request. The game's
			// onUserLoginSuccess, the stored login result, a login-success broadcast carrying the
			// package name under "pkgn", and the welcome popup all come from the file alone.
			String sessionData = SdkUtils.readFile(this.activity.getPackageName(), "session.sdk");

			if (!TextUtils.isEmpty(sessionData)) {
				// A corrupt file makes JSONObject throw. The catch below only logs it, so start-up
				// continues as if no session existed.
				RalbetecUserLoginResult sessionUser = SdkResponseParser.parseLoginResult(new JSONObject(sessionData));
				if (sessionUser != null) {
					isNormalLogin = sessionUser.loginNormalType;
					if (sdkCallback != null) {
						sdkCallback.onUserLoginSuccess(sessionUser);
					}
					preferences.saveLoginResult(sessionUser);

					Intent it = new Intent("com.ralbetec.gamesdk.login.success");
					Bundle bu = new Bundle();
					bu.putString("pkgn", this.activity.getPackageName());
					it.putExtras(bu);
					this.activity.sendBroadcast(it);

					if (!welcomeHidden) {
						showWelcomeView();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Resets the once-a-day update flag. The stored day (getDate is given today's text) and
		// today are both parsed at midnight, and when today is later, showUpdate is cleared so
		// isFirstLoginToday can return true again.
		Date currentDate = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

		String currentDateStr = dateFormat.format(currentDate);
		String prevDateStr = preferences.getDate(currentDateStr);

		try {
			Date prevDate = dateFormat.parse(currentDateStr);
			Date storedDate = dateFormat.parse(prevDateStr);

			if (prevDate.after(storedDate)) {
				preferences.setShowUpdate(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reported through sendEvent with value 1, tagged SNDELT.
		sendEvent("Init", "Init", "Init");

		/* Sender ID set in the Manifest file */
		String senderId = SdkUtils.getGcmSenderId(this.activity);

		/* Check for Google Cloud Messaging permissions */
		if (SdkUtils.hasPermission(this.activity, "com.google.android.c2dm.permission.RECEIVE")) {
			/* Check if Sender ID is set */
			if (!TextUtils.isEmpty(senderId) && !senderId.equalsIgnoreCase("YOUR_GCM_SENDER_ID")) {
				// The literal YOUR_GCM_SENDER_ID is treated the same as a missing sender id, so
				// only a real id starts registration.
				this.senderId = senderId;
				gcmHelper = GcmHelper.getInstance(this.activity);
				/* Check if the current registration id of the app is available */
				registrationId = getRegistrationId(this.activity);

				// getRegistrationId also returns empty after the app's version code changed, so an
				// updated app registers again in the background through GcmRegisterTask.
				if (registrationId.isEmpty()) {
					/* Register the device for Google Cloud Messaging service */
					logger.error(logTag, "startReg..");
					new GcmRegisterTask().execute(senderId);
				}
			} else {
				// Logs why push is off: no sender id at all, or the placeholder value.
				StringBuilder smgBuilder = new StringBuilder();

				if (TextUtils.isEmpty(senderId)) {
					smgBuilder.append("Sender ID not set or cannot get.");
				} else {
					smgBuilder.append("Sender ID not set:");
					smgBuilder.append(senderId);
				}

				logger.error("RalbetecGameSDK", smgBuilder.toString());
			}
		} else {
			logger.error(logTag, "RalbetecGameSDK:need to set permission:com.google.android.c2dm.permission.RECEIVE");
		}

		return this;
	}

	/**
	 * Builds a non-cancelable activation-code dialog with fixed texts. Confirm shows the message
	 * view when the code is empty and otherwise only logs the code; the other button dismisses the
	 * dialog while the activity is alive.
	 */
	private void showActivationDialog() {
		activeDialog = new Dialog(activity);
		stringHelper.getString("com_ralbetec_active_game_header");
		stringHelper.getString("com_ralbetec_active_game_message");
		ConfirmActiveView confirmView = new ConfirmActiveView(activity, SdkUtils.dpToPx(activity, 10), "Mã kích hoạt tài khoản",
				"Nhập mã kích hoạt để tham gia chơi", "Xác nhận",
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (activationCodeInput != null) {
							String activationCode = activationCodeInput.getText().toString();
							if (activationCode.length() == 0) {
								activationMessage.setVisibility(View.VISIBLE);
							} else {
								logger.info("ACTIVATION CODE", activationCode);
							}
						}
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (isActivityRunning()) {
							activeDialog.dismiss();
						}
					}
				}, (byte) 0);
		// The input and message views are looked up inside ConfirmActiveView by the numeric ids
		// 269 and 270; each stays null if the view has no child with that id.
		activationCodeInput = (EditText) confirmView.findViewById(269);
		activationMessage = (TextView) confirmView.findViewById(270);

		// The dialog frame is a PNG kept as base64 text, drawn as a nine-patch from its own chunk
		// with no padding rectangle.
		Bitmap ninepath = SdkUtils.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAAMYAAAC/CAYAAACltqNUAAAAVG5wVGMAAgIJAAAAAAAAAAAAAAAPAAAADwAAAA4AAAAQAAAAAAAAAA8AAAC3AAAADgAAAK8AAAABAAAAAQAAAAEAAAAB/+3v9AAAAAEAAAABAAAAAQAAAAELTt3bAAAPc0lEQVR42u1dz48lVRX+TvUdZsbpScysDPMjKr/GrXsSlgZiZhITNAESxLhQQkJcowL6F5i4IkAMGkWUDCHKwgUk7FywxsERItCRqASc7mamp/sdF1W37rm3blVPM93Qfer7DNbrnuruV+/Ved/5zk/BBI5eWD+9uYFzCr0bqreoyM1QXQZBHDSIrIrqCkQuieJPIchLn3zrC++Nnl41iN+vn9yAPgHgQagu7dqTUwVE2mP7ZNP35gCv138Qr0tkC4JnDt+Ex9fPHVvZ1jCW/rB2Hgs8V2UG3ti8sd0xCS5D5b6tbx972X67sV8cemH9USzw4qi7FF8okfzx3r1j5qjF9z6XTxmf1z/n91VxHMCFQy+sP1JljKXn185D8CIWCxl9Ufb7J8tOn99en7+frt/rde3a+c0CwPnIHGI0xZvQxXL7LTV2o2NS5PO/oP657dLz3e3ft2+u3+t17fL7Krh8+LCcXT93bKUBgA3RJ1v3ScwPypQ+/5QUrelYo9AdU/p2z3enlO31+vm+Xtf1K45fvYInAECOXlg/vbGhb9eiT6oKEYF2lh4fy55R7LRl3/Dz2eEnl7vr5/u6/d8T2bppSb4cNjdwbiwkG5+YfYJfOy647xRw1wng5BFgOexuiGBozbKDf7/R33+j5+/36/d6XcOfX90UvH8FeO1D4NfvAX9bnb6v+8eqS5ubi3MSnl99RYFvVC3bfHmoAX5+VvDg6b19CQliL/jq2X8CP76ouLaoEVjOMCLySgDw1VHL6w6HloDffR248wRfZOLgQQA8dAa4bVnwnTfQGseAoMT6Wrc0XZlH8s9Uc98NwM9uVxoFceBx5wngyduR3+uV+16hNzdQXe6jBVbEdI/vOAZ89wydJ8IHHjoD3HHc3OvVKJksN6rTYbX7qSkIZ27V/acGrlPGIKqKkN30ZdgLbfSJpkF4wl0nNE97lOIbQJMlZmyypjvp5BEaBeELJ4/IdIJRFSGT55VEye7mKQji88dyQJEAtJn79r4PmY81tzJyYsZiYyLBqIqQGUJFY1BfEC6RhWfLfJ8gVJMclmIIwi1jdLVSnVlIxhhAKqZCUYxLl4rwzBhjnpIATas7pFpYRcYgnFsHqtFYBUKpxtOJKLQGQThzpbTs5TBRKVU1MiM/gWZBeHalRoprAaDLfCdRkakMKgzCM2OIMRIpGCQMBQkYriXmIb4xThl55ruM6NImCNesMU4IYapXVim+CceuVOr5HlaIhExiF00bJAzCsytlOr4hWQZPEUpLGQxzIIiZuVIKoEnxJ+kT5P20HnpShFfCiP9XG4OFOLu261ySzmpEWA1CuJcYwy/MjZ9lvislIwThVWJkeYzsKOjKzq3LpSwiJGYiL8bEtcY8xpj41hsZpEsQB4A2+ttes5hTyIRHWXdO8U14poxCMlgKaDJxrhW1ThAu2WL40N72TSHGKSuI+ZFHZUtBGLhMZApiruxh7v1GJyxBaSWEa3vQ/h7XIsPXiJUcxeIZYUSKcCy+pftf+6Vp11MtGGOgQsgYhGf3qV4TIiIdY4yuJiNjEM5po3bj9wk+NYkMk9RTMMFH+MTWR//OGCLb+TeYXVukvqkxCM9ckearaVcjaDr41E5g241VtwRxkCQGUiuGpYcmH6+WQlfK9DfhnTGSL5WOfdl50eCXu1A0DMIvY6QGPu1YI7V0N9nJsdqwW7dEl4rwTRuS5kt1x6iwg2UG6ZqWhAVTxBxYo7KhuGeMFJK1NecKltgSc9EYRcFHyxhSPZ2MQcxIY2A4HCcAE4OnaCDEjNjDGkqwmiJm/6yhEIRXY9CJf2uycK1ZHiMi1BiEa1cqjo0qxTeAbj+GjKl2voCEY/cpekodGaQ6W0UQGdcSdKUI14xhagLL0qhudq1W5TlHOxO+WcMwBiQTDk1iDEklh/FL2gThWXx3FR7xcerO0DJcm9elcz8G4dqVsp/8ktcMduHapLbFjEMnYxDuBXgntsXOIlSgaW2g7kpRXxB+KSM1VqS1Md1whLbnOzu3P6qC8VrCL1vEMo9qHkMRULpOJq9BuyD8EobR0sjzGJ3GEEBG9mPQkyL8UsZAa1jNEdIkZ/Q7ZFhESMyAM0Y9IhGZXk7J8TmEW8KAQCV9/GvBGE11vpoNUhGET75IjUkmyRdbugOKnXsZR9AyCL+WkRijE942sR2spuBySmI+2jtVfKgMDSWgkhVnuJaYgys1hZCtda3xDUE4Fd/9iM6ui7UfOKjaDUOQiR8mCI+MoTpwq/qxUQIERZ/fI18Qc6KMfBKhHeoscXbtyJoA8gXh2ZWKpVItY5hZBwo0sLVUdj2GcAcfMQ9XqsYmbbjW+E5ifChqDMK3K1UfGwXE/Rh9fBbDkWwE4ZIykkcU9YVNU+TTzsv9GPSkCK+EMVULBSBIKyaS66R2egItg/CqMZCtGoOJSokgNiolxrC9r9QYhG+ZIUPCgKmV0rHBU7QLwjVr6Kib1URDGK4Z4/gcYiYao5AYqkAjtYxe349ByiD8aox+F6WmY5QVwYps6QJRqUSEhkE4F+AY7oVRja5Ulwq30xLoRBFzcaXKsVEiDNcSs2YLm8nO5xuE2PtKEPNjDDF6QzLmCDKhJWgwhHd9UdMYHWNMDLcliBkZiTWWZmrfMcO1hG9Xqg0zRUU93I8xkvkmcxC+WcJOXLMtfdLmMXJXypaIEIRj1jBGIpkrpWjUtOzZohChaRC+OSPL12lhMo299+1JWjmdIPywRaoBiXqjLxFBHJ+TuU4KqVoRQXjjC8n0hppEd7C9rNyPQcyKMyam/Acbe+omh3A/BjEP1rCJC83drFBuwJAB3RCER77AaDHUcD9GkeIjXxB+NQayhF7S2u2/NFFbxGrDVHVItiD8y+/qOmNo50pJffAUxTfhWHqbcVGlzJAiXGviuZFJCMItX2RRp1ReK+j2Y2BkSR9BeGaM0f0YAELpLmURKloI4Vph5G6VZB18Ezv4CMI7byQjyfuQJnfwEYRr8T0xJqSJ5ba1LiYOXCNcu1J2n72YvIZ0c6VG1xmTOgjvAhyVlm5F7McYulK0CcI5ZaR1F4UYhwANKrNqVbX7j68f4Vh3d6lvO08tPg5iym3jYj6bCScIr4xh8xh256RI1/Nt9wLkJSH0pwi/jCET1bUhiu5oCKo0CGImpDHmEQkQIktEA8kTfHSlCK+EIVDRUTcrWDoZJPiUzEF4lRiaj8+xhBDzGL2m4KoxYkbiW8VICGgWdArlNzLxTcsgvLpShiEGuQwBghXa8THDtcQMCCMT2yjaL0KW+a6U3xKET/FtJPRgfA4QFh/9Bxg5ocWX+CoS/hhjcj9GOdRZCksiCM+UYY0ki0opmmgtduJzX35LjUF4touxG1+7jUolvSjXGROzcKXEaG/JPKcwWD5WZxuCcEcZowm+uFEpnZDnMbjPlfBMGWris6q52M4nEcaVrn2nEjUG4ZUxzH4MQwPRNkKccF7nFDIG4Vlk1PdjdNW1heNlRQntgnAsMsbub1W0+zHGys5ZEkL4Jg0ddbNCtmJpMF6HlEH4lRij97eiFd9RhNhVAMohtsQcJEY3yLw/doq7ia6UdCpdjFpnUIpwbBppSogZAhLv/9CHaDHs+abGIPy6UiZfV6n4CLYeqvW5lNqCmIcrlcwEtiFDpNcY3c69bnBnmkRIAyH8iu+satBMYFPtxuckK+rGodOFItwzhk4yRjHUWabDWAThhzNyIW469FT7PIZmgoTim5iDK6VZ6VNWRVhzpWgQxLxcqVpiO5SWkjd906Ui/LtTNW3dWG0+NAUyB+GaNwoySJbQ9mP0CzSkP5ItiLmIb0sKqR8DYnihOj+HIJyyRXxUblWSdkTn2A9w8BrhmzO22Y8xJr6VzEG45gwdNZms7FzMIBGyBTFHtoj2EGoWpAzXErNgi/HZtE20HumHT0lVbxCETwFe95RCyRBDSyIIn85UqaU1YwxFhSHYwUfMgC20uOWN/mis52TdKbEzDAnCo/geKflQ1ZwxLKUoGYPwLr7HGEM6xhgV32QMwrvMqDEGNM6u1XrJORmDcC4zaowB7aJSGTOMPSYIj4yBtEXM7sdouDWJmD1xmPE52rFIE1XFyEA2gvDrRpWekaT/mjjgPA45V3sCjYPw7EZpTgaWIBqZ4hRqDMKz/yQ5GViCCGppJW6REaH2JpwzhoyXECoQUE41lyGBEIRn0d1mLoxpiCBM0gIpg/CuMwbqGyaPMTZ4ioZBuKULjO8zFmlrpUb3YxCEa8uIdiD9UToDCbBbW6WbGJJGsvH1I9yKb2T77O3eb+ky333Kj8ZAzFhrmKLCgLLvwu545T5jwjtr9HojW3hfzK4tRQhBuJUYOnSrJLVeBMskti08oxiC8Og/jUSlFBKXU6Ywlebz0Pn6EX51xfiC+3yu1FCAkzIIz65UKn1S07uqEre2ZiIEXI9BzMqVil6S7V4NhRnllkFPivBLGUXxbO5KNT2tWAGS9hkThFPCmL6/G4lGYI2iT/gJVq+RNghfWL2mRmNIemwIoml7XOuZbxHg/fVNvpKEK8R7uneMRPpjJIam7ekzrpOhGFXFq/+6yleScIV4T/djo8yxZ4xeZNu0uDGU5y5doQYnPEluPPf3T6Y1Rie+V9MQZ3PsLOfNjzbwzMU1vqKECzxzcQ1v/m9zGGTKDWW1AWQl9WOk2nSrNx5742O8/gFdKuJg4/UPruKxNz6uDP0oo7Gy0kDkUu9r2ZIQY0kbC+DeV/+Lpy+u0a0iDqT79PTFNdz72ofY0ApDDKfjXFrCPY98EcDd2/3yLQX+snIVL797BRsLxfFDgqOhwU0N8x3E/sPapuLty5v44zuf4NG/fozf/mMdW9f7qd40vxA89dYpXMM7UF2qZQBvqAx9p79vv/x9r9fFv7/9+SJbUPlKg+/f9h6AZ6uUYr9X/XtFr+yIRrnuDsGdnr8th366v+/1uub+vl7X+Ypf4eFb323DtYcP/xSNXK6o822eX1odUF0jcKOwEYN69GD3z/d6XXN/X6/v+lfRHPkJ0G1txffOrGCB+wBZ7GkPxk6f8F5/MtXO93pdc39ft7t+EYU0D+AHp99PhgEAD9/2MkQeBWSxV59E+/4NK3/G03Xt5e876NffNArgR/jhrRf6PzE46ZdvfROiv4Hi+J6HDnZblO0XeL0un9e/CmkesEaRM4ZljsNHzgLyFES29vQpfdafNJ8VvF6Xp+sX2YLI02iOni2Nos4YFm0o9xyAe6C4BdCbASyDIA4eVgFZgeASRP6MBV7Cw7e+O3by/wFoQCqawwAoWgAAAABJRU5ErkJggg==");

		confirmView.setBackgroundDrawable(new NinePatchDrawable(activity.getResources(), ninepath, ninepath
				.getNinePatchChunk(), new Rect(), null));

		activeDialog.setContentView(confirmView);
		// Back cannot close this dialog; only its second button can.
		activeDialog.setCancelable(false);
		// A transparent window background leaves only the nine-patch frame visible.
		activeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		activeDialog.show();
	}

	/**
	 * Check network state.
	 *
	 * @return true, if successful
	 */
	private boolean isNetworkAvailable() {
		return SdkUtils.isNetworkAvailable(this.activity);
	}

	/**
	 * Returns null when the provider is absent (no cursor) or has no row. Otherwise it reads the
	 * aid column of the first row into attributionId and returns it.
	 */
	private String queryAttributionId(ContentResolver contentResolver) {

		String[] projection = { ATTRIBUTION_COLUMN };
		Cursor c = contentResolver.query(ATTRIBUTION_URI, projection, null, null, null);
		if (c == null || !c.moveToFirst()) {
			return null;
		}
		attributionId = c.getString(c.getColumnIndex(ATTRIBUTION_COLUMN));
		c.close();
		return attributionId;
	}

	/**
	 * firstInstallTime is read through reflection on PackageInfo, so an unknown package or any
	 * failed field access gives 0 instead of an exception.
	 */
	private long getFirstInstallTime(PackageManager pkgMgr, String appId) {
		firstInstallTime = 0;
		try {
			PackageInfo pgInfo = pkgMgr.getPackageInfo(appId, 0);
			firstInstallTime = PackageInfo.class.getField("firstInstallTime").getLong(pgInfo);
		} catch (PackageManager.NameNotFoundException e) {
			firstInstallTime = 0;
		} catch (IllegalAccessException e) {
			firstInstallTime = 0;
		} catch (NoSuchFieldException e) {
			firstInstallTime = 0;
		} catch (IllegalArgumentException e) {
			firstInstallTime = 0;
		} catch (SecurityException e) {
			firstInstallTime = 0;
		}
		return firstInstallTime;
	}

	/**
	 * Gets the preferences.
	 *
	 * @return the preferences
	 */
	public final RalbetecPreferencesHelper getPreferences() {
		// Lazily initialises preferences from the configured activity when a caller reaches here
		// before configure set them.
		if (this.preferences == null) {
			this.preferences = RalbetecPreferencesHelper.getInstance().init(this.activity);
		}
		return this.preferences;
	}

	/**
	 * Gets the preferences.
	 *
	 * @param ctx
	 *            the ctx
	 * @return the preferences
	 */
	public final RalbetecPreferencesHelper getPreferences(Context ctx) {
		// With no preferences yet and a null context, this returns null.
		if (this.preferences == null) {
			if (ctx != null)
				this.preferences = RalbetecPreferencesHelper.getInstance().init(ctx);
		}
		return this.preferences;
	}

	/**
	 * Stores the choice even before initialize, so the button is created in that state, and
	 * afterwards applies it to the live button at once.
	 */
	public RalbetecGameSDK setSDKButtonVisibility(boolean show) {
		sdkButtonHidden = !show;
		if (sdkButton != null) {
			sdkButton.setShown(show);
		}
		return this;
	}

	public final void hideSdkButton() {
		if (sdkButton != null) {
			sdkButton.setShown(false);
		}
	}

	private boolean isSdkButtonVisible() {
		if (sdkButtonHidden) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Shows the button again only if it was visible when the last payment started
	 * (pendingButtonShow); otherwise nothing changes.
	 */
	public final void showSdkButton() {
		if (pendingButtonShow) {
			if (sdkButton != null) {
				sdkButton.setShown(true);
			}
		}
	}

	/**
	 * Set draggable option config for the SDK button.
	 *
	 * @param draggable
	 *            : set <b>true</b> to <br>
	 *            Make button can be drag
	 */
	public void setSDKButtonDraggable(boolean draggable) {
		if (sdkButton != null) {
			sdkButton.setDraggable(draggable);
		}
	}

	/**
	 * Checks for stored session.
	 *
	 * @return true, if successful
	 */
	public final boolean hasStoredSession() {
		// A session counts as stored when preferences hold a user email. Unlike isloggedIn,
		// session.sdk is not read, so the two can disagree after the file is deleted.
		String lastUserEmail = null;
		if (preferences != null) {
			lastUserEmail = this.preferences.getUserEmail();
		} else {
			preferences = RalbetecPreferencesHelper.getInstance().init(activity);
			lastUserEmail = preferences.getUserEmail();
		}
		if (TextUtils.isEmpty(lastUserEmail)) {
			return false;
		}

		return true;
	}

	/**
	 * Gets the stored session.
	 *
	 * @return the stored session
	 */
	private String getStoredSession() {

		if (preferences != null) {
			return preferences.getUserEmail();
		} else {
			preferences = RalbetecPreferencesHelper.getInstance().init(this.activity);
			return preferences.getUserEmail();
		}
	}

	/**
	 * Gets the advertising id.
	 *
	 * @return the advertising id
	 */
	final String getAdvertisingId() {
		// Calls AdvertisingIdClient.getAdvertisingIdInfo(activity).getId() entirely through
		// reflection. Any failure, including Play Services not being present, yields null and a
		// logged stack trace.
		String advertisingId = null;

		try {
			@SuppressWarnings("rawtypes")
			Class infoCls = Class.forName(adInfoClassName);

			Class<?> idClientCls = Class.forName(adIdClientClassName);

			Method getInfoMethod = idClientCls.getMethod("getAdvertisingIdInfo", new Class[] { Context.class });

			Object advertisingIdInfo = infoCls.cast(getInfoMethod.invoke(null, this.activity));

			Method getIdMethod = infoCls.getMethod("getId", new Class[0]);

			advertisingId = (String) getIdMethod.invoke(advertisingIdInfo, new Object[0]);
		} catch (Exception e) {
			advertisingId = null;
			e.printStackTrace();
		}
		logger.info("RalbetecGameSDK", "google ads id:" + advertisingId);
		return advertisingId;
	}

	/**
	 * Sets the layout orientation. Has no effect.
	 *
	 * @param orientation
	 *            the layout orientation
	 * @return the ralbetec game sdk
	 */
	public RalbetecGameSDK setLayoutOrientation(int orientation) {
		return this;
	}

	/**
	 * Reads the api key and the push icon from the manifest meta-data.
	 */
	final void readManifestMetadata() {
		// Both a NameNotFoundException and a missing api key meta-data entry end in the same
		// RalbetecAPIKeyException type, so a caller cannot tell them apart.
		try {
			ApplicationInfo appInfo = this.activity.getPackageManager().getApplicationInfo(
					this.activity.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			apiKey = metaData.getString("com.ralbetec.apiKey");
			if (apiKey == null) {
				throw new RalbetecGameSDKException(RalbetecGameSDKException.EXCEPTION_TYPE.RalbetecAPIKeyException.toString());
			}

			/* Check if an icon resource ID is set in the Manifest */
			int iconRes = metaData.getInt("com.ralbetec.push.icon");
			/* If not, use the application icon as push icon */
			if (iconRes <= 0) {
				// getInt gives 0 when the icon meta-data is absent, so the application's own icon
				// becomes the push icon.
				this.activity.getPackageManager().getResourcesForApplication(appInfo);
				iconRes = appInfo.icon;
			}
			preferences.setPushIcon(iconRes);
			// Activity.toString normally gives the class name, '@' and a hash, so
			// com.game.MainActivity@1a2b becomes com.game.MainActivity. A toString override
			// without '@' would make substring throw here.
			String className = this.activity.toString();
			className = className.substring(0, className.indexOf("@"));
			preferences.setPushClassName(className);
			logger.info("RalbetecGameSDK", "iconPush:" + iconRes + ",className:" + className);
		} catch (PackageManager.NameNotFoundException e) {
			logger.debug("RalbetecSDK", e.getMessage());
			throw new RalbetecGameSDKException(RalbetecGameSDKException.EXCEPTION_TYPE.RalbetecAPIKeyException.toString());
		}
	}

	/**
	 * Logged in means session.sdk exists and parses to a user; preferences are not consulted.
	 * Reading the file also refreshes isNormalLogin, and any parse error counts as logged out.
	 */
	public boolean isloggedIn() {
		try {
			String sessionData = SdkUtils.readFile(this.activity.getPackageName(), "session.sdk");
			if (!TextUtils.isEmpty(sessionData)) {
				RalbetecUserLoginResult sessionUser = SdkResponseParser.parseLoginResult(new JSONObject(sessionData));
				if (sessionUser != null) {
					isNormalLogin = sessionUser.loginNormalType;
				} else {
					return false;
				}
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Adds a transparent, non-focusable holder window at the top centre of the activity. A flip
	 * popup with the welcome text, formatted with the saved username, is then anchored to the
	 * holder's id 110.
	 */
	private void showWelcomeView() {
		windowManager = this.activity.getWindowManager();
		holderView = new RelativeLayout(this.activity);

		holderView.setBackgroundColor(0x00000000);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

		int viewId = 110;
		holderView.setId(viewId);
		// windowManager and holderView are kept so showUpdatePopup can reuse this window and
		// finishSDK can remove it.
		windowManager.addView(holderView, lp);

		PopupConfig popConfig = new PopupConfig.Builder().withDefaultWidth().withDefaultHeight()
				.setTextColor("#ffffff").setBackgroundColor("#000000").withDefaultPadding().withDefaultMargin()
				.withDefaultDuration().build();

		PopupBuilder popBuilder = PopupBuilder.make(this.activity, String.format(stringHelper.getString("com_ralbetec_welcome_back_msg"), preferences.getUsername()), PopupAnimation.flip,
				viewId, popConfig);
		popBuilder.setIcon(
				new BitmapDrawable(this.activity.getResources(), SdkUtils.decodeBitmap(this.imageResources
						.get("com_ralbetec_ic_ralbetec_logo_round.png"))))
				.setOnCloseListener(new PopupCloseListener() {
					// Closing the welcome popup chains to the update popup when updatePending is
					// set, then clears the flag so that popup shows once.
					@Override
					public void onClose() {
						if (RalbetecGameSDK.this.updatePending) {
							RalbetecGameSDK.this.showUpdatePopup();
							RalbetecGameSDK.this.updatePending = false;
						} else {
							logger.info("SDK", "not show Update Popup due to isUpdateApp = false");
						}
					}
				});
	}

	/**
	 * Reuses the welcome holder window when one exists. It is removed, with the
	 * IllegalArgumentException thrown for a window already gone ignored, given id 323213 and added
	 * again, so the id matches the changelog popup's anchor.
	 */
	private void showUpdatePopup() {
		logger.info("SDK", "Show popup update");
		if (windowManager == null) {
			windowManager = this.activity.getWindowManager();
			holderView = new RelativeLayout(this.activity);

			holderView.setBackgroundColor(0x00000000);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
			lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

			int viewId = 110;
			holderView.setId(viewId);
			windowManager.addView(holderView, lp);
		} else {
			try {
				windowManager.removeView(holderView);
			} catch (IllegalArgumentException e) {
				logger.info("SDK", "CAUGHT Exception IllegalArgumentException");
			}
			logger.info("showUpdatePopup", "remove previous holder view");
			int viewId = 323213;
			holderView.setId(viewId);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
			lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			windowManager.addView(holderView, lp);
		}
		PopupConfig popConfig = new PopupConfig.Builder().withDefaultWidth().withDefaultHeight()
				.setTextColor("#ffffff").setBackgroundColor("#000000").withDefaultPadding().withDefaultMargin()
				.withDefaultDuration().build();

		PopupBuilder popBuilder = PopupBuilder.make(this.activity, stringHelper.getString("com_ralbetec_title_changelog"), PopupAnimation.standard,
				323213, popConfig);
		popBuilder.setIcon(
				new BitmapDrawable(this.activity.getResources(), SdkUtils.decodeBitmap(this.imageResources
						.get("com_ralbetec_ic_ralbetec_logo_round.png")))).setOnCloseListener(updateListener);
	}

	/**
	 * Gets the image resources.
	 *
	 * @return Hash array resource
	 */
	public final Hashtable<String, String> getImageResources() {
		// Reloads the image table on demand for callers such as SdkUtils.loadBitmap that can run
		// before initialize, and creates a logger first if none exists yet.
		if (imageResources == null) {
			if (logger == null) {
				logger = new Logger();
			}
			logger.error(logTag, "reload images resources");
			imageResources = ImageResourceLoader.load();
		}
		return imageResources;
	}

	/**
	 * Needs preferences, so configure must have run. The new StringResources serves every later
	 * getString, but views already built keep their texts.
	 */
	public final void setLanguage(String langCode) {
		language = langCode;
		preferences.setLang(langCode);
		stringHelper = new StringResources(activity, langCode);
	}

	/**
	 * Recreates the strings helper on demand with the current language for callers that run before
	 * initialize.
	 */
	public final StringResources getStringHelper() {
		if (stringHelper == null) {
			logger.error(logTag, "recreate db helper");
			stringHelper = new StringResources(this.activity, language);
		}
		return stringHelper;
	}

	public final LangDbHelper getLangDbHelper() {
		return getStringHelper().getLangDbHelper();
	}

	public final String getString(String key) {
		if (stringHelper == null) {
			logger.error(logTag, "recreate db helper");
			stringHelper = new StringResources(this.activity, language);
		}
		return stringHelper.getString(key);
	}

	/**
	 * Parses the config and caches the raw reply in config.sdk, which loadConfig reads when a
	 * later config request or ping fails. It then downloads missing languages, re-stores the api
	 * key, points the notice URL at paymentUrl, starts an update check (tag CKUPT) if the config
	 * asks for one, and shows login if needed. An exception at any step skips the remaining steps
	 * and is only logged.
	 */
	private Response.Listener<JSONObject> createConfigSuccessListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				logger.info("RalbetecGameSDK", "get config success");
				if (response != null) {
					try {
						config = SdkResponseParser.parseConfig(response);
						SdkUtils.saveToFile(response.toString(), activity.getPackageName(), "config.sdk");
						if (response.has("languages")) {
							downloadLanguages(response.getJSONArray("languages"));
						}
						storeApiKey(RalbetecGameSDK.this.apiKey);
						config.setNoticeUrl(paymentUrl);
						if (config.isCheckUpdate()) {
							networkHelper.checkUpdate("CKUPT", createCheckUpdateSuccessListener(),
									createCheckUpdateErrorListener());
						}
						showLoginIfNeeded();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	/**
	 * With no saved session, shows the loading dialog and asks the server about this device (tag
	 * CKDVCT); both answers of that check open the login screen. With a session, restores it:
	 * stored login result, success broadcast and welcome popup, but no sdkCallback call.
	 */
	private void checkSession() {
		try {
			String sessionData = SdkUtils.readFile(this.activity.getPackageName(), "session.sdk");
			if (TextUtils.isEmpty(sessionData)) {
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(dialogStyle, this.activity);
					loadingDialog.setMessage(stringHelper.getString("com_ralbetec_loading"));
				}

				if (!loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				networkHelper.checkDeviceId("CKDVCT", createCheckDeviceSuccessListener(), createCheckDeviceErrorListener());

				return;
			}
			RalbetecUserLoginResult sessionUser = SdkResponseParser.parseLoginResult(new JSONObject(sessionData));
			if (sessionUser != null) {
				preferences.saveLoginResult(sessionUser);

				Intent it = new Intent("com.ralbetec.gamesdk.login.success");
				Bundle bu = new Bundle();
				bu.putString("pkgn", this.activity.getPackageName());
				it.putExtras(bu);
				this.activity.sendBroadcast(it);

				if (!welcomeHidden) {
					showWelcomeView();
				}
			} else {
				// A non-empty file that parses to no user is handled like a missing one. A file
				// that fails to parse throws instead and is only logged by the catch below.
				if (loadingDialog != null && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				networkHelper.checkDeviceId("CKDVCT", createCheckDeviceSuccessListener(), createCheckDeviceErrorListener());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the same steps as checkSession, from the same session.sdk file.
	 */
	private void restoreSession() {
		try {
			String sessionData = SdkUtils.readFile(this.activity.getPackageName(), "session.sdk");
			if (TextUtils.isEmpty(sessionData)) {
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(dialogStyle, this.activity);
					loadingDialog.setMessage(stringHelper.getString("com_ralbetec_loading"));
				}

				if (!loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				networkHelper.checkDeviceId("CKDVCT", createCheckDeviceSuccessListener(), createCheckDeviceErrorListener());

				return;
			}
			RalbetecUserLoginResult sessionUser = SdkResponseParser.parseLoginResult(new JSONObject(sessionData));
			if (sessionUser != null) {
				preferences.saveLoginResult(sessionUser);

				Intent it = new Intent("com.ralbetec.gamesdk.login.success");
				Bundle bu = new Bundle();
				bu.putString("pkgn", this.activity.getPackageName());
				it.putExtras(bu);
				this.activity.sendBroadcast(it);

				if (!welcomeHidden) {
					showWelcomeView();
				}
			} else {
				if (loadingDialog != null && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				networkHelper.checkDeviceId("CKDVCT", createCheckDeviceSuccessListener(), createCheckDeviceErrorListener());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void storeUserId(String userId) {
		preferences.putUserId(userId);
	}

	private void storeAccountId(String accountId) {
		preferences.putAccountId(accountId);
	}

	/**
	 * A failed config request falls back to config.sdk or the default config, then continues to
	 * the login check as a successful reply would.
	 */
	private Response.ErrorListener createConfigErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				logger.info("RalbetecGameSDK", "get config error");
				loadConfig();
				showLoginIfNeeded();
			}
		};
	}

	/**
	 * Routes a payment or user-info request. Without a session it opens login instead. Without a
	 * payment config it ends the flow with an error toast. Otherwise it passes state, notice URL,
	 * config URL and gotPaymentConfig to the SDK screen.
	 */
	private void openMainScreen(boolean gotPaymentConfig, boolean initUserInfo) {
		if (!isloggedIn()) {
			Bundle b = new Bundle();
			b.putStringArrayList("com.ralbetec.gamesdk.login.methods", config.getLoginMethods());
			openLoginScreen(b);
			return;
		}

		// The SDK screen needs the payment config. Without it, paymentInProgress is cleared here
		// so the player can start another payment.
		if (this.config.getPaymentConfig() == null) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			Toast.makeText(this.activity, this.stringHelper.getString("com_ralbetec_error_occur"), Toast.LENGTH_SHORT)
					.show();
			paymentInProgress = false;
			return;
		}
		Bundle extras = new Bundle();
		extras.putString("state", this.preferences.getState());
		extras.putString("noticeUrl", this.config.getNoticeUrl());
		extras.putString("configUrl", this.configUrl);
		extras.putBoolean("gotPaymentConfig", gotPaymentConfig);
		// initUserInfo opens BaseSDKActivty on the user-info action at once; the payment path goes
		// through launchSdkScreen, which may wait for strings.
		if (initUserInfo) {
			extras.putBoolean("_show_userinfo_action", true);
			BaseSDKActivty.open(this.activity, extras);
		} else {
			launchSdkScreen(extras);
		}
	}

	public RalbetecGameSDK hideWelcomeView(boolean hide) {
		welcomeHidden = hide;
		logger.info(logTag, "setHideWelcomeView done");
		return this;
	}

	/**
	 * Does nothing while session.sdk holds a user. isLoginLaunching is static and set before the
	 * activity opens, so calls from auto-login, device checks and logout open one login screen
	 * until the flag is cleared.
	 */
	void openLoginScreen(Bundle b) {
		if (isloggedIn()) {
			logger.info("RalbetecGameSDK", "User has logged in");
			return;
		}

		if (!isLoginLaunching) {
			isLoginLaunching = true;
			BaseSDKActivty.open(activity, b);
		}
	}

	/**
	 * Opens the main SDK screen once English strings are present, importing them first when
	 * needed. While another import runs, the bundle is stored and pendingLoginRunnable retries
	 * every 300 ms.
	 */
	private void launchSdkScreen(Bundle bundle) {
		if (!isLanguageLoading) {
			if (stringHelper.isLanguageLoaded("string_en")) {
				BaseSDKActivty.openMain(activity, bundle);
			} else {
				isLanguageLoading = true;
				StringResources.importDefaults(activity);
				isLanguageLoading = false;
				BaseSDKActivty.openMain(activity, bundle);
			}
		} else {
			pendingBundle = bundle;
			handler.postDelayed(pendingLoginRunnable, 300);
		}
	}

	/**
	 * Payment without a package. The saved package id is cleared first. A second call while a flow
	 * runs only toasts the loading text, and only when no loading dialog is already on screen.
	 */
	public void makePayment() {

		if (paymentInProgress) {
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				Toast.makeText(this.activity, stringHelper.getString("com_ralbetec_loading"), Toast.LENGTH_SHORT)
						.show();
			}
			return;
		}
		paymentInProgress = true;

		preferences.setPackageId("");
		packageId = "";

		startPayment(false);
	}

	/**
	 * Common part of both payment paths: saves the config and notice URLs, shows the loading
	 * dialog, makes sure a network client exists, and ends in openMainScreen. An empty configUrl
	 * stops the flow with a toast.
	 */
	private void startPayment(boolean show_user_infor) {
		if (!TextUtils.isEmpty(trackingKey)) {
			networkHelper.sendAnalyticsEvent(trackingKey, "Make payment by their button");
		}
		if (TextUtils.isEmpty(configUrl)) {
			Toast.makeText(activity, "Configuration URL is invalid", Toast.LENGTH_SHORT).show();
			return;
		}

		// Records whether the floating button was visible, so showSdkButton can bring it back
		// after the payment screens.
		if (sdkButton.getVisibility() == View.VISIBLE) {
			getInstance().pendingButtonShow = true;
		} else {
			getInstance().pendingButtonShow = false;
		}

		preferences.setConfigUrl(configUrl);
		preferences.setNoticeUrl(paymentUrl);
		if (!TextUtils.isEmpty(trackingKey)) {
			networkHelper.sendAnalyticsEvent(trackingKey, "Make payment by their button");
		}

		// Reuses the idle loading dialog or otherwise creates a new one. Nothing is shown once the
		// activity is finishing.
		if (loadingDialog != null && !loadingDialog.isShowing() && isActivityRunning()) {
			loadingDialog.setMessage(stringHelper.getString("com_ralbetec_loading"));
			loadingDialog.show();
		} else if (isActivityRunning()) {
			loadingDialog = new LoadingDialog(dialogStyle, this.activity);
			loadingDialog.setMessage(stringHelper.getString("com_ralbetec_loading"));
			loadingDialog.show();
		}

		if (networkHelper == null && this.activity != null) {
			networkHelper = GameApiClient.getInstance().init2(this.activity, apiKey);
		} else if (networkHelper == null && this.activity == null) {
			return;
		}

		boolean hasPaymentConfig = true;

		// Without a config, the cached or default one is loaded here, and gotPaymentConfig tells
		// the screen that no fresh config arrived in this run.
		if (this.config == null) {
			loadConfig();
			hasPaymentConfig = false;
		}
		openMainScreen(hasPaymentConfig, show_user_infor);
	}

	public void makePayment(String packageId) {
		checkInternetAndPay(packageId, false);
	}

	/**
	 * The network check comes before paymentInProgress is set, so an offline attempt leaves no
	 * flag that would block the next one.
	 */
	private void checkInternetAndPay(String packageId, boolean showUserInfo) {
		if (!SdkUtils.isNetworkAvailable(activity)) {
			String msg = stringHelper.getString("com_ralbetec_no_internet");
			showConfirmDialog(msg);
			return;
		}

		if (paymentInProgress) {
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				Toast.makeText(this.activity, stringHelper.getString("com_ralbetec_loading"), Toast.LENGTH_SHORT)
						.show();
			}
			return;
		}
		paymentInProgress = true;

		// A null or empty package id is stored as "", the same value makePayment() stores.
		this.packageId = TextUtils.isEmpty(packageId) ? "" : packageId;
		preferences.setPackageId(this.packageId);

		startPayment(showUserInfo);
	}

	/**
	 * Shows the loading dialog and makes sure a network client exists before opening login.
	 * openLoginScreen still does nothing when a session is saved.
	 */
	private void startLoginFlow() {
		if (loadingDialog != null && !loadingDialog.isShowing() && isActivityRunning()) {
			loadingDialog.setMessage(stringHelper.getString("com_ralbetec_loading"));
			loadingDialog.show();
		} else if (isActivityRunning()) {
			loadingDialog = new LoadingDialog(dialogStyle, this.activity);
			loadingDialog.setMessage(stringHelper.getString("com_ralbetec_loading"));
			loadingDialog.show();
		}

		if (networkHelper == null && this.activity != null) {
			networkHelper = GameApiClient.getInstance().init2(this.activity, apiKey);
		} else if (networkHelper == null && this.activity == null) {
			return;
		}
		openLoginScreen(null);
	}

	public void showLoginView() {
		openLoginScreen(null);
	}

	/**
	 * Each show*Payment helper logs an analytics event and opens BaseSDKActivty with one boolean
	 * extra naming the screen to show first.
	 */
	private void showSmsPayment() {
		logTrackingEvent("show SMS Payment by their button");
		Bundle extras = new Bundle();
		extras.putBoolean("_show_sms_action", true);

		BaseSDKActivty.open(this.activity, extras);
	}

	private void showCardPayment() {
		logTrackingEvent("show Card Payment by their button");
		Bundle extras = new Bundle();
		extras.putBoolean("_show_card_action", true);

		BaseSDKActivty.open(this.activity, extras);
	}

	private void showGooglePlayPayment() {
		logTrackingEvent("show GooglePlay Payment by their button");
		Bundle extras = new Bundle();
		extras.putBoolean("_show_googleplay_action", true);

		BaseSDKActivty.open(this.activity, extras);
	}

	private void showBankPayment() {
		logTrackingEvent("show Bank by their button");
		Bundle extras = new Bundle();
		extras.putBoolean("_show_bank_action", true);
		BaseSDKActivty.open(this.activity, extras);
	}

	private void showUnipinPayment() {
		logTrackingEvent("show Unipin by their button");
		Bundle extras = new Bundle();
		extras.putBoolean("_show_unipin_action", true);
		BaseSDKActivty.open(this.activity, extras);
	}

	/**
	 * Goes through the payment path with no package and showUserInfo true, so openMainScreen opens
	 * the user-info action. The same network and paymentInProgress checks apply.
	 */
	public void showUserInfo() {
		logTrackingEvent("show Userinfo by their button");
		checkInternetAndPay(null, true);
	}

	/**
	 * Offers the device's Google accounts only when no session is saved and a network is present.
	 * With no account on the device, it shows a toast and stops.
	 */
	public void showLoginGoogle() {
		logger.error(logTag, "onClickLoginGoogle");
		if (!isloggedIn()) {

			if (!SdkUtils.isNetworkAvailable(this.activity)) {
				ToastUtils.show(activity, stringHelper.getString("com_ralbetec_no_internet"));
				return;
			}

			if (!TextUtils.isEmpty(trackingKey)) {
				networkHelper.sendAnalyticsEvent(trackingKey, "Google login");
			}

			accountManager = AccountManager.get(activity);
			final Account[] accounts = SdkUtils.getGoogleAccounts(accountManager);
			String[] names = SdkUtils.getAccountNames(accounts);

			if (accounts.length == 0) {
				ToastUtils.show(activity, "There is no google account set on the device.");
				return;
			}

			// Requests the chosen account's OAuth2 token for the email and profile scopes. The
			// Handler, created on the main thread, makes AccountTokenCallback run there; it then
			// sends the token to the server.
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					loginDialog.setMessage(stringHelper.getString("com_ralbetec_loging_in"));
					loginDialog.show();
					Bundle bundle = new Bundle();
					AccountTokenCallback accountCallback = new AccountTokenCallback();
					accountManager.getAuthToken(
							accounts[which],
							"oauth2:https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile",
							bundle, activity, accountCallback, new Handler());
				}
			};

			AlertDialogManager.showDialogWithItems(activity, stringHelper.getString("com_ralbetec_choose_google_account"), names, listener);
		} else {
			Toast.makeText(activity, "Logged in already!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the SDK activity's Facebook login only when no session is saved and a network is
	 * present.
	 */
	public void showLoginFacebook() {
		if (!isloggedIn()) {
			if (!SdkUtils.isNetworkAvailable(this.activity)) {
				ToastUtils.show(activity, stringHelper.getString("com_ralbetec_no_internet"));
				return;
			}
			BaseSDKActivty.openFacebookLogin(this.activity);
		} else {
			Toast.makeText(activity, "Logged in already!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Both the consumer key and the consumer secret must be in the manifest meta-data. The
	 * analytics event is sent before that check, so it is logged even when the login cannot start.
	 */
	public void showLoginTwitter() {
		if (!SdkUtils.isNetworkAvailable(this.activity)) {
			ToastUtils.show(activity, stringHelper.getString("com_ralbetec_no_internet"));
			return;
		}
		logger.error(logTag, "onClickLoginTwitter");
		String ck = SdkUtils.getTwitterConsumerKey(this.activity);
		String cs = SdkUtils.getTwitterConsumerSecret(this.activity);

		if (!TextUtils.isEmpty(trackingKey)) {
			networkHelper.sendAnalyticsEvent(trackingKey, "Login Twitter");
		}
		if (TextUtils.isEmpty(ck) || TextUtils.isEmpty(cs)) {
			ToastUtils.show(activity, "Incorrect for Twitter login configuration.");
			return;
		}
		BaseSDKActivty.openTwitterLogin(this.activity);
	}

	/**
	 * Logs out on the device first, then tells the server. Whether resetSession is true decides if
	 * login reopens after the reply.
	 */
	public void logout(boolean resetSession) {
		if (!TextUtils.isEmpty(trackingKey) && networkHelper != null) {
			networkHelper.sendAnalyticsEvent(trackingKey, "logout by their button");
		}

		Intent intent = new Intent("com.ralbetec.gamesdk.logout.success");
		// The username is read before it is cleared so that onUserLogout can report which player
		// left.
		String username = preferences.getUsername();
		// The saved API host is cleared along with the username, so the next configure no longer
		// reuses the host from the last hello reply.
		preferences.setDefaultDm("");
		preferences.setUsername("");
		if (sdkCallback != null) {
			sdkCallback.onUserLogout(username);
		}
		if (this.activity != null) {
			this.activity.sendBroadcast(intent);
			// Deleting session.sdk makes isloggedIn false from here on, before the server has
			// answered.
			SdkUtils.deleteFile(PackageHelper.dataDir + this.activity.getPackageName()
					+ "/session.sdk");
			String at;
			// The access token is still in preferences after the file is gone, and it is what the
			// server logout request carries.
			at = preferences.getAccessToken();
			this.isNormalLogin = false;
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			// Success and failure both dismiss the loading dialog, clear the stored user and
			// account ids and, with resetSession, reopen login; a failed logout is not retried.
			networkHelper.logout(at, createLogoutSuccessListener(resetSession, this.activity),
					createLogoutErrorListener(resetSession));
		}

	}

	/**
	 * Since sdkPlatform is always UNITY, every selected package reaches
	 * sdkCallback.onPackageSelected when a callback is set.
	 */
	public final void notifyPlatformPackage(String selectedPackage) {

		switch (sdkPlatform) {
			case UNITY:
				if (sdkCallback != null) {
					sdkCallback.onPackageSelected(selectedPackage);
				}
				break;
			default:
				break;
		}
	}

	private void notifyPackageSelected(String packageId) {
		if (sdkCallback != null) {
			sdkCallback.onPackageSelected(packageId);
		}
	}

	private Response.Listener<JSONObject> createLogoutSuccessListener(final boolean resetSession, final Context context) {

		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				logger.info("RalbetecGameSDK", response.toString());
				storeAccountId("");
				storeUserId("");
				if (resetSession) {
					showLoginView();
				}
			}
		};
	}

	private Response.ErrorListener createLogoutErrorListener(final boolean resetSession) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				storeAccountId("");
				storeUserId("");
				if (resetSession) {
					showLoginView();
				}
			}
		};
	}

	final void storeApiKey(String apiKey) {
		preferences.setApiKey(apiKey);
	}

	private int getAuthMode() {
		return authMode;
	}

	private void setAuthMode(int mode) {
		authMode = mode;
	}

	/**
	 * Parses the update reply into UpdateInfo after closing the loading dialog.
	 */
	final Response.Listener<JSONObject> createCheckUpdateSuccessListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				logger.info(logTag, "check update done");
				// a newer version is offered with its change log; confirming downloads it
				UpdateInfo update = SdkResponseParser.parseUpdateInfo(response);
				// Only the types force_update and normal_update show the announcement; any other
				// type is ignored. Confirming hands the update to DownloadUpdateClickListener.
				if ("force_update".equals(update.getType()) || "normal_update".equals(update.getType())) {
					new AnnouncementDialog(activity, update.getTitle(), update.getContent())
							.setOnConfirmListener(new DownloadUpdateClickListener(RalbetecGameSDK.this, update));
				}
			}
		};
	}

	final Response.ErrorListener createCheckUpdateErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				if (!TextUtils.isEmpty(trackingKey)) {
					networkHelper.sendAnalyticsEvent(trackingKey, "check update error");
				}
			}
		};
	}

	/**
	 * Shows an announcement whose confirm button only closes it.
	 */
	private void showAnnouncement(UpdateInfo updateInfo) {
		new AnnouncementDialog(this.activity, updateInfo.getTitle(), updateInfo.getContent())
				.setOnConfirmListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

	}

	/**
	 * Decides whether the once-a-day notice may show. It returns false if the player chose never,
	 * if the stored day is after now, or if showUpdate is already set. Otherwise it marks it shown
	 * and stores today, so a second call the same day returns false. initialize resets the flag on
	 * a later day, and any parse error returns false.
	 */
	final boolean isFirstLoginToday() {
		Date currentDate = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

		String currentDateStr = dateFormat.format(currentDate);
		String storedDateStr = preferences.getDate(currentDateStr);

		boolean showUpdate = preferences.isShowUpdate();
		boolean neverShowUpdate = preferences.isNeverShowUpdate();

		if (neverShowUpdate) {
			return false;
		}

		try {
			Date storedDate = dateFormat.parse(storedDateStr);
			// storedDate is midnight of the stored day while currentDate includes the time, so a
			// stored today compares as earlier and passes this check.
			if (currentDate.compareTo(storedDate) < 0) {
				return false;
			}

			if (showUpdate) {
				return false;
			} else {
				preferences.setShowUpdate(true);
				preferences.setDate(currentDateStr);
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Whatever the device check answers, the player is sent to the login screen with the config's
	 * login methods; the reply body is not read.
	 */
	private Response.Listener<JSONObject> createCheckDeviceSuccessListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (RalbetecGameSDK.loadingDialog != null && RalbetecGameSDK.loadingDialog.isShowing()) {
					RalbetecGameSDK.loadingDialog.dismiss();
				}
				Bundle extras = new Bundle();
				extras.putStringArrayList("com.ralbetec.gamesdk.login.methods", RalbetecGameSDK.this.config.getLoginMethods());
				RalbetecGameSDK.this.openLoginScreen(extras);
			}
		};
	}

	/**
	 * A failed device check is logged to analytics and still opens the login screen.
	 */
	private Response.ErrorListener createCheckDeviceErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (!TextUtils.isEmpty(RalbetecGameSDK.this.trackingKey)) {
					RalbetecGameSDK.this.networkHelper.sendAnalyticsEvent(RalbetecGameSDK.this.trackingKey, "check device error");
				}

				Bundle extras = new Bundle();
				extras.putStringArrayList("com.ralbetec.gamesdk.login.methods", RalbetecGameSDK.this.config.getLoginMethods());
				RalbetecGameSDK.this.openLoginScreen(extras);
				error.printStackTrace();
			}
		};
	}

	/**
	 * Saves the character before the request (tag SCG), so preferences hold it even if the server
	 * call fails. Without preferences nothing is saved, no request is sent and the callback is
	 * never called.
	 */
	public void setCharacter(String characterId, String serverIdentify, String characterName,
			String characterServer, SetGameCharacterCallback callback) {

		if (preferences != null) {
			preferences.setCharacterId(characterId);
			preferences.setServerIdentify(serverIdentify);
			preferences.setCharacterName(characterName);
			preferences.setCharacterServer(characterServer);
			characterCallback = callback;
			networkHelper.setCharacter("SCG", characterId, serverIdentify, characterName, characterServer,
					createSetCharacterSuccessListener(), createSetCharacterErrorListener());
		}
	}

	/**
	 * Unlike openLoginScreen, this does not check for a saved session, so it opens the login
	 * action even while a player is logged in. Only isLoginLaunching prevents a second screen.
	 */
	public void switchAccount() {

		if (!TextUtils.isEmpty(trackingKey)) {
			networkHelper.sendAnalyticsEvent(trackingKey, "switch account by their button");
		}

		if (!isLoginLaunching) {
			isLoginLaunching = true;
			Bundle extras = new Bundle();
			extras.putBoolean("_show_login_action", true);
			BaseSDKActivty.open(activity, extras);
		}
	}

	/**
	 * Reports the server's answer to the callback given to setCharacter; the reply body is not
	 * read.
	 */
	private Response.Listener<JSONObject> createSetCharacterSuccessListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (RalbetecGameSDK.this.characterCallback != null) {
					RalbetecGameSDK.this.characterCallback.setGameCharacterSuccess();
				}
			}
		};
	}

	private Response.ErrorListener createSetCharacterErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (RalbetecGameSDK.this.characterCallback != null) {
					RalbetecGameSDK.this.characterCallback.setGameCharacterFail();
				}
			}
		};
	}

	/**
	 * Both auth listeners only close the loading dialog and clear isCheckingLogin.
	 */
	private Response.Listener<JSONObject> createAuthSuccessListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				RalbetecGameSDK.this.isCheckingLogin = false;
			}
		};
	}

	private Response.ErrorListener createAuthErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				RalbetecGameSDK.this.isCheckingLogin = false;
			}
		};
	}

	/**
	 * The key-check listeners only log the reply, or the error message or HTTP status.
	 */
	private Response.Listener<JSONObject> createKeyCheckSuccessListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				RalbetecGameSDK.this.logger.error("checkKeyHaskSuccess", response.toString());
			}
		};
	}

	private Response.ErrorListener createKeyCheckErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null && error.getMessage() != null) {
					RalbetecGameSDK.this.logger.error("checkKeyHaskError", error.getMessage());
				} else if ((error != null) && (error.networkResponse != null)) {
					RalbetecGameSDK.this.logger.error("checkKeyHaskError", "Status code : " + error.networkResponse.statusCode);
				}
			}
		};
	}

	/**
	 * Marks the SDK initialized, adopts the API host the server names, checks in for push, and
	 * reports init success with the saved user id.
	 */
	private Response.Listener<JSONObject> createPingSuccessListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				initialized = true;
				// the hello reply names the API host to use from now on
				if (response.has("domain")) {
					// The host is kept in the static apiHost for this run and saved, so the next
					// configure starts with it.
					apiHost = response.optString("domain");
					preferences.setDefaultDm(apiHost);
				}
				// Check-in (tag CLTTRT) sends the push registration id and push group. The id is
				// null or empty if GCM registration has not finished or was never started.
				networkHelper.checkIn("CLTTRT", registrationId, pushGroup, createStatusSuccessListener(),
						createStatusErrorListener());
				if (initCallback != null) {
					initCallback.onInitedSdkSuccess(RalbetecPreferencesHelper.getInstance().getUserId());
				} else {
					logger.error(RalbetecGameSDK.this.logTag, "call back is null");
				}
			}
		};
	}

	/**
	 * A failed ping still reports initialization success after loading the cached or default
	 * config; initialized stays false.
	 */
	private Response.ErrorListener createPingErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				logger.info(RalbetecGameSDK.this.logTag, "reload config");
				RalbetecGameSDK.this.loadConfig();
				if (initCallback != null) {
					initCallback.onInitedSdkSuccess(RalbetecPreferencesHelper.getInstance().getUserId());
				}
			}
		};
	}

	private Response.Listener<JSONObject> createStatusSuccessListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				logger.info("status", response.toString());
			}
		};
	}

	/**
	 * Clears autoCatchException, which makes initialize install the SDK's crash handler even when
	 * Crashlytics is on the class path. It has an effect only when called before the delayed
	 * initialize runs.
	 */
	public RalbetecGameSDK autoCatchException() {
		autoCatchException = false;
		return this;
	}

	private Response.ErrorListener createStatusErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				logger.error("status", "get status error");
			}
		};
	}

	private void logTrackingEvent(String event) {
		if (!TextUtils.isEmpty(trackingKey)) {
			if (networkHelper != null) {
				networkHelper.sendAnalyticsEvent(trackingKey, event);
			}
		}
	}

	private boolean isAutoShowLogin() {
		return autoShowLogin;
	}

	/** At start-up, once the config is known: the login screen, unless a session was restored. */
	private void showLoginIfNeeded() {
		// Runs the session check only when no session was restored. With autoShowLogin off, no
		// login screen appears until the game asks for one.
		if (isAutoShowLogin() && !isloggedIn()) {
			checkSession();
		}
	}

	/**
	 * Sets whether the login view is shown automatically.
	 *
	 * @param show
	 *            the new auto show login option
	 * @return the ralbetec game sdk
	 */
	public RalbetecGameSDK setAutoShowLogin(boolean show) {
		autoShowLogin = show;
		logger.info("RalbetecGameSDK", "done setAutoShowLogin");
		return this;
	}

	/**
	 * Starts the SDK activity with the Facebook invite friend extra set to true.
	 */
	public void inviteFacebookFriends() {
		// Passes the Facebook app id from the manifest meta-data, which may be null, to the SDK
		// activity with the invite extra.
		String fbAppId = SdkUtils.getFacebookAppId(activity);
		Intent intent = new Intent(activity, BaseSDKActivty.class);
		intent.putExtra("FACEBOOK_INVITE_FRIEND", true);
		intent.putExtra("fbappid", fbAppId);
		activity.startActivity(intent);
	}

	/**
	 * Downloads the string files of languages that have no table yet. The download runs as a
	 * chain: the task gets the first language's URL and the remaining list.
	 */
	private void downloadLanguages(JSONArray languageArray) {

		List<LanguageItem> langList = SdkResponseParser.parseLanguages(languageArray);
		int count = langList.size();
		String itemCode = null;

		ArrayList<LanguageItem> mItems = new ArrayList<LanguageItem>();
		for (int i = 0; i < count; i++) {
			itemCode = langList.get(i).getCode();

			// A language is queued only when it has no string table yet and is not English, which
			// the bundled defaults cover.
			if (!stringHelper.hasLanguageTable("string_" + itemCode)
					&& !langList.get(i).getCode().equals("en")) {
				if (!TextUtils.isEmpty(langList.get(i).getUrl())) {
					mItems.add(langList.get(i));
				} else {
					// A missing URL is built from the language server, giving server +
					// /strings_th.xml for code th.
					langList.get(i).setUrl(
							SdkUtils.getLanguageServer(activity, "http://192.168.7.28:8688") + "/strings_" + langList.get(i).getCode() + ".xml");
					mItems.add(langList.get(i));
				}
			}
		}

		// Only the first download starts here. With the queue [vi, th], vi is downloaded and the
		// task receives [th].
		if (mItems.size() > 0) {
			logger.info(logTag, "Starting download lang xml...");
			String code = mItems.get(0).getCode();
			String link = mItems.get(0).getUrl();
			mItems.remove(0);
			new LanguageDownloadTask(this.activity, code, mItems).execute(link);
		}

	}

	/**
	 * Call this method inside the onDestroy method of your Activity. It removes the floating button created by the
	 * SDK, cancels pending requests and reports the time the app was used.
	 */
	public void finishSDK() {

		logger.info("RalbetecGameSDK", "finishSDK called");
		// sdkButton is created in initialize, so finishSDK requires initialize to have run.
		sdkButton.detach();
		if (windowManager != null) {
			if (holderView != null) {
				// The holder window may already have been removed, so any removal error is
				// ignored.
				try {
					windowManager.removeView(holderView);
				} catch (Exception e) {

				}
			}
		}

		endTime = System.currentTimeMillis();

		// With setKeepLoginSession(false), preferences and session.sdk are wiped before the usage
		// report is sent.
		if (clearSessionOnFinish) {
			clearData(activity);
		}
		// Only the four tagged requests are dropped; the finish report below is a new request.
		cancelAllRequests();

		sessionId = null;

		// Whole seconds since initialize: 125,500 ms gives 125 through integer division.
		long timeUsed = (endTime - startTime) / 1000;
		/* Record time user used app */
		if (networkHelper != null) {
			networkHelper.sendFinish(String.valueOf(timeUsed), createFinishSuccessListener(),
					createFinishErrorListener());
		} else {
			logger.info("OnSDKFinish", "nwHelper is nill");
		}
	}

	/**
	 * Posts a notification with the given title and text. When the URL is not empty, tapping it
	 * opens an activity for that URL. The large icon is the platform's default activity icon when
	 * that is a bitmap.
	 */
	private void showPushNotification(String content, String title, String url) {
		logger.info("PushMessage", "PushMessage:" + content);

		Bitmap largeIcon = null;
		PackageManager packageManager = this.activity.getPackageManager();

		if (packageManager.getDefaultActivityIcon() instanceof BitmapDrawable) {
			largeIcon = ((BitmapDrawable) packageManager.getDefaultActivityIcon()).getBitmap();
		}

		Intent pushIntent = new Intent();
		if (!TextUtils.isEmpty(url)) {
			pushIntent.setData(Uri.parse(url));
		}

		// FLAG_CANCEL_CURRENT cancels an earlier pending intent that matches this one (request
		// code 0 and the same intent data), so the older notification no longer opens.
		PendingIntent pendingPushIntent = PendingIntent.getActivity(this.activity, 0, pushIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationManager notificationManager = (NotificationManager) this.activity
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new NotificationCompat.Builder(this.activity)
				.setWhen(System.currentTimeMillis()).setContentText(content).setContentTitle(title)
				.setAutoCancel(true).setTicker(title).setLargeIcon(largeIcon)
				.setContentIntent(pendingPushIntent).getNotification();

		// The id is the current time cast to int, so notifications posted at different
		// milliseconds get different ids and do not replace each other.
		notificationManager.notify((int) System.currentTimeMillis(), notification);
	}

	/**
	 * Returns the platform's default activity icon as a bitmap, or null when that drawable is not
	 * a BitmapDrawable.
	 */
	private Bitmap getDefaultIcon() {
		PackageManager packageManager = activity.getPackageManager();

		if (packageManager.getDefaultActivityIcon() instanceof BitmapDrawable) {
			return ((BitmapDrawable) packageManager.getDefaultActivityIcon()).getBitmap();
		}

		return null;
	}

	/**
	 * Sets whether the login session is kept after {@link #finishSDK()}. When it is not kept, the stored session
	 * data is cleared when the SDK finishes. By default the session is kept.
	 *
	 * @param keepAlive
	 *            set this value to {@code true} to keep the user session.
	 * @return RalbetecGameSDK instance
	 */
	public RalbetecGameSDK setKeepLoginSession(boolean keepAlive) {
		// Keeping the session is the default, since clearSessionOnFinish starts false.
		clearSessionOnFinish = !keepAlive;
		return this;
	}

	private Response.ErrorListener createFinishErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				logger.info("OnSDKFinish", "sendOnSdkFinishError");
			}
		};
	}

	private Response.Listener<JSONObject> createFinishSuccessListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				logger.info("OnSDKFinish", "sendOnSdkFinishSuccess");
			}
		};
	}

	/**
	 * Starts Facebook login, asking for email when the session lacks it. Without a Facebook app id
	 * in the manifest it only shows a toast.
	 */
	private void loginWithFacebook() throws RalbetecGameSDKException {
		String fbAppId = SdkUtils.getFacebookAppId(activity);
		if (!TextUtils.isEmpty(fbAppId)) {
			Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);

			// With no open session, one is opened, and once it is open, email is requested if
			// missing. With email granted, the session is opened again with facebookCallback,
			// which sends the token to the server.
			if (Session.getActiveSession() == null
					|| !Session.getActiveSession().isOpened()) {

				Session.openActiveSession(activity, true, new Session.StatusCallback() {
					@Override
					public void call(Session session, SessionState state, Exception exception) {
						if (session != null) {
							if (state.isOpened()) {
								if (!Session.getActiveSession().getPermissions()
										.contains("email")) {
									logger.info("RequestMorePermis", "requesting..");
									List<String> permissions = new ArrayList<String>();
									permissions.add("email");
									Session.getActiveSession().requestNewPublishPermissions(
											new Session.NewPermissionsRequest(activity,
													permissions)
													.setCallback(facebookCallback));
								} else {
									Session.openActiveSession(activity, true,
											facebookCallback);
								}
							}
						}

						if (exception != null) {
							logger.info("Result - openActiveSession", "Exception :" + exception.getMessage());
						}
					}
				});
			} else {
				// An already open session without email asks for it without a callback, and an
				// UnsupportedOperationException from that request is only logged.
				if (!Session.getActiveSession().getPermissions().contains("email")) {
					try {
						List<String> permissions = new ArrayList<String>();
						permissions.add("email");
						Session.getActiveSession().requestNewPublishPermissions(
								new Session.NewPermissionsRequest(activity, permissions));
					} catch (UnsupportedOperationException ex) {
						ex.printStackTrace();
					}

				} else {
					Session.openActiveSession(activity, true, facebookCallback);
				}
			}
		} else {
			ToastUtils.show(activity, "Facebook Application ID is not set");
		}

	}

	private static void doNothing() {

	}

	/**
	 * The shared end point for Facebook, Google and fetchAccount login replies.
	 */
	private Response.Listener<JSONObject> createFacebookLoginListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (loginDialog != null && loginDialog.isShowing()) {
					loginDialog.dismiss();
				}

				// A reply without status true, or one that parses to no user, is a login error
				// carrying the reply's message.
				final RalbetecUserLoginResult result = response.optBoolean("status")
						? SdkResponseParser.parseLoginResult(response) : null;

				if (result == null) {
					if (sdkCallback != null) {
						sdkCallback.onUserLoginError(response.optString("message"));
					}
					return;
				}
				storeApiKey(apiKey);
				preferences.saveLoginResult(result);
				// Writing session.sdk makes isloggedIn true and lets the next start restore this
				// login without a request.
				SdkUtils.saveToFile(SdkResponseParser.loginResultToJson(result), activity.getPackageName(), "session.sdk");

				Intent it = new Intent("com.ralbetec.gamesdk.login.success");
				Bundle bundle = new Bundle();
				bundle.putString("pkgn", activity.getPackageName());
				it.putExtras(bundle);
				activity.sendBroadcast(it);

				if (!welcomeHidden) {
					showWelcomeView();
				}
				// The game is told last, after the file, broadcast and welcome popup are in place.
				if (sdkCallback != null) {
					sdkCallback.onUserLoginSuccess(result);
				}
			}
		};
	}

	private void showUpdateInfoDialog(RalbetecUserLoginResult result) {
		logger.error(logTag, "show dialog update infor");
		AlertDialogManager.showFirstLoginDialog(activity, networkHelper, result);

	}

	/**
	 * The dialog shown when no network is present.
	 */
	private void showConfirmDialog(String message) {
		final Dialog dialog = new Dialog(activity);
		// The first handler closes the dialog and opens the wireless settings; the second only
		// closes it while the activity is alive.
		ConfirmView confirmView = new ConfirmView(activity, SdkUtils.dpToPx(activity, 10), message, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (RalbetecGameSDK.this.activity != null) {
					dialog.dismiss();
					Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
					RalbetecGameSDK.this.activity.startActivity(intent);
				}
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (RalbetecGameSDK.this.isActivityRunning()) {
					dialog.dismiss();
				}
			}
		}, true);

		Bitmap ninepath = SdkUtils.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAAMYAAAC/CAYAAACltqNUAAAAVG5wVGMAAgIJAAAAAAAAAAAAAAAPAAAADwAAAA4AAAAQAAAAAAAAAA8AAAC3AAAADgAAAK8AAAABAAAAAQAAAAEAAAAB/+3v9AAAAAEAAAABAAAAAQAAAAELTt3bAAAPc0lEQVR42u1dz48lVRX+TvUdZsbpScysDPMjKr/GrXsSlgZiZhITNAESxLhQQkJcowL6F5i4IkAMGkWUDCHKwgUk7FywxsERItCRqASc7mamp/sdF1W37rm3blVPM93Qfer7DNbrnuruV+/Ved/5zk/BBI5eWD+9uYFzCr0bqreoyM1QXQZBHDSIrIrqCkQuieJPIchLn3zrC++Nnl41iN+vn9yAPgHgQagu7dqTUwVE2mP7ZNP35gCv138Qr0tkC4JnDt+Ex9fPHVvZ1jCW/rB2Hgs8V2UG3ti8sd0xCS5D5b6tbx972X67sV8cemH9USzw4qi7FF8okfzx3r1j5qjF9z6XTxmf1z/n91VxHMCFQy+sP1JljKXn185D8CIWCxl9Ufb7J8tOn99en7+frt/rde3a+c0CwPnIHGI0xZvQxXL7LTV2o2NS5PO/oP657dLz3e3ft2+u3+t17fL7Krh8+LCcXT93bKUBgA3RJ1v3ScwPypQ+/5QUrelYo9AdU/p2z3enlO31+vm+Xtf1K45fvYInAECOXlg/vbGhb9eiT6oKEYF2lh4fy55R7LRl3/Dz2eEnl7vr5/u6/d8T2bppSb4cNjdwbiwkG5+YfYJfOy647xRw1wng5BFgOexuiGBozbKDf7/R33+j5+/36/d6XcOfX90UvH8FeO1D4NfvAX9bnb6v+8eqS5ubi3MSnl99RYFvVC3bfHmoAX5+VvDg6b19CQliL/jq2X8CP76ouLaoEVjOMCLySgDw1VHL6w6HloDffR248wRfZOLgQQA8dAa4bVnwnTfQGseAoMT6Wrc0XZlH8s9Uc98NwM9uVxoFceBx5wngyduR3+uV+16hNzdQXe6jBVbEdI/vOAZ89wydJ8IHHjoD3HHc3OvVKJksN6rTYbX7qSkIZ27V/acGrlPGIKqKkN30ZdgLbfSJpkF4wl0nNE97lOIbQJMlZmyypjvp5BEaBeELJ4/IdIJRFSGT55VEye7mKQji88dyQJEAtJn79r4PmY81tzJyYsZiYyLBqIqQGUJFY1BfEC6RhWfLfJ8gVJMclmIIwi1jdLVSnVlIxhhAKqZCUYxLl4rwzBhjnpIATas7pFpYRcYgnFsHqtFYBUKpxtOJKLQGQThzpbTs5TBRKVU1MiM/gWZBeHalRoprAaDLfCdRkakMKgzCM2OIMRIpGCQMBQkYriXmIb4xThl55ruM6NImCNesMU4IYapXVim+CceuVOr5HlaIhExiF00bJAzCsytlOr4hWQZPEUpLGQxzIIiZuVIKoEnxJ+kT5P20HnpShFfCiP9XG4OFOLu261ySzmpEWA1CuJcYwy/MjZ9lvislIwThVWJkeYzsKOjKzq3LpSwiJGYiL8bEtcY8xpj41hsZpEsQB4A2+ttes5hTyIRHWXdO8U14poxCMlgKaDJxrhW1ThAu2WL40N72TSHGKSuI+ZFHZUtBGLhMZApiruxh7v1GJyxBaSWEa3vQ/h7XIsPXiJUcxeIZYUSKcCy+pftf+6Vp11MtGGOgQsgYhGf3qV4TIiIdY4yuJiNjEM5po3bj9wk+NYkMk9RTMMFH+MTWR//OGCLb+TeYXVukvqkxCM9ckearaVcjaDr41E5g241VtwRxkCQGUiuGpYcmH6+WQlfK9DfhnTGSL5WOfdl50eCXu1A0DMIvY6QGPu1YI7V0N9nJsdqwW7dEl4rwTRuS5kt1x6iwg2UG6ZqWhAVTxBxYo7KhuGeMFJK1NecKltgSc9EYRcFHyxhSPZ2MQcxIY2A4HCcAE4OnaCDEjNjDGkqwmiJm/6yhEIRXY9CJf2uycK1ZHiMi1BiEa1cqjo0qxTeAbj+GjKl2voCEY/cpekodGaQ6W0UQGdcSdKUI14xhagLL0qhudq1W5TlHOxO+WcMwBiQTDk1iDEklh/FL2gThWXx3FR7xcerO0DJcm9elcz8G4dqVsp/8ktcMduHapLbFjEMnYxDuBXgntsXOIlSgaW2g7kpRXxB+KSM1VqS1Md1whLbnOzu3P6qC8VrCL1vEMo9qHkMRULpOJq9BuyD8EobR0sjzGJ3GEEBG9mPQkyL8UsZAa1jNEdIkZ/Q7ZFhESMyAM0Y9IhGZXk7J8TmEW8KAQCV9/GvBGE11vpoNUhGET75IjUkmyRdbugOKnXsZR9AyCL+WkRijE942sR2spuBySmI+2jtVfKgMDSWgkhVnuJaYgys1hZCtda3xDUE4Fd/9iM6ui7UfOKjaDUOQiR8mCI+MoTpwq/qxUQIERZ/fI18Qc6KMfBKhHeoscXbtyJoA8gXh2ZWKpVItY5hZBwo0sLVUdj2GcAcfMQ9XqsYmbbjW+E5ifChqDMK3K1UfGwXE/Rh9fBbDkWwE4ZIykkcU9YVNU+TTzsv9GPSkCK+EMVULBSBIKyaS66R2egItg/CqMZCtGoOJSokgNiolxrC9r9QYhG+ZIUPCgKmV0rHBU7QLwjVr6Kib1URDGK4Z4/gcYiYao5AYqkAjtYxe349ByiD8aox+F6WmY5QVwYps6QJRqUSEhkE4F+AY7oVRja5Ulwq30xLoRBFzcaXKsVEiDNcSs2YLm8nO5xuE2PtKEPNjDDF6QzLmCDKhJWgwhHd9UdMYHWNMDLcliBkZiTWWZmrfMcO1hG9Xqg0zRUU93I8xkvkmcxC+WcJOXLMtfdLmMXJXypaIEIRj1jBGIpkrpWjUtOzZohChaRC+OSPL12lhMo299+1JWjmdIPywRaoBiXqjLxFBHJ+TuU4KqVoRQXjjC8n0hppEd7C9rNyPQcyKMyam/Acbe+omh3A/BjEP1rCJC83drFBuwJAB3RCER77AaDHUcD9GkeIjXxB+NQayhF7S2u2/NFFbxGrDVHVItiD8y+/qOmNo50pJffAUxTfhWHqbcVGlzJAiXGviuZFJCMItX2RRp1ReK+j2Y2BkSR9BeGaM0f0YAELpLmURKloI4Vph5G6VZB18Ezv4CMI7byQjyfuQJnfwEYRr8T0xJqSJ5ba1LiYOXCNcu1J2n72YvIZ0c6VG1xmTOgjvAhyVlm5F7McYulK0CcI5ZaR1F4UYhwANKrNqVbX7j68f4Vh3d6lvO08tPg5iym3jYj6bCScIr4xh8xh256RI1/Nt9wLkJSH0pwi/jCET1bUhiu5oCKo0CGImpDHmEQkQIktEA8kTfHSlCK+EIVDRUTcrWDoZJPiUzEF4lRiaj8+xhBDzGL2m4KoxYkbiW8VICGgWdArlNzLxTcsgvLpShiEGuQwBghXa8THDtcQMCCMT2yjaL0KW+a6U3xKET/FtJPRgfA4QFh/9Bxg5ocWX+CoS/hhjcj9GOdRZCksiCM+UYY0ki0opmmgtduJzX35LjUF4touxG1+7jUolvSjXGROzcKXEaG/JPKcwWD5WZxuCcEcZowm+uFEpnZDnMbjPlfBMGWris6q52M4nEcaVrn2nEjUG4ZUxzH4MQwPRNkKccF7nFDIG4Vlk1PdjdNW1heNlRQntgnAsMsbub1W0+zHGys5ZEkL4Jg0ddbNCtmJpMF6HlEH4lRij97eiFd9RhNhVAMohtsQcJEY3yLw/doq7ia6UdCpdjFpnUIpwbBppSogZAhLv/9CHaDHs+abGIPy6UiZfV6n4CLYeqvW5lNqCmIcrlcwEtiFDpNcY3c69bnBnmkRIAyH8iu+satBMYFPtxuckK+rGodOFItwzhk4yRjHUWabDWAThhzNyIW469FT7PIZmgoTim5iDK6VZ6VNWRVhzpWgQxLxcqVpiO5SWkjd906Ui/LtTNW3dWG0+NAUyB+GaNwoySJbQ9mP0CzSkP5ItiLmIb0sKqR8DYnihOj+HIJyyRXxUblWSdkTn2A9w8BrhmzO22Y8xJr6VzEG45gwdNZms7FzMIBGyBTFHtoj2EGoWpAzXErNgi/HZtE20HumHT0lVbxCETwFe95RCyRBDSyIIn85UqaU1YwxFhSHYwUfMgC20uOWN/mis52TdKbEzDAnCo/geKflQ1ZwxLKUoGYPwLr7HGEM6xhgV32QMwrvMqDEGNM6u1XrJORmDcC4zaowB7aJSGTOMPSYIj4yBtEXM7sdouDWJmD1xmPE52rFIE1XFyEA2gvDrRpWekaT/mjjgPA45V3sCjYPw7EZpTgaWIBqZ4hRqDMKz/yQ5GViCCGppJW6REaH2JpwzhoyXECoQUE41lyGBEIRn0d1mLoxpiCBM0gIpg/CuMwbqGyaPMTZ4ioZBuKULjO8zFmlrpUb3YxCEa8uIdiD9UToDCbBbW6WbGJJGsvH1I9yKb2T77O3eb+ky333Kj8ZAzFhrmKLCgLLvwu545T5jwjtr9HojW3hfzK4tRQhBuJUYOnSrJLVeBMskti08oxiC8Og/jUSlFBKXU6Ywlebz0Pn6EX51xfiC+3yu1FCAkzIIz65UKn1S07uqEre2ZiIEXI9BzMqVil6S7V4NhRnllkFPivBLGUXxbO5KNT2tWAGS9hkThFPCmL6/G4lGYI2iT/gJVq+RNghfWL2mRmNIemwIoml7XOuZbxHg/fVNvpKEK8R7uneMRPpjJIam7ekzrpOhGFXFq/+6yleScIV4T/djo8yxZ4xeZNu0uDGU5y5doQYnPEluPPf3T6Y1Rie+V9MQZ3PsLOfNjzbwzMU1vqKECzxzcQ1v/m9zGGTKDWW1AWQl9WOk2nSrNx5742O8/gFdKuJg4/UPruKxNz6uDP0oo7Gy0kDkUu9r2ZIQY0kbC+DeV/+Lpy+u0a0iDqT79PTFNdz72ofY0ApDDKfjXFrCPY98EcDd2/3yLQX+snIVL797BRsLxfFDgqOhwU0N8x3E/sPapuLty5v44zuf4NG/fozf/mMdW9f7qd40vxA89dYpXMM7UF2qZQBvqAx9p79vv/x9r9fFv7/9+SJbUPlKg+/f9h6AZ6uUYr9X/XtFr+yIRrnuDsGdnr8th366v+/1uub+vl7X+Ypf4eFb323DtYcP/xSNXK6o822eX1odUF0jcKOwEYN69GD3z/d6XXN/X6/v+lfRHPkJ0G1txffOrGCB+wBZ7GkPxk6f8F5/MtXO93pdc39ft7t+EYU0D+AHp99PhgEAD9/2MkQeBWSxV59E+/4NK3/G03Xt5e876NffNArgR/jhrRf6PzE46ZdvfROiv4Hi+J6HDnZblO0XeL0un9e/CmkesEaRM4ZljsNHzgLyFES29vQpfdafNJ8VvF6Xp+sX2YLI02iOni2Nos4YFm0o9xyAe6C4BdCbASyDIA4eVgFZgeASRP6MBV7Cw7e+O3by/wFoQCqawwAoWgAAAABJRU5ErkJggg==");

		confirmView.setBackgroundDrawable(new NinePatchDrawable(activity.getResources(), ninepath, ninepath
				.getNinePatchChunk(), new Rect(), null));

		dialog.setContentView(confirmView);
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.show();
	}

	/**
	 * Any network failure of a login request shows a generic error toast, closes the login dialog
	 * and passes the same text to onUserLoginError.
	 */
	private Response.ErrorListener createFacebookErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(RalbetecGameSDK.this.activity, stringHelper.getString("com_ralbetec_error_occur"),
						Toast.LENGTH_LONG).show();
				if (RalbetecGameSDK.this.loginDialog != null) {
					RalbetecGameSDK.this.loginDialog.dismiss();
				}
				if (sdkCallback != null) {
					sdkCallback.onUserLoginError(stringHelper.getString("com_ralbetec_error_occur"));
				}
			}
		};
	}

	/**
	 * Clears the stored push registration id. The given token is not stored.
	 *
	 * @param token
	 *            is Device Token
	 * @return the ralbetec game sdk
	 */
	public RalbetecGameSDK setPushDeviceToken(String token) {
		// Emptying the saved id makes getRegistrationId return empty, so the next initialize
		// registers with GCM again.
		preferences.setValue(PREF_REGISTRATION_ID, "");
		return this;
	}

	/**
	 * Sets the push group.
	 *
	 * @param groupName
	 *            the new push group
	 * @return the ralbetec game sdk
	 */
	public RalbetecGameSDK setPushGroup(String groupName) {
		pushGroup = groupName;
		return this;
	}

	/**
	 * clearAll empties all SDK preferences, not just the login, and session.sdk is deleted too. It
	 * works before configure, since it creates preferences from the given context.
	 */
	public void clearData(Context context) {
		if (preferences == null) {
			preferences = RalbetecPreferencesHelper.getInstance().init(context);
		}
		preferences.clearAll();
		SdkUtils.deleteFile(PackageHelper.dataDir + context.getPackageName() + "/" + "session.sdk");
	}

	/**
	 * Returns the package id saved by the last payment call, which is "" after makePayment().
	 */
	public final String getUserToken() {
		return preferences.getPackageId();
	}

	public boolean isInited() {
		return initialized;
	}

	public boolean isActivityRunning() {
		if (activity != null && !activity.isFinishing()) {
			return true;
		}
		return false;
	}

	public void setSDKInitCallback(OnInitedSDKCallback initCallback) {
		RalbetecGameSDK.initCallback = initCallback;
	}

	public void setRalbetecGameSDKCallback(RalbetecGameSDKCallback sdkCallback) {
		this.sdkCallback = sdkCallback;
	}

	/**
	 * Only requests carrying these four tags are cancelled; pings, logouts, logins and log reports
	 * keep running.
	 */
	public void cancelAllRequests() {
		if (networkHelper != null) {
			networkHelper.cancelRequest("CKKHT");
			networkHelper.cancelRequest("CKUPT");
			networkHelper.cancelRequest("CKDVCT");
			networkHelper.cancelRequest("GRCFGT");
		}
	}

	private void storeDeviceId(String deviceId) {
		if (preferences != null) {
			preferences.putDeviceId(deviceId);
		}
	}

	private void storeSessionKey(String sessionKey) {
		if (preferences != null) {
			preferences.putSessionKey(sessionKey);
		}
	}

	/**
	 * Each URL changes only when the new one is not empty, and the change is saved to preferences.
	 */
	private void updateUrls(Context context, String configUrl, String paymentUrl) {
		if (!TextUtils.isEmpty(configUrl)) {
			this.configUrl = configUrl;
			if (preferences == null) {
				this.preferences = RalbetecPreferencesHelper.getInstance().init(context);
			}
			preferences.setConfigUrl(configUrl);
		}

		if (!TextUtils.isEmpty(paymentUrl)) {
			this.paymentUrl = paymentUrl;
			preferences.setNoticeUrl(paymentUrl);
		}
	}

	/**
	 * Logs a screen view under the run's session id, creating a network client from the activity
	 * if none exists yet.
	 */
	public void sendView(String screenName) {
		if (sessionId == null) {
			sessionId = System.currentTimeMillis() + "";
		}
		if (networkHelper != null) {
			networkHelper.sendActivityLog("SNDALT", sessionId, screenName, createSendViewSuccessListener(),
					createSendViewErrorListener());
		} else if (activity != null) {
			networkHelper = GameApiClient.getInstance().init2(activity, apiKey);
			networkHelper.sendActivityLog("SNDALT", sessionId, screenName, createSendViewSuccessListener(),
					createSendViewErrorListener());
		} else {
			logger.info("SDK4", "cannot re-create nwHelper");
		}
	}

	private Response.Listener<JSONObject> createSendViewSuccessListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				logger.info("sendActivityLogSuccess", response.toString());
			}
		};
	}

	private Response.ErrorListener createSendViewErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				logger.info("sendActivityLogError", "send Activity Log error, " + (error.getMessage() != null ? error.getMessage() : error.networkResponse != null
						? "status error code:" + error.networkResponse.statusCode : "Unknown"));
			}
		};
	}

	/**
	 * Events logged without a value are sent with value 1.
	 */
	public void sendEvent(String category, String action, String label) {
		logger.info("sendEvent", "Category:" + category + ",action:" + action + ",label:" + label);
		sendEvent(category, action, label, 1);
	}

	public void sendEvent(String category, String action, String label, int value) {
		if (networkHelper != null) {
			networkHelper.sendEventLog("SNDELT", category, action, label, value, createSendEventSuccessListener(),
					createSendEventErrorListener());
		} else if (activity != null) {
			networkHelper = GameApiClient.getInstance().init2(activity, apiKey);
			networkHelper.sendEventLog("SNDELT", category, action, label, value, createSendEventSuccessListener(),
					createSendEventErrorListener());
		} else {
			logger.info("SDK4", "cannot re-create nwHelper");
		}
	}

	private Response.Listener<JSONObject> createSendEventSuccessListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				logger.info("sendEventLogSuccess", response.toString());
			}
		};
	}

	public RalbetecUserLoginResult getUserInfo() {
		if (isloggedIn()) {
			return readStoredUserInfo();
		}
		return null;
	}

	private Response.ErrorListener createSendEventErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				logger.info("sendEventLogError", "send event log error:" + (error.getMessage() != null ? error.getMessage() : error.networkResponse != null
						? "status error code:" + error.networkResponse.statusCode : "Unknown"));
			}
		};
	}

	private void sendErrorLog(Context context, String type, String phoneModel, String osVersion,
			String errorContent) {
		if (networkHelper != null) {
			networkHelper.sendErrorLog("SNDERLT", type, phoneModel, osVersion, errorContent,
					createErrorLogSuccessListener(), createErrorLogErrorListener());
			logger.info("sendErrorLog", "starting");
		} else if (context != null) {
			networkHelper = GameApiClient.getInstance().init2(context, apiKey);
			networkHelper.sendErrorLog("SNDERLT", type, phoneModel, osVersion, errorContent,
					createErrorLogSuccessListener(), createErrorLogErrorListener());
		} else {
			logger.info("SDK4", "Cannot re-create nwHelper for sending Error Log");
		}
	}

	private Response.Listener<JSONObject> createErrorLogSuccessListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				logger.info("RalbetecGameSDK", "send report success! msg:" + response.toString());
			}
		};
	}

	private Response.ErrorListener createErrorLogErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				logger.info(
						"RalbetecGameSDK",
						"Exception Handling - send error fail. msg:"
								+ (error.getMessage() != null ? error.getMessage() : "no message"));
			}
		};
	}

	public final String getLanguage() {
		return preferences.getLang();
	}

	/**
	 * A missing or empty file makes JSONObject throw. The exception is logged and null is
	 * returned.
	 */
	private RalbetecUserLoginResult readStoredUserInfo() {
		RalbetecUserLoginResult userInfo = null;
		try {
			String sessionData = SdkUtils.readFile(this.activity.getPackageName(), "session.sdk");
			userInfo = SdkResponseParser.parseLoginResult(new JSONObject(sessionData));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return userInfo;
	}

	/**
	 * Returns the access token if the user is logged in; the api key otherwise.
	 *
	 * @return the access token or the api key
	 */
	public final String getApiKey() {
		// Returns the key read from the manifest by readManifestMetadata; it is null before
		// configure.
		return apiKey;
	}

	/** The account chosen on this device: the one logged in, unless another was selected. */
	public final RalbetecUserLoginResult getSelectedAccount() {
		// Falls back to reading session.sdk each time, so it is null when no player is logged in
		// and none was selected.
		return selectedAccount != null ? selectedAccount : readStoredUserInfo();
	}

	public final void setSelectedAccount(RalbetecUserLoginResult account) {
		selectedAccount = account;
	}

	/** The access token of the saved session. */
	public final String getDefaultToken() {
		return preferences.getAccessToken();
	}

	/**
	 * Logs in the account that the access token belongs to; without a token, checks again which
	 * accounts this device has.
	 */
	public final void fetchAccount(GameApiClient client, final String accessToken, String apiKey) {
		if (TextUtils.isEmpty(accessToken)) {
			// The device check ends in the login screen whatever it answers.
			client.checkDeviceId("CKDVCT", createCheckDeviceSuccessListener(), createCheckDeviceErrorListener());
		} else {
			final Response.Listener<JSONObject> loginListener = createFacebookLoginListener();
			client.getUserInfo(accessToken, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// the user info names the user, not the token: the login result carries the token given
					JSONObject data = response.optJSONObject("data");
					if (data != null) {
						try {
							// access_token is added so that the login parser finds the token
							// given. expires_in is put back as text, which is empty when the reply
							// has none.
							data.put("access_token", accessToken).put("expires_in", data.optString("expires_in"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// The whole reply, with its data object changed in place, goes through the
					// shared login listener, which checks status and writes session.sdk.
					loginListener.onResponse(response);
				}
			}, createFacebookErrorListener());
		}
	}

	/**
	 * Returns the player's stored token while session.sdk holds a user, and otherwise the manifest
	 * api key, reading the manifest if needed.
	 */
	public final String getAccessToken() {
		if (isloggedIn()) {
			return preferences.getAccessToken();
		} else {
			if (apiKey == null) {
				readManifestMetadata();
			}
			return apiKey;
		}
	}

	private static void doNothingStatic() {

	}

	private Response.Listener<JSONObject> createPaymentSuccessListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				logger.debug("PaymentDialog", response.toString());
			}
		};
	}

	private Response.ErrorListener createPaymentErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};
	}

	/**
	 * Falls back to the config cached in config.sdk, or to the built-in default when none is
	 * saved. A cached config that asks for update checks starts one behind the loading dialog.
	 */
	final void loadConfig() {
		try {
			String configData = SdkUtils.readFile(this.activity.getPackageName(), "config.sdk");
			if (TextUtils.isEmpty(configData) || configData == null) {
				useDefaultConfig();
				storeApiKey(apiKey);
				if (!TextUtils.isEmpty(trackingKey)) {
					networkHelper.sendAnalyticsEvent(trackingKey, "get config error, use default config");
				}
				return;
			}
			config = SdkResponseParser.parseConfig(new JSONObject(configData));
			storeApiKey(apiKey);
			config.setNoticeUrl(paymentUrl);

			if (config.isCheckUpdate()) {
				if (loadingDialog != null && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				networkHelper.checkUpdate("CKUPT", createCheckUpdateSuccessListener(),
						createCheckUpdateErrorListener());
			}
			if (!TextUtils.isEmpty(trackingKey)) {
				networkHelper.sendAnalyticsEvent(trackingKey, "get config error, use last config");
			}
		} catch (Exception e) {

			e.printStackTrace();
			// An unreadable cache keeps any config already in memory; only a missing config is
			// replaced by the default.
			if (config == null) {
				useDefaultConfig();
			}
		}

	}

	/** The config used when none is saved or the saved one can't be read: the three login methods. */
	private void useDefaultConfig() {
		config = new RalbetecGameSDKConfig();
		ArrayList<String> methods = new ArrayList<String>();
		methods.add("LOGIN_RALBETEC");
		methods.add("LOGIN_FAST");
		methods.add("LOGIN_SOCIAL");

		config.setLoginMethods(methods);
		config.setNoticeUrl(paymentUrl);
	}

	/**
	 * Gets the stored registration ID.
	 *
	 * @param context
	 * @return the registration ID, or empty string if there is no existing registration ID or the app version changed
	 */
	private String getRegistrationId(Context context) {

		String registrationId = preferences.getValue(PREF_REGISTRATION_ID, "");

		if (registrationId.isEmpty()) {
			logger.info(logTag, "Registration not found.");
			return "";
		}

		/* A registration made with another app version is not used */
		if (preferences.getIntValue(PREF_APP_VERSION) != SdkUtils.getAppVersionCode(context)) {
			logger.info(logTag, "App version changed.");
			return "";
		}
		logger.info("getRegID", "getRegID:" + registrationId);
		return registrationId;
	}

	private void registerGcm(String senderId) {
		new GcmRegisterTask().execute(senderId);
	}

	public final void log(String type, String log) {
		logger.info(type, log);
	}

	private Response.Listener<JSONObject> createLanguageSuccessListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				logger.info(logTag, "DOwnload xml done!");
			}
		};
	}

	private Response.ErrorListener createLanguageErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				logger.info(logTag, "DOwnload xml error!" + error.getMessage());
			}
		};
	}

	public interface ProcessFinishCallback {

		public void processFinish(boolean hasInternet);
	}

	private static enum SdkPlatform {
		UNITY, ANE, NATIVE
	}

	public static enum CurrencyType {
		COIN, TYM
	}

	/**
	 * Runs on the main thread through the Handler given to getAuthToken. The token goes to the
	 * server with loginGoogle (tag LGIGLT) and the shared login listeners. A cancelled request or
	 * an authenticator error just returns, with the login dialog left as it is.
	 */
	private final class AccountTokenCallback implements AccountManagerCallback<Bundle> {
		public AccountTokenCallback() {
		}

		@Override
		public void run(AccountManagerFuture<Bundle> future) {
			try {
				Bundle result = future.getResult();
				RalbetecGameSDK.this.authToken = result.getString("authtoken");
				if ((RalbetecGameSDK.this.loginDialog != null) && (!RalbetecGameSDK.this.loginDialog.isShowing())) {
					RalbetecGameSDK.this.loginDialog.show();
				}

				RalbetecGameSDK.this.networkHelper.loginGoogle("LGIGLT", RalbetecGameSDK.this.authToken,
						RalbetecGameSDK.this.createFacebookLoginListener(),
						RalbetecGameSDK.this.createFacebookErrorListener());
			} catch (OperationCanceledException operationcancelledexception) {
				operationcancelledexception.printStackTrace();
				return;
			} catch (AuthenticatorException authenticatorexception) {
				authenticatorexception.printStackTrace();
				return;
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}

	}

	/**
	 * Registers with GCM off the main thread and saves the id with the current version code, which
	 * getRegistrationId compares later. An IOException is only logged in onPostExecute.
	 */
	private final class GcmRegisterTask extends AsyncTask<String, Void, String> {
		private GcmRegisterTask() {
		}

		@Override
		protected String doInBackground(String... params) {
			String msg = null;
			try {
				if (RalbetecGameSDK.this.gcmHelper == null) {
					RalbetecGameSDK.this.gcmHelper = GcmHelper.getInstance(RalbetecGameSDK.this.activity);
				}
				RalbetecGameSDK.this.registrationId = RalbetecGameSDK.this.gcmHelper.register(params);
				StringBuilder msgBuilder = new StringBuilder();
				msgBuilder.append("GCMR!Device registered!");
				msgBuilder.append(RalbetecGameSDK.this.registrationId);
				msg = msgBuilder.toString();

				RalbetecGameSDK.this.preferences.setValue(RalbetecGameSDK.PREF_REGISTRATION_ID, RalbetecGameSDK.this.registrationId);
				RalbetecGameSDK.this.preferences.setIntValue(RalbetecGameSDK.PREF_APP_VERSION, SdkUtils
						.getAppVersionCode(RalbetecGameSDK.this.activity));
			} catch (IOException e) {
				StringBuilder msgBuilder = new StringBuilder();
				msgBuilder.append("Error :");
				msgBuilder.append(e.getMessage());
				msg = msgBuilder.toString();
			}
			return msg;
		}

		@Override
		protected void onPostExecute(String msg) {
			RalbetecGameSDK.this.logger.info("RalbetecGameSDK", msg);
		}
	}

	/**
	 * Internet counts as present only when a GET to Google's home page answers HTTP 200; any
	 * exception or other code counts as none. Without a callback, no request is made.
	 */
	public final class InternetCheckTask extends AsyncTask<String, Void, Boolean> {
		private ProcessFinishCallback callback;

		private InternetCheckTask(ProcessFinishCallback callback) {
			this.callback = callback;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean hasInternet = false;
			if (callback != null) {
				int responseCode = 0;
				try {
					URL url = new URL("http://www.google.com");
					HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
					urlc.setRequestMethod("GET");
					urlc.connect();
					responseCode = urlc.getResponseCode();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (responseCode == 200) {
					hasInternet = true;
				}
			}
			return hasInternet;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			callback.processFinish(result);
		}
	}

}

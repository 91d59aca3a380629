/*
 * Acts as the single entry point a host game uses for login, payment screens, analytics, crash
 * capture and push registration. configure (or the private initWithCallbacks) loads preferences,
 * localized strings, the network client and the manifest API key, then posts initializeSdk on a
 * Handler after a short delay. initializeSdk builds the dialogs and floating button, fires the
 * startup and config requests, replays a saved session and starts push registration. Most later
 * work arrives through response-listener factories that update shared fields such as gameConfig,
 * isInited, isPaymentShowing and the static loadingDialog. Whether a user counts as logged in is
 * decided by parsing a stored session.sdk file, so the login, logout and payment paths all read or
 * delete it. Almost every call expects configure or attachView to have set currentActivity first.
 */
package com.ralbetec.gamesdk.v4.core;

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
import android.graphics.Color;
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
import com.ralbetec.gamesdk.v4.callback.LanguageLoadedCallback;
import com.ralbetec.gamesdk.v4.callback.OnInitedSDKCallback;
import com.ralbetec.gamesdk.v4.callback.SetGameCharacterCallback;
import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.AppUtils;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.GcmClient;
import com.ralbetec.gamesdk.v4.commons.JsonParser;
import com.ralbetec.gamesdk.v4.commons.LocaleStrings;
import com.ralbetec.gamesdk.v4.commons.MessageUtils;
import com.ralbetec.gamesdk.v4.commons.Messages;
import com.ralbetec.gamesdk.v4.commons.PathConfig;
import com.ralbetec.gamesdk.v4.commons.PreferenceFlags;
import com.ralbetec.gamesdk.v4.commons.ResourceLoader;
import com.ralbetec.gamesdk.v4.commons.SdkLogger;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.v4.model.LanguageInfo;
import com.ralbetec.gamesdk.v4.model.PaymentMethod;
import com.ralbetec.gamesdk.v4.model.UpdateInfo;
import com.ralbetec.gamesdk.v4.network.GameApiClient;
import com.ralbetec.gamesdk.v4.network.LanguageDownloadTask;
import com.ralbetec.gamesdk.v4.network.NetworkInitializer;
import com.ralbetec.gamesdk.v4.ui.BaseSDKActivty;
import com.ralbetec.gamesdk.v4.ui.ConfirmRequestHelper;
import com.ralbetec.gamesdk.v4.ui.popup.PopupCallback;
import com.ralbetec.gamesdk.v4.ui.popup.PopupConfig;
import com.ralbetec.gamesdk.v4.ui.popup.PopupDialog;
import com.ralbetec.gamesdk.v4.ui.popup.PopupStyle;
import com.ralbetec.gamesdk.v4.widget.ConfirmActiveView;
import com.ralbetec.gamesdk.v4.widget.ConfirmView;
import com.ralbetec.gamesdk.v4.widget.LoadingDialog;
import com.ralbetec.gamesdk.v4.widget.SdkFloatingButton;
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
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps all SDK state on the one object returned by getInstance; apart from getInstance, nothing
 * here uses locking, so the flows below read and write these fields directly.
 */
public class RalbetecGameSDK {

    /**
     * Created lazily by getInstance and never reset in this class, so its state lasts as long as
     * the process.
     */
    private static RalbetecGameSDK instance;
    /**
     * Activity used for every dialog, broadcast, file path and preference setup; configure and
     * attachView replace it, and it can be null before either has run, which isActivityRunning and
     * several null checks guard against.
     */
    Activity currentActivity;
    /**
     * Filled from the manifest meta-data by loadAppMetadata; initializeSdk throws
     * RalbetecGameSDKException while it is still null, and getApiKey falls back to it when no
     * access token is stored.
     */
    String apiKey;
    /**
     * Parsed server configuration; null until the config response or loadGameConfig fills it, and
     * openPaymentDialog calls loadGameConfig first when it is still null.
     */
    RalbetecGameSDKConfig gameConfig;
    GameApiClient networkHelper;
    RalbetecPreferencesHelper preferencesHelper;
    /**
     * Static progress dialog shared by the init, config and payment flows; attachView rebuilds it
     * for each new activity, and whichever response listener ends a flow dismisses it.
     */
    public static LoadingDialog loadingDialog;
    /**
     * Extra payment URL copied into gameConfig and preferences; only savePaymentConfig replaces
     * the empty default.
     */
    String paymentExtra = "";
    /**
     * URL of the payment configuration request; when empty it falls back to the value stored in
     * preferences, and the payment flow stops while both are empty.
     */
    String configUrl = "";
    /**
     * Tracking id read from preferences; analytics events are sent only while it is non-empty.
     */
    String sessionTrackingId;
    /**
     * Localized string lookup for the current language; setLanguage rebuilds it, and the getters
     * recreate it when it is null.
     */
    LocaleStrings stringHelper;
    /**
     * Language code used to build stringHelper; configure, initWithCallbacks and attachView
     * overwrite it from preferences.
     */
    private String language = "en";
    private String defaultLanguage = "en";
    SdkLogger logger = new SdkLogger();
    final String logTag = getClass().getSimpleName();
    /**
     * Index values passed as the state of openPackagePayment: showPaymentViewWithPackageID uses
     * MODE_DEFAULT, showTransactionHistory MODE_ONE and showUserInfoView MODE_TWO; on the award
     * path the value goes into the bundle as _show_payment_view_index.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    private int displayMode = 2;
    public static final int LAYOUT_LANDSCAPE = 0;
    public static final int LAYOUT_PORTRAIT = 1;
    /**
     * Map from image file name to encoded image text that AppUtils.decodeBitmap turns into a
     * bitmap; the welcome and update popups read the round logo entry, and getImageResources
     * reloads the map when it is null.
     */
    private Hashtable<String, String> imageResources;
    boolean autoShowLogin = true;
    /**
     * Wall-clock milliseconds taken in initializeSdk and in finishSDK; their difference divided by
     * 1000 is reported as the session duration.
     */
    private long startTime;
    private long endTime;
    /**
     * Defaults until initializeSdk copies the real display size in pixels from the activity's
     * display metrics.
     */
    public int screenWidth = 200;
    public int screenHeight = 400;
    /**
     * Overlay container added to the activity window to anchor the welcome and update popups; it
     * is kept so the next popup or finishSDK can remove it first.
     */
    private WindowManager windowManager;
    private RelativeLayout holderView;
    /** Button size */
    public static int buttonSize = 40;
    /**
     * Dialog shown while a login request is in flight; the login, register and Facebook callbacks
     * dismiss it.
     */
    LoadingDialog loginDialog;
    private AccountManager accountManager;
    /**
     * Set by AccountTokenCallback from the AccountManager result and saved as the Google token
     * just before the server login starts.
     */
    public String googleAuthToken;
    AlertDialog alertDialog;
    /**
     * Overwritten from preferences by configure, initWithCallbacks and attachView, so the literal
     * only applies before any of them has run.
     */
    public static String apiHost = "api.sdkvendor.example";
    /**
     * When true, neither the session replay in initializeSdk nor checkStoredSession shows the
     * welcome popup.
     */
    public boolean hideWelcomeView = false;
    /**
     * Sent together with the stored push id in retryTrackedPaymentRequest; set through
     * setPushGroup.
     */
    String pushGroup = "";
    /**
     * Static, so it outlives any single configure call; the config listener reports true once the
     * response parses, and the config error listener reports false.
     */
    public static OnInitedSDKCallback initCallback;
    /**
     * Host callback for login, logout, package and payment events; setRalbetecGameSDKCallback
     * ignores null, but configure and initWithCallbacks assign whatever they receive.
     */
    public RalbetecGameSDKCallback gameCallback;
    public SdkBridge sdkBridge;
    /**
     * Millisecond timestamp as text, created by configure and by sendView when missing; finishSDK
     * sets it back to null.
     */
    public String sessionId = null;
    /**
     * Set together in initializeSdk: a portrait configuration gives false and 1, anything else
     * true and 0, matching LAYOUT_PORTRAIT and LAYOUT_LANDSCAPE.
     */
    public boolean isLandscape = true;
    public boolean isFirstStart = false;
    public int orientation = 0;
    public static String packageName;
    public int loginStatusCode = 0;
    /**
     * Replaced by the display's scaledDensity in initializeSdk, which also includes the user's
     * font scale.
     */
    public float screenDensity = 3.0F;
    /**
     * Set by ignoreAutoCatchException and autoCatchException; initializeSdk combines them with
     * AppUtils.isCrashlyticsSetup to decide whether CrashHandler becomes the default
     * uncaught-exception handler.
     */
    private boolean ignoreAutoCatch = false;
    private boolean autoCatch = false;
    public String lastLoginType = "";
    /**
     * Records the caller's visibility choice; it survives even when no button exists, so
     * initializeSdk and attachView honor it when they create the button later.
     */
    boolean sdkButtonHidden = false;
    /**
     * Written by openPaymentDialog to record whether the button was visible when payment began, so
     * showSdkButton restores it only in that case.
     */
    public boolean isSdkButtonShown = false;
    public boolean isAutoLogin = false;
    private SdkFloatingButton sdkButton;
    /**
     * Guard against starting the payment flow twice; set before opening, cleared on most early
     * exits and on the tracking error.
     */
    public boolean isPaymentShowing = false;
    public int retryCount = 0;
    /**
     * Last value read by queryAttributionId; left unchanged when the provider returns no row.
     */
    public String attributionId = null;
    public String paymentConfig;
    /**
     * True after setKeepLoginSession(false); initializeSdk then wipes tokens and session files,
     * and finishSDK clears all stored preferences.
     */
    public boolean clearSessionOnInit = false;
    public boolean isDeviceSupported;
    /**
     * Content provider that queryAttributionId asks for the single column named by
     * ATTRIBUTION_ID_KEY.
     */
    public static final Uri attributionUri = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
    public static final String ATTRIBUTION_ID_KEY = "aid";
    /**
     * Filled by getFirstInstallTime, which resets it to 0 whenever the lookup fails.
     */
    public long firstInstallTime = 0L;
    /**
     * These classes are looked up by name at run time, so fetchGoogleAdsId works without the ad
     * identifier library on the classpath and simply returns null when the classes are absent.
     */
    private String adIdInfoClassName = "com.google.android.gms.ads.identifier.AdvertisingIdClient$Info";
    private String adIdClassName = "com.google.android.gms.ads.identifier.AdvertisingIdClient";
    String deviceToken = null;
    String cachedUserId = "";
    String cachedUserName = "";
    /**
     * While true, languageCallback saves the detected language to preferences but does not rebuild
     * stringHelper.
     */
    public boolean isLoginPending = false;
    /**
     * Push client and the registration id it returned; GcmRegisterTask fills both in the
     * background and also writes the id to preferences.
     */
    private GcmClient gcmClient;
    private String registrationId;
    private static final String MESSAGE_KEY = "message";
    /**
     * The key used to save the regID in preferences
     */
    public static final String REGISTRATION_ID_KEY = "registration_id";
    /**
     * The key used to save the app's version together with the regID
     */
    private static final String APP_VERSION_KEY = "appVersion";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    public ArrayList<PaymentMethod> paymentMethods;
    public boolean isDeviceRegistered = false;
    /**
     * Name of the login method; each login entry sets it before starting, a parsed login result
     * overwrites it with its login_type, and logout clears it.
     */
    public String loginType = "login_ralbetec";
    SetGameCharacterCallback characterCallback;
    /**
     * True only while a config URL is known and its request was sent; a failed config request and
     * finishSDK set it back to false.
     */
    boolean isConfigLoaded = false;
    private boolean useSmallButton = false;
    /**
     * hidePaymentView reaches the payment bundle only while markPaymentPending has set
     * pendingHidePayment; every payment attempt clears the pending flag, so one markPaymentPending
     * call applies to one opening.
     */
    private boolean hidePaymentView = false;
    private boolean pendingHidePayment = false;
    /**
     * Never reassigned in this class, so dispatchPackageSelected always takes the UNITY branch.
     */
    private GameEngine platform = GameEngine.UNITY;
    public String gcmSenderId = "SENDER_ID";
    /**
     * Activation dialog kept in a field so its button listeners, created before it is shown, can
     * dismiss it.
     */
    Dialog activeDialog;
    /**
     * When true, the welcome popup's onHidden callback shows the update popup and then resets the
     * flag, so the update notice appears once.
     */
    private boolean isUpdateApp;
    /**
     * Set by the tracking error listener; the next showPaymentView, or an openPaymentDialog that
     * finds no config URL, clears it and resends tracking through retryTrackedPaymentRequest.
     */
    boolean isPaymentRetry = false;
    /**
     * Looked up from the activation view by fixed ids; the confirm listener reads the text field
     * when clicked, after these have been assigned.
     */
    EditText activationCodeInput = null;
    TextView activationMessage = null;
    /**
     * Passed to the changelog popup in showUpdatePopup; nothing in this class assigns it, so it
     * stays null unless set elsewhere.
     */
    private PopupCallback updateCallback;
    /**
     * Static and volatile; it is set before the login activity starts so repeat calls from
     * openLoginView, showRegisterView or switchAccount do nothing, and nothing in this class
     * resets it.
     */
    public static volatile boolean isLoginDialogShowing = false;
    private Bundle savedBundle;
    /**
     * Becomes true when the config or tracking response succeeds and false on the tracking error;
     * the public isInited() reports it.
     */
    protected boolean isInited;
    /**
     * Package chosen for the current payment: empty for the general payment screen, the caller's
     * id for showPaymentViewWithPackageID; it is mirrored into preferences.
     */
    public String selectedPackageId;
    /**
     * Runs after a language download finishes; it picks a language from the device locale only
     * when the user has not stored a choice.
     */
    LanguageLoadedCallback languageCallback = new LanguageLoadedCallback() {

        @Override
        public void onLanguageLoaded() {
            Log.i("", "DoneLang");
            // A stored user language always wins, so the callback changes nothing once one exists.
            if (!TextUtils.isEmpty(preferencesHelper.getUserLanguage())) {
                return;
            }
            // The device language is matched case-insensitively against supportedLanguages and the
            // first match is used, e.g. a device reporting "fr" matches a listed "FR"; with an
            // empty list nothing is chosen.
            String defaultLan = Locale.getDefault().getLanguage();

            for (int i = 0; i < supportedLanguages.size(); i++) {
                if (supportedLanguages.get(i).equalsIgnoreCase(defaultLan)) {
                    defaultLanguage = supportedLanguages.get(i);
                    preferencesHelper.setLanguage(supportedLanguages.get(i));
                    // The preference is saved either way, but strings are rebuilt only when no
                    // login is pending.
                    if (!isLoginPending) {
                        setLanguage(supportedLanguages.get(i));
                    }
                    return;
                }
            }
        }
    };
    /**
     * Language codes that languageCallback compares with the device locale.
     */
    List<String> supportedLanguages = new ArrayList<>();
    /**
     * Called by the Facebook session on each state change; only an opened session starts the
     * server login with the session's access token.
     */
    protected Session.StatusCallback facebookStatusCallback = new Session.StatusCallback() {

        @Override
        public void call(Session session, SessionState state, Exception exception) {

            if (session.isOpened()) {
                if (!TextUtils.isEmpty(sessionTrackingId)) {
                    networkHelper.sendAnalyticsEvent(sessionTrackingId, "Facebook login");
                }
                // A new dialog is built for the current activity so it can be shown even if the
                // earlier one belonged to a previous window.
                loginDialog = new LoadingDialog(buttonSize, currentActivity);
                loginDialog.setCanceledOnTouchOutside(false);
                loginDialog.setMessage(stringHelper.getString("com_ralbetec_loging_in"));
                loginDialog.show();

                // The token is saved before the request, so getFacebookToken returns it even if
                // the server login then fails.
                preferencesHelper.setFacebookToken(session.getAccessToken());

                // LGIFBT tags the request; the shared login listeners parse the response and
                // report success or failure to gameCallback.
                networkHelper.loginFacebook("LGIFBT", session.getAccessToken(),
                        createLoginListener(), createLoginErrorListener());
            }

            if (loginDialog != null && loginDialog.isShowing()) {
                Log.i("", "Dismiss dialog at facebook callback.");
                loginDialog.dismiss();
            }
        }
    };

    /**
     * The instance is created inside a lock on the class and checked again there, so concurrent
     * first calls end up sharing one object.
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
     * Public setup entry: stores the callback and activity, builds preferences, strings and the
     * network client, turns debug logging on, reads the manifest metadata and posts initializeSdk
     * 700 ms later. The no-argument Handler binds to the calling thread's looper, so this must be
     * called on a thread that has one, normally the main thread. Returns this for chaining, and
     * settings chained after it still apply because initialization runs later.
     */
    public RalbetecGameSDK configure(Activity activity, RalbetecGameSDKCallback callback)
            throws RalbetecGameSDKException {
        gameCallback = callback;
        currentActivity = activity;
        // Preferences come first because the API host, the language and loadAppMetadata all read
        // from or write to them.
        preferencesHelper = RalbetecPreferencesHelper.getInstance().init(currentActivity);
        apiHost = preferencesHelper.getApiHost();

        language = preferencesHelper.getLanguage();
        stringHelper = new LocaleStrings(currentActivity, language);
        networkHelper = GameApiClient.getInstance().init2(currentActivity, apiKey);
        isDeviceSupported = AppUtils.isDeviceSupported(currentActivity);
        packageName = activity.getPackageName();
        sessionId = System.currentTimeMillis() + "";
        logger.setEnabled(true);

        // Runs after preferencesHelper exists because it stores the push icon and activity class
        // name there; it throws RalbetecGameSDKException when the manifest has no API key.
        loadAppMetadata();

        AppUtils.initPackage(activity.getPackageName());

        logger.debug("RalbetecGameSDK", "start sleepping...");
        // sleep a while before continue initializing SDK
        new Handler().postDelayed(
                new Runnable() {

                    @Override
                    public void run() {
                        logger.debug("RalbetecGameSDK",
                                "done sleeping...");
                        initializeSdk(
                                currentActivity);
                    }
                },
                700);

        return this;
    }

    /**
     * Initializes the SDK after configure has been called.
     *
     * @param activity current Activity
     * @param callback
     * @param initCallback
     */
    private RalbetecGameSDK initWithCallbacks(Activity activity,
            RalbetecGameSDKCallback callback,
            OnInitedSDKCallback initCallback) throws RalbetecGameSDKException {

        RalbetecGameSDK.initCallback = initCallback;
        gameCallback = callback;
        preferencesHelper = RalbetecPreferencesHelper.getInstance().init(currentActivity);

        language = preferencesHelper.getLanguage();
        stringHelper = new LocaleStrings(currentActivity, language);
        apiHost = preferencesHelper.getApiHost();

        // Unlike configure, logging here follows the stored debug setting instead of being forced
        // on.
        logger.setEnabled(
                preferencesHelper.isDebugEnabled());
        networkHelper = GameApiClient.getInstance().init2(
                currentActivity,
                apiKey);

        isDeviceSupported = AppUtils.isDeviceSupported(currentActivity);
        packageName = activity.getPackageName();
        sessionId = System.currentTimeMillis() + "";
        loadAppMetadata();

        AppUtils.initPackage(activity.getPackageName());

        if (currentActivity == null) {
            currentActivity = activity;
        }
        if (currentActivity != null) {
            logger.debug("RalbetecGameSDK", "start sleepping...");
            // sleep a while before continue initializing SDK
            new Handler().postDelayed(
                    new Runnable() {

                        @Override
                        public void run() {
                            logger.debug("RalbetecGameSDK",
                                    "done sleeping...");
                            initializeSdk(
                                    currentActivity);
                        }
                    },
                    500);
        }

        return this;
    }

    /**
     * Second stage of setup, run from the delayed Runnable. In order it records a partner id from
     * the launch intent, optionally clears the old session, requires the API key, records
     * orientation, installs the crash handler, builds dialogs and the floating button, reads
     * display metrics, fires the startup and config requests, replays a saved session, resets the
     * daily update flag, sends an Init event and starts push registration.
     */
    private RalbetecGameSDK initializeSdk(Activity activity) throws RalbetecGameSDKException {
        // The partner id comes from the launch intent's "p" extra and may be null.
        final String pid = activity.getIntent().getStringExtra("p");
        logger.debug("RalbetecGameSDK", "op:" + pid);

        String installSource = preferencesHelper.getInstallSource();
        logger.debug(
                "BaseSDK",
                "fb_app_attribution:" + queryAttributionId(
                        activity.getContentResolver()));
        logger.debug(
                "RalbetecGameSDK",
                "inst:" + getFirstInstallTime(
                        activity.getPackageManager(),
                        activity.getPackageName()));
        // Because && binds tighter than ||, this branch runs when an install source is set and
        // differs from "ralbetec", or when no partner id arrived; it only creates the per-package
        // flag as false. Example: empty source and pid "42" skip it, and with no flag yet the next
        // branch stores true and saves "42" as the partner id.
        if (!TextUtils.isEmpty(installSource) && !installSource.equalsIgnoreCase("ralbetec")
                || TextUtils.isEmpty(pid)) {
            if (!PreferenceFlags.hasFlag(activity.getPackageName())) {
                PreferenceFlags.setFlag(
                        activity.getPackageName(),
                        false);
            } else {
                logger.debug("GameSDK", "noth!");
            }
        } else if (!PreferenceFlags.hasFlag(activity.getPackageName())) {
            PreferenceFlags.setFlag(
                    activity.getPackageName(),
                    true);
            networkHelper.setPartnerId(
                    pid);
            logger.debug("GameSDK",
                    "ie:" + pid);
            preferencesHelper.setPartnerId(
                    pid);
        } else if (!PreferenceFlags.getFlag(activity.getPackageName())) {
            PreferenceFlags.setFlag(
                    activity.getPackageName(),
                    true);
            logger.debug("GameSDK",
                    "iee:" + pid);
            networkHelper.setPartnerId(
                    pid);
            preferencesHelper.setPartnerId(
                    pid);
        } else {
            logger.debug("GameSDK",
                    "ied");
        }

        // Runs before the API-key check, so with keep-session off the tokens and session files are
        // wiped even when initialization then fails.
        if (clearSessionOnInit) {
            clearSessionData();
        }

        // Everything after this point assumes a key was loaded from the manifest.
        if (apiKey == null) {
            logger.debug("RalbetecGameSDK",
                    "Caught exception: Apikey is not set in Manifest. Please set it.");
            throw new RalbetecGameSDKException(
                    RalbetecGameSDKException.EXCEPTION_TYPE.RalbetecAPIKeyException.toString());
        }
        // getInstance() returns this same object, so these writes set this instance's isLandscape
        // alongside orientation.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            RalbetecGameSDK.getInstance().isLandscape = false;
            orientation = 1;
        } else {
            RalbetecGameSDK.getInstance().isLandscape = true;
            orientation = 0;
        }

        logger.debug(logTag,
                "isLandscape:" + isLandscape + ",orientation:" + orientation);
        // CrashHandler is installed when isCrashlyticsSetup is false and the host did not call
        // ignoreAutoCatchException, or when it is true and the host called autoCatchException;
        // e.g. isCrashlyticsSetup true without autoCatchException leaves the existing default
        // handler in place.
        if (!AppUtils.isCrashlyticsSetup() && !ignoreAutoCatch
                || AppUtils.isCrashlyticsSetup() && autoCatch) {
            final CrashHandler handler = CrashHandler.getInstance();
            handler.init(
                    activity.getApplicationContext());

            // the default handler is installed from a background looper thread
            Thread t = new Thread(
                    new Runnable() {

                        @Override
                        public void run() {
                            Thread.setDefaultUncaughtExceptionHandler(handler);
                        }
                    });
            HandlerThread agent = new HandlerThread("RalbetecAgent");
            agent.start();
            Handler hl = new Handler(agent.getLooper());
            hl.post(t);
        } else {
            logger.debug("RalbetecGameSDK", "ignoreAutoCatchException:"
                    + ignoreAutoCatch + ", isCrashLyticsSetup:"
                    + AppUtils.isCrashlyticsSetup());
        }

        // The shared loading dialog is rebuilt for this activity before anything shows it;
        // buttonSize still holds its earlier value at this point.
        loadingDialog = new LoadingDialog(buttonSize, currentActivity);
        loadingDialog.setCanceledOnTouchOutside(false);

        // Languages are initialised when the English table is missing, or present but not yet
        // loaded; since the second half repeats hasLanguage, the whole test reduces to "missing or
        // not loaded".
        if (!stringHelper.hasLanguage("string_en")
                || stringHelper.hasLanguage("string_en")
                        && !stringHelper.isLanguageLoaded("string_en")) {
            loadingDialog.setMessage("Initing language..");
            Log.e("", "HERE");
            LocaleStrings.initLanguages(currentActivity);
        }

        PathConfig.init(
                currentActivity.getPackageName());
        buttonSize = AppUtils.dpToPx(currentActivity, 20);
        loginDialog = new LoadingDialog(buttonSize, currentActivity);
        loginDialog.setCanceledOnTouchOutside(false);
        loginDialog.setMessage(stringHelper.getString("com_ralbetec_loging_in"));
        loginDialog.setCancelable(true);
        // The button is created only once: a hidden setting or a button already made by attachView
        // or setSDKButtonVisibility skips this step.
        if (!sdkButtonHidden && sdkButton == null) {
            sdkButton = new SdkFloatingButton(currentActivity, sdkButtonHidden, useSmallButton);
            sdkButton.show();
        }

        loadingDialog.setMessage(stringHelper.getString("com_ralbetec_loading"));
        screenWidth = currentActivity.getResources().getDisplayMetrics().widthPixels;
        screenHeight = currentActivity.getResources().getDisplayMetrics().heightPixels;
        screenDensity = currentActivity.getResources().getDisplayMetrics().scaledDensity;
        logger.debug(
                "CHECK",
                "Check scaled density:" + screenDensity);
        startTime = System.currentTimeMillis();

        NetworkInitializer.init(activity);
        sessionTrackingId = preferencesHelper.getTrackingId();
        storeApiKey(
                apiKey);
        imageResources = ResourceLoader.loadImages();
        loadingDialog.setCancelable(true);
        // Cancelling the loading dialog cancels the tagged pending requests through
        // cancelPendingRequests.
        loadingDialog.setOnCancelListener(
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        logger.debug(logTag,
                                "CANCEL Request");
                        cancelPendingRequests();

                    }
                });
        deviceToken = preferencesHelper.getDeviceToken();
        // The advertising id lookup runs off the main thread; the returned id is not stored, only
        // logged inside fetchGoogleAdsId.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return fetchGoogleAdsId();
            }
        }.execute();

        networkHelper.sendStartupRequest(
                createStartupListener(),
                createStartupErrorListener());
        // A config URL set by savePaymentConfig wins; otherwise the stored one is used, and
        // without either no config request is sent and isConfigLoaded stays false.
        if (TextUtils.isEmpty(configUrl)) {
            configUrl = preferencesHelper.getConfigUrl();
        }
        if (!TextUtils.isEmpty(configUrl)) {
            isConfigLoaded = true;
            paymentConfig = preferencesHelper.getPaymentConfig();
            // GRCFGT tags the request so cancelPendingRequests can drop it; its listener parses
            // gameConfig and then checks the stored session, and its error listener falls back to
            // loadGameConfig.
            networkHelper.sendJsonRequest("GRCFGT", configUrl, createConfigListener(),
                    createConfigErrorListener());
        } else {
            isConfigLoaded = false;
        }

        // A non-empty session.sdk counts as a previous login: the parsed result is handed to
        // gameCallback, saved, and broadcast as login.success with the package name under "pkgn".
        try {
            String sessionByFile = AppUtils.readFile(currentActivity.getPackageName(), "session.sdk");
            if (!TextUtils.isEmpty(sessionByFile)) {
                RalbetecUserLoginResult result = JsonParser.parseLoginResult(new JSONObject(sessionByFile));
                if (result != null) {
                    loginType = result.login_type;
                    if (gameCallback != null) {
                        gameCallback.onUserLoginSuccess(result);
                    }
                    preferencesHelper.saveLoginResult(result);
                    Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
                    Bundle bundle = new Bundle();
                    bundle.putString("pkgn", currentActivity.getPackageName());
                    intent.putExtras(bundle);
                    currentActivity.sendBroadcast(intent);
                    if (!hideWelcomeView) {
                        showWelcomeView();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The dates are compared by day through the dd-MM-yyyy format; once today is later than
        // the stored date the update-shown flag is cleared, letting shouldShowUpdate return true
        // again on a new day.
        Date d = new Date();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String today = df.format(d);
        String savedDate = preferencesHelper.getLastDate(today);

        try {
            Date dd = df.parse(today);
            Date ssd = df.parse(savedDate);
            if (dd.after(ssd)) {
                preferencesHelper.setUpdateShown(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Goes through the three-argument sendEvent, so the event is sent with value 1.
        sendEvent("Init", "Init", "Init");

        // Push registration needs the RECEIVE permission and a sender id other than the
        // placeholder "YOUR_GCM_SENDER_ID", and it starts only when no id is stored for the
        // current app version.
        String senderId = AppUtils.getGcmSenderId(currentActivity);
        if (AppUtils.hasPermission(currentActivity,
                "com.google.android.c2dm.permission.RECEIVE")) {
            if (!TextUtils.isEmpty(senderId)
                    && !senderId.equalsIgnoreCase("YOUR_GCM_SENDER_ID")) {
                this.gcmSenderId = senderId;
                gcmClient = GcmClient.getInstance(currentActivity);
                registrationId = getStoredRegistrationId(currentActivity);
                // getStoredRegistrationId returns an empty string, never null, when registration
                // is missing or outdated, so isEmpty is enough here.
                if (registrationId.isEmpty()) {
                    logger.info(logTag, "startReg..");
                    new GcmRegisterTask().execute(senderId);
                }
            } else {
                String msg = TextUtils.isEmpty(senderId) ? "Sender ID not set or cannot get."
                        : "Sender ID not set:" + senderId;
                logger.info("RalbetecGameSDK", msg);
            }
        } else {
            logger.info(logTag,
                    "RalbetecGameSDK:need to set permission:com.google.android.c2dm.permission.RECEIVE");
        }

        return this;
    }

    /**
     * Builds a dialog with an activation-code form that cannot be cancelled by back or outside
     * taps; the confirm button closes it only when the code field is non-empty, and the second
     * button always closes it.
     */
    private void showActivationDialog() {

        activeDialog = new Dialog(currentActivity);
        stringHelper.getString("com_ralbetec_active_game_header");
        stringHelper.getString("com_ralbetec_active_game_message");

        ConfirmActiveView confirmView = new ConfirmActiveView(currentActivity,
                AppUtils.dpToPx(currentActivity, 10),
                "M\u00e3 k\u00edch ho\u1ea1t t\u00e0i kho\u1ea3n",
                "Nh\u1eadp m\u00e3 k\u00edch ho\u1ea1t \u0111\u1ec3 tham gia ch\u01a1i",
                "X\u00e1c nh\u1eadn",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String input = activationCodeInput.getText().toString();
                        if (TextUtils.isEmpty(input)) {
                            return;
                        }
                        activeDialog.dismiss();
                    }
                },
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        activeDialog.dismiss();
                    }
                }, (byte) 0);

        // The text field and message view are found by fixed ids inside ConfirmActiveView; the
        // confirm listener above reads activationCodeInput only when clicked, after this
        // assignment.
        activationCodeInput = (EditText) confirmView.findViewById(
                269);
        activationMessage = (TextView) confirmView.findViewById(
                270);

        // The embedded image is decoded into a bitmap whose nine-patch chunk gives
        // NinePatchDrawable its stretch regions, so the background scales around the form.
        Bitmap bitmap = AppUtils.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAAMYAAAC/CAYAAACltqNUAAAAVG5wVGMAAgIJAAAAAAAAAAAAAAAPAAAADwAAAA4AAAAQAAAAAAAAAA8AAAC3AAAADgAAAK8AAAABAAAAAQAAAAEAAAAB/+3v9AAAAAEAAAABAAAAAQAAAAELTt3bAAAPc0lEQVR42u1dz48lVRX+TvUdZsbpScysDPMjKr/GrXsSlgZiZhITNAESxLhQQkJcowL6F5i4IkAMGkWUDCHKwgUk7FywxsERItCRqASc7mamp/sdF1W37rm3blVPM93Qfer7DNbrnuruV+/Ved/5zk/BBI5eWD+9uYFzCr0bqreoyM1QXQZBHDSIrIrqCkQuieJPIchLn3zrC++Nnl41iN+vn9yAPgHgQagu7dqTUwVE2mP7ZNP35gCv138Qr0tkC4JnDt+Ex9fPHVvZ1jCW/rB2Hgs8V2UG3ti8sd0xCS5D5b6tbx972X67sV8cemH9USzw4qi7FF8okfzx3r1j5qjF9z6XTxmf1z/n91VxHMCFQy+sP1JljKXn185D8CIWCxl9Ufb7J8tOn99en7+frt/rde3a+c0CwPnIHGI0xZvQxXL7LTV2o2NS5PO/oP657dLz3e3ft2+u3+t17fL7Krh8+LCcXT93bKUBgA3RJ1v3ScwPypQ+/5QUrelYo9AdU/p2z3enlO31+vm+Xtf1K45fvYInAECOXlg/vbGhb9eiT6oKEYF2lh4fy55R7LRl3/Dz2eEnl7vr5/u6/d8T2bppSb4cNjdwbiwkG5+YfYJfOy647xRw1wng5BFgOexuiGBozbKDf7/R33+j5+/36/d6XcOfX90UvH8FeO1D4NfvAX9bnb6v+8eqS5ubi3MSnl99RYFvVC3bfHmoAX5+VvDg6b19CQliL/jq2X8CP76ouLaoEVjOMCLySgDw1VHL6w6HloDffR248wRfZOLgQQA8dAa4bVnwnTfQGseAoMT6Wrc0XZlH8s9Uc98NwM9uVxoFceBx5wngyduR3+uV+16hNzdQXe6jBVbEdI/vOAZ89wydJ8IHHjoD3HHc3OvVKJksN6rTYbX7qSkIZ27V/acGrlPGIKqKkN30ZdgLbfSJpkF4wl0nNE97lOIbQJMlZmyypjvp5BEaBeELJ4/IdIJRFSGT55VEye7mKQji88dyQJEAtJn79r4PmY81tzJyYsZiYyLBqIqQGUJFY1BfEC6RhWfLfJ8gVJMclmIIwi1jdLVSnVlIxhhAKqZCUYxLl4rwzBhjnpIATas7pFpYRcYgnFsHqtFYBUKpxtOJKLQGQThzpbTs5TBRKVU1MiM/gWZBeHalRoprAaDLfCdRkakMKgzCM2OIMRIpGCQMBQkYriXmIb4xThl55ruM6NImCNesMU4IYapXVim+CceuVOr5HlaIhExiF00bJAzCsytlOr4hWQZPEUpLGQxzIIiZuVIKoEnxJ+kT5P20HnpShFfCiP9XG4OFOLu261ySzmpEWA1CuJcYwy/MjZ9lvislIwThVWJkeYzsKOjKzq3LpSwiJGYiL8bEtcY8xpj41hsZpEsQB4A2+ttes5hTyIRHWXdO8U14poxCMlgKaDJxrhW1ThAu2WL40N72TSHGKSuI+ZFHZUtBGLhMZApiruxh7v1GJyxBaSWEa3vQ/h7XIsPXiJUcxeIZYUSKcCy+pftf+6Vp11MtGGOgQsgYhGf3qV4TIiIdY4yuJiNjEM5po3bj9wk+NYkMk9RTMMFH+MTWR//OGCLb+TeYXVukvqkxCM9ckearaVcjaDr41E5g241VtwRxkCQGUiuGpYcmH6+WQlfK9DfhnTGSL5WOfdl50eCXu1A0DMIvY6QGPu1YI7V0N9nJsdqwW7dEl4rwTRuS5kt1x6iwg2UG6ZqWhAVTxBxYo7KhuGeMFJK1NecKltgSc9EYRcFHyxhSPZ2MQcxIY2A4HCcAE4OnaCDEjNjDGkqwmiJm/6yhEIRXY9CJf2uycK1ZHiMi1BiEa1cqjo0qxTeAbj+GjKl2voCEY/cpekodGaQ6W0UQGdcSdKUI14xhagLL0qhudq1W5TlHOxO+WcMwBiQTDk1iDEklh/FL2gThWXx3FR7xcerO0DJcm9elcz8G4dqVsp/8ktcMduHapLbFjEMnYxDuBXgntsXOIlSgaW2g7kpRXxB+KSM1VqS1Md1whLbnOzu3P6qC8VrCL1vEMo9qHkMRULpOJq9BuyD8EobR0sjzGJ3GEEBG9mPQkyL8UsZAa1jNEdIkZ/Q7ZFhESMyAM0Y9IhGZXk7J8TmEW8KAQCV9/GvBGE11vpoNUhGET75IjUkmyRdbugOKnXsZR9AyCL+WkRijE942sR2spuBySmI+2jtVfKgMDSWgkhVnuJaYgys1hZCtda3xDUE4Fd/9iM6ui7UfOKjaDUOQiR8mCI+MoTpwq/qxUQIERZ/fI18Qc6KMfBKhHeoscXbtyJoA8gXh2ZWKpVItY5hZBwo0sLVUdj2GcAcfMQ9XqsYmbbjW+E5ifChqDMK3K1UfGwXE/Rh9fBbDkWwE4ZIykkcU9YVNU+TTzsv9GPSkCK+EMVULBSBIKyaS66R2egItg/CqMZCtGoOJSokgNiolxrC9r9QYhG+ZIUPCgKmV0rHBU7QLwjVr6Kib1URDGK4Z4/gcYiYao5AYqkAjtYxe349ByiD8aox+F6WmY5QVwYps6QJRqUSEhkE4F+AY7oVRja5Ulwq30xLoRBFzcaXKsVEiDNcSs2YLm8nO5xuE2PtKEPNjDDF6QzLmCDKhJWgwhHd9UdMYHWNMDLcliBkZiTWWZmrfMcO1hG9Xqg0zRUU93I8xkvkmcxC+WcJOXLMtfdLmMXJXypaIEIRj1jBGIpkrpWjUtOzZohChaRC+OSPL12lhMo299+1JWjmdIPywRaoBiXqjLxFBHJ+TuU4KqVoRQXjjC8n0hppEd7C9rNyPQcyKMyam/Acbe+omh3A/BjEP1rCJC83drFBuwJAB3RCER77AaDHUcD9GkeIjXxB+NQayhF7S2u2/NFFbxGrDVHVItiD8y+/qOmNo50pJffAUxTfhWHqbcVGlzJAiXGviuZFJCMItX2RRp1ReK+j2Y2BkSR9BeGaM0f0YAELpLmURKloI4Vph5G6VZB18Ezv4CMI7byQjyfuQJnfwEYRr8T0xJqSJ5ba1LiYOXCNcu1J2n72YvIZ0c6VG1xmTOgjvAhyVlm5F7McYulK0CcI5ZaR1F4UYhwANKrNqVbX7j68f4Vh3d6lvO08tPg5iym3jYj6bCScIr4xh8xh256RI1/Nt9wLkJSH0pwi/jCET1bUhiu5oCKo0CGImpDHmEQkQIktEA8kTfHSlCK+EIVDRUTcrWDoZJPiUzEF4lRiaj8+xhBDzGL2m4KoxYkbiW8VICGgWdArlNzLxTcsgvLpShiEGuQwBghXa8THDtcQMCCMT2yjaL0KW+a6U3xKET/FtJPRgfA4QFh/9Bxg5ocWX+CoS/hhjcj9GOdRZCksiCM+UYY0ki0opmmgtduJzX35LjUF4touxG1+7jUolvSjXGROzcKXEaG/JPKcwWD5WZxuCcEcZowm+uFEpnZDnMbjPlfBMGWris6q52M4nEcaVrn2nEjUG4ZUxzH4MQwPRNkKccF7nFDIG4Vlk1PdjdNW1heNlRQntgnAsMsbub1W0+zHGys5ZEkL4Jg0ddbNCtmJpMF6HlEH4lRij97eiFd9RhNhVAMohtsQcJEY3yLw/doq7ia6UdCpdjFpnUIpwbBppSogZAhLv/9CHaDHs+abGIPy6UiZfV6n4CLYeqvW5lNqCmIcrlcwEtiFDpNcY3c69bnBnmkRIAyH8iu+satBMYFPtxuckK+rGodOFItwzhk4yRjHUWabDWAThhzNyIW469FT7PIZmgoTim5iDK6VZ6VNWRVhzpWgQxLxcqVpiO5SWkjd906Ui/LtTNW3dWG0+NAUyB+GaNwoySJbQ9mP0CzSkP5ItiLmIb0sKqR8DYnihOj+HIJyyRXxUblWSdkTn2A9w8BrhmzO22Y8xJr6VzEG45gwdNZms7FzMIBGyBTFHtoj2EGoWpAzXErNgi/HZtE20HumHT0lVbxCETwFe95RCyRBDSyIIn85UqaU1YwxFhSHYwUfMgC20uOWN/mis52TdKbEzDAnCo/geKflQ1ZwxLKUoGYPwLr7HGEM6xhgV32QMwrvMqDEGNM6u1XrJORmDcC4zaowB7aJSGTOMPSYIj4yBtEXM7sdouDWJmD1xmPE52rFIE1XFyEA2gvDrRpWekaT/mjjgPA45V3sCjYPw7EZpTgaWIBqZ4hRqDMKz/yQ5GViCCGppJW6REaH2JpwzhoyXECoQUE41lyGBEIRn0d1mLoxpiCBM0gIpg/CuMwbqGyaPMTZ4ioZBuKULjO8zFmlrpUb3YxCEa8uIdiD9UToDCbBbW6WbGJJGsvH1I9yKb2T77O3eb+ky333Kj8ZAzFhrmKLCgLLvwu545T5jwjtr9HojW3hfzK4tRQhBuJUYOnSrJLVeBMskti08oxiC8Og/jUSlFBKXU6Ywlebz0Pn6EX51xfiC+3yu1FCAkzIIz65UKn1S07uqEre2ZiIEXI9BzMqVil6S7V4NhRnllkFPivBLGUXxbO5KNT2tWAGS9hkThFPCmL6/G4lGYI2iT/gJVq+RNghfWL2mRmNIemwIoml7XOuZbxHg/fVNvpKEK8R7uneMRPpjJIam7ekzrpOhGFXFq/+6yleScIV4T/djo8yxZ4xeZNu0uDGU5y5doQYnPEluPPf3T6Y1Rie+V9MQZ3PsLOfNjzbwzMU1vqKECzxzcQ1v/m9zGGTKDWW1AWQl9WOk2nSrNx5742O8/gFdKuJg4/UPruKxNz6uDP0oo7Gy0kDkUu9r2ZIQY0kbC+DeV/+Lpy+u0a0iDqT79PTFNdz72ofY0ApDDKfjXFrCPY98EcDd2/3yLQX+snIVL797BRsLxfFDgqOhwU0N8x3E/sPapuLty5v44zuf4NG/fozf/mMdW9f7qd40vxA89dYpXMM7UF2qZQBvqAx9p79vv/x9r9fFv7/9+SJbUPlKg+/f9h6AZ6uUYr9X/XtFr+yIRrnuDsGdnr8th366v+/1uub+vl7X+Ypf4eFb323DtYcP/xSNXK6o822eX1odUF0jcKOwEYN69GD3z/d6XXN/X6/v+lfRHPkJ0G1txffOrGCB+wBZ7GkPxk6f8F5/MtXO93pdc39ft7t+EYU0D+AHp99PhgEAD9/2MkQeBWSxV59E+/4NK3/G03Xt5e876NffNArgR/jhrRf6PzE46ZdvfROiv4Hi+J6HDnZblO0XeL0un9e/CmkesEaRM4ZljsNHzgLyFES29vQpfdafNJ8VvF6Xp+sX2YLI02iOni2Nos4YFm0o9xyAe6C4BdCbASyDIA4eVgFZgeASRP6MBV7Cw7e+O3by/wFoQCqawwAoWgAAAABJRU5ErkJggg==");
        NinePatchDrawable patch = new NinePatchDrawable(currentActivity.getResources(), bitmap,
                bitmap.getNinePatchChunk(), new Rect(), null);
        confirmView.setBackgroundDrawable(patch);

        activeDialog.setContentView(confirmView);
        activeDialog.setCancelable(false);
        // A transparent window background leaves only the nine-patch shape visible around the
        // content.
        activeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activeDialog.show();
    }

    /**
     * Checks whether the device currently has a network connection.
     *
     * @return true if the device has a network connection, false otherwise.
     */
    private boolean isInternetAvailable() {
        return AppUtils
                .isNetworkAvailable(
                        currentActivity);
    }

    /**
     * Queries the ContentResolver for the AttributionId. If found, stores and
     * returns it, otherwise null is returned.
     */
    private String queryAttributionId(ContentResolver contentResolver) {
        // Reads the first row of the aid column; a null cursor or an empty result returns null and
        // leaves attributionId unchanged.
        String[] projection = {
                ATTRIBUTION_ID_KEY
        };
        Cursor c = contentResolver.query(attributionUri, projection, null,
                null, null);
        if (c != null && c.moveToFirst()) {
            attributionId = c.getString(
                    c.getColumnIndex(
                            ATTRIBUTION_ID_KEY));
            c.close();
            return attributionId;
        }
        return null;
    }

    /**
     * Reads PackageInfo.firstInstallTime through reflection; a missing package or any reflection
     * failure resets the field and returns 0, so callers see 0 as unknown.
     */
    private long getFirstInstallTime(PackageManager pm, String pkgName) {
        firstInstallTime = 0;
        try {
            PackageInfo pkg = pm.getPackageInfo(pkgName, 0);
            firstInstallTime = PackageInfo.class.getField(
                    "firstInstallTime").getLong(pkg);
            return firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
        } catch (IllegalAccessException | NoSuchFieldException | IllegalArgumentException
                | SecurityException e) {
        }
        firstInstallTime = 0;
        return firstInstallTime;
    }

    /**
     * Builds the helper from currentActivity the first time it is needed; later calls return the
     * same object.
     */
    public final RalbetecPreferencesHelper getPreferences() {
        if (preferencesHelper == null) {
            preferencesHelper = RalbetecPreferencesHelper.getInstance().init(currentActivity);
        }
        return preferencesHelper;
    }

    /**
     * Only a non-null context can create the helper; with no helper and a null context the result
     * is null.
     */
    public final RalbetecPreferencesHelper getPreferencesFor(Context context) {
        if (preferencesHelper == null && context != null) {
            preferencesHelper = RalbetecPreferencesHelper.getInstance().init(context);
        }

        return preferencesHelper;
    }

    /*
     * To hide or show sdk button. SdkButton is default unless you call this
     * method.
     */
    public RalbetecGameSDK setSDKButtonVisibility(boolean visible) {
        // The hidden flag is stored even without a button so later creation honors it; a new
        // button is made here only when an activity exists and visible is true.
        sdkButtonHidden = !visible;

        if (sdkButton != null) {
            sdkButton.setVisible(visible);
        } else {
            if (currentActivity != null && visible) {
                sdkButton = new SdkFloatingButton(currentActivity, sdkButtonHidden, useSmallButton);
                sdkButton.show();
            }
        }

        return this;
    }

    /* To hide SdkButton on the screen if it is already shown. */
    public final void hideSdkButton() {
        // Leaves sdkButtonHidden unchanged, so showSdkButton or setSDKButtonVisibility can bring
        // the button back.
        if (sdkButton != null) {
            sdkButton.setVisible(false);
        }
    }

    /**
     * Only buttons created afterwards use the small size; an existing button keeps its size.
     */
    public RalbetecGameSDK useSmallSDKButton() {
        useSmallButton = true;
        return this;
    }

    /*
     * Used to check whether SDKButton is enabled or disabled.
     */
    private boolean isSdkButtonEnabled() {
        return sdkButtonHidden ? false : true;
    }

    /*
     * Show sdk button again if it was marked as shown.
     */
    public final void showSdkButton() {
        // isSdkButtonShown is recorded by openPaymentDialog, so this brings the button back only
        // if it was visible when the payment flow began.
        if (!isSdkButtonShown || sdkButton == null) {
            return;
        }

        sdkButton.setVisible(true);
    }

    public void setSDKButtonDraggable(boolean isDraggable) {
        if (sdkButton != null) {
            sdkButton.setDraggable(isDraggable);
        }
    }

    /**
     * True only for a non-empty stored session token; it builds the preferences helper from
     * currentActivity when needed.
     */
    public final boolean hasSessionToken() {
        String savedSession = null;
        if (preferencesHelper != null) {
            savedSession = preferencesHelper.getSessionToken();
        } else {
            preferencesHelper = RalbetecPreferencesHelper.getInstance().init(currentActivity);
            savedSession = preferencesHelper.getSessionToken();
        }
        return TextUtils.isEmpty(savedSession) ? false : true;
    }

    private String getSessionToken() {
        if (preferencesHelper != null) {
            return preferencesHelper.getSessionToken();
        }
        preferencesHelper = RalbetecPreferencesHelper.getInstance().init(currentActivity);
        return preferencesHelper.getSessionToken();
    }

    /**
     * Calls the advertising id client's getAdvertisingIdInfo(Context) and then Info.getId()
     * through reflection; any failure, including missing classes, returns null. initializeSdk
     * calls it from an AsyncTask so the lookup stays off the main thread.
     */
    final String fetchGoogleAdsId() {
        String adId = null;
        try {
            Class<?> adInfoClass = Class.forName(
                    adIdInfoClassName);
            Method getAdInfoMethod = Class
                    .forName(
                            adIdClassName)
                    .getMethod("getAdvertisingIdInfo", Context.class);
            Object adInfo = adInfoClass.cast(
                    getAdInfoMethod.invoke(
                            null, currentActivity));
            adId = (String) adInfoClass.getMethod("getId").invoke(adInfo);
        } catch (Exception e) {
            Log.i("", "Doesn't include google play service libs.");
        }
        logger.debug("RalbetecGameSDK", "google ads id:" + adId);
        return adId;
    }

    public RalbetecGameSDK setLayoutOrientation(int mode) {
        return this;
    }

    /**
     * Reads the api key, push icon and activity class name of the host app.
     *
     * @throws RalbetecGameSDKException if the api key is missing
     */
    final void loadAppMetadata() {
        ApplicationInfo ai;

        try {
            PackageManager pm = currentActivity.getPackageManager();
            ai = pm.getApplicationInfo(currentActivity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            // A missing key throws RalbetecGameSDKException, which the catch below does not
            // handle, so it propagates to the caller.
            apiKey = aBundle.getString("com.ralbetec.apiKey");
            if (apiKey == null) {
                throw new RalbetecGameSDKException(
                        RalbetecGameSDKException.EXCEPTION_TYPE.RalbetecAPIKeyException.toString());
            }

            // Bundle.getInt returns 0 for a missing entry, so without a configured push icon the
            // application's own icon is stored instead.
            int res = aBundle.getInt("com.ralbetec.push.icon");
            if (res > 0) {
                preferencesHelper.setPushIcon(res);
            } else {
                pm.getResourcesForApplication(ai);
                res = ai.icon;
                preferencesHelper.setPushIcon(res);
            }

            // Object.toString gives the class name, '@' and a hash, so the text before '@' is the
            // activity's class name, e.g. "com.game.MainActivity@1a2b3c" yields
            // "com.game.MainActivity".
            String packageFullName = currentActivity.toString();
            int index = packageFullName.indexOf(
                    "@");
            String className = packageFullName.substring(0,
                    index);
            preferencesHelper.setActivityClassName(className);

            logger.debug("RalbetecGameSDK",
                    "iconPush:" + res + ",className:"
                            + className);

        } catch (final PackageManager.NameNotFoundException exception) {
            logger.error("RalbetecSDK", exception.getMessage());
            throw new RalbetecGameSDKException(
                    RalbetecGameSDKException.EXCEPTION_TYPE.RalbetecAPIKeyException.toString());
        }
    }

    /* Check if user already login or not. */
    public boolean isUserLoggedIn() {
        // Without an activity the package path for the session file is unknown, so the answer is
        // false.
        if (currentActivity == null) {
            Log.w(logTag,
                    "Main SDK context is NULL. Are you missing call configure?");
            return false;
        }
        boolean isLoggedIn = false;

        // Login state comes only from parsing session.sdk: an empty, unreadable or unparsable file
        // means logged out, and a parsed result also updates loginType.
        try {
            String sessionByFile = AppUtils.readFile(currentActivity.getPackageName(), "session.sdk");
            if (!TextUtils.isEmpty(sessionByFile)) {
                RalbetecUserLoginResult result = JsonParser.parseLoginResult(new JSONObject(sessionByFile));
                if (result == null) {
                    isLoggedIn = false;
                } else {
                    loginType = result.login_type;
                    isLoggedIn = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return isLoggedIn;
    }

    /**
     * Replaces any earlier overlay holder with a new transparent RelativeLayout at the top center
     * of the activity window, then shows an auto-hiding welcome popup attached to it through the
     * shared view id.
     */
    private void showWelcomeView() {
        if (hideWelcomeView) {
            return;
        }
        // removeView throws IllegalArgumentException when the holder is no longer attached, which
        // is logged and ignored.
        if (windowManager != null && holderView != null) {
            try {
                windowManager.removeView(holderView);
            } catch (IllegalArgumentException e) {
                logger.debug("SDK", "CAUGHT Exception IllegalArgumentException");
            }
        }
        windowManager = currentActivity.getWindowManager();
        holderView = new RelativeLayout(currentActivity);
        holderView.setBackgroundColor(Color.TRANSPARENT);

        // TYPE_APPLICATION places the overlay in the activity's own window layer, and
        // FLAG_NOT_FOCUSABLE keeps key input going to the game.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        // The same id is passed to PopupDialog.make below, which ties the popup to this holder.
        holderView.setId(110);
        windowManager.addView(holderView, params);

        PopupConfig popupConfig = new PopupConfig.Builder().setAutoHide().setAnimated()
                .setTextColor("#ffffff").setBackgroundColor("#000000").setRounded()
                .setClickable().setShadow().build();

        // The welcome text is the localized format string with the stored user name filled in, and
        // the icon is decoded from the round logo in imageResources.
        PopupDialog.make(currentActivity,
                String.format(stringHelper.getString("com_ralbetec_welcome_back_msg"),
                        preferencesHelper.getUserName()), PopupStyle.flip, 110, popupConfig)
                .setIcon(new BitmapDrawable(currentActivity.getResources(),
                        AppUtils.decodeBitmap(imageResources.get("com_ralbetec_ic_ralbetec_logo_round.png"))))
                .setCallback(new PopupCallback() {

                    @Override
                    public void onHidden() {
                        if (isUpdateApp) {
                            showUpdatePopup();
                            isUpdateApp = false;
                            return;
                        }
                        logger.debug("SDK", "not show Update Popup due to isUpdateApp = false");
                    }
                });

    }

    /**
     * Shows the changelog popup with updateCallback, creating the overlay holder when none exists
     * or re-adding the existing one.
     */
    private void showUpdatePopup() {

        logger.debug("SDK", "Show popup update");

        if (windowManager == null) {
            windowManager = currentActivity.getWindowManager();
            holderView = new RelativeLayout(currentActivity);
            holderView.setBackgroundColor(Color.TRANSPARENT);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

            holderView.setId(110);
            windowManager.addView(holderView, params);
        } else {
            // The existing holder is detached, given the id passed to the changelog popup below
            // and attached again with fresh layout parameters.
            try {
                windowManager.removeView(holderView);
            } catch (IllegalArgumentException e) {
                logger.debug("SDK", "CAUGHT Exception IllegalArgumentException");
            }
            logger.debug("showUpdatePopup", "remove previous holder view");
            holderView.setId(323213);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            windowManager.addView(holderView, params);
        }

        PopupConfig popupConfig = new PopupConfig.Builder().setAutoHide().setAnimated()
                .setTextColor("#ffffff").setBackgroundColor("#000000").setRounded()
                .setClickable().setShadow().build();

        PopupDialog.make(currentActivity,
                stringHelper.getString("com_ralbetec_title_changelog"),
                PopupStyle.standard, 323213, popupConfig)
                .setIcon(new BitmapDrawable(currentActivity.getResources(),
                        AppUtils.decodeBitmap(imageResources.get("com_ralbetec_ic_ralbetec_logo_round.png"))))
                .setCallback(updateCallback);
    }

    /**
     * Reloads the image map when it is null, recreating the logger first if that is missing too.
     */
    public final Hashtable<String, String> getImageResources() {
        if (imageResources == null) {
            if (logger == null) {
                logger = new SdkLogger();
            }
            logger.info(logTag,
                    "reload images resources");
            imageResources = ResourceLoader.loadImages();
        }

        return imageResources;
    }

    /**
     * Saves the code and rebuilds stringHelper; dialogs that already took their text keep the old
     * language.
     */
    public final void setLanguage(String lang) {
        language = lang;
        preferencesHelper.setLanguage(lang);

        stringHelper = new LocaleStrings(currentActivity, lang);
    }

    public final LocaleStrings getLocalizationHelper() {
        if (stringHelper == null) {
            logger.info(logTag,
                    "recreate db helper");
            stringHelper = new LocaleStrings(currentActivity, language);
        }
        return stringHelper;
    }

    /**
     * Same lazy rebuild as getLocalizationHelper, followed by one lookup.
     */
    public final String getLocalizedString(String key) {
        if (stringHelper == null) {
            logger.info(logTag,
                    "recreate db helper");
            stringHelper = new LocaleStrings(currentActivity, language);
        }
        return stringHelper.getString(key);
    }

    /**
     * On a config response it parses gameConfig, persists the key, attaches paymentExtra, marks
     * the SDK inited and reports true to initCallback, optionally checks for updates, and then
     * re-checks the stored session. Any exception, including a parse failure, falls back to
     * loadGameConfig, which uses the cached or default config instead.
     */
    final Response.Listener<JSONObject> createConfigListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    gameConfig = JsonParser.parseConfig(response);
                    storeApiKey(apiKey);
                    gameConfig.setPaymentUrl(paymentExtra);
                    isInited = true;
                    if (initCallback != null) {
                        initCallback.onSDKInited(true);
                    }
                    // CKUPT tags the request so cancelPendingRequests can cancel it.
                    if (gameConfig.isCheckUpdate()) {
                        networkHelper.checkUpdate("CKUPT",
                                createCheckUpdateListener(), createCheckUpdateErrorListener());
                    }
                    // Runs after gameConfig is set because its device-check error path reads
                    // gameConfig.getLoginMethods().
                    checkStoredSession();
                } catch (Exception e) {
                    e.printStackTrace();
                    loadGameConfig();
                }
            }
        };
    }

    /**
     * With no usable session file it shows the loading dialog and asks the server to check the
     * device (CKDVCT); the success listener dismisses the dialog and the error listener opens the
     * login screen. With a valid file it saves the result, broadcasts login.success and shows the
     * welcome popup unless hidden.
     */
    private void checkStoredSession() {
        try {
            String sessionByFile = AppUtils.readFile(currentActivity.getPackageName(), "session.sdk");
            if (TextUtils.isEmpty(sessionByFile)) {
                // The static dialog is rebuilt with the localized loading message when it is null,
                // so it can be shown below.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(buttonSize, currentActivity);
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.setMessage(stringHelper.getString("com_ralbetec_loading"));
                }
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                networkHelper.checkDevice("CKDVCT",
                        createDeviceCheckListener(), createDeviceCheckErrorListener());
                return;
            }
            RalbetecUserLoginResult result = JsonParser.parseLoginResult(new JSONObject(sessionByFile));
            // A file that parses to no result is treated like a missing session, except that the
            // dialog is shown only when it already exists.
            if (result == null) {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                networkHelper.checkDevice("CKDVCT",
                        createDeviceCheckListener(), createDeviceCheckErrorListener());
                return;
            }

            preferencesHelper.saveLoginResult(result);
            Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
            Bundle bundle = new Bundle();
            bundle.putString("pkgn", currentActivity.getPackageName());
            intent.putExtras(bundle);
            currentActivity.sendBroadcast(intent);
            if (hideWelcomeView) {
                return;
            }
            showWelcomeView();
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Performs the same steps as checkStoredSession.
     */
    private void checkDeviceSession() {
        try {
            String sessionByFile = AppUtils.readFile(currentActivity.getPackageName(), "session.sdk");
            if (TextUtils.isEmpty(sessionByFile)) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(buttonSize, currentActivity);
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.setMessage(stringHelper.getString("com_ralbetec_loading"));
                }
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                networkHelper.checkDevice("CKDVCT",
                        createDeviceCheckListener(), createDeviceCheckErrorListener());
                return;
            }
            RalbetecUserLoginResult result = JsonParser.parseLoginResult(new JSONObject(sessionByFile));
            if (result == null) {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                networkHelper.checkDevice("CKDVCT",
                        createDeviceCheckListener(), createDeviceCheckErrorListener());
                return;
            }

            preferencesHelper.saveLoginResult(result);
            Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
            Bundle bundle = new Bundle();
            bundle.putString("pkgn", currentActivity.getPackageName());
            intent.putExtras(bundle);
            currentActivity.sendBroadcast(intent);
            if (hideWelcomeView) {
                return;
            }
            showWelcomeView();
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    private void saveUserId(String id) {
        preferencesHelper.setUserId(id);
    }

    private void saveUserName(String name) {
        preferencesHelper.setUserName(name);
    }

    /**
     * A failed config request marks the config as not loaded, reports false to initCallback and
     * falls back to the cached config file or built-in defaults through loadGameConfig.
     */
    final Response.ErrorListener createConfigErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                logger.info("CF SC",
                        "Unable to load config url");
                isConfigLoaded = false;

                if (initCallback != null) {
                    initCallback.onSDKInited(
                            false);
                }

                loadGameConfig();
                error.printStackTrace();
            }
        };
    }

    /**
     * Final routing for every payment entry. A logged-out user is sent to the login screen with
     * the configured login methods and the payment flag is cleared; a config without payment
     * packages stops with the dialog dismissed; otherwise a bundle of state, URLs and flags either
     * opens BaseSDKActivty at the requested index (award path) or notifies the host and opens the
     * payment screen.
     */
    private void openPaymentOrLogin(boolean serverConfig, boolean awardAction, int state) {

        if (!isUserLoggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", gameConfig.getLoginMethods());

            isPaymentShowing = false;
            openLoginView(bundle);
            return;
        }

        if (gameConfig.getPaymentPackages() == null) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            Log.e("ApppotGameSDK",
                    "packagePaymentInConfiguration is NULL..");
            pendingHidePayment = false;
            isPaymentShowing = false;
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("state", preferencesHelper.getState());
        bundle.putString("noticeUrl", gameConfig.getNoticeUrl());
        bundle.putString("configUrl", configUrl);
        // Example: setHidePaymentView(true) followed by markPaymentPending() puts true here, while
        // without markPaymentPending the bundle gets false; either way the pending flag is cleared
        // for the next opening.
        bundle.putBoolean("hide_payment_view", pendingHidePayment ? hidePaymentView : false);
        pendingHidePayment = false;
        // gotPaymentConfig is false when openPaymentDialog had to build gameConfig through
        // loadGameConfig instead of from the server response.
        bundle.putBoolean("gotPaymentConfig", serverConfig);

        // On the award path the state becomes the view index, e.g. showTransactionHistory sends
        // MODE_ONE so the bundle carries 1, and onOpenPaymentView is not called.
        if (awardAction) {
            bundle.putInt("_show_payment_view_index", state);
            BaseSDKActivty.start(currentActivity, bundle);
            return;
        }

        if (gameCallback != null) {
            gameCallback.onOpenPaymentView();
        }
        openPaymentView(bundle);
    }

    public RalbetecGameSDK setHideWelcomeView(boolean hidden) {
        hideWelcomeView = hidden;
        logger.debug(logTag,
                "setHideWelcomeView done");
        return this;
    }

    /**
     * Does nothing for a logged-in user; otherwise starts the SDK activity with the given bundle,
     * which may be null, unless isLoginDialogShowing says it is already open.
     */
    private void openLoginView(Bundle bundle) {
        if (isUserLoggedIn()) {
            logger.debug("RalbetecGameSDK",
                    "User has logged in");
            return;
        }

        // if the login screen is already being displayed, do not open it again
        if (!isLoginDialogShowing) {
            isLoginDialogShowing = true;
            BaseSDKActivty.start(currentActivity, bundle);
        }
    }

    /**
     * Makes sure the English strings are loaded before the payment activity starts; initLanguages
     * runs only when they are not.
     */
    private void openPaymentView(Bundle bundle) {
        if (stringHelper.isLanguageLoaded("string_en")) {
            BaseSDKActivty.startPayment(currentActivity, bundle);
            return;
        }

        LocaleStrings.initLanguages(currentActivity);
        BaseSDKActivty.startPayment(currentActivity, bundle);
    }

    /**
     * Public entry for the full payment screen. While a payment flow is running it only shows a
     * loading toast when the dialog is hidden and, after a tracking failure, resends tracking;
     * otherwise it clears any selected package and starts openPaymentDialog in the non-award mode.
     */
    public void showPaymentView() {
        if (isPaymentShowing) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                Toast.makeText(currentActivity,
                        stringHelper.getString("com_ralbetec_loading"),
                        Toast.LENGTH_SHORT).show();
            }
            if (isPaymentRetry) {
                isPaymentRetry = false;
                retryTrackedPaymentRequest();
            }
            return;
        }

        isPaymentShowing = true;
        preferencesHelper.setPackageId("");
        selectedPackageId = "";
        openPaymentDialog(false, 0);
    }

    /**
     * Checks what payment needs before calling openPaymentOrLogin: a current or stored config URL,
     * a floating button unless the button is hidden, and a network client that can be rebuilt from
     * currentActivity. Each failed check returns early after clearing pendingHidePayment, and the
     * missing-URL case also clears isPaymentShowing.
     */
    private void openPaymentDialog(boolean awardAction, int state) {

        if (!TextUtils.isEmpty(sessionTrackingId)) {
            networkHelper.sendAnalyticsEvent(sessionTrackingId, "Make payment by their button");
        }
        if (TextUtils.isEmpty(configUrl)) {
            configUrl = preferencesHelper.getConfigUrl();
            if (TextUtils.isEmpty(configUrl)) {
                this.isPaymentShowing = false;
                pendingHidePayment = false;
                Log.i("",
                        "Configuration URL is empty.. please wait..");

                Toast.makeText(currentActivity,
                        stringHelper.getString("com_ralbetec_loading"), Toast.LENGTH_SHORT).show();
                if (isPaymentRetry) {
                    isPaymentRetry = false;
                    retryTrackedPaymentRequest();
                }
                return;
            }
        }

        // With no button while the button is not hidden the flow stops, because initialization has
        // not created the button yet.
        if (sdkButton != null) {
            if (!sdkButtonHidden) {
                getInstance().isSdkButtonShown = true;
            } else {
                getInstance().isSdkButtonShown = false;
            }
        } else if (sdkButton == null && !sdkButtonHidden) {
            getInstance().isSdkButtonShown = false;
            Log.i("",
                    "Should not call show at start time.");
            pendingHidePayment = false;
            return;
        }

        // Both URLs are written to preferences before any screen opens.
        preferencesHelper.setConfigUrl(configUrl);
        preferencesHelper.setPaymentUrl(paymentExtra);

        if (!TextUtils.isEmpty(sessionTrackingId)) {
            networkHelper.sendAnalyticsEvent(sessionTrackingId, "Make payment by their button");
        }

        // The static dialog is reused when it exists and is hidden; when it is null or already
        // showing and the activity is alive, a new one is created and shown.
        if (RalbetecGameSDK.loadingDialog != null && !RalbetecGameSDK.loadingDialog.isShowing()
                && isActivityRunning()) {
            RalbetecGameSDK.loadingDialog.setMessage(stringHelper.getString("com_ralbetec_loading"));
            RalbetecGameSDK.loadingDialog.show();
        } else if (isActivityRunning()) {
            RalbetecGameSDK.loadingDialog = new LoadingDialog(buttonSize, currentActivity);
            RalbetecGameSDK.loadingDialog.setCanceledOnTouchOutside(false);
            RalbetecGameSDK.loadingDialog.setMessage(stringHelper == null ? "Loading.."
                    : stringHelper.getString("com_ralbetec_loading"));
            RalbetecGameSDK.loadingDialog.show();
        }

        if (networkHelper == null && currentActivity != null) {
            networkHelper = GameApiClient.getInstance().init2(
                    currentActivity,
                    apiKey);
        } else if (networkHelper == null && currentActivity == null) {
            pendingHidePayment = false;
            return;
        }

        // Without a server config the cached or default config is loaded in place, and the payment
        // bundle is then flagged with gotPaymentConfig false.
        boolean serverGameConfig = true;
        if (gameConfig == null) {
            loadGameConfig();
            serverGameConfig = false;
        }
        openPaymentOrLogin(serverGameConfig, awardAction, state);
    }

    /**
     * Opens the payment screen with one package preselected; openPackagePayment does the checks.
     */
    public void showPaymentViewWithPackageID(String packageId) {
        openPackagePayment(packageId, false, MODE_DEFAULT);
    }

    /**
     * Shared entry for package payment, user info and history: it needs a network connection
     * (otherwise a confirm dialog appears), refuses while another payment flow runs, stores the
     * package id (empty for null) in both selectedPackageId and preferences, and continues through
     * openPaymentDialog.
     */
    private void openPackagePayment(String packageId, boolean awardAction, int state) {
        if (!AppUtils.isNetworkAvailable(currentActivity)) {
            showConfirmDialog(stringHelper.getString("com_ralbetec_no_internet"));
            pendingHidePayment = false;
            return;
        }
        if (isPaymentShowing) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                Toast.makeText(currentActivity,
                        stringHelper.getString("com_ralbetec_loading"),
                        Toast.LENGTH_SHORT).show();
            }
            pendingHidePayment = false;
            return;
        }

        this.isPaymentShowing = true;
        selectedPackageId = TextUtils.isEmpty(packageId) ? "" : packageId;
        preferencesHelper.setPackageId(
                selectedPackageId);
        openPaymentDialog(awardAction, state);
    }

    /**
     * Shows the loading dialog, makes sure a network client exists and then opens the login screen
     * with no bundle.
     */
    private void retryTrackedPayment() {

        if (RalbetecGameSDK.loadingDialog != null && !RalbetecGameSDK.loadingDialog.isShowing()
                && isActivityRunning()) {
            RalbetecGameSDK.loadingDialog.setMessage(stringHelper.getString("com_ralbetec_loading"));
            RalbetecGameSDK.loadingDialog.show();
        } else if (isActivityRunning()) {
            RalbetecGameSDK.loadingDialog = new LoadingDialog(buttonSize, currentActivity);
            RalbetecGameSDK.loadingDialog.setCanceledOnTouchOutside(false);
            RalbetecGameSDK.loadingDialog.setMessage(stringHelper.getString("com_ralbetec_loading"));
            RalbetecGameSDK.loadingDialog.show();
        }

        if (networkHelper == null && currentActivity != null) {
            networkHelper = GameApiClient.getInstance().init2(
                    currentActivity,
                    apiKey);
        } else if (networkHelper == null && currentActivity == null) {
            return;
        }

        openLoginView(null);
    }

    /**
     * Opens the login screen with no bundle; ignored when the user is logged in or the screen is
     * already showing.
     */
    public void showLoginView() {
        openLoginView(null);
    }

    /**
     * Each of these helpers logs its action through logAction and starts BaseSDKActivty with a
     * single boolean flag that names the payment screen to open.
     */
    private void showSmsPayment() {
        logAction("show SMS Payment by their button");
        Bundle bundle = new Bundle();

        bundle.putBoolean("_show_sms_action", true);
        BaseSDKActivty.start(currentActivity, bundle);
    }

    private void showCardPayment() {
        logAction("show Card Payment by their button");
        Bundle bundle = new Bundle();

        bundle.putBoolean("_show_card_action", true);
        BaseSDKActivty.start(currentActivity, bundle);
    }

    private void showGooglePlayPayment() {
        logAction("show GooglePlay Payment by their button");
        Bundle bundle = new Bundle();

        bundle.putBoolean("_show_googleplay_action", true);
        BaseSDKActivty.start(currentActivity, bundle);
    }

    private void showBankPayment() {
        logAction("show Bank by their button");
        Bundle bundle = new Bundle();

        bundle.putBoolean("_show_bank_action", true);
        BaseSDKActivty.start(currentActivity, bundle);
    }

    private void showUnipinPayment() {
        logAction("show Unipin by their button");
        Bundle bundle = new Bundle();

        bundle.putBoolean("_show_unipin_action", true);
        BaseSDKActivty.start(currentActivity, bundle);
    }

    /**
     * Goes through the payment checks in award mode with MODE_TWO, so it requires login and the
     * bundle carries _show_payment_view_index 2.
     */
    public void showUserInfoView() {
        logAction("show Userinfo by their button");
        openPackagePayment(null, true, MODE_TWO);
    }

    /**
     * Same path as showUserInfoView but with MODE_ONE, so the bundle carries index 1.
     */
    public void showTransactionHistory() {
        openPackagePayment(null, true, MODE_ONE);
    }

    /**
     * Opens the login activity at start_index 1 with the login action flag; a logged-in user only
     * gets a log line.
     */
    public void showRegisterView() {
        if (!isUserLoggedIn()) {
            if (!isLoginDialogShowing) {
                isLoginDialogShowing = true;
                Bundle bundle = new Bundle();

                bundle.putBoolean("_show_login_action", true);
                bundle.putInt("start_index", 1);
                BaseSDKActivty.start(currentActivity, bundle);
            }
        } else {
            Log.i("RalbetecGameSDK",
                    "Logged in already. Please logout first.");
        }
    }

    /**
     * Rebinds the SDK to a new activity: recreates missing preferences and strings, always
     * rebuilds both loading dialogs, creates the floating button when missing and allowed, and
     * initialises languages when English is not loaded. It does not rerun initializeSdk or send
     * any requests.
     */
    public void attachView(Activity act) {
        if (act != null) {
            currentActivity = act;

            if (preferencesHelper == null) {
                Log.i("", "reCreate pref..");
                preferencesHelper = RalbetecPreferencesHelper.getInstance().init(currentActivity);
                apiHost = preferencesHelper.getApiHost();
                language = preferencesHelper.getLanguage();
            }

            if (stringHelper == null) {
                stringHelper = new LocaleStrings(currentActivity, language);
                Log.i("", "reCreate dbHelper..");
            }

            // Dialogs created for the previous activity belong to its window, so both are replaced
            // with ones built for the new activity.
            loadingDialog = new LoadingDialog(buttonSize, currentActivity);
            loadingDialog.setCanceledOnTouchOutside(false);

            loginDialog = new LoadingDialog(buttonSize, currentActivity);
            loginDialog.setCanceledOnTouchOutside(false);
            loginDialog.setMessage(stringHelper.getString("com_ralbetec_loging_in"));
            loginDialog.setCancelable(true);

            if (sdkButton == null && !sdkButtonHidden) {
                sdkButton = new SdkFloatingButton(currentActivity, sdkButtonHidden,
                        useSmallButton);
                sdkButton.show();
            }

            if (!stringHelper.isLanguageLoaded("string_en")) {
                loadingDialog.setMessage("Initing language..");
                LocaleStrings.initLanguages(currentActivity);
            }
            loadingDialog.setMessage(stringHelper.getString("com_ralbetec_loading"));

        } else {
            Log.w("RalbetecGameSDK",
                    "attachView(NULL)");
        }
    }

    /**
     * Stores the key as the access token only for one specific host package name and only when
     * preferences already exist.
     */
    public void resolveMoreThanOneKey(Context context, String key) {
        if (context.getPackageName().equals("com.appvn") && preferencesHelper != null) {
            preferencesHelper.setAccessToken(key);
        }
    }

    /**
     * After checking login state and network, sets loginType and starts the SDK activity with the
     * Google login action.
     */
    public void showLoginGoogle() {
        if (!isUserLoggedIn()) {
            if (!AppUtils.isNetworkAvailable(currentActivity)) {
                MessageUtils.showMessage(currentActivity,
                        stringHelper.getString("com_ralbetec_no_internet"));
                return;
            }
            loginType = "login_google";
            BaseSDKActivty.startWithAction(currentActivity, "_show_login_google_action");
        } else {
            Log.i("RalbetecGameSDK",
                    "Logged in already!");
        }
    }

    /**
     * Same checks as showLoginGoogle, then starts the SDK activity with the Facebook login action.
     */
    public void showLoginFacebook() {
        if (!isUserLoggedIn()) {
            if (!AppUtils.isNetworkAvailable(currentActivity)) {
                MessageUtils.showMessage(currentActivity,
                        stringHelper.getString("com_ralbetec_no_internet"));
                return;
            }
            loginType = "login_facebook";
            BaseSDKActivty.startWithAction(currentActivity, "_show_login_facebook_action");
        } else {
            Log.i("RalbetecGameSDK",
                    "Logged in already!");
        }
    }

    /**
     * Unlike the Google and Facebook entries it does not check login state; it needs both the
     * Twitter key and secret from AppUtils and shows a message when either is empty.
     */
    public void showLoginTwitter() {

        if (!AppUtils.isNetworkAvailable(currentActivity)) {
            MessageUtils.showMessage(currentActivity,
                    stringHelper.getString("com_ralbetec_no_internet"));
            return;
        }
        logger.info(logTag,
                "onClickLoginTwitter");
        loginType = "login_twitter";

        String key = AppUtils.getTwitterKey(currentActivity);
        String secret = AppUtils.getTwitterSecret(currentActivity);
        if (!TextUtils.isEmpty(sessionTrackingId)) {
            networkHelper.sendAnalyticsEvent(sessionTrackingId, "Login Twitter");
        }

        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(secret)) {
            BaseSDKActivty.startTwitterLogin(currentActivity);
            return;
        }
        MessageUtils.showMessage(currentActivity,
                "Incorrect for Twitter login configuration.");
    }

    /**
     * Sends a logout analytics event, then, for a logged-in user, clears stored tokens and user
     * info, tells gameCallback, broadcasts logout.success, deletes both session file paths and
     * passes the old access token to networkHelper.logout. Finally it reloads the manifest key and
     * resets the config URL, in field and preferences, to the payment config URL built from
     * getApiKey.
     */
    public void logout() {
        if (!TextUtils.isEmpty(sessionTrackingId) && networkHelper != null) {
            networkHelper.sendAnalyticsEvent(sessionTrackingId, "logout by their button");
        }

        if (!isUserLoggedIn()) {
            Log.i("",
                    "User already logged out.");
            return;
        }

        Intent intent = new Intent("com.ralbetec.gamesdk.logout.success");
        if (preferencesHelper == null) {
            if (currentActivity == null) {
                Log.e(
                        logTag,
                        "Are you mission call RalbetecGameSDK.getInstance().configure ? If not, please call RalbetecGameSDK.getInstance().attachView(Context).");
                return;
            }
            preferencesHelper = RalbetecPreferencesHelper.getInstance().init(currentActivity);
        }
        // Name and token are read before they are cleared, so the callback and the server call get
        // the old values.
        String userName = preferencesHelper.getUserName();
        String token = preferencesHelper.getAccessToken();

        preferencesHelper.setAccessToken("");
        preferencesHelper.setUserInfo("");
        preferencesHelper.setGoogleToken("");
        preferencesHelper.setFacebookToken("");

        if (gameCallback != null) {
            gameCallback.onUserLogout(userName);
        }

        if (currentActivity != null) {
            currentActivity.sendBroadcast(intent);
            // Both path variants of session.sdk are removed, so isUserLoggedIn reports false
            // afterwards.
            AppUtils.deleteFile(PathConfig.basePath + currentActivity.getPackageName()
                    + ".data/session.sdk");
            AppUtils.deleteFile(PathConfig.basePath + currentActivity.getPackageName()
                    + "/session.sdk");

            loginType = "";
            if (networkHelper != null) {
                networkHelper.logout(token, createLogoutListener(currentActivity),
                        createLogoutErrorListener());
            }
        }

        // With the session file gone, getApiKey below skips the access-token branch and returns
        // the manifest key reloaded here.
        loadAppMetadata();

        preferencesHelper
                .setConfigUrl("https://api.sdkvendor.example/client/get_payment_config?api_key="
                        + getApiKey());
        configUrl = "https://api.sdkvendor.example/client/get_payment_config?api_key="
                + getApiKey();
    }

    /**
     * Same wipe of tokens and session files as logout, without callbacks, broadcast or server
     * call; it reads currentActivity for the file paths.
     */
    private void clearSessionData() {
        preferencesHelper.setAccessToken("");
        preferencesHelper.setUserInfo("");
        preferencesHelper.setGoogleToken("");
        preferencesHelper.setFacebookToken("");
        AppUtils.deleteFile(PathConfig.basePath + currentActivity.getPackageName()
                + ".data/session.sdk");
        AppUtils.deleteFile(PathConfig.basePath + currentActivity.getPackageName()
                + "/session.sdk");
    }

    public String getFacebookToken() {
        return preferencesHelper.getFacebookToken();
    }

    public String getGoogleToken() {
        return preferencesHelper.getGoogleToken();
    }

    /**
     * With the platform fixed to UNITY, the host callback always runs on a new background thread,
     * not the main thread.
     */
    public final void dispatchPackageSelected(final String id) {
        switch (platform) {
            case UNITY:
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        notifyPackageSelected(id);
                    }
                }).start();
                break;
            default:
                break;
        }
    }

    /**
     * Messages.pid becomes the id, '@' and the current milliseconds, e.g. "gold1" at 1234 ms gives
     * "gold1@1234"; nothing is recorded when no callback is set.
     */
    private void notifyPackageSelected(String pid) {
        if (gameCallback != null) {
            gameCallback.onPackageSelected(pid);
            Messages.pid = pid + "@" + System.currentTimeMillis();
            Log.i("", "pid:" + pid);
        }
    }

    /**
     * The logout response is only logged; local state was already cleared before the request was
     * sent.
     */
    private Response.Listener<JSONObject> createLogoutListener(final Context context) {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                logger.debug("logout", response.toString());
            }
        };
    }

    private Response.ErrorListener createLogoutErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        };
    }

    final void storeApiKey(String key) {
        preferencesHelper.setApiKey(key);
    }

    private int getDisplayMode() {
        return displayMode;
    }

    private void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    /**
     * Dismisses the loading dialog that loadGameConfig shows before its update check, then logs
     * the response.
     */
    final Response.Listener<JSONObject> createCheckUpdateListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                logger.debug("checkUpdate", response.toString());
            }
        };
    }

    /**
     * Records the failure as an analytics event when a tracking id is set.
     */
    final Response.ErrorListener createCheckUpdateErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (!TextUtils.isEmpty(sessionTrackingId)) {
                    networkHelper.sendAnalyticsEvent(sessionTrackingId, "check update error");
                }
            }
        };
    }

    /**
     * Confirming only logs the update title.
     */
    private void showUpdateDialog(final UpdateInfo updateInfo) {
        new ConfirmRequestHelper(currentActivity, updateInfo.getTitle(), updateInfo.getMessage())
                .show(new ConfirmRequestHelper.OnConfirmListener() {

                    @Override
                    public void onConfirm() {
                        logger.debug("SDK", "update confirmed:" + updateInfo.getTitle());
                    }
                });
    }

    /**
     * Returns true at most once per stored day: false when updates are ignored, when today is
     * before the stored date, or when the shown flag is set; otherwise it sets the flag, stores
     * today and returns true. initializeSdk clears the flag on a new day, and a date parse error
     * gives false.
     */
    final boolean shouldShowUpdate() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String today = format.format(date);
        String savedDate = preferencesHelper.getLastDate(today);
        boolean shown = preferencesHelper.isUpdateShown();
        if (preferencesHelper.isUpdateIgnored()) {
            return false;
        }
        try {
            if (date.compareTo(format.parse(savedDate)) < 0 || shown) {
                return false;
            }
            preferencesHelper.setUpdateShown(true);
            preferencesHelper.setLastDate(today);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Dismisses the loading dialog shown by checkStoredSession and logs the response.
     */
    private Response.Listener<JSONObject> createDeviceCheckListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                logger.debug("checkDevice", response.toString());
            }
        };
    }

    /**
     * A failed device check sends the user to the login screen with the configured login methods,
     * reading them from gameConfig.
     */
    private Response.ErrorListener createDeviceCheckErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!TextUtils.isEmpty(sessionTrackingId)) {
                    networkHelper.sendAnalyticsEvent(sessionTrackingId, "check device error");
                }
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods",
                        gameConfig.getLoginMethods());
                openLoginView(bundle);
                error.printStackTrace();
            }
        };
    }

    /**
     * Saves character and server fields in preferences and sends them with tag SCG; with no
     * preferences helper nothing is saved, sent or stored, not even the callback.
     */
    public void setCharacter(String characterName, String characterId, String serverName,
            String serverId, SetGameCharacterCallback callback) {
        if (preferencesHelper != null) {
            preferencesHelper.setCharacterName(characterName);
            preferencesHelper.setCharacterId(characterId);
            preferencesHelper.setServerName(serverName);
            preferencesHelper.setServerId(serverId);
            this.characterCallback = callback;
            networkHelper.setCharacter("SCG", characterName, characterId, serverName, serverId,
                    createCharacterListener(), createCharacterErrorListener());
        }
    }

    /**
     * Unlike showLoginView it does not check whether a user is logged in; only
     * isLoginDialogShowing prevents a second login screen.
     */
    public void switchAccount() {
        if (!TextUtils.isEmpty(sessionTrackingId)) {
            networkHelper.sendAnalyticsEvent(sessionTrackingId, "switch account by their button");
        }
        if (!isLoginDialogShowing) {
            isLoginDialogShowing = true;
            Bundle bundle = new Bundle();
            bundle.putBoolean("_show_login_action", true);
            BaseSDKActivty.start(currentActivity, bundle);
        }
    }

    private Response.Listener<JSONObject> createCharacterListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                logger.debug("setCharacter", response.toString());
            }
        };
    }

    private Response.ErrorListener createCharacterErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        };
    }

    private Response.Listener<JSONObject> createRefreshListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                logger.debug("refresh", response.toString());
            }
        };
    }

    private Response.ErrorListener createRefreshErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        };
    }

    private Response.Listener<JSONObject> createKeyHashListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                logger.info("checkKeyHaskSuccess", response.toString());
            }
        };
    }

    /**
     * Logs the error message when there is one, otherwise the HTTP status code when a response
     * exists.
     */
    private Response.ErrorListener createKeyHashErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && error.getMessage() != null) {
                    logger.info("checkKeyHaskError", error.getMessage());
                    return;
                }
                if (error != null && error.networkResponse != null) {
                    logger.info("checkKeyHaskError",
                            "Status code : " + error.networkResponse.statusCode);
                }
            }
        };
    }

    private Response.Listener<JSONObject> createStartupListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                logger.debug("startup", response.toString());
            }
        };
    }

    private Response.ErrorListener createStartupErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        };
    }

    /**
     * A successful tracking response marks the SDK as inited.
     */
    final Response.Listener<JSONObject> createTrackListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                isInited = true;
                logger.debug("track", response.toString());
            }
        };
    }

    /**
     * Read once by initializeSdk, so chaining it right after configure still takes effect before
     * the delayed setup runs.
     */
    public RalbetecGameSDK ignoreAutoCatchException() {
        ignoreAutoCatch = true;
        return this;
    }

    /**
     * Lets CrashHandler replace the default handler even when isCrashlyticsSetup is true; like the
     * opt-out, it is read once in initializeSdk.
     */
    public RalbetecGameSDK autoCatchException() {
        autoCatch = true;
        return this;
    }

    /**
     * After a failed tracking request it marks a payment retry, clears the inited and payment
     * flags, hides the loading dialog, wipes all stored data on HTTP 401, reloads the config URL,
     * and restores country, GA id and allowed payment methods from track.sdk, or fixed defaults
     * when that file is empty.
     */
    final Response.ErrorListener createTrackErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                isPaymentRetry = true;
                isInited = false;
                isPaymentShowing = false;
                if (RalbetecGameSDK.loadingDialog != null && RalbetecGameSDK.loadingDialog.isShowing()
                        && isActivityRunning()) {
                    RalbetecGameSDK.loadingDialog.dismiss();
                }
                if (error != null && error.networkResponse != null
                        && error.networkResponse.statusCode == 401) {
                    clearSessionFiles(currentActivity);
                }
                configUrl = preferencesHelper.getConfigUrl();
                if (TextUtils.isEmpty(configUrl)) {
                    Log.w("RalbetecGameSDK", "RalbetecGameSDK:Config URL is empty in trackerror case.");
                }
                try {
                    // track.sdk is read as an object whose data holds payment_method,
                    // location.countrycode and ga_id; a missing key throws a JSON exception, which
                    // is only printed.
                    String trackData = AppUtils.readFile(currentActivity.getPackageName(), "track.sdk");
                    if (TextUtils.isEmpty(trackData)) {
                        preferencesHelper.setCountryCode("vn");
                        preferencesHelper.setGaId("");
                        // Without a cached response the country code defaults to vn and every
                        // listed payment method is allowed.
                        preferencesHelper.setPaymentMethods("[\"PAYMENT_SMS\",\"PAYMENT_CARD\",\"PAYMENT_PAYPAL\",\"PAYMENT_EWALLET\",\"PAYMENT_UNIPIN\",\"PAYMENT_INTERNET_BANKING\",\"PAYMENT_APPLE\",\"PAYMENT_GOOGLE_PLAY\"]");
                        logger.debug("tError", "Fix allowed method for testing");
                    } else {
                        JSONObject data = new JSONObject(trackData).getJSONObject("data");
                        JSONArray methods = data.getJSONArray("payment_method");
                        String countryCode = data.getJSONObject("location").getString("countrycode");
                        String gaId = data.getString("ga_id");
                        preferencesHelper.setCountryCode(countryCode);
                        preferencesHelper.setGaId(gaId);
                        preferencesHelper.setPaymentMethods(methods.toString());
                        // A start-game event goes to the tracker only when a GA id was cached.
                        if (!TextUtils.isEmpty(gaId)) {
                            networkHelper.sendTrackerEvent(gaId,
                                    "Start Game " + AppUtils.getAppName(currentActivity));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                error.printStackTrace();
            }
        };
    }

    /**
     * Sends nothing unless both a tracking id and a network client exist.
     */
    private void logAction(String action) {
        if (!TextUtils.isEmpty(sessionTrackingId) && networkHelper != null) {
            networkHelper.sendAnalyticsEvent(sessionTrackingId, action);
        }
    }

    private boolean isAutoShowLogin() {
        return autoShowLogin;
    }

    public RalbetecGameSDK setAutoShowLoginDialog(boolean shouldAutoShow) {
        autoShowLogin = shouldAutoShow;
        return this;
    }

    /**
     * Starts BaseSDKActivty with the invite flag and the Facebook app id read through AppUtils.
     */
    public void inviteFacebookFriends() {
        String fbAppId = AppUtils.getFacebookAppId(currentActivity);
        Intent intent = new Intent(currentActivity, BaseSDKActivty.class);
        intent.putExtra("FACEBOOK_INVITE_FRIEND", true);
        intent.putExtra("fbappid", fbAppId);
        currentActivity.startActivity(intent);
    }

    /**
     * Queues every language not yet stored except English, giving entries without a URL a fallback
     * URL built from their code; the first queued entry is downloaded and the rest go to
     * LanguageDownloadTask along with languageCallback. Example: codes en, vi and th with vi
     * stored leaves only th in the queue.
     */
    private void downloadLanguages(JSONArray array) {
        List<LanguageInfo> languages = JsonParser.parseLanguages(array);
        int size = languages.size();
        ArrayList<LanguageInfo> pending = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            LanguageInfo info = languages.get(i);
            String code = info.getCode();
            if (!stringHelper.hasLanguage("string_" + code) && !info.getCode().equals("en")) {
                if (!TextUtils.isEmpty(info.getUrl())) {
                    pending.add(languages.get(i));
                } else {
                    languages.get(i).setUrl("http://203.0.113.28:8688/strings_"
                            + languages.get(i).getCode() + ".xml");
                    pending.add(languages.get(i));
                }
            }
        }
        // The first entry is removed before the list is passed on, so the task receives only the
        // remaining languages.
        if (pending.size() > 0) {
            logger.debug(logTag, "Starting download lang xml...");
            String code = pending.get(0).getCode();
            String url = pending.get(0).getUrl();
            pending.remove(0);
            new LanguageDownloadTask(currentActivity, code, pending, languageCallback).execute(url);
        }
    }

    /**
     * Teardown at the end of a game session: resets the config and payment flags, destroys the
     * floating button and overlay, optionally wipes stored data, cancels tagged requests and
     * reports the session length in whole seconds. Example: startTime 10,000 ms and endTime
     * 135,900 ms report "125", since integer division drops the fraction.
     */
    public void finishSDK() {
        logger.debug("RalbetecGameSDK", "finishSDK called");
        isConfigLoaded = false;
        isPaymentShowing = false;
        if (sdkButton != null) {
            sdkButton.destroy();
        }
        if (windowManager != null && holderView != null) {
            try {
                windowManager.removeView(holderView);
            } catch (Exception e) {
                // the holder view may already be detached
            }
        }
        endTime = System.currentTimeMillis();
        // With keep-session off, clearSessionFiles clears every stored preference, not only the
        // tokens.
        if (clearSessionOnInit) {
            clearSessionFiles(currentActivity);
        }
        cancelPendingRequests();
        // The next sendView call creates a fresh sessionId.
        sessionId = null;
        long duration = (endTime - startTime) / 1000L;
        if (networkHelper != null) {
            networkHelper.sendSessionDuration(String.valueOf(duration), createFinishListener(),
                    createFinishErrorListener());
            return;
        }
        logger.debug("OnSDKFinish", "nwHelper is nill");
    }

    /**
     * Builds an auto-cancelling notification whose tap opens the given URL through an implicit
     * intent, or an empty intent when there is none, with the default activity icon as large icon.
     * The id is the current milliseconds cast to int, so each call posts a separate notification.
     */
    private void showPushNotification(String message, String title, String url) {
        logger.debug("PushMessage", "PushMessage:" + message);
        Bitmap bitmap = getDefaultIcon();
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(url)) {
            intent.setData(Uri.parse(url));
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(currentActivity, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationManager notificationManager = (NotificationManager) currentActivity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new NotificationCompat.Builder(currentActivity)
                .setWhen(System.currentTimeMillis())
                .setContentText(message).setContentTitle(title).setAutoCancel(true).setTicker(title)
                .setLargeIcon(bitmap).setContentIntent(pendingIntent).getNotification();
        notificationManager.notify((int) System.currentTimeMillis(), notification);
    }

    /**
     * Returns null when the platform's default activity icon is not a BitmapDrawable, so the
     * notification then has no large icon.
     */
    private Bitmap getDefaultIcon() {
        PackageManager pm = currentActivity.getPackageManager();
        if (pm.getDefaultActivityIcon() instanceof BitmapDrawable) {
            return ((BitmapDrawable) pm.getDefaultActivityIcon()).getBitmap();
        }
        return null;
    }

    /**
     * keep false makes initializeSdk clear tokens and session files and finishSDK clear all
     * preferences; like the other setters it must be chained before the delayed setup runs.
     */
    public RalbetecGameSDK setKeepLoginSession(boolean keep) {
        clearSessionOnInit = !keep;
        return this;
    }

    private Response.ErrorListener createFinishErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        };
    }

    private Response.Listener<JSONObject> createFinishListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                logger.debug("OnSDKFinish", response.toString());
            }
        };
    }

    /**
     * Validates before any request: being logged in, having no network, or an empty name or
     * password each set an error that goes to onUserLoginError, and the blank-credential check
     * runs last so its message wins. Example: offline with an empty password reports the
     * blank-credential message.
     */
    public void loginNormal(String userName, String password) {
        loginType = "login_ralbetec";
        String error = null;
        if (!isUserLoggedIn()) {
            if (!AppUtils.isNetworkAvailable(currentActivity)) {
                error = stringHelper.getString("com_ralbetec_no_internet");
            }
        } else {
            Log.i("RalbetecGameSDK", "Logged in already!");
            error = "Logged in already!";
        }
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            error = "Username/password should not be an empty string.";
        }
        if (error != null) {
            if (gameCallback != null) {
                gameCallback.onUserLoginError(error);
            }
            return;
        }
        // The dialog is dismissed by whichever login listener fires first.
        if (loginDialog != null && !loginDialog.isShowing()) {
            loginDialog.show();
        }
        networkHelper.login(userName, password, createLoginListener(), createLoginErrorListener());
    }

    /**
     * Same checks and error reporting as loginNormal; the email is passed through without
     * validation.
     */
    public void register(String userName, String password, String email) {
        loginType = "login_ralbetec";
        String error = null;
        if (!isUserLoggedIn()) {
            if (!AppUtils.isNetworkAvailable(currentActivity)) {
                error = stringHelper.getString("com_ralbetec_no_internet");
            }
        } else {
            Log.i("RalbetecGameSDK", "Logged in already!");
            error = "Logged in already!";
        }
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            error = "Username/password should not be an empty string.";
        }
        if (error != null) {
            if (gameCallback != null) {
                gameCallback.onUserLoginError(error);
            }
            return;
        }
        if (loginDialog != null && !loginDialog.isShowing()) {
            loginDialog.show();
        }
        networkHelper.register(userName, password, email, createRegisterListener(),
                createRegisterErrorListener());
    }

    /**
     * Requires a Facebook app id and otherwise shows a message. With no active session a new one
     * is made active and opened for read with the SDK permissions and SSO-with-fallback; an active
     * session that is neither opened nor closed is reopened the same way; other states use
     * openActiveSession, or replace a closed session with a new one. Every path reports through
     * facebookStatusCallback.
     */
    private void loginWithFacebook() throws RalbetecGameSDKException {
        if (!TextUtils.isEmpty(AppUtils.getFacebookAppId(currentActivity))) {
            Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
            Session activeSession = Session.getActiveSession();
            if (activeSession == null) {
                Session session = new Session(currentActivity);
                Session.setActiveSession(session);
                Session.OpenRequest request;
                if ((request = new Session.OpenRequest(currentActivity)
                        .setCallback(facebookStatusCallback)) != null) {
                    request.setDefaultAudience(SessionDefaultAudience.EVERYONE);
                    request.setPermissions(BaseSDKActivty.FACEBOOK_PERMISSIONS);
                    request.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
                    session.openForRead(request);
                }
            } else if (activeSession != null && !activeSession.isOpened() && !activeSession.isClosed()) {
                Log.i("", "loginFB, current state:" + activeSession.getState().toString());
                Session.OpenRequest request;
                if ((request = new Session.OpenRequest(currentActivity)
                        .setCallback(facebookStatusCallback)) != null) {
                    request.setDefaultAudience(SessionDefaultAudience.EVERYONE);
                    request.setPermissions(BaseSDKActivty.FACEBOOK_PERMISSIONS);
                    request.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
                    activeSession.openForRead(request);
                }
            } else {
                if (activeSession == null || !activeSession.isClosed()) {
                    Session.openActiveSession(currentActivity, true, facebookStatusCallback);
                    return;
                }
                Log.i("", "loginFB, current state:" + activeSession.getState().toString()
                        + ", create new session");
                Session session = new Session(currentActivity);
                Session.setActiveSession(session);
                Session.OpenRequest request;
                if ((request = new Session.OpenRequest(currentActivity)
                        .setCallback(facebookStatusCallback)) != null) {
                    request.setDefaultAudience(SessionDefaultAudience.EVERYONE);
                    request.setPermissions(BaseSDKActivty.FACEBOOK_PERMISSIONS);
                    request.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
                    session.openForRead(request);
                }
            }
        } else {
            MessageUtils.showMessage(currentActivity, "Facebook Application ID is not set");
        }
    }

    private static void noOp() {
    }

    /**
     * Shared by the password, Google and Facebook logins: dismisses the login dialog, parses the
     * response, saves the result and reports it to gameCallback; an unreadable response or an
     * exception becomes onUserLoginError with a message.
     */
    private Response.Listener<JSONObject> createLoginListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
                try {
                    RalbetecUserLoginResult result = JsonParser.parseLoginResult(response);
                    if (result != null) {
                        loginType = result.login_type;
                        preferencesHelper.saveLoginResult(result);
                        if (gameCallback != null) {
                            gameCallback.onUserLoginSuccess(result);
                        }
                    } else if (gameCallback != null) {
                        gameCallback.onUserLoginError("Login failed: unable to read login response.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (gameCallback != null) {
                        gameCallback.onUserLoginError("Login failed due to :" + e.getMessage());
                    }
                }
            }
        };
    }

    /**
     * Delegates to AlertDialogManager with the network client and the login result.
     */
    private void showUpdateInfoDialog(RalbetecUserLoginResult result) {
        logger.info(logTag, "show dialog update infor");
        AlertDialogManager.showFirstLoginDialog(currentActivity, networkHelper, result);
    }

    /**
     * Shows a cancelable message dialog on the same nine-patch background as the activation
     * dialog; both buttons only dismiss it.
     */
    private void showConfirmDialog(String message) {
        final Dialog dialog = new Dialog(currentActivity);
        ConfirmView confirmView = new ConfirmView(currentActivity,
                AppUtils.dpToPx(currentActivity, 10), message, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, true);
        Bitmap bitmap = AppUtils.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAAMYAAAC/CAYAAACltqNUAAAAVG5wVGMAAgIJAAAAAAAAAAAAAAAPAAAADwAAAA4AAAAQAAAAAAAAAA8AAAC3AAAADgAAAK8AAAABAAAAAQAAAAEAAAAB/+3v9AAAAAEAAAABAAAAAQAAAAELTt3bAAAPc0lEQVR42u1dz48lVRX+TvUdZsbpScysDPMjKr/GrXsSlgZiZhITNAESxLhQQkJcowL6F5i4IkAMGkWUDCHKwgUk7FywxsERItCRqASc7mamp/sdF1W37rm3blVPM93Qfer7DNbrnuruV+/Ved/5zk/BBI5eWD+9uYFzCr0bqreoyM1QXQZBHDSIrIrqCkQuieJPIchLn3zrC++Nnl41iN+vn9yAPgHgQagu7dqTUwVE2mP7ZNP35gCv138Qr0tkC4JnDt+Ex9fPHVvZ1jCW/rB2Hgs8V2UG3ti8sd0xCS5D5b6tbx972X67sV8cemH9USzw4qi7FF8okfzx3r1j5qjF9z6XTxmf1z/n91VxHMCFQy+sP1JljKXn185D8CIWCxl9Ufb7J8tOn99en7+frt/rde3a+c0CwPnIHGI0xZvQxXL7LTV2o2NS5PO/oP657dLz3e3ft2+u3+t17fL7Krh8+LCcXT93bKUBgA3RJ1v3ScwPypQ+/5QUrelYo9AdU/p2z3enlO31+vm+Xtf1K45fvYInAECOXlg/vbGhb9eiT6oKEYF2lh4fy55R7LRl3/Dz2eEnl7vr5/u6/d8T2bppSb4cNjdwbiwkG5+YfYJfOy647xRw1wng5BFgOexuiGBozbKDf7/R33+j5+/36/d6XcOfX90UvH8FeO1D4NfvAX9bnb6v+8eqS5ubi3MSnl99RYFvVC3bfHmoAX5+VvDg6b19CQliL/jq2X8CP76ouLaoEVjOMCLySgDw1VHL6w6HloDffR248wRfZOLgQQA8dAa4bVnwnTfQGseAoMT6Wrc0XZlH8s9Uc98NwM9uVxoFceBx5wngyduR3+uV+16hNzdQXe6jBVbEdI/vOAZ89wydJ8IHHjoD3HHc3OvVKJksN6rTYbX7qSkIZ27V/acGrlPGIKqKkN30ZdgLbfSJpkF4wl0nNE97lOIbQJMlZmyypjvp5BEaBeELJ4/IdIJRFSGT55VEye7mKQji88dyQJEAtJn79r4PmY81tzJyYsZiYyLBqIqQGUJFY1BfEC6RhWfLfJ8gVJMclmIIwi1jdLVSnVlIxhhAKqZCUYxLl4rwzBhjnpIATas7pFpYRcYgnFsHqtFYBUKpxtOJKLQGQThzpbTs5TBRKVU1MiM/gWZBeHalRoprAaDLfCdRkakMKgzCM2OIMRIpGCQMBQkYriXmIb4xThl55ruM6NImCNesMU4IYapXVim+CceuVOr5HlaIhExiF00bJAzCsytlOr4hWQZPEUpLGQxzIIiZuVIKoEnxJ+kT5P20HnpShFfCiP9XG4OFOLu261ySzmpEWA1CuJcYwy/MjZ9lvislIwThVWJkeYzsKOjKzq3LpSwiJGYiL8bEtcY8xpj41hsZpEsQB4A2+ttes5hTyIRHWXdO8U14poxCMlgKaDJxrhW1ThAu2WL40N72TSHGKSuI+ZFHZUtBGLhMZApiruxh7v1GJyxBaSWEa3vQ/h7XIsPXiJUcxeIZYUSKcCy+pftf+6Vp11MtGGOgQsgYhGf3qV4TIiIdY4yuJiNjEM5po3bj9wk+NYkMk9RTMMFH+MTWR//OGCLb+TeYXVukvqkxCM9ckearaVcjaDr41E5g241VtwRxkCQGUiuGpYcmH6+WQlfK9DfhnTGSL5WOfdl50eCXu1A0DMIvY6QGPu1YI7V0N9nJsdqwW7dEl4rwTRuS5kt1x6iwg2UG6ZqWhAVTxBxYo7KhuGeMFJK1NecKltgSc9EYRcFHyxhSPZ2MQcxIY2A4HCcAE4OnaCDEjNjDGkqwmiJm/6yhEIRXY9CJf2uycK1ZHiMi1BiEa1cqjo0qxTeAbj+GjKl2voCEY/cpekodGaQ6W0UQGdcSdKUI14xhagLL0qhudq1W5TlHOxO+WcMwBiQTDk1iDEklh/FL2gThWXx3FR7xcerO0DJcm9elcz8G4dqVsp/8ktcMduHapLbFjEMnYxDuBXgntsXOIlSgaW2g7kpRXxB+KSM1VqS1Md1whLbnOzu3P6qC8VrCL1vEMo9qHkMRULpOJq9BuyD8EobR0sjzGJ3GEEBG9mPQkyL8UsZAa1jNEdIkZ/Q7ZFhESMyAM0Y9IhGZXk7J8TmEW8KAQCV9/GvBGE11vpoNUhGET75IjUkmyRdbugOKnXsZR9AyCL+WkRijE942sR2spuBySmI+2jtVfKgMDSWgkhVnuJaYgys1hZCtda3xDUE4Fd/9iM6ui7UfOKjaDUOQiR8mCI+MoTpwq/qxUQIERZ/fI18Qc6KMfBKhHeoscXbtyJoA8gXh2ZWKpVItY5hZBwo0sLVUdj2GcAcfMQ9XqsYmbbjW+E5ifChqDMK3K1UfGwXE/Rh9fBbDkWwE4ZIykkcU9YVNU+TTzsv9GPSkCK+EMVULBSBIKyaS66R2egItg/CqMZCtGoOJSokgNiolxrC9r9QYhG+ZIUPCgKmV0rHBU7QLwjVr6Kib1URDGK4Z4/gcYiYao5AYqkAjtYxe349ByiD8aox+F6WmY5QVwYps6QJRqUSEhkE4F+AY7oVRja5Ulwq30xLoRBFzcaXKsVEiDNcSs2YLm8nO5xuE2PtKEPNjDDF6QzLmCDKhJWgwhHd9UdMYHWNMDLcliBkZiTWWZmrfMcO1hG9Xqg0zRUU93I8xkvkmcxC+WcJOXLMtfdLmMXJXypaIEIRj1jBGIpkrpWjUtOzZohChaRC+OSPL12lhMo299+1JWjmdIPywRaoBiXqjLxFBHJ+TuU4KqVoRQXjjC8n0hppEd7C9rNyPQcyKMyam/Acbe+omh3A/BjEP1rCJC83drFBuwJAB3RCER77AaDHUcD9GkeIjXxB+NQayhF7S2u2/NFFbxGrDVHVItiD8y+/qOmNo50pJffAUxTfhWHqbcVGlzJAiXGviuZFJCMItX2RRp1ReK+j2Y2BkSR9BeGaM0f0YAELpLmURKloI4Vph5G6VZB18Ezv4CMI7byQjyfuQJnfwEYRr8T0xJqSJ5ba1LiYOXCNcu1J2n72YvIZ0c6VG1xmTOgjvAhyVlm5F7McYulK0CcI5ZaR1F4UYhwANKrNqVbX7j68f4Vh3d6lvO08tPg5iym3jYj6bCScIr4xh8xh256RI1/Nt9wLkJSH0pwi/jCET1bUhiu5oCKo0CGImpDHmEQkQIktEA8kTfHSlCK+EIVDRUTcrWDoZJPiUzEF4lRiaj8+xhBDzGL2m4KoxYkbiW8VICGgWdArlNzLxTcsgvLpShiEGuQwBghXa8THDtcQMCCMT2yjaL0KW+a6U3xKET/FtJPRgfA4QFh/9Bxg5ocWX+CoS/hhjcj9GOdRZCksiCM+UYY0ki0opmmgtduJzX35LjUF4touxG1+7jUolvSjXGROzcKXEaG/JPKcwWD5WZxuCcEcZowm+uFEpnZDnMbjPlfBMGWris6q52M4nEcaVrn2nEjUG4ZUxzH4MQwPRNkKccF7nFDIG4Vlk1PdjdNW1heNlRQntgnAsMsbub1W0+zHGys5ZEkL4Jg0ddbNCtmJpMF6HlEH4lRij97eiFd9RhNhVAMohtsQcJEY3yLw/doq7ia6UdCpdjFpnUIpwbBppSogZAhLv/9CHaDHs+abGIPy6UiZfV6n4CLYeqvW5lNqCmIcrlcwEtiFDpNcY3c69bnBnmkRIAyH8iu+satBMYFPtxuckK+rGodOFItwzhk4yRjHUWabDWAThhzNyIW469FT7PIZmgoTim5iDK6VZ6VNWRVhzpWgQxLxcqVpiO5SWkjd906Ui/LtTNW3dWG0+NAUyB+GaNwoySJbQ9mP0CzSkP5ItiLmIb0sKqR8DYnihOj+HIJyyRXxUblWSdkTn2A9w8BrhmzO22Y8xJr6VzEG45gwdNZms7FzMIBGyBTFHtoj2EGoWpAzXErNgi/HZtE20HumHT0lVbxCETwFe95RCyRBDSyIIn85UqaU1YwxFhSHYwUfMgC20uOWN/mis52TdKbEzDAnCo/geKflQ1ZwxLKUoGYPwLr7HGEM6xhgV32QMwrvMqDEGNM6u1XrJORmDcC4zaowB7aJSGTOMPSYIj4yBtEXM7sdouDWJmD1xmPE52rFIE1XFyEA2gvDrRpWekaT/mjjgPA45V3sCjYPw7EZpTgaWIBqZ4hRqDMKz/yQ5GViCCGppJW6REaH2JpwzhoyXECoQUE41lyGBEIRn0d1mLoxpiCBM0gIpg/CuMwbqGyaPMTZ4ioZBuKULjO8zFmlrpUb3YxCEa8uIdiD9UToDCbBbW6WbGJJGsvH1I9yKb2T77O3eb+ky333Kj8ZAzFhrmKLCgLLvwu545T5jwjtr9HojW3hfzK4tRQhBuJUYOnSrJLVeBMskti08oxiC8Og/jUSlFBKXU6Ywlebz0Pn6EX51xfiC+3yu1FCAkzIIz65UKn1S07uqEre2ZiIEXI9BzMqVil6S7V4NhRnllkFPivBLGUXxbO5KNT2tWAGS9hkThFPCmL6/G4lGYI2iT/gJVq+RNghfWL2mRmNIemwIoml7XOuZbxHg/fVNvpKEK8R7uneMRPpjJIam7ekzrpOhGFXFq/+6yleScIV4T/djo8yxZ4xeZNu0uDGU5y5doQYnPEluPPf3T6Y1Rie+V9MQZ3PsLOfNjzbwzMU1vqKECzxzcQ1v/m9zGGTKDWW1AWQl9WOk2nSrNx5742O8/gFdKuJg4/UPruKxNz6uDP0oo7Gy0kDkUu9r2ZIQY0kbC+DeV/+Lpy+u0a0iDqT79PTFNdz72ofY0ApDDKfjXFrCPY98EcDd2/3yLQX+snIVL797BRsLxfFDgqOhwU0N8x3E/sPapuLty5v44zuf4NG/fozf/mMdW9f7qd40vxA89dYpXMM7UF2qZQBvqAx9p79vv/x9r9fFv7/9+SJbUPlKg+/f9h6AZ6uUYr9X/XtFr+yIRrnuDsGdnr8th366v+/1uub+vl7X+Ypf4eFb323DtYcP/xSNXK6o822eX1odUF0jcKOwEYN69GD3z/d6XXN/X6/v+lfRHPkJ0G1txffOrGCB+wBZ7GkPxk6f8F5/MtXO93pdc39ft7t+EYU0D+AHp99PhgEAD9/2MkQeBWSxV59E+/4NK3/G03Xt5e876NffNArgR/jhrRf6PzE46ZdvfROiv4Hi+J6HDnZblO0XeL0un9e/CmkesEaRM4ZljsNHzgLyFES29vQpfdafNJ8VvF6Xp+sX2YLI02iOni2Nos4YFm0o9xyAe6C4BdCbASyDIA4eVgFZgeASRP6MBV7Cw7e+O3by/wFoQCqawwAoWgAAAABJRU5ErkJggg==");
        NinePatchDrawable patch = new NinePatchDrawable(currentActivity.getResources(), bitmap,
                bitmap.getNinePatchChunk(), new Rect(), null);
        confirmView.setBackgroundDrawable(patch);

        dialog.setContentView(confirmView);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * The reported message is the error's own message, else the HTTP status code, else an empty
     * string.
     */
    private Response.ErrorListener createLoginErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                String message = "";
                if (error.getMessage() != null) {
                    message = error.getMessage();
                } else if (error.networkResponse != null) {
                    message = "Error Status Code: " + error.networkResponse.statusCode;
                }
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
                Log.i("RalbetecGameSDK", "Login error with msg:" + message);
                if (RalbetecGameSDK.getInstance().gameCallback != null) {
                    RalbetecGameSDK.getInstance().gameCallback.onUserLoginError(message);
                }
            }
        };
    }

    public RalbetecGameSDK setPushGroup(String pushGroup) {
        this.pushGroup = pushGroup;
        return this;
    }

    /**
     * Clears data saved by the sdk like shared preferences and the session
     * file.
     *
     * @param context
     */
    public final void clearSessionFiles(Context context) {
        if (preferencesHelper == null && context != null) {
            preferencesHelper = RalbetecPreferencesHelper.getInstance().init(context);
        }

        if (preferencesHelper != null) {
            preferencesHelper.clear();
        }
        if (context != null) {
            AppUtils.deleteFile(PathConfig.basePath
                    + context.getPackageName() + "/session.sdk");
        }
    }

    public final String getCountryCode() {
        return preferencesHelper.getCountryCode();
    }

    public boolean isInited() {
        return isInited;
    }

    /**
     * False when there is no activity or it is finishing; the payment and tracking paths check it
     * before showing the shared loading dialog.
     */
    public boolean isActivityRunning() {
        return currentActivity == null || currentActivity.isFinishing() ? false : true;
    }

    private static void setInitCallback(OnInitedSDKCallback callback) {
        initCallback = callback;
    }

    /**
     * A null callback is ignored, so the previous one stays in place and cannot be cleared through
     * this method.
     */
    public void setRalbetecGameSDKCallback(RalbetecGameSDKCallback callback) {
        if (callback != null) {
            gameCallback = callback;
            return;
        }
        Log.i("setRalbetecGameSDKCallback", "SDKCallback is null-> so ignore");
    }

    /**
     * Cancels only the requests tagged CKKHT, CKUPT, CKDVCT and GRCFGT; analytics, login and
     * tracking requests keep running.
     */
    private void cancelPendingRequests() {
        if (networkHelper != null) {
            networkHelper.cancelRequest("CKKHT");
            networkHelper.cancelRequest("CKUPT");
            networkHelper.cancelRequest("CKDVCT");
            networkHelper.cancelRequest("GRCFGT");
        }
    }

    private void saveRegion(String countrycode) {
        if (preferencesHelper != null) {
            preferencesHelper.setRegion(
                    countrycode);
        }
    }

    private void saveLanguageCode(String lang) {
        if (preferencesHelper != null) {
            preferencesHelper.setLanguageCode(
                    lang);
        }
    }

    /**
     * Each non-empty value replaces its field and is persisted; empty values leave the current
     * settings unchanged.
     */
    private void savePaymentConfig(Context context, String configUrlx, String paymentUrlx) {
        if (!TextUtils.isEmpty(configUrlx)) {
            configUrl = configUrlx;
            if (preferencesHelper == null) {
                preferencesHelper = RalbetecPreferencesHelper.getInstance().init(context);
            }
            preferencesHelper.setConfigUrl(
                    configUrlx);
        }

        if (!TextUtils.isEmpty(paymentUrlx)) {
            paymentExtra = paymentUrlx;
            preferencesHelper.setPaymentUrl(
                    paymentUrlx);
        }
    }

    /**
     * Logs a screen view under the current sessionId, creating the id and the network client when
     * needed; an empty view name is ignored with a warning.
     */
    public void sendView(String viewName) {
        if (TextUtils.isEmpty(viewName)) {
            Log.w("", "ignored send View due to viewName is empty or null");
            return;
        }

        if (sessionId == null) {
            sessionId = System.currentTimeMillis() + "";
        }
        if (networkHelper != null) {
            networkHelper.sendActivityLog("SNDALT", sessionId, viewName, createActivityLogListener(),
                    createActivityLogErrorListener());
            return;
        }
        if (currentActivity != null) {
            networkHelper = GameApiClient.getInstance().init2(currentActivity, apiKey);
            networkHelper.sendActivityLog("SNDALT", sessionId, viewName, createActivityLogListener(),
                    createActivityLogErrorListener());
            return;
        }
        logger.debug("SDK4",
                "cannot re-create nwHelper");
    }

    private Response.Listener<JSONObject> createActivityLogListener() {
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
                logger.debug("sendActivityLogError", "send Activity Log error, "
                        + (error.getMessage() != null ? error.getMessage()
                                : error.networkResponse != null ? "status error code:"
                                        + error.networkResponse.statusCode : "Unknown"));
            }
        };
    }

    /**
     * Shortcut that logs the event locally and sends it with value 1.
     */
    public void sendEvent(String category, String action, String label) {
        logger.debug("sendEvent",
                "Category:" + category + ",action:" + action + ",label:" + label);
        sendEvent(category, action, label, 1);
    }

    /**
     * Uses the existing network client or builds one from currentActivity; without either, the
     * event is dropped with a debug log.
     */
    public void sendEvent(String category, String action, String label, int value) {

        if (networkHelper != null) {
            networkHelper.sendEventLog("SNDELT", category, action, label, value,
                    createEventLogListener(), createEventLogErrorListener());
            return;
        }
        if (currentActivity != null) {
            networkHelper = GameApiClient.getInstance().init2(currentActivity, apiKey);
            networkHelper.sendEventLog("SNDELT", category, action, label, value,
                    createEventLogListener(), createEventLogErrorListener());
            return;
        }
        logger.debug("SDK4",
                "cannot re-create nwHelper");
    }

    private Response.Listener<JSONObject> createEventLogListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                logger.debug("sendEventLogSuccess", response.toString());
            }
        };
    }

    /**
     * Reads session.sdk twice, once to check login and once to parse the result; null when logged
     * out.
     */
    public RalbetecUserLoginResult getUserInfo() {
        if (isUserLoggedIn()) {
            return loadSavedLoginResult();
        }
        return null;
    }

    private Response.ErrorListener createEventLogErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                logger.debug("sendEventLogError", "send event log error:"
                        + (error.getMessage() != null ? error.getMessage()
                                : error.networkResponse != null ? "status error code:"
                                        + error.networkResponse.statusCode : "Unknown"));
            }
        };
    }

    /**
     * Same client fallback as sendEvent, except a new client is built from the given context
     * instead of currentActivity.
     */
    private void sendErrorLog(Context context, String msgType, String msgLevel, String msgDetail,
            String msg) {
        if (networkHelper != null) {
            networkHelper.sendErrorLog("SNDERLT", msgType, msgLevel,
                    msgDetail, msg, createErrorLogListener(), createErrorLogErrorListener());
            logger.debug("sendErrorLog", "starting");
            return;
        }
        if (context != null) {
            networkHelper = GameApiClient.getInstance().init2(context, apiKey);
            networkHelper.sendErrorLog("SNDERLT", msgType, msgLevel,
                    msgDetail, msg, createErrorLogListener(), createErrorLogErrorListener());
            return;
        }
        logger.debug("SDK4",
                "Cannot re-create nwHelper for sending Error Log");
    }

    private Response.Listener<JSONObject> createErrorLogListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                logger.debug("ERHELPER",
                        "Exception handling - send ok");
            }
        };
    }

    private Response.ErrorListener createErrorLogErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                logger.debug("RalbetecGameSDK", "Exception Handling - send error fail. msg:"
                        + (error.getMessage() != null ? error.getMessage() : "no message"));
            }
        };
    }

    public final String getLanguage2() {
        return preferencesHelper.getLanguage();
    }

    /**
     * Any exception, including JSON parsing of an empty or missing file, returns null.
     */
    private RalbetecUserLoginResult loadSavedLoginResult() {
        RalbetecUserLoginResult loginResult = null;
        try {
            String sessionByFile = AppUtils.readFile(currentActivity.getPackageName(), "session.sdk");
            loginResult = JsonParser.parseLoginResult(new JSONObject(sessionByFile));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return loginResult;
    }

    /**
     * Returns the stored access token for a logged-in user whose token is non-empty, otherwise the
     * manifest API key, loading metadata when the key is still null. Example: logged in with token
     * "abc" gives "abc"; after logout it gives the manifest key.
     */
    public final String getApiKey() {
        if (isUserLoggedIn()) {
            if (TextUtils.isEmpty(preferencesHelper.getAccessToken())) {
                if (apiKey == null) {
                    loadAppMetadata();
                }
                return apiKey;
            }
            return preferencesHelper.getAccessToken();
        }
        if (apiKey == null) {
            loadAppMetadata();
        }
        return apiKey;
    }

    /**
     * Offline fallback for the server config. An empty config.sdk builds a default with three
     * login methods and reports that the default was used; otherwise the cached JSON is parsed,
     * the update check may run with the loading dialog shown, and the last config is reported as
     * used. Exceptions are only printed, leaving gameConfig as it was.
     */
    private void loadGameConfig() {
        try {
            String configSaved = AppUtils.readFile(currentActivity.getPackageName(), "config.sdk");
            if (TextUtils.isEmpty(configSaved) || configSaved == null) {
                gameConfig = new RalbetecGameSDKConfig();
                ArrayList<String> lst = new ArrayList<>();
                lst.add("LOGIN_RALBETEC");
                lst.add("LOGIN_FAST");
                lst.add("LOGIN_SOCIAL");
                gameConfig.setLoginMethods(lst);
                gameConfig.setPaymentUrl(paymentExtra);
                storeApiKey(
                        apiKey);

                if (!TextUtils.isEmpty(sessionTrackingId)) {
                    networkHelper.sendAnalyticsEvent(sessionTrackingId,
                            "get config error, use default config");
                }
                return;
            }

            gameConfig = JsonParser.parseConfig(new JSONObject(configSaved));
            storeApiKey(
                    apiKey);
            gameConfig.setPaymentUrl(paymentExtra);

            if (gameConfig.isCheckUpdate()) {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                networkHelper.checkUpdate("CKUPT",
                        createCheckUpdateListener(), createCheckUpdateErrorListener());
            }

            if (TextUtils.isEmpty(sessionTrackingId)) {
                return;
            }
            networkHelper.sendAnalyticsEvent(sessionTrackingId,
                    "get config error, use last config");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Get regID stored for this app, empty when missing or outdated */
    private String getStoredRegistrationId(Context context) {
        // Example: an id stored with app version 12 while the app now reports 13 returns empty, so
        // initializeSdk starts registration again.
        String storedId = preferencesHelper.getString(REGISTRATION_ID_KEY, "");
        if (storedId.isEmpty()) {
            logger.debug(logTag,
                    "Registration not found.");
            return "";
        }
        // the stored regID is not guaranteed to work with a new app version
        if (preferencesHelper.getInt(APP_VERSION_KEY) != AppUtils.getAppVersion(context)) {
            logger.debug(logTag, "App version changed.");
            return "";
        }

        logger.debug("getRegID", "getRegID:" + storedId);
        return storedId;
    }

    private void registerDeviceForPush(String senderId) {
        new GcmRegisterTask().execute(senderId);
    }

    public final void logMessage(String tag, String msg) {
        logger.debug(tag, msg);
    }

    private Response.Listener<JSONObject> createLanguageListListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                logger.debug("languages", response.toString());
            }
        };
    }

    private Response.ErrorListener createLanguageListErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        };
    }

    /**
     * Sends a local broadcast with action cl_pmv_ac, which only receivers in this process see;
     * nothing happens without an activity.
     */
    public void closePaymentView() {
        if (currentActivity != null) {
            Intent intent = new Intent();
            intent.setAction("cl_pmv_ac");
            LocalBroadcastManager.getInstance(currentActivity).sendBroadcast(intent);
        }
    }

    /**
     * Marks that the payment view should honour the hide-payment setting the
     * next time it is opened.
     */
    public final void markPaymentPending() {
        // The next payment attempt clears it whether or not the screen opens.
        pendingHidePayment = true;
    }

    /*
     * To hide or show Payment View. Payment View is showed default unless you
     * call this method.
     */
    public RalbetecGameSDK setHidePaymentView(boolean hidePayment) {
        // Only reaches the payment screen together with markPaymentPending; see
        // openPaymentOrLogin.
        hidePaymentView = hidePayment;
        return this;
    }

    private boolean isPaymentEnabled() {
        return hidePaymentView ? false : true;
    }

    private Response.Listener<JSONObject> createRegisterListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
                logger.debug("register", response.toString());
            }
        };
    }

    private Response.ErrorListener createRegisterErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
                error.printStackTrace();
            }
        };
    }

    /**
     * Resends the tracking request (CLTTRT) with the stored push id and push group; the retry flag
     * is cleared first so a new failure can set it again through the tracking error listener.
     */
    final void retryTrackedPaymentRequest() {
        Log.i(logTag, "internally");

        String pushId = preferencesHelper.getString(REGISTRATION_ID_KEY, "");
        isPaymentRetry = false;
        networkHelper.sendTracking("CLTTRT", pushId, pushGroup,
                createTrackListener(), createTrackErrorListener());
    }

    /**
     * Receives the result of ConnectionCheckTask on the main thread through onPostExecute.
     */
    public interface ConnectionCheckListener {
        void processFinish(boolean connected);
    }

    /**
     * Host engine kinds; only UNITY changes behavior, in dispatchPackageSelected.
     */
    private enum GameEngine {
        UNITY,
        ANE,
        NATIVE
    }

    /**
     * Receives the auth token from an AccountManager request, shows the login dialog, saves the
     * token and starts the Google server login (LGIGLT); cancellation, authenticator and I/O
     * errors are only printed and no login request is sent.
     */
    private final class AccountTokenCallback implements AccountManagerCallback<Bundle> {

        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            try {
                Bundle bundle = future.getResult();
                googleAuthToken = bundle.getString(AccountManager.KEY_AUTHTOKEN);
                if (loginDialog != null && !loginDialog.isShowing()) {
                    loginDialog.show();
                }
                preferencesHelper.setGoogleToken(
                        googleAuthToken);
                networkHelper.loginGoogle("LGIGLT",
                        googleAuthToken, createLoginListener(), createLoginErrorListener());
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
     * Registers with the push service off the main thread and stores the id with the current app
     * version, which lets getStoredRegistrationId detect an upgrade; on an I/O failure nothing is
     * stored and only the error text is logged.
     */
    private final class GcmRegisterTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String msg;
            try {
                if (gcmClient == null) {
                    gcmClient = GcmClient.getInstance(currentActivity);
                }
                registrationId = gcmClient.register(params);
                msg = "GCMR!Device registered!" + registrationId;
                preferencesHelper.putString(
                        REGISTRATION_ID_KEY, registrationId);
                preferencesHelper.putInt(
                        APP_VERSION_KEY, AppUtils.getAppVersion(currentActivity));
            } catch (IOException ex) {
                msg = "Error :" + ex.getMessage();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            logger.debug("RalbetecGameSDK", msg);
        }
    }

    /**
     * Reports connected only when a GET to a fixed external URL returns HTTP 200; any exception or
     * other status gives false. The private constructor means only code inside RalbetecGameSDK can
     * create it.
     */
    public final class ConnectionCheckTask extends AsyncTask<String, Void, Boolean> {
        private ConnectionCheckListener listener;

        private ConnectionCheckTask(ConnectionCheckListener listener) {
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean connected = false;
            if (listener != null) {
                int responseCode = 0;
                try {
                    URL url = new URL("http://www.google.com");
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.connect();
                    responseCode = connection.getResponseCode();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (responseCode == 200) {
                    connected = true;
                }
            }
            return connected;
        }

        @Override
        protected void onPostExecute(Boolean connected) {
            listener.processFinish(connected);
        }
    }
}

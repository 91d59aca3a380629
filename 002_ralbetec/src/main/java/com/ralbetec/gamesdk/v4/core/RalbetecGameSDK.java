/*
 * Acts as a process-wide singleton that ties a host game Activity to the SDK backend. init stores
 * the Activity, reads the API key from the manifest, reports install referrers, builds the loading
 * dialogs and floating button, and fires the init, remote-config and event requests through
 * NetworkHelper. Most later work arrives in Volley listeners built by the create…Listener
 * factories; these write into shared fields such as config, loadingDialog, loginDialog,
 * autoShowLogin and paymentPending, then open BaseSDKActivty screens. A user counts as logged in
 * when session.sdk parses to a login result, so login, logout and status checks read or delete
 * that file alongside the preferences. init must run before the payment, login and logging calls,
 * since they use the activity, preferences, stringResources and requestManager it sets; finishSDK
 * undoes the receiver and overlay and reports usage time.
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
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralbetec.facebook.LoggingBehavior;
import com.ralbetec.facebook.Session;
import com.ralbetec.facebook.SessionState;
import com.ralbetec.facebook.Settings;
import com.ralbetec.gamesdk.v4.callback.RalbetecGameSDKCallback;
import com.ralbetec.gamesdk.v4.callback.OnInitedSDKCallback;
import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.AppConstants;
import com.ralbetec.gamesdk.v4.commons.DebugLogger;
import com.ralbetec.gamesdk.v4.commons.GcmClient;
import com.ralbetec.gamesdk.v4.commons.JsonParser;
import com.ralbetec.gamesdk.v4.commons.LocalizedStrings;
import com.ralbetec.gamesdk.v4.commons.MessageHelper;
import com.ralbetec.gamesdk.v4.commons.PackageSetupState;
import com.ralbetec.gamesdk.v4.commons.ResourceImageLoader;
import com.ralbetec.gamesdk.v4.commons.SdkLog;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.network.NetworkHelper;
import com.ralbetec.gamesdk.v4.network.SdkInitializer;
import com.ralbetec.gamesdk.v4.network.LanguageDownloader;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.v4.model.LanguageInfo;
import com.ralbetec.gamesdk.v4.model.UpdateInfo;
import com.ralbetec.gamesdk.v4.ui.BaseSDKActivty;
import com.ralbetec.gamesdk.v4.ui.ApiRequestTask;
import com.ralbetec.gamesdk.v4.ui.popup.DialogConfig;
import com.ralbetec.gamesdk.v4.ui.popup.PopupAnimation;
import com.ralbetec.gamesdk.v4.ui.popup.PopupDismissListener;
import com.ralbetec.gamesdk.v4.ui.popup.PopupView;
import com.ralbetec.gamesdk.v4.widget.ConfirmView;
import com.ralbetec.gamesdk.v4.widget.FloatingSdkButton;
import com.ralbetec.gamesdk.v4.widget.LoadingDialog;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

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
     * Created lazily by getInstance. Several static fields below (loadingDialog, initCallback,
     * languageInitializing, isLoginScreenOpen) are shared through the class rather than through
     * this instance.
     */
    private static RalbetecGameSDK sInstance;
    Activity activity;
    String apiKey;
    RalbetecGameSDKConfig config;
    NetworkHelper requestManager;
    RalbetecPreferencesHelper preferences;
    /**
     * Static, so one loading dialog is shared by every listener. init replaces it, and doPayment
     * and reloadPaymentConfig build a fresh one when the current one is null or already showing
     * and the activity is still running.
     */
    public static LoadingDialog loadingDialog;
    /**
     * Default payment endpoint. The config listener can replace it through updateEndpoints when
     * the response carries payment_endpoint. It is copied into config and the preferences before a
     * payment starts.
     */
    String paymentUrl = "http://payment.example/ipn/android.php";
    /**
     * Base of the GRCFGT config request; username and userid from the preferences are appended as
     * query parameters each time it is sent.
     */
    String configUrl = "https://config.example/testx/android_new_payment_config.json";
    private String language = "en";
    String trackingId;
    LocalizedStrings stringResources;
    DebugLogger logger;
    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    final String logTag = getClass().getSimpleName();

    /**
     * Values for screenState, which starts at STATE_IDLE.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_DONE = 2;

    public static final int MODE_NONE = 0;
    public static final int MODE_ACTIVE = 1;

    private static final String MESSAGE_KEY = "message";
    public static String apiHost = "api.gamesdk.example";
    /**
     * Maps image file names to strings that SdkUtils.decodeBitmap turns into bitmaps. The welcome
     * and update popups take the round logo from here; getImageCache reloads the map if it is
     * null.
     */
    private Hashtable<String, String> imageCache;
    /**
     * Set near the end of initSdk; finishSDK subtracts it from finishTimeMillis to get the usage
     * time it reports.
     */
    private long initTimeMillis;
    private long finishTimeMillis;
    /**
     * Placeholder sizes until initSdk overwrites them with the real display metrics in pixels.
     */
    public int screenWidth = 200;
    public int screenHeight = 400;
    /**
     * Static guard raised around LocalizedStrings.loadDefault so that init, launchPayment and
     * retryLanguageRunnable do not load the default strings twice at once. volatile makes a change
     * on one thread visible to the others.
     */
    public static volatile boolean languageInitializing = false;
    /**
     * Bound to the looper of the thread that first builds the singleton; launchPayment and
     * retryLanguageRunnable post their delayed retries here.
     */
    private Handler handler = new Handler();
    private WindowManager windowManager;
    private RelativeLayout holderView;
    /**
     * Passed to every LoadingDialog constructor. init overwrites the default of 40 with 20dp in
     * pixels, for example 60 at a density of 3.
     */
    public static int dialogStyle = 40;
    LoadingDialog loginDialog;
    private AccountManager accountManager;
    public String googleAuthToken;
    AlertDialog alertDialog;
    /**
     * Static and shared. init and setSDKInitCallback set it; the config listeners report true or
     * false through it.
     */
    public static OnInitedSDKCallback initCallback;
    public RalbetecGameSDKCallback gameCallback;
    public SdkStateListener sdkStateListener;
    public String sessionId = null;
    /**
     * Filled in initSdk from the Configuration orientation; isLandscape and orientation always
     * change together.
     */
    public boolean isLandscape = true;
    public boolean sdkReady = false;
    public int orientation = 0;
    public static String packageName;
    public int screenState = STATE_IDLE;
    /**
     * Replaced in init by the display's scaledDensity, which also reflects the user's font scale.
     */
    public float screenDensity = 3;
    /**
     * True by default; autoCatchException() clears it. initSdk reads it to decide whether to
     * install CrashReporter as the default uncaught-exception handler.
     */
    private boolean autoCatchException = true;
    public String pendingAction = "";
    private boolean hideSdkButton = false;
    /**
     * Snapshot taken by doPayment of whether the floating button was visible; showSdkButton
     * re-shows the button only when this is true.
     */
    public boolean sdkButtonVisible = false;
    private FloatingSdkButton sdkButton;
    /**
     * Set by reloadPaymentConfig. When the next config response parses, the listener clears it and
     * calls startPayment(true), so a payment waits for fresh config.
     */
    boolean paymentPending = false;
    /**
     * makePayment refuses to start a second payment while this is true.
     */
    public boolean paymentInProgress = false;
    public int paymentStatus = 0;
    public String fbAttributionId = null;
    public HashMap<String,String> extraParams = new HashMap<String, String>();
    /**
     * When true, finishSDK wipes the preferences and the session file; setKeepLoginSession(false)
     * turns it on.
     */
    public boolean clearDataOnFinish = false;
    public boolean isDebuggable;
    /**
     * Content provider of the Facebook app. readFbAttributionId reads the aid column from its
     * first row.
     */
    public static final Uri fbAttributionUri = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
    public static final String attributionColumn = "aid";
    public long firstInstallTime = 0;

    /**
     * Play services classes are looked up by name in getAdvertisingId, so they need not be on the
     * classpath. When they are absent, that method returns null.
     */
    private String advertisingIdClassName = "com.google.android.gms.ads.identifier.AdvertisingIdClient";
    private String advertisingInfoClassName = "com.google.android.gms.ads.identifier.AdvertisingIdClient$Info";
    String facebookAppId = null;

    private GcmClient gcmClient;
    private String registrationId;

    /**
     * Preference keys for the push registration id and the app version it was obtained under;
     * getRegistrationId compares that version with the current one.
     */
    public static final String REGISTRATION_ID_KEY = "registration_id";
    private static final String APP_VERSION_KEY = "appVersion";
    private static final int PLAY_SERVICES_REQUEST_CODE = 9000;
    /**
     * When true, a successful device check or login broadcasts login-success once and clears the
     * flag. The logout listeners set it when the caller asked to show the login screen.
     */
    boolean autoShowLogin = false;
    /**
     * When true, a restored session does not show the welcome-back popup.
     */
    public boolean hideWelcome = false;
    protected boolean isInited;

    private PopupDismissListener popupDismissListener;

    /**
     * Creates the instance on first use under a class lock. The second null check stops two
     * threads that both passed the first check from each building an instance.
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
     * Always runs initSdk, even if an earlier init stored an activity. Each call therefore
     * registers another logout receiver and resends the startup requests.
     */
    public RalbetecGameSDK init(Activity activity, RalbetecGameSDKCallback gameCallback) throws RalbetecGameSDKException {
        this.gameCallback = gameCallback;
        return initSdk(activity);
    }

    /**
     * Stores both callbacks first and returns early when an activity is already held. A repeated
     * call only swaps callbacks, and the first activity stays in use.
     */
    public RalbetecGameSDK init(Activity activity, RalbetecGameSDKCallback gameCallback, final OnInitedSDKCallback initedCallback) throws RalbetecGameSDKException {
        initCallback = initedCallback;
        this.gameCallback = gameCallback;
        if (this.activity != null) {
            return this;
        }
        return initSdk(activity);
    }

    /**
     * Order matters: the preferences and the API key must exist before NetworkHelper is
     * initialised with that key, and requestManager must exist before the referrer block below can
     * call sendInstall.
     */
    private RalbetecGameSDK initSdk(final Activity activity) throws RalbetecGameSDKException {
        this.activity = activity;
        this.preferences = RalbetecPreferencesHelper.getInstance().init(this.activity);
        loadApiKey();
        this.requestManager = NetworkHelper.getInstance().init(this.activity, this.apiKey);

        // Referrer passed to the launching intent under extra "p"; when absent it is null, and
        // TextUtils.isEmpty treats null as empty.
        String referrer = activity.getIntent().getStringExtra("p");
        Log.e("RalbetecGameSDK", "op:" + referrer);
        String oldReferrer = preferences.getReferrer();
        Log.e("BaseSDK", "fb_app_attribution:" + readFbAttributionId(activity.getContentResolver()));
        Log.e("RalbetecGameSDK", "inst:" + readFirstInstallTime(activity.getPackageManager(), activity.getPackageName()));

        this.isDebuggable = SdkUtils.isDebuggable(this.activity);

        // && binds tighter than ||. This branch runs when a different non-empty referrer is
        // already stored, or when this launch carries none. It only records the package as set up
        // without reporting, and only on the first pass.
        if (!TextUtils.isEmpty(oldReferrer) && !oldReferrer.equalsIgnoreCase("ralbetec") || TextUtils.isEmpty(referrer)) {
            if (!PackageSetupState.isMarked(activity.getPackageName())) {
                PackageSetupState.mark(activity.getPackageName(), false);
            } else {
                Log.e("GameSDK", "noth!");
            }
        } else if (!PackageSetupState.isMarked(activity.getPackageName())) {
            PackageSetupState.mark(activity.getPackageName(), true);
            requestManager.sendInstall(referrer);
            Log.e("GameSDK", "ie:" + referrer);
        } else if (!PackageSetupState.isReported(activity.getPackageName())) {
            PackageSetupState.mark(activity.getPackageName(), true);
            Log.e("GameSDK", "iee:" + referrer);
            requestManager.sendInstall(referrer);
        } else {
            Log.e("GameSDK", "ied");
        }

        packageName = activity.getPackageName();
        // A millisecond timestamp identifies this session; sendView rebuilds it the same way if
        // finishSDK has cleared it.
        getInstance().sessionId = String.valueOf(System.currentTimeMillis());

        loadApiKey();
        SdkUtils.initialize();

        // loadApiKey already throws on a missing key, so this is a second guard before any UI is
        // built.
        if (apiKey == null) {
            Log.e("RalbetecGameSDK", "Caught exception: Apikey is not set in Manifest. Please set it.");
            throw new RalbetecGameSDKException(RalbetecGameSDKException.EXCEPTION_TYPE.RalbetecAPIKeyException.toString());
        }

        // Configuration orientation 1 is ORIENTATION_PORTRAIT. Every other value, including
        // landscape and undefined, is treated as landscape with orientation 0.
        if (activity.getResources().getConfiguration().orientation == 1) {
            getInstance().isLandscape = false;
            this.orientation = 1;
        } else {
            getInstance().isLandscape = true;
            this.orientation = 0;
        }
        Log.e(logTag, "isLandscape:" + this.isLandscape + ",orientation:" + this.orientation);
        // The condition reduces to "crash reporting set up and autoCatchException true", which
        // only logs. In every other case, including after autoCatchException() has cleared the
        // flag, CrashReporter becomes the default handler.
        if (SdkUtils.isCrashlyticsSetup() && (!SdkUtils.isCrashlyticsSetup() || this.autoCatchException)) {
            Log.e("RalbetecGameSDK", "ignoreAutoCatchException:" + this.autoCatchException + ", isCrashLyticsSetup:" + SdkUtils.isCrashlyticsSetup());
        } else {
            final CrashReporter crashReporter = CrashReporter.getInstance();
            crashReporter.setContext(activity.getApplicationContext());
            // The Thread object is only used as a Runnable: posting it runs its run() on the
            // SdkAgent looper thread. The default handler it sets applies to every thread in the
            // process.
            final Thread exchandler = new Thread(new Runnable() {
                @Override
                public void run() {
                    Thread.setDefaultUncaughtExceptionHandler(crashReporter);
                }
            });
            HandlerThread handlerThread = new HandlerThread("SdkAgent");
            handlerThread.start();
            Handler handler = new Handler(handlerThread.getLooper());
            handler.post(exchandler);
        }

        // A new receiver is registered on each init; finishSDK unregisters only the most recent
        // one, which this field holds.
        this.logoutReceiver = new LogoutReceiver();
        this.activity.registerReceiver(this.logoutReceiver, new IntentFilter("com.onclan.android.logout"));

        AppConstants.setPackageName(this.activity.getPackageName());
        this.language = this.preferences.getLanguage();
        this.stringResources = new LocalizedStrings(this.activity, this.language);
        // Recomputes the shared dialog padding in pixels, for example 20dp at density 2 gives 40.
        // Both dialogs below are built with it.
        dialogStyle = SdkUtils.dpToPx(activity, 20);
        loadingDialog = new LoadingDialog(dialogStyle, activity);
        this.loginDialog = new LoadingDialog(dialogStyle, activity);
        this.loginDialog.setMessage(this.stringResources.getString("com_ralbetec_loging_in"));
        this.loginDialog.setCancelable(true);

        // The button's initial hidden state comes from hideSdkButton, so setSDKButtonVisibility
        // must be called before init to affect the first display.
        sdkButton = new FloatingSdkButton(activity, this.hideSdkButton);
        sdkButton.attach();

        // If the English table is not loaded and no other caller is loading it, it is loaded
        // synchronously here before the localized loading message is read.
        if (!this.stringResources.isLoaded("string_en") && !languageInitializing) {
            loadingDialog.setMessage("Initing language..");
            languageInitializing = true;
            LocalizedStrings.loadDefault(this.activity);
            languageInitializing = false;
        }

        loadingDialog.setMessage(stringResources.getString("com_ralbetec_loading"));

        // Pixel sizes and scaledDensity of the current display replace the placeholder defaults.
        this.screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = this.activity.getResources().getDisplayMetrics().heightPixels;
        this.screenDensity = this.activity.getResources().getDisplayMetrics().scaledDensity;
        Log.e("CHECK", "Check scaled density:" + this.screenDensity);

        this.logger = new DebugLogger();
        // Start of the usage interval that finishSDK reports.
        this.initTimeMillis = System.currentTimeMillis();
        SdkInitializer.init(this.activity);
        trackingId = this.preferences.getTrackingId();
        this.saveApiKey(this.apiKey);
        this.imageCache = ResourceImageLoader.loadImages();

        // Cancelling the loading dialog cancels the tagged startup requests through
        // cancelAllRequests, so their listeners do not fire later.
        loadingDialog.setCancelable(true);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SdkLog.log("CANCEL Request");
                cancelAllRequests();
            }
        });
        facebookAppId = preferences.getFacebookAppId();

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return !TextUtils.isEmpty(RalbetecGameSDK.this.fbAttributionId);
            }
        }.execute();

        // The init response only dismisses the loading dialog and signals sdkStateListener; the
        // config request below is what drives initCallback.
        requestManager.requestInit(createInitSuccessListener(), createInitErrorListener());

        // The config response fills config, may start an update check and language downloads, and
        // resumes a pending payment.
        requestManager.getConfig("GRCFGT", configUrl + "?username=" + this.preferences.getUsername() + "&userid=" + this.preferences.getUserId(), this.createPaymentConfigListener(), this.createPaymentConfigErrorListener());

        // A non-empty session.sdk that parses to a user restores the login: game callback, saved
        // user, login-success broadcast and the welcome popup. Any read or parse failure is only
        // printed, and init continues.
        try {
            String json = SdkUtils.readFile(activity.getPackageName(), "session.sdk");
            if (!TextUtils.isEmpty(json)) {
                RalbetecUserLoginResult userLoginResult = JsonParser.parseLoginResult(new JSONObject(json));

                if (userLoginResult != null) {
                    if (gameCallback != null) {
                        gameCallback.onUserLoginSuccess(userLoginResult);
                    }
                    this.preferences.saveUser(userLoginResult);
                    Intent loginIntent = new Intent("com.ralbetec.gamesdk.login.success");
                    activity.sendBroadcast(loginIntent);
                    if (!hideWelcome) {
                        showWelcomeBack();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both dates are formatted and parsed at day precision, so the prompted flag resets only
        // after the calendar day has moved past the stored one. A later hour on the same day
        // parses to the same day and leaves the flag set.
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String currentDate = simpleDateFormat.format(date);
        String lastDate = this.preferences.getLastPromptDate(currentDate);

        try {
            Date compareDate = simpleDateFormat.parse(currentDate);
            if (compareDate.after(simpleDateFormat.parse(lastDate))) {
                this.preferences.setPrompted(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Counts as one "Init" event with value 1 through the four-argument sendEvent.
        this.sendEvent("Init", "Init", "Init");

        // GCM registration
        String senderId = SdkUtils.getGcmSenderId(activity);
        // Push registration needs the receive permission and a sender id that is non-empty and not
        // the placeholder. It then runs only when no valid stored id exists.
        if (SdkUtils.hasPermission(activity, "com.google.android.c2dm.permission.RECEIVE")) {
            if (!TextUtils.isEmpty(senderId) && !senderId.equalsIgnoreCase("YOUR_GCM_SENDER_ID")) {
                this.gcmClient = GcmClient.getInstance(this.activity);
                this.registrationId = getRegistrationId(this.activity);
                // getRegistrationId returns "" both when nothing is stored and when the id was
                // stored under another app version, and either case triggers a new background
                // registration.
                if (registrationId.isEmpty()) {
                    logger.debug(logTag, "startReg..");
                    registerDevice(senderId);
                }
            } else {
                logger.debug("RalbetecGameSDK", TextUtils.isEmpty(senderId) ? "Sender ID not set or cannot get." : "Sender ID not set:" + senderId);
            }
        } else {
            logger.debug(logTag, "RalbetecGameSDK:need to set permission:com.google.android.c2dm.permission.RECEIVE");
        }

        return this;
    }

    private boolean isInternetConnected() {
        return SdkUtils.isNetworkAvailable(this.activity);
    }

    /**
     * Stores and returns the aid value from the first row. Returns null when the provider is not
     * installed or has no rows, and the field then keeps its previous value.
     */
    private String readFbAttributionId(ContentResolver resolver) {
        String[] projection = { attributionColumn };
        Cursor query;
        if ((query = resolver.query(fbAttributionUri, projection, null, null, null)) != null && query.moveToFirst()) {
            this.fbAttributionId = query.getString(query.getColumnIndex(attributionColumn));
            query.close();
            return this.fbAttributionId;
        }
        return null;
    }

    /**
     * Reads PackageInfo.firstInstallTime by reflection. A missing package, a missing field or
     * denied access all yield 0, which is also stored in the field.
     */
    private long readFirstInstallTime(PackageManager packageManager, String packageName) {
        this.firstInstallTime = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            this.firstInstallTime = PackageInfo.class.getField("firstInstallTime").getLong(packageInfo);
            return firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
        } catch (IllegalAccessException e) {
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (SecurityException e) {
        }
        this.firstInstallTime = 0;
        return firstInstallTime;
    }

    /**
     * Lazily initialises the preferences with the held activity, so callers before init get a
     * helper bound to a null activity.
     */
    public final RalbetecPreferencesHelper getPreferences() {
        if (preferences == null) {
            preferences = RalbetecPreferencesHelper.getInstance().init(activity);
        }
        return this.preferences;
    }

    /**
     * Records the choice for the next button creation and, when a button already exists, applies
     * it immediately.
     */
    public RalbetecGameSDK setSDKButtonVisibility(boolean visible) {
        this.hideSdkButton = !visible;
        if (this.sdkButton != null) {
            this.sdkButton.setVisible(visible);
        }
        return this;
    }

    /**
     * Hides the current button without changing hideSdkButton, so a later init still creates it
     * visible.
     */
    public final void hideSdkButton() {
        if (sdkButton != null) {
            sdkButton.setVisible(false);
        }
    }

    /**
     * Reflects only the stored preference, not the button's current on-screen state.
     */
    private boolean isSdkButtonShown() {
        if (this.hideSdkButton) {
            return false;
        }
        return true;
    }

    /**
     * Re-shows the button only when doPayment recorded that it was visible before the payment
     * screen opened.
     */
    public final void showSdkButton() {
        if (sdkButtonVisible && sdkButton != null) {
            sdkButton.setVisible(true);
        }
    }

    public void setSDKButtonDraggable(boolean draggable) {
        if (this.sdkButton != null) {
            sdkButton.setDraggable(draggable);
        }
    }

    /**
     * True only for a non-empty stored access token. A null preferences helper is created first,
     * with the held activity.
     */
    public final boolean hasStoredToken() {
        if (this.preferences != null) {
            if (TextUtils.isEmpty(this.preferences.getAccessToken())) {
                return false;
            }
            return true;
        } else {
            this.preferences = RalbetecPreferencesHelper.getInstance().init(this.activity);
            if (TextUtils.isEmpty(this.preferences.getAccessToken())) {
                return false;
            }
            return true;
        }
    }

    private String getStoredToken() {
        if (this.preferences != null) {
            return this.preferences.getAccessToken();
        } else {
            this.preferences = RalbetecPreferencesHelper.getInstance().init(this.activity);
            return this.preferences.getAccessToken();
        }
    }

    /**
     * Calls the advertising-id client through reflection. That library call blocks and refuses to
     * run on the main thread; such a failure, a missing class or any other exception is caught,
     * and null is returned.
     */
    final String getAdvertisingId() {
        String idStr = null;
        Object idInfo = null;
        try {
            Class<?> infoClass = Class.forName(this.advertisingInfoClassName);
            Class<?> clientClass = Class.forName(this.advertisingIdClassName);
            Method getInfoMethod = clientClass.getMethod("getAdvertisingIdInfo", Context.class);
            idInfo = getInfoMethod.invoke(null, this.activity);
            Method getIdMethod = infoClass.getMethod("getId");
            idStr = (String) getIdMethod.invoke(infoClass.cast(idInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("RalbetecGameSDK", "google ads id:" + idStr);
        return idStr;
    }

    /**
     * Returns this without using the argument; orientation is always read from the configuration
     * in initSdk.
     */
    public RalbetecGameSDK setLayoutOrientation(int orientation) {
        return this;
    }

    /**
     * Reads the manifest meta-data key for the API key. A null value or an unknown package both
     * raise RalbetecGameSDKException, which reaches the caller of init.
     */
    final void loadApiKey() {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            this.apiKey = applicationInfo.metaData.getString("com.ralbetec.apiKey");

            if (this.apiKey == null) {
                throw new RalbetecGameSDKException(RalbetecGameSDKException.EXCEPTION_TYPE.RalbetecAPIKeyException.toString());
            }
        } catch (PackageManager.NameNotFoundException e) {
            this.logger.error("GameSDK", e.getMessage());
            throw new RalbetecGameSDKException(RalbetecGameSDKException.EXCEPTION_TYPE.RalbetecAPIKeyException.toString());
        }
    }

    /**
     * Logged in means session.sdk exists, is non-empty and parses into a login result. Any read or
     * JSON error counts as logged out.
     */
    public boolean isloggedIn() {
        try {
            String json = SdkUtils.readFile(activity.getPackageName(), "session.sdk");
            if (!TextUtils.isEmpty(json)) {
                RalbetecUserLoginResult result = JsonParser.parseLoginResult(new JSONObject(json));
                if (result == null) {
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Adds a transparent holder view to the activity window and shows a welcome popup with the
     * username inside it. Closing the popup may chain into the update popup.
     */
    private void showWelcomeBack() {
        this.windowManager = activity.getWindowManager();
        this.holderView = new RelativeLayout(activity);
        holderView.setBackgroundColor(Color.TRANSPARENT);
        // A wrap-content application window that is not focusable, so the game keeps receiving
        // touches and keys while the popup shows.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION
                , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Id 110 is the same id passed to PopupView.make below, which ties the popup to this
        // holder.
        holderView.setId(110);
        this.windowManager.addView(holderView, params);

        DialogConfig config = new DialogConfig.DialogConfigBuilder().setDefaultDuration().setDefaultHeight().setTextColor("#ffffff").setBackgroundColor("#000000").setDefaultTextSize().setDefaultPadding().setDefaultGravity().build();
        // The localized welcome text is a format string whose placeholder receives the stored
        // username.
        PopupView.make(activity, String.format(this.stringResources.getString("com_ralbetec_welcome_back_msg"), this.preferences.getUsername()), PopupAnimation.flip, 110, config)
                .setIcon(new BitmapDrawable(activity.getResources(), SdkUtils.decodeBitmap(this.imageCache.get("com_ralbetec_ic_ralbetec_logo_round.png"))))
                .setDismissListener(new PopupDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (isUpdateApp) {
                            showUpdatePopup();
                            isUpdateApp = false;
                        } else {
                            Log.e("SDK", "not show Update Popup due to isUpdateApp = false");
                        }
                    }
                });
    }

    /**
     * Read when the welcome popup closes; the device-check success listener resets it to false.
     */
    private boolean isUpdateApp;

    /**
     * Reuses the window manager from showWelcomeBack when one exists, detaching the old holder and
     * re-adding it under id 323213, the id the update popup is made with.
     */
    private void showUpdatePopup() {
        Log.e("SDK", "Show popup update");
        if (this.windowManager == null) {
            this.windowManager = activity.getWindowManager();
            this.holderView = new RelativeLayout(activity);
            holderView.setBackgroundColor(Color.TRANSPARENT);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION
                    , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            holderView.setId(110);
            this.windowManager.addView(holderView, params);
        } else {
            try {
                windowManager.removeView(this.holderView);
            } catch (IllegalArgumentException e) {
                Log.e("SDK", "CAUGHT Exception IllegalArgumentException");
            }
            Log.e("showUpdatePopup", "remove previous holder view");
            this.holderView.setId(323213);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION
                    , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            windowManager.addView(this.holderView, params);
        }
        DialogConfig config = new DialogConfig.DialogConfigBuilder().setDefaultDuration().setDefaultHeight().setTextColor("#ffffff").setBackgroundColor("#000000").setDefaultTextSize().setDefaultPadding().setDefaultGravity().build();
        PopupView.make(activity, this.stringResources.getString("com_ralbetec_title_changelog"), PopupAnimation.standard, 323213, config)
                .setIcon(new BitmapDrawable(activity.getResources(), SdkUtils.decodeBitmap(this.imageCache.get("com_ralbetec_ic_ralbetec_logo_round.png"))))
                .setDismissListener(this.popupDismissListener);
    }

    /**
     * Reloads the image map on demand, creating a logger first so the debug line does not fail
     * before init.
     */
    public final Hashtable<String, String> getImageCache() {
        if (imageCache == null) {
            if (logger == null) {
                logger = new DebugLogger();
            }
            logger.debug(logTag, "reload images resources");
            imageCache = ResourceImageLoader.loadImages();
        }
        return imageCache;
    }

    /**
     * Persists the code and rebuilds the string table for it. preferences must already exist,
     * which init ensures.
     */
    public final void setLanguage(String langCode) {
        this.language = langCode;
        this.preferences.setLanguage(langCode);
        this.stringResources = new LocalizedStrings(activity, langCode);
    }

    /**
     * Rebuilds the string table with the current language if it has been dropped; logger must
     * already exist.
     */
    public final LocalizedStrings getStringResources() {
        if (stringResources == null) {
            logger.debug(logTag, "recreate db helper");
            stringResources = new LocalizedStrings(activity, language);
        }
        return stringResources;
    }

    public final String getLocalizedString(String key) {
        if (this.stringResources == null) {
            logger.debug(logTag, "recreate db helper");
            this.stringResources = new LocalizedStrings(activity, language);
        }
        return this.stringResources.getString(key);
    }

    /**
     * Handles the GRCFGT response. It parses config, reports init success, applies update-check,
     * login-method, transaction-prefix, language and payment-endpoint settings, then resumes a
     * payment that reloadPaymentConfig left pending.
     */
    final Response.Listener<JSONObject> createPaymentConfigListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        RalbetecGameSDK.this.config = JsonParser.parseConfig(response);
                        if (!TextUtils.isEmpty(RalbetecGameSDK.this.trackingId)) {
                            requestManager.track(RalbetecGameSDK.this.trackingId, "got config");
                        }
                        // Success is reported as soon as parsing succeeds, before the optional
                        // settings below, so a later exception here still leaves the caller told
                        // true.
                        if (initCallback != null) {
                            initCallback.onSDKInited(true);
                        }
                        saveApiKey(RalbetecGameSDK.this.apiKey);
                        RalbetecGameSDK.this.config.setPaymentUrl(RalbetecGameSDK.this.paymentUrl);
                        // When config asks for an update check, the loading dialog stays up until
                        // the CKUPT listener dismisses it or the code below does.
                        if (RalbetecGameSDK.this.config.isCheckUpdate()) {
                            if (loadingDialog != null && !loadingDialog.isShowing()) {
                                loadingDialog.show();
                            }
                            requestManager.checkUpdate("CKUPT", createCheckUpdateSuccessListener(), createCheckUpdateErrorListener());
                        }
                        // The login_method array is stored as its JSON text.
                        if (response.has("login_method")) {
                            saveLoginMethod(response.getJSONArray("login_method").toString());
                        }
                        String prefix = null;
                        if (response.has("transaction_id_prefix")) {
                            prefix = response.getString("transaction_id_prefix");
                        }
                        // An empty or absent prefix leaves the stored customer name unchanged.
                        if (prefix != null && !TextUtils.isEmpty(prefix)) {
                            saveCustomerName(prefix);
                        }
                        // Only a non-empty langs array starts downloadLanguages.
                        if (response.has("langs")) {
                            JSONArray langArray = response.getJSONArray("langs");
                            if (langArray != null && langArray.length() > 0) {
                                downloadLanguages(langArray);
                            }
                        }
                        if (response.has("payment_endpoint")) {
                            String newPaymentEndpoint = response.getString("payment_endpoint");
                            if (!TextUtils.isEmpty(newPaymentEndpoint)) {
                                updateEndpoints(activity, null, newPaymentEndpoint);
                                logger.debug(logTag, "change payment endpoint to:" + newPaymentEndpoint);
                            }
                        }

                        // Clearing the flag before startPayment stops a second config response
                        // from starting the payment again.
                        if (paymentPending) {
                            paymentPending = false;
                            startPayment(true);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        loadPaymentConfig();
                    }
                    // The dialog is dismissed only while the activity is not finishing, which
                    // keeps a dialog from being dismissed on a window that is being torn down.
                    if (loadingDialog != null && loadingDialog.isShowing() && isActivityRunning()) {
                        loadingDialog.dismiss();
                    }
                } else {
                    if (initCallback != null) {
                        initCallback.onSDKInited(false);
                    }
                    loadPaymentConfig();
                }
            }
        };
    }

    /**
     * Network failure follows the same path as a null body: init reported false and the cached or
     * default config is used.
     */
    final Response.ErrorListener createPaymentConfigErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logger.debug("CF SC", "Unable to load config url");
                if (initCallback != null) {
                    initCallback.onSDKInited(false);
                }
                loadPaymentConfig();
                error.printStackTrace();
            }
        };
    }

    /**
     * No stored session starts a CKDVCT device check behind the loading dialog. A valid stored
     * session is saved and broadcast with the user attached, and may show the welcome popup. A
     * stored file that does not parse also starts the device check.
     */
    private void checkDeviceStatus() {
        try {
            String json = SdkUtils.readFile(activity.getPackageName(), "session.sdk");
            if (TextUtils.isEmpty(json)) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(dialogStyle, activity);
                    loadingDialog.setMessage(stringResources.getString("com_ralbetec_loading"));
                }
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                requestManager.checkDevice("CKDVCT", createCheckDeviceSuccessListener(), createCheckDeviceErrorListener());
            } else {
                RalbetecUserLoginResult userLoginResult = JsonParser.parseLoginResult(new JSONObject(json));

                if (userLoginResult != null) {
                    this.preferences.saveUser(userLoginResult);
                    Intent loginIntent = new Intent("com.ralbetec.gamesdk.login.success");
                    Bundle b = new Bundle();
                    b.putParcelable("com.ralbetec.gamesdk.user", userLoginResult);
                    loginIntent.putExtras(b);
                    activity.sendBroadcast(loginIntent);

                    if (!hideWelcome) {
                        showWelcomeBack();
                    }
                    return;
                } else {
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    requestManager.checkDevice("CKDVCT", createCheckDeviceSuccessListener(), createCheckDeviceErrorListener());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as checkDeviceStatus; it differs only in ending the valid-session branch without
     * an explicit return.
     */
    private void checkDeviceStatusAlt() {
        try {
            String json = SdkUtils.readFile(activity.getPackageName(), "session.sdk");
            if (TextUtils.isEmpty(json)) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(dialogStyle, activity);
                    loadingDialog.setMessage(stringResources.getString("com_ralbetec_loading"));
                }
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                requestManager.checkDevice("CKDVCT", createCheckDeviceSuccessListener(), createCheckDeviceErrorListener());
            } else {
                RalbetecUserLoginResult userLoginResult = JsonParser.parseLoginResult(new JSONObject(json));
                if (userLoginResult != null) {
                    this.preferences.saveUser(userLoginResult);
                    Intent loginIntent = new Intent("com.ralbetec.gamesdk.login.success");
                    Bundle b = new Bundle();
                    b.putParcelable("com.ralbetec.gamesdk.user", userLoginResult);
                    loginIntent.putExtras(b);
                    activity.sendBroadcast(loginIntent);

                    if (!hideWelcome) {
                        showWelcomeBack();
                    }
                } else {
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    requestManager.checkDevice("CKDVCT", createCheckDeviceSuccessListener(), createCheckDeviceErrorListener());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveUserId(String userId) {
        this.preferences.setUserId(userId);

    }

    private void saveSessionKey(String sessionKey) {
        this.preferences.setSessionKey(sessionKey);
    }

    /**
     * Requires a logged-in user, otherwise it opens the login screen with the configured methods
     * and stops. Without payment config it shows the maintenance toast. Otherwise it passes the
     * payment state, notice URL and config URL to the payment screen.
     */
    private void startPayment(boolean gotPaymentConfig) {
        if (!isloggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", config.getLoginMethods());
            showLoginScreen(bundle);
            return;
        }
        // config must be non-null here. doPayment ensures this by loading the cached or default
        // config first, and the config listener sets it before calling this.
        if (config.getPaymentConfig() == null) {
            Toast.makeText(activity, stringResources.getString("com_ralbetec_system_maintain"), Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("state", preferences.getPaymentState());
        bundle.putString("noticeUrl", config.getNoticeUrl());
        bundle.putString("configUrl", configUrl);
        bundle.putBoolean("gotPaymentConfig", gotPaymentConfig);
        launchPayment(bundle);
    }

    public RalbetecGameSDK hideWelcomeView(boolean hide) {
        this.hideWelcome = hide;
        return this;
    }

    /**
     * Skips when a session file is valid. The static isLoginScreenOpen flag lets only the first
     * call open the screen until the flag is cleared.
     */
    private void showLoginScreen(Bundle bundle) {
        if (isloggedIn()) {
            Log.e("RalbetecGameSDK", "User has logged in");
            return;
        }
        if (!isLoginScreenOpen) {
            isLoginScreenOpen = true;
            BaseSDKActivty.show(activity, bundle);
        }
    }

    /**
     * If no language load is running, English is loaded when needed and the payment screen opens
     * at once. Otherwise the bundle is kept and retryLanguageRunnable polls every 300 ms.
     */
    private void launchPayment(Bundle bundle) {
        if (!languageInitializing) {
            if (stringResources.isLoaded("string_en")) {
                BaseSDKActivty.showPayment(activity, bundle);
                return;
            }
            languageInitializing = true;
            LocalizedStrings.loadDefault(activity);
            languageInitializing = false;
            BaseSDKActivty.showPayment(activity, bundle);
            return;
        }
        // wait until the language tables are loaded
        this.pendingBundle = bundle;
        handler.postDelayed(retryLanguageRunnable, 300);
    }

    /**
     * Starts a payment with an empty state. While one is in progress, repeated calls only show a
     * loading toast when the dialog is not already visible.
     */
    public void makePayment() {
        if (paymentInProgress) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                Toast.makeText(activity, stringResources.getString("com_ralbetec_loading"), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        paymentInProgress = true;
        preferences.setPaymentState("");
        doPayment();
    }

    /**
     * Records the button visibility for showSdkButton, stores the config and payment URLs, shows
     * loading, recreates requestManager if needed, and makes sure config exists before
     * startPayment.
     */
    private void doPayment() {
        if (!TextUtils.isEmpty(trackingId)) {
            requestManager.track(trackingId, "Make payment by their button");
        }
        if (TextUtils.isEmpty(configUrl)) {
            Toast.makeText(activity, "Configuration URL is invalid", Toast.LENGTH_SHORT).show();
            return;
        }
        // The snapshot lets showSdkButton restore the floating button after the payment screen
        // closes.
        if (sdkButton.getVisibility() == View.VISIBLE) {
            getInstance().sdkButtonVisible = true;
        } else {
            getInstance().sdkButtonVisible = false;
        }
        preferences.setConfigUrl(configUrl);
        preferences.setPaymentUrl(paymentUrl);
        if (!TextUtils.isEmpty(trackingId)) {
            requestManager.track(trackingId, "Make payment by their button");
        }
        // A dialog that is already showing is replaced by a new one, not shown twice.
        if (loadingDialog != null && !loadingDialog.isShowing() && isActivityRunning()) {
            loadingDialog.setMessage(stringResources.getString("com_ralbetec_loading"));
            loadingDialog.show();
        } else if (isActivityRunning()) {
            loadingDialog = new LoadingDialog(dialogStyle, activity);
            loadingDialog.setMessage(stringResources.getString("com_ralbetec_loading"));
            loadingDialog.show();
        }
        // requestManager is rebuilt from the held activity. With neither available the payment
        // stops, and paymentInProgress stays true.
        if (requestManager == null && activity != null) {
            requestManager = NetworkHelper.getInstance().init(activity, apiKey);
        } else if (requestManager == null && activity == null) {
            return;
        }
        boolean gotPaymentConfig = true;
        // With no config yet, the cached or default config is loaded synchronously and
        // startPayment is told the payment config was not fetched fresh.
        if (config == null) {
            loadPaymentConfig();
            gotPaymentConfig = false;
        }
        startPayment(gotPaymentConfig);
    }

    /**
     * Checks the network first; without it a confirm dialog offers a retry. The retry calls
     * makePayment(), which stores an empty state.
     */
    public void makePayment(String state) {
        if (!SdkUtils.isNetworkAvailable(activity)) {
            showConfirmDialog(stringResources.getString("com_ralbetec_no_internet"));
            return;
        }
        if (paymentInProgress) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                Toast.makeText(activity, stringResources.getString("com_ralbetec_loading"), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        paymentInProgress = true;
        // A null or empty state is stored as "".
        preferences.setPaymentState(TextUtils.isEmpty(state) ? "" : state);
        doPayment();
    }

    /**
     * Sets paymentPending so the next successful config response calls startPayment(true), then
     * requests config again behind the loading dialog.
     */
    private void reloadPaymentConfig() {
        paymentPending = true;
        if (loadingDialog != null && !loadingDialog.isShowing() && isActivityRunning()) {
            loadingDialog.setMessage(stringResources.getString("com_ralbetec_loading"));
            loadingDialog.show();
        } else if (isActivityRunning()) {
            loadingDialog = new LoadingDialog(dialogStyle, activity);
            loadingDialog.setMessage(stringResources.getString("com_ralbetec_loading"));
            loadingDialog.show();
        }
        if (requestManager == null && activity != null) {
            requestManager = NetworkHelper.getInstance().init(activity, apiKey);
        } else if (requestManager == null && activity == null) {
            return;
        }
        requestManager.getConfig("GRCFGT", configUrl + "?username=" + preferences.getUsername() + "&userid=" + preferences.getUserId(), createPaymentConfigListener(), createPaymentConfigErrorListener());
    }

    public void showLoginView() {
        this.showLoginScreen((Bundle) null);
    }

    /**
     * Each of these screen openers logs the action and starts BaseSDKActivty with one boolean
     * extra that selects the screen; none of them checks login or network.
     */
    private void showSmsPayment() {
        this.logUserAction("show SMS Payment by their button");
        Bundle bundle = new Bundle();
        bundle.putBoolean("_show_sms_action", true);
        BaseSDKActivty.show(activity, bundle);
    }

    private void showCardPayment() {
        this.logUserAction("show Card Payment by their button");
        Bundle bundle = new Bundle();
        bundle.putBoolean("_show_card_action", true);
        BaseSDKActivty.show(activity, bundle);
    }

    private void showGooglePlayPayment() {
        this.logUserAction("show GooglePlay Payment by their button");
        Bundle bundle = new Bundle();
        bundle.putBoolean("_show_googleplay_action", true);
        BaseSDKActivty.show(activity, bundle);
    }

    private void showBankPayment() {
        this.logUserAction("show Bank by their button");
        Bundle bundle = new Bundle();
        bundle.putBoolean("_show_bank_action", true);
        BaseSDKActivty.show(activity, bundle);
    }

    private void showUnipinPayment() {
        this.logUserAction("show Unipin by their button");
        Bundle bundle = new Bundle();
        bundle.putBoolean("_show_unipin_action", true);
        BaseSDKActivty.show(activity, bundle);
    }

    public void showUserInfo() {
        this.logUserAction("show Userinfo by their button");
        Bundle bundle = new Bundle();
        bundle.putBoolean("_show_userinfo_action", true);
        BaseSDKActivty.show(activity, bundle);
    }

    /**
     * When logged out and online, lists the Google accounts on the device and asks for an OAuth
     * token for the chosen one. LoginTokenCallback then sends that token to the backend.
     */
    public void showLoginGoogle() {
        logger.debug(logTag, "onClickLoginGoogle");
        if (!isloggedIn()) {
            if (!SdkUtils.isNetworkAvailable(activity)) {
                MessageHelper.showMessage(activity, stringResources.getString("com_ralbetec_no_internet"));
                return;
            }
            if (!TextUtils.isEmpty(trackingId)) {
                requestManager.track(trackingId, "Google login");
            }
            accountManager = AccountManager.get(activity);
            final Account[] accounts = SdkUtils.getGoogleAccounts(accountManager);
            String[] stringAccounts = SdkUtils.getAccountNames(accounts);
            if (accounts.length == 0) {
                MessageHelper.showMessage(activity, "There is no google account set on the device.");
                return;
            }

            AlertDialogManager.showDialogWithItems(activity, stringResources.getString("com_ralbetec_choose_google_account"), stringAccounts, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    loginDialog.setMessage(stringResources.getString("com_ralbetec_loging_in"));
                    loginDialog.show();
                    Bundle options = new Bundle();
                    // The token is requested with email and profile scopes. The result is
                    // delivered to LoginTokenCallback on a Handler of the thread that runs this
                    // click.
                    accountManager.getAuthToken(accounts[which],
                            "oauth2:https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile",
                            options, activity, new LoginTokenCallback(), new Handler());
                }
            });
        } else {
            Toast.makeText(activity, "Logged in already!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Delegates Facebook login to BaseSDKActivty once the user is logged out and online.
     */
    public void showLoginFacebook() {
        if (!isloggedIn()) {
            if (!SdkUtils.isNetworkAvailable(activity)) {
                MessageHelper.showMessage(activity, stringResources.getString("com_ralbetec_no_internet"));
                return;
            }
            BaseSDKActivty.loginFacebook(activity);
        } else {
            Toast.makeText(activity, "Logged in already!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens Twitter login only when both consumer key and secret are configured; the login state
     * is not checked here.
     */
    public void showLoginTwitter() {
        if (!SdkUtils.isNetworkAvailable(activity)) {
            MessageHelper.showMessage(activity, stringResources.getString("com_ralbetec_no_internet"));
            return;
        }
        logger.debug(logTag, "onClickLoginTwitter");
        String twitterConsumerKey = SdkUtils.getTwitterConsumerKey(activity);
        String consumerSecret = SdkUtils.getTwitterConsumerSecret(activity);
        if (!TextUtils.isEmpty(trackingId)) {
            requestManager.track(trackingId, "Login Twitter");
        }
        if (!TextUtils.isEmpty(twitterConsumerKey) && !TextUtils.isEmpty(consumerSecret)) {
            BaseSDKActivty.loginTwitter(activity);
            return;
        }
        MessageHelper.showMessage(activity, "Incorrect for Twitter login configuration.");
    }

    /**
     * Clears the local session first (preferences, game callback, broadcast, session file) and
     * then asks the backend to end the user token. Both outcomes may reopen the login screen.
     */
    public void logout(boolean showLogin) {
        if (!TextUtils.isEmpty(trackingId) && requestManager != null) {
            requestManager.track(trackingId, "logout by their button");
        }
        final Intent logoutIntent = new Intent("com.ralbetec.gamesdk.logout.success");
        String username = preferences.getUsername();
        preferences.setUserSession("");
        preferences.setUserProfile("");
        if (gameCallback != null) {
            gameCallback.onUserLogout(username);
        }
        if (activity != null) {
            activity.sendBroadcast(logoutIntent);
            // Deleting session.sdk is what makes isloggedIn return false from here on.
            SdkUtils.deleteFile(AppConstants.storagePath + activity.getPackageName() + "/" + "session.sdk");
            String userToken = preferences.getUserToken();
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            requestManager.logout(userToken, createLogoutSuccessListener(showLogin, activity), createLogoutErrorListener(showLogin));
        }
    }

    /**
     * Dismisses loading and, when requested and the body is non-null, arms autoShowLogin before
     * opening the login screen.
     */
    private Response.Listener<JSONObject> createLogoutSuccessListener(final boolean showLogin, final Context context) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (loadingDialog != null && loadingDialog.isShowing() && isActivityRunning()) {
                    loadingDialog.dismiss();
                }
                if (response != null) {
                    if (showLogin) {
                        autoShowLogin = true;
                        showLoginScreen((Bundle) null);
                    }
                }
            }
        };
    }

    /**
     * A failed server logout still reopens the login screen when asked, since the local session is
     * already gone.
     */
    private Response.ErrorListener createLogoutErrorListener(final boolean showLogin) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDialog != null && loadingDialog.isShowing() && isActivityRunning()) {
                    loadingDialog.dismiss();
                }
                if (showLogin) {
                    autoShowLogin = true;
                    showLoginScreen((Bundle) null);
                }
                logger.debug("logout log", "ton error");
            }
        };
    }

    final void saveApiKey(String apiKey) {
        this.preferences.setApiKey(apiKey);
    }

    private int retryCount = 2;

    private int getRetryCount() {
        return retryCount;
    }

    private void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * A parsed update opens the update dialog unless the activity is finishing. With no update
     * info, the flow continues to the device check.
     */
    final Response.Listener<JSONObject> createCheckUpdateSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (loadingDialog != null && loadingDialog.isShowing() && isActivityRunning()) {
                    loadingDialog.dismiss();
                }
                UpdateInfo updateInfo = JsonParser.parseUpdate(response);
                if (updateInfo != null) {
                    if (!activity.isFinishing()) {
                        showUpdateDialog(updateInfo);
                    }
                } else {
                    checkDeviceStatus();
                }
            }
        };
    }

    /**
     * Failure is only tracked, so the device check that would follow a no-update answer does not
     * run.
     */
    final Response.ErrorListener createCheckUpdateErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (!TextUtils.isEmpty(trackingId)) {
                    requestManager.track(trackingId, "check update error");
                }
            }
        };
    }

    /**
     * The positive action opens the store page for this app's own package. The negative action
     * finishes the host activity with RESULT_CANCELED.
     */
    private void showUpdateDialog(UpdateInfo updateInfo) {
        ApiRequestTask task = new ApiRequestTask(activity, updateInfo.getMessage(), updateInfo.getLink());
        task.setListener(new OnDialogActionListener() {
            @Override
            public void onPositiveAction() {
                if (!TextUtils.isEmpty(trackingId)) {
                    requestManager.track(trackingId, "update app");
                }
                String packageName = activity.getPackageName();
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    logger.error("ActivityNoteFound", anfe.getMessage());
                }
            }

            @Override
            public void onNegativeAction() {
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            }
        });
    }

    /**
     * Returns true at most once per stored day and records today. It returns false when blocked,
     * when the stored day lies after now, when already prompted, or on a parse error. Today at
     * 14:00 against a stored value of today parses to midnight, so the result depends only on the
     * prompted flag.
     */
    final boolean shouldShowDailyPrompt() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String currentDate = format.format(date);
        String lastShown = this.preferences.getLastPromptDate(currentDate);
        boolean prompted = this.preferences.isPrompted();
        boolean criticalPrompt = this.preferences.isPromptBlocked();
        if (!criticalPrompt) {
            try {
                Date compare = format.parse(lastShown);
                if (date.compareTo(compare) < 0) {
                    return false;
                } else if (!prompted) {
                    this.preferences.setPrompted(true);
                    this.preferences.setLastPromptDate(currentDate);
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * A parsed user is saved, broadcast once when autoShowLogin is set, and shown the first-login
     * dialog. Without a user it opens the login screen, or loads the fallback config when config
     * is still null.
     */
    private Response.Listener<JSONObject> createCheckDeviceSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                RalbetecUserLoginResult userLoginResult = JsonParser.parseLoginResult(response);
                if (loadingDialog != null && loadingDialog.isShowing() && isActivityRunning()) {
                    loadingDialog.dismiss();
                }
                if (userLoginResult != null) {
                    preferences.saveUser(userLoginResult);
                    if (autoShowLogin) {
                        Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
                        activity.sendBroadcast(intent);
                        autoShowLogin = false;
                    }
                    isUpdateApp = false;
                    showFirstLoginDialog(userLoginResult);
                } else {
                    if (config != null) {
                        Bundle bundle = new Bundle();
                        if (config.getLoginMethods() != null) {
                            bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods",
                                    config.getLoginMethods());
                        }
                        showLoginScreen(bundle);
                    } else {
                        loadPaymentConfig();
                    }
                }
            }
        };
    }

    /**
     * A failed device check tracks the error and opens the login screen with the configured login
     * methods.
     */
    private Response.ErrorListener createCheckDeviceErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!TextUtils.isEmpty(trackingId)) {
                    requestManager.track(trackingId, "check device error");
                }
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods",
                        config.getLoginMethods());
                showLoginScreen(bundle);
                error.printStackTrace();
            }
        };
    }

    /**
     * Stored only when preferences exist; before init the call has no effect.
     */
    public void setCharacter(String name, String className, String level) {
        if (this.preferences != null) {
            this.preferences.setCharacterName(name);
            this.preferences.setCharacterClass(className);
            this.preferences.setCharacterLevel(level);
        }
    }

    /**
     * Uses the same isLoginScreenOpen guard as showLoginScreen, but opens the login action even
     * when a user is logged in.
     */
    public void switchAccount() {
        if (!TextUtils.isEmpty(this.trackingId)) {
            requestManager.track(this.trackingId, "switch account by their button");
        }
        if (!isLoginScreenOpen) {
            isLoginScreenOpen = true;
            Bundle bundle = new Bundle();
            bundle.putBoolean("_show_login_action", true);
            BaseSDKActivty.show(activity, bundle);
        }
    }

    private Response.Listener<JSONObject> createSwitchAccountSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (loadingDialog != null && loadingDialog.isShowing() && isActivityRunning()) {
                    loadingDialog.dismiss();
                }

                if (response != null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("_show_login_action", true);
                    BaseSDKActivty.show(activity, bundle);
                } else {
                    if (config != null) {
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", config.getLoginMethods());
                        showLoginScreen(bundle);
                    }
                }
            }
        };
    }

    private Response.ErrorListener createSwitchAccountErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDialog != null && loadingDialog.isShowing() && isActivityRunning()) {
                    loadingDialog.dismiss();
                }
                if (!TextUtils.isEmpty(trackingId)) {
                    requestManager.track(trackingId, "switch account error");
                }
                error.printStackTrace();
            }
        };
    }

    private Response.Listener<JSONObject> createCheckKeySuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                logger.debug("checkKeyHaskSuccess", response.toString());
            }
        };
    }

    private Response.ErrorListener createCheckKeyErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && error.getMessage() != null) {
                    logger.debug("checkKeyHaskError", error.getMessage());
                } else if (error != null && error.networkResponse != null) {
                    logger.debug("checkKeyHaskError", "Status code : " + error.networkResponse.statusCode);
                }
            }
        };
    }

    /**
     * Acts only on a non-null body. It dismisses loading and runs onSdkReady on the UI thread,
     * because Volley listeners may run off it.
     */
    private Response.Listener<JSONObject> createInitSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    logger.debug(logTag, "response:" + response.toString());
                    if (loadingDialog != null && loadingDialog.isShowing() && isActivityRunning()) {
                        loadingDialog.dismiss();
                    }
                    if (sdkStateListener != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sdkStateListener.onSdkReady();
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * Dismisses loading without the activity check and tracks "init error" when a tracking id
     * exists.
     */
    private Response.ErrorListener createInitErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (!TextUtils.isEmpty(RalbetecGameSDK.this.trackingId)) {
                    logger.debug(logTag, "make request fail");
                    RalbetecGameSDK.this.requestManager.track(RalbetecGameSDK.this.trackingId, "init error");
                }
                error.printStackTrace();
            }
        };
    }

    /**
     * Mirrors the device-check success path except that no first-login dialog is shown.
     */
    private Response.Listener<JSONObject> createLoginSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                RalbetecUserLoginResult userLoginResult = JsonParser.parseLoginResult(response);
                if (loadingDialog != null && loadingDialog.isShowing() && isActivityRunning()) {
                    loadingDialog.dismiss();
                }
                if (userLoginResult != null) {
                    RalbetecGameSDK.this.preferences.saveUser(userLoginResult);
                    if (RalbetecGameSDK.this.autoShowLogin) {
                        Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
                        RalbetecGameSDK.this.activity.sendBroadcast(intent);
                        RalbetecGameSDK.this.autoShowLogin = false;
                    }
                } else {
                    if (RalbetecGameSDK.this.config != null) {
                        Bundle bundle = new Bundle();
                        if (RalbetecGameSDK.this.config.getLoginMethods() != null) {
                            bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods",
                                    RalbetecGameSDK.this.config.getLoginMethods());
                        }
                        RalbetecGameSDK.this.showLoginScreen(bundle);
                    } else {
                        RalbetecGameSDK.this.loadPaymentConfig();
                    }
                }
            }
        };
    }

    /**
     * Despite the name, this turns auto-catching off. It only takes effect on the next initSdk,
     * where it lets CrashReporter be installed even when crash reporting is already set up.
     */
    public RalbetecGameSDK autoCatchException() {
        this.autoCatchException = false;
        return this;
    }

    /**
     * Tells the user there is no internet when the device is offline, and otherwise shows the
     * Volley error message.
     */
    private Response.ErrorListener createLoginErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (!TextUtils.isEmpty(RalbetecGameSDK.this.trackingId) && RalbetecGameSDK.this.requestManager != null) {
                    NetworkHelper nwHelper = RalbetecGameSDK.this.requestManager;
                    nwHelper.track(RalbetecGameSDK.this.trackingId, "init error");
                }

                error.printStackTrace();
                String errMessage = !SdkUtils.isNetworkAvailable(RalbetecGameSDK.this.activity) ? RalbetecGameSDK.this.getLocalizedString("com_ralbetec_no_internet") : error.getMessage();
                Toast.makeText(RalbetecGameSDK.this.activity,
                        errMessage, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Tracking is skipped silently without a tracking id or request manager.
     */
    private void logUserAction(String action) {
        if ((!TextUtils.isEmpty(this.trackingId))
                && (requestManager != null)) {
            requestManager.track(trackingId, action);
        }
    }

    private boolean isAutoShowLogin() {
        return autoShowLogin;
    }

    public RalbetecGameSDK setAutoShowLogin(boolean autoShowLogin) {
        this.autoShowLogin = autoShowLogin;
        return this;
    }

    /**
     * Opens BaseSDKActivty in invite mode and passes the Facebook app id read from the app's
     * settings.
     */
    public void inviteFacebookFriends() {
        String appId = SdkUtils.getFacebookAppId(activity);
        Intent intent = new Intent(activity, BaseSDKActivty.class);
        intent.putExtra("FACEBOOK_INVITE_FRIEND", true);
        intent.putExtra("fbappid", appId);
        activity.startActivity(intent);
    }

    /**
     * Keeps configured languages, other than English, that have no local string table yet. A
     * language without a URL gets one built from the language server base plus
     * /strings_<code>.xml. Only the first download is started here; the rest of the list goes with
     * it to LanguageDownloader.
     */
    private void downloadLanguages(JSONArray arr) {
        List<LanguageInfo> langsFromConfig = JsonParser.parseLanguages(arr);
        int len = langsFromConfig.size();
        ArrayList<LanguageInfo> langsToDownload = new ArrayList<LanguageInfo>();

        for (int i = 0; i < len; i++) {
            String langCode = langsFromConfig.get(i).getCode();
            if (!this.stringResources.exists("string_" + langCode)) {
                if (!langsFromConfig.get(i).getCode().equals("en")) {
                    if (!TextUtils.isEmpty(langsFromConfig.get(i).getUrl())) {
                        langsToDownload.add(langsFromConfig.get(i));
                    } else {
                        langsFromConfig.get(i).setUrl(SdkUtils.getLanguageServer(activity, "http://192.168.7.28:8688") + "/strings_" + langsFromConfig.get(i).getCode() + ".xml");
                        langsToDownload.add(langsFromConfig.get(i));
                    }
                }
            }
        }
        if (langsToDownload.size() > 0) {
            Log.e(logTag, "Starting download lang xml...");
            LanguageInfo currentDownload = langsToDownload.get(0);
            String currentCode = currentDownload.getCode();
            String url = currentDownload.getUrl();
            // Removing the first entry before passing the list means LanguageDownloader receives
            // only the languages still to fetch after the current one.
            langsToDownload.remove(0);
            new LanguageDownloader(activity, currentCode, langsToDownload).execute(url);
        }
    }

    /**
     * Registered in initSdk; the broadcast logs out without reopening the login screen.
     */
    private final class LogoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.onclan.android.logout")) {
                logout(false);
            }
        }
    }

    private LogoutReceiver logoutReceiver;

    /**
     * Unregisters the logout receiver, destroys the button, removes the overlay, optionally wipes
     * data, and reports usage. sdkButton must exist, so init must have run.
     */
    public void finishSDK() {
        Log.e("RalbetecGameSDK", "finishSDK called");

        if (this.activity != null) {
            try {
                activity.unregisterReceiver(logoutReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.sdkButton.destroy();
        if (windowManager != null) {
            try {
                windowManager.removeView(holderView);
            } catch (Exception e) {

            }
        }
        this.finishTimeMillis = System.currentTimeMillis();
        if (this.clearDataOnFinish) {
            this.clearData(this.activity);
        }
        sessionId = null;
        // Integer seconds, truncated: init at 1,000,000 ms and finish at 1,125,500 ms gives 125.
        long usetime = (this.finishTimeMillis - this.initTimeMillis) / 1000;

        if (requestManager != null) {
            requestManager.sendUsageTime(String.valueOf(usetime), createFinishSuccessListener(), createFinishErrorListener());
        } else {
            Log.e("OnSDKFinish", "nwHelper is nill");
        }
    }

    /**
     * keep true leaves the data in place; keep false makes finishSDK clear preferences and the
     * session file.
     */
    public RalbetecGameSDK setKeepLoginSession(boolean keep) {
        this.clearDataOnFinish = (keep) ? false : true;
        return this;
    }

    private Response.ErrorListener createFinishErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

        };
    }

    private Response.Listener<JSONObject> createFinishSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        };
    }

    /**
     * Requires a Facebook app id. An open session without the email permission asks for it;
     * otherwise the active session is opened with facebookStatusCallback, which sends the token to
     * the backend.
     */
    private void loginWithFacebook() throws RalbetecGameSDKException {
        if (!TextUtils.isEmpty(SdkUtils.getFacebookAppId(activity))) {
            Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
            if (Session.getActiveSession() != null
                    && Session.getActiveSession().isOpened()) {
                if (!Session.getActiveSession().getPermissions().contains("email")) {
                    ArrayList<String> permissions = new ArrayList<String>();
                    permissions.add("email");
                    try {
                        Session.getActiveSession()
                                .requestNewPublishPermissions(
                                        new Session.NewPermissionsRequest(activity, permissions));
                    } catch (UnsupportedOperationException e) {
                        e.printStackTrace();
                    }
                } else {
                    Session.openActiveSession(activity, true, facebookStatusCallback);
                }
            } else {
                // With no open session, a session is opened first; once it opens, the same email
                // check decides between requesting the permission and reopening with
                // facebookStatusCallback.
                Session.openActiveSession(activity, true,
                        new Session.StatusCallback() {
                            @Override
                            public void call(Session session, SessionState state, Exception exception) {
                                if ((session != null) && state.isOpened()) {
                                    if (!Session.getActiveSession().getPermissions().contains("email")) {
                                        Log.e("RequestMorePermis", "requesting..");
                                        ArrayList<String> permissions = new ArrayList<String>();
                                        permissions.add("email");
                                        Session.getActiveSession()
                                                .requestNewPublishPermissions(
                                                        new Session.NewPermissionsRequest(activity, permissions)
                                                                .setCallback(facebookStatusCallback));
                                    } else {
                                        Session.openActiveSession(activity, true, facebookStatusCallback);
                                    }
                                }
                                if (exception != null) {
                                    Log.e("Result - openActiveSession",
                                            "Exception :" + exception.getMessage());
                                }
                            }
                        });
            }
        } else {
            MessageHelper.showMessage(activity, "Facebook Application ID is not set");
        }
    }

    /**
     * Fires on every state change, but only an opened session logs in. Each call builds a new
     * loginDialog and sends the access token as an LGIFBT request. Google and Facebook logins
     * share the same success listener.
     */
    protected Session.StatusCallback facebookStatusCallback = new Session.StatusCallback() {

        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (session.isOpened()) {
                if (!TextUtils.isEmpty(trackingId)) {
                    requestManager.track(trackingId, "Facebook login");
                }
                loginDialog = new LoadingDialog(dialogStyle, activity);
                loginDialog.setMessage(stringResources.getString("com_ralbetec_loging_in"));
                loginDialog.show();
                requestManager.loginFacebook("LGIFBT", session.getAccessToken(), createGoogleLoginSuccessListener(), createSocialLoginErrorListener());
            }
        }
    };

    private static void noop() {
    }

    /**
     * Runs when the account manager finishes the token request. Cancelled, authenticator and I/O
     * failures are only printed, and the login dialog opened by the account picker stays up.
     */
    private final class LoginTokenCallback implements AccountManagerCallback<Bundle> {

        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            try {
                Bundle bundle = (Bundle) future.getResult();
                googleAuthToken = bundle.getString(AccountManager.KEY_AUTHTOKEN);
                if (loginDialog != null && !loginDialog.isShowing()) {
                    loginDialog.show();
                }
                requestManager.loginGoogle("LGIGLT", googleAuthToken, createGoogleLoginSuccessListener(), createSocialLoginErrorListener());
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
     * On a parsed user it saves it, notifies the game and broadcasts login-success. The login
     * dialog is dismissed only for a non-null body.
     */
    private Response.Listener<JSONObject> createGoogleLoginSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    RalbetecUserLoginResult userLoginResult = JsonParser.parseLoginResult(response);
                    if (userLoginResult != null) {
                        preferences.saveUser(userLoginResult);
                        if (gameCallback != null) {
                            gameCallback.onUserLoginSuccess(userLoginResult);
                        }
                        Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
                        activity.sendBroadcast(intent);
                    }
                    if (loginDialog != null && loginDialog.isShowing() && isActivityRunning()) {
                        loginDialog.dismiss();
                    }
                }
            }
        };
    }

    private void showFirstLoginDialog(RalbetecUserLoginResult userLoginResult) {
        logger.debug(logTag, "show dialog update infor");
        AlertDialogManager.showFirstLoginDialog(this.activity, requestManager, userLoginResult);
    }

    /**
     * Shows a retry/cancel dialog. Retry closes the dialog and calls makePayment(); cancel only
     * closes it.
     */
    private void showConfirmDialog(String mesage) {
        final Dialog confirmDialog = new Dialog(activity);
        ConfirmView confirmView = new ConfirmView(activity, SdkUtils.dpToPx(activity, 10), mesage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                    makePayment();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
            }
        }, true);
        // The embedded image is decoded and used as a nine-patch background with its own chunk and
        // zero padding.
        Bitmap background = SdkUtils
                .decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAAMYAAAC/CAYAAACltqNUAAAAVG5wVGMAAgIJAAAAAAAAAAAAAAAPAAAADwAAAA4AAAAQAAAAAAAAAA8AAAC3AAAADgAAAK8AAAABAAAAAQAAAAEAAAAB/+3v9AAAAAEAAAABAAAAAQAAAAELTt3bAAAPc0lEQVR42u1dz48lVRX+TvUdZsbpScysDPMjKr/GrXsSlgZiZhITNAESxLhQQkJcowL6F5i4IkAMGkWUDCHKwgUk7FywxsERItCRqASc7mamp/sdF1W37rm3blVPM93Qfer7DNbrnuruV+/Ved/5zk/BBI5eWD+9uYFzCr0bqreoyM1QXQZBHDSIrIrqCkQuieJPIchLn3zrC++Nnl41iN+vn9yAPgHgQagu7dqTUwVE2mP7ZNP35gCv138Qr0tkC4JnDt+Ex9fPHVvZ1jCW/rB2Hgs8V2UG3ti8sd0xCS5D5b6tbx972X67sV8cemH9USzw4qi7FF8okfzx3r1j5qjF9z6XTxmf1z/n91VxHMCFQy+sP1JljKXn185D8CIWCxl9Ufb7J8tOn99en7+frt/rde3a+c0CwPnIHGI0xZvQxXL7LTV2o2NS5PO/oP657dLz3e3ft2+u3+t17fL7Krh8+LCcXT93bKUBgA3RJ1v3ScwPypQ+/5QUrelYo9AdU/p2z3enlO31+vm+Xtf1K45fvYInAECOXlg/vbGhb9eiT6oKEYF2lh4fy55R7LRl3/Dz2eEnl7vr5/u6/d8T2bppSb4cNjdwbiwkG5+YfYJfOy647xRw1wng5BFgOexuiGBozbKDf7/R33+j5+/36/d6XcOfX90UvH8FeO1D4NfvAX9bnb6v+8eqS5ubi3MSnl99RYFvVC3bfHmoAX5+VvDg6b19CQliL/jq2X8CP76ouLaoEVjOMCLySgDw1VHL6w6HloDffR248wRfZOLgQQA8dAa4bVnwnTfQGseAoMT6Wrc0XZlH8s9Uc98NwM9uVxoFceBx5wngyduR3+uV+16hNzdQXe6jBVbEdI/vOAZ89wydJ8IHHjoD3HHc3OvVKJksN6rTYbX7qSkIZ27V/acGrlPGIKqKkN30ZdgLbfSJpkF4wl0nNE97lOIbQJMlZmyypjvp5BEaBeELJ4/IdIJRFSGT55VEye7mKQji88dyQJEAtJn79r4PmY81tzJyYsZiYyLBqIqQGUJFY1BfEC6RhWfLfJ8gVJMclmIIwi1jdLVSnVlIxhhAKqZCUYxLl4rwzBhjnpIATas7pFpYRcYgnFsHqtFYBUKpxtOJKLQGQThzpbTs5TBRKVU1MiM/gWZBeHalRoprAaDLfCdRkakMKgzCM2OIMRIpGCQMBQkYriXmIb4xThl55ruM6NImCNesMU4IYapXVim+CceuVOr5HlaIhExiF00bJAzCsytlOr4hWQZPEUpLGQxzIIiZuVIKoEnxJ+kT5P20HnpShFfCiP9XG4OFOLu261ySzmpEWA1CuJcYwy/MjZ9lvislIwThVWJkeYzsKOjKzq3LpSwiJGYiL8bEtcY8xpj41hsZpEsQB4A2+ttes5hTyIRHWXdO8U14poxCMlgKaDJxrhW1ThAu2WL40N72TSHGKSuI+ZFHZUtBGLhMZApiruxh7v1GJyxBaSWEa3vQ/h7XIsPXiJUcxeIZYUSKcCy+pftf+6Vp11MtGGOgQsgYhGf3qV4TIiIdY4yuJiNjEM5po3bj9wk+NYkMk9RTMMFH+MTWR//OGCLb+TeYXVukvqkxCM9ckearaVcjaDr41E5g241VtwRxkCQGUiuGpYcmH6+WQlfK9DfhnTGSL5WOfdl50eCXu1A0DMIvY6QGPu1YI7V0N9nJsdqwW7dEl4rwTRuS5kt1x6iwg2UG6ZqWhAVTxBxYo7KhuGeMFJK1NecKltgSc9EYRcFHyxhSPZ2MQcxIY2A4HCcAE4OnaCDEjNjDGkqwmiJm/6yhEIRXY9CJf2uycK1ZHiMi1BiEa1cqjo0qxTeAbj+GjKl2voCEY/cpekodGaQ6W0UQGdcSdKUI14xhagLL0qhudq1W5TlHOxO+WcMwBiQTDk1iDEklh/FL2gThWXx3FR7xcerO0DJcm9elcz8G4dqVsp/8ktcMduHapLbFjEMnYxDuBXgntsXOIlSgaW2g7kpRXxB+KSM1VqS1Md1whLbnOzu3P6qC8VrCL1vEMo9qHkMRULpOJq9BuyD8EobR0sjzGJ3GEEBG9mPQkyL8UsZAa1jNEdIkZ/Q7ZFhESMyAM0Y9IhGZXk7J8TmEW8KAQCV9/GvBGE11vpoNUhGET75IjUkmyRdbugOKnXsZR9AyCL+WkRijE942sR2spuBySmI+2jtVfKgMDSWgkhVnuJaYgys1hZCtda3xDUE4Fd/9iM6ui7UfOKjaDUOQiR8mCI+MoTpwq/qxUQIERZ/fI18Qc6KMfBKhHeoscXbtyJoA8gXh2ZWKpVItY5hZBwo0sLVUdj2GcAcfMQ9XqsYmbbjW+E5ifChqDMK3K1UfGwXE/Rh9fBbDkWwE4ZIykkcU9YVNU+TTzsv9GPSkCK+EMVULBSBIKyaS66R2egItg/CqMZCtGoOJSokgNiolxrC9r9QYhG+ZIUPCgKmV0rHBU7QLwjVr6Kib1URDGK4Z4/gcYiYao5AYqkAjtYxe349ByiD8aox+F6WmY5QVwYps6QJRqUSEhkE4F+AY7oVRja5Ulwq30xLoRBFzcaXKsVEiDNcSs2YLm8nO5xuE2PtKEPNjDDF6QzLmCDKhJWgwhHd9UdMYHWNMDLcliBkZiTWWZmrfMcO1hG9Xqg0zRUU93I8xkvkmcxC+WcJOXLMtfdLmMXJXypaIEIRj1jBGIpkrpWjUtOzZohChaRC+OSPL12lhMo299+1JWjmdIPywRaoBiXqjLxFBHJ+TuU4KqVoRQXjjC8n0hppEd7C9rNyPQcyKMyam/Acbe+omh3A/BjEP1rCJC83drFBuwJAB3RCER77AaDHUcD9GkeIjXxB+NQayhF7S2u2/NFFbxGrDVHVItiD8y+/qOmNo50pJffAUxTfhWHqbcVGlzJAiXGviuZFJCMItX2RRp1ReK+j2Y2BkSR9BeGaM0f0YAELpLmURKloI4Vph5G6VZB18Ezv4CMI7byQjyfuQJnfwEYRr8T0xJqSJ5ba1LiYOXCNcu1J2n72YvIZ0c6VG1xmTOgjvAhyVlm5F7McYulK0CcI5ZaR1F4UYhwANKrNqVbX7j68f4Vh3d6lvO08tPg5iym3jYj6bCScIr4xh8xh256RI1/Nt9wLkJSH0pwi/jCET1bUhiu5oCKo0CGImpDHmEQkQIktEA8kTfHSlCK+EIVDRUTcrWDoZJPiUzEF4lRiaj8+xhBDzGL2m4KoxYkbiW8VICGgWdArlNzLxTcsgvLpShiEGuQwBghXa8THDtcQMCCMT2yjaL0KW+a6U3xKET/FtJPRgfA4QFh/9Bxg5ocWX+CoS/hhjcj9GOdRZCksiCM+UYY0ki0opmmgtduJzX35LjUF4touxG1+7jUolvSjXGROzcKXEaG/JPKcwWD5WZxuCcEcZowm+uFEpnZDnMbjPlfBMGWris6q52M4nEcaVrn2nEjUG4ZUxzH4MQwPRNkKccF7nFDIG4Vlk1PdjdNW1heNlRQntgnAsMsbub1W0+zHGys5ZEkL4Jg0ddbNCtmJpMF6HlEH4lRij97eiFd9RhNhVAMohtsQcJEY3yLw/doq7ia6UdCpdjFpnUIpwbBppSogZAhLv/9CHaDHs+abGIPy6UiZfV6n4CLYeqvW5lNqCmIcrlcwEtiFDpNcY3c69bnBnmkRIAyH8iu+satBMYFPtxuckK+rGodOFItwzhk4yRjHUWabDWAThhzNyIW469FT7PIZmgoTim5iDK6VZ6VNWRVhzpWgQxLxcqVpiO5SWkjd906Ui/LtTNW3dWG0+NAUyB+GaNwoySJbQ9mP0CzSkP5ItiLmIb0sKqR8DYnihOj+HIJyyRXxUblWSdkTn2A9w8BrhmzO22Y8xJr6VzEG45gwdNZms7FzMIBGyBTFHtoj2EGoWpAzXErNgi/HZtE20HumHT0lVbxCETwFe95RCyRBDSyIIn85UqaU1YwxFhSHYwUfMgC20uOWN/mis52TdKbEzDAnCo/geKflQ1ZwxLKUoGYPwLr7HGEM6xhgV32QMwrvMqDEGNM6u1XrJORmDcC4zaowB7aJSGTOMPSYIj4yBtEXM7sdouDWJmD1xmPE52rFIE1XFyEA2gvDrRpWekaT/mjjgPA45V3sCjYPw7EZpTgaWIBqZ4hRqDMKz/yQ5GViCCGppJW6REaH2JpwzhoyXECoQUE41lyGBEIRn0d1mLoxpiCBM0gIpg/CuMwbqGyaPMTZ4ioZBuKULjO8zFmlrpUb3YxCEa8uIdiD9UToDCbBbW6WbGJJGsvH1I9yKb2T77O3eb+ky333Kj8ZAzFhrmKLCgLLvwu545T5jwjtr9HojW3hfzK4tRQhBuJUYOnSrJLVeBMskti08oxiC8Og/jUSlFBKXU6Ywlebz0Pn6EX51xfiC+3yu1FCAkzIIz65UKn1S07uqEre2ZiIEXI9BzMqVil6S7V4NhRnllkFPivBLGUXxbO5KNT2tWAGS9hkThFPCmL6/G4lGYI2iT/gJVq+RNghfWL2mRmNIemwIoml7XOuZbxHg/fVNvpKEK8R7uneMRPpjJIam7ekzrpOhGFXFq/+6yleScIV4T/djo8yxZ4xeZNu0uDGU5y5doQYnPEluPPf3T6Y1Rie+V9MQZ3PsLOfNjzbwzMU1vqKECzxzcQ1v/m9zGGTKDWW1AWQl9WOk2nSrNx5742O8/gFdKuJg4/UPruKxNz6uDP0oo7Gy0kDkUu9r2ZIQY0kbC+DeV/+Lpy+u0a0iDqT79PTFNdz72ofY0ApDDKfjXFrCPY98EcDd2/3yLQX+snIVL797BRsLxfFDgqOhwU0N8x3E/sPapuLty5v44zuf4NG/fozf/mMdW9f7qd40vxA89dYpXMM7UF2qZQBvqAx9p79vv/x9r9fFv7/9+SJbUPlKg+/f9h6AZ6uUYr9X/XtFr+yIRrnuDsGdnr8th366v+/1uub+vl7X+Ypf4eFb323DtYcP/xSNXK6o822eX1odUF0jcKOwEYN69GD3z/d6XXN/X6/v+lfRHPkJ0G1txffOrGCB+wBZ7GkPxk6f8F5/MtXO93pdc39ft7t+EYU0D+AHp99PhgEAD9/2MkQeBWSxV59E+/4NK3/G03Xt5e876NffNArgR/jhrRf6PzE46ZdvfROiv4Hi+J6HDnZblO0XeL0un9e/CmkesEaRM4ZljsNHzgLyFES29vQpfdafNJ8VvF6Xp+sX2YLI02iOni2Nos4YFm0o9xyAe6C4BdCbASyDIA4eVgFZgeASRP6MBV7Cw7e+O3by/wFoQCqawwAoWgAAAABJRU5ErkJggg==");
        confirmView.setBackgroundDrawable(new NinePatchDrawable(
                activity.getResources(), background, background
                .getNinePatchChunk(), new Rect(), null));
        confirmDialog.setContentView(confirmView);
        confirmDialog.setCancelable(true);
        // A transparent window background lets the nine-patch shape show instead of the default
        // dialog frame.
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        confirmDialog.show();
    }

    /**
     * Registers with the sender id off the main thread and stores the id with the current app
     * version, so getRegistrationId can detect a later version change. The result text is only
     * logged.
     */
    private final class RegistrationIdTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String msg = "";
            try {
                if (gcmClient == null) {
                    gcmClient = GcmClient.getInstance(activity);
                }
                registrationId = gcmClient.register(params);
                msg = "GCMR!Device registered!";
                preferences.putString(REGISTRATION_ID_KEY, registrationId);
                preferences.putInt(APP_VERSION_KEY, SdkUtils.getAppVersion(activity));
            } catch (IOException ex) {
                msg = "Error :" + ex.getMessage();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            Log.e("RalbetecGameSDK", msg);
        }
    }

    /**
     * Dismisses the login dialog, tracks the error text when one exists, and shows "Error:"
     * followed by that text or "Unknown".
     */
    private Response.ErrorListener createSocialLoginErrorListener() {
        return new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
                if ((error != null)
                        && (error.getMessage() != null)
                        && (!TextUtils.isEmpty(RalbetecGameSDK.this.trackingId))) {
                    requestManager.track(trackingId,
                            error.getMessage());
                }
                MessageHelper.showMessage(activity,
                        new StringBuilder().append("Error:")
                                .append((error == null) || (error.getMessage() == null) ? "Unknown"
                                        : error.getMessage()).toString());
            }
        };
    }

    /**
     * Storing "" under the registration key makes getRegistrationId report nothing, so the next
     * init with push set up registers again.
     */
    public RalbetecGameSDK setPushDeviceToken(String token) {
        preferences.putString(REGISTRATION_ID_KEY, "");
        return this;
    }

    String pushGroup = "";

    public RalbetecGameSDK setPushGroup(String group) {
        this.pushGroup = group;
        return this;
    }

    /**
     * Works before init by building preferences from the given context. It deletes the same
     * session file that isloggedIn reads.
     */
    public void clearData(Context context) {
        if (this.preferences == null) {
            this.preferences = RalbetecPreferencesHelper.getInstance().init(context);
        }
        this.preferences.clear();
        SdkUtils.deleteFile(AppConstants.storagePath + context.getPackageName() + "/" + "session.sdk");
    }

    public final String getSessionToken() {
        return preferences.getSessionToken();
    }

    public boolean isInited() {
        return isInited;
    }

    /**
     * True only while an activity is held and not finishing; listeners use it before dismissing or
     * showing dialogs.
     */
    public boolean isActivityRunning() {
        if (this.activity != null && !activity.isFinishing()) {
            return true;
        }
        return false;
    }

    public void setSDKInitCallback(OnInitedSDKCallback sdkCallback) {
        initCallback = sdkCallback;
    }

    public void setRalbetecGameSDKCallback(RalbetecGameSDKCallback gameCallback) {
        this.gameCallback = gameCallback;
    }

    /**
     * Cancels by tag. CKUPT, CKDVCT and GRCFGT are the update, device and config requests; login
     * and logging requests keep running.
     */
    public void cancelAllRequests() {
        if (this.requestManager != null) {
            requestManager.cancel("CKKHT");
            requestManager.cancel("CKUPT");
            requestManager.cancel("CKDVCT");
            requestManager.cancel("GRCFGT");
        }
    }

    private void saveLoginMethod(String login_method) {
        if (this.preferences != null) {
            this.preferences.setLoginMethods(login_method);
        }
    }

    private void saveCustomerName(String customerName) {
        if (this.preferences != null) {
            this.preferences.setCustomerName(customerName);
        }
    }

    /**
     * Each endpoint is applied only when non-empty, updating both the field and the stored
     * preference.
     */
    private void updateEndpoints(Context context, String configEndpoint, String paymentEndpoint) {
        if (!TextUtils.isEmpty(configEndpoint)) {
            this.configUrl = configEndpoint;
            if (this.preferences == null) {
                this.preferences = RalbetecPreferencesHelper.getInstance().init(context);
            }
            this.preferences.setConfigUrl(configEndpoint);
        }
        if (!TextUtils.isEmpty(paymentEndpoint)) {
            this.paymentUrl = paymentEndpoint;
            this.preferences.setPaymentUrl(paymentEndpoint);
        }
    }

    /**
     * Creates a session id if finishSDK cleared it, and rebuilds requestManager from the held
     * activity when needed.
     */
    public void sendView(String view) {
        if (sessionId == null) {
            sessionId = String.valueOf(System.currentTimeMillis());
        }
        if (requestManager != null) {
            requestManager.sendActivityLog("SNDALT", sessionId, view, createSendViewSuccessListener(), createSendViewErrorListener());
        } else {
            if (this.activity != null) {
                requestManager = NetworkHelper.getInstance().init(activity, apiKey);
                requestManager.sendActivityLog("SNDALT", sessionId, view, createSendViewSuccessListener(), createSendViewErrorListener());
            } else {
                Log.e("SDK4", "cannot re-create nwHelper");
            }
        }
    }

    private Response.Listener<JSONObject> createSendViewSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("sendActivityLogSuccess", response.toString());
            }
        };
    }

    private Response.ErrorListener createSendViewErrorListener() {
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
                Log.e("sendActivityLogError", "send Activity Log error, " + errorMessage);
            }
        };
    }

    public void sendEvent(String category, String action, String label) {
        Log.e("sendEvent", "Category:" + category + ",action:" + action + ",label:" + label);
        sendEvent(category, action, label, 1);
    }

    /**
     * Uses requestManager, or rebuilds it from the held activity; with neither available the event
     * is only logged.
     */
    public void sendEvent(String category, String action, String label, int value) {
        if (requestManager != null) {
            requestManager.sendEventLog("SNDELT", category, action, label, value, createSendEventSuccessListener(), createSendEventErrorListener());
        } else {
            if (this.activity != null) {
                requestManager = NetworkHelper.getInstance().init(activity, apiKey);
                requestManager.sendEventLog("SNDELT", category, action, label, value, createSendEventSuccessListener(), createSendEventErrorListener());
            } else {
                Log.e("SDK4", "cannot re-create nwHelper");
            }
        }
    }

    private Response.Listener<JSONObject> createSendEventSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("sendEventLogSuccess", response.toString());
            }
        };
    }

    private Response.ErrorListener createSendEventErrorListener() {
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
                Log.e("sendEventLogError", "send event log error:" + errorMessage);
            }
        };
    }

    /**
     * Returns null when logged out, otherwise re-parses session.sdk through readSavedUser.
     */
    public RalbetecUserLoginResult getUserInfo() {
        if (this.isloggedIn()) {
            return readSavedUser();
        }
        return null;
    }

    /**
     * Prefers the given context over the activity when rebuilding requestManager.
     */
    private void sendErrorLog(Context context, String errorType, String errorCode, String errorMessage, String stackTrace) {
        if (requestManager != null) {
            requestManager.sendErrorLog("SNDERLT", errorType, errorCode, errorMessage, stackTrace, createErrorLogSuccessListener(), createErrorLogErrorListener());
            Log.e("sendErrorLog", "starting");
        } else {
            if (context != null) {
                requestManager = NetworkHelper.getInstance().init(context, apiKey);
                requestManager.sendErrorLog("SNDERLT", errorType, errorCode, errorMessage, stackTrace, createErrorLogSuccessListener(), createErrorLogErrorListener());
            } else {
                Log.e("SDK4", "Cannot re-create nwHelper for sending Error Log");
            }
        }
    }

    private Response.Listener<JSONObject> createErrorLogSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("RalbetecGameSDK", "Exception Handling - send error success");
                if (response != null) {
                    Log.e("RalbetecGameSDK", "Exception Handling Successfully. " + response.toString());
                }
            }
        };
    }

    private Response.ErrorListener createErrorLogErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("RalbetecGameSDK", "Exception Handling - send error fail. msg:" + (error.getMessage() != null ? error.getMessage() : "no message"));
            }
        };
    }

    public final String getLanguageCode() {
        return this.preferences.getLanguage();
    }

    public static interface ProcessFinishCallback {
        public void processFinish(boolean result);
    }

    /**
     * The constructor is private, so only this class can create the task. The result goes to the
     * callback on the main thread.
     */
    public final class InternetCheckTask extends AsyncTask<String, Void, Boolean> {
        private ProcessFinishCallback callback;

        private InternetCheckTask(ProcessFinishCallback listener) {
            callback = listener;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return isInternetReachable();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            callback.processFinish(result);
        }

        /**
         * Counts as reachable only when a plain GET returns HTTP 200. Any exception leaves the
         * code at 0, so the result is false, and a null callback skips the check.
         */
        private Boolean isInternetReachable() {
            boolean reachable = false;

            if (callback != null) {
                int resCode = 0;
                try {
                    URL url = new URL("http://www.google.com");
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();
                    resCode = urlConnection.getResponseCode();

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (resCode == 200) {
                    reachable = true;
                } else {
                    reachable = false;
                }
            }
            return reachable;
        }

        private void notifyResult(Boolean result) {
            this.callback.processFinish(result);
        }
    }

    public static enum CurrencyType {
        COIN, TYM
    }

    /**
     * Polls every 300 ms while a language load is running. It then opens the payment screen with
     * pendingBundle, loading English first if needed.
     */
    private Runnable retryLanguageRunnable = new Runnable() {
        @Override
        public void run() {
            if (languageInitializing) {
                handler.postDelayed(this, 300);
                return;
            }
            if (stringResources.isLoaded("string_en")) {
                BaseSDKActivty.showPayment(activity, pendingBundle);
            } else {
                languageInitializing = true;
                LocalizedStrings.loadDefault(activity);
                languageInitializing = false;
                BaseSDKActivty.showPayment(activity, pendingBundle);
            }
            // Drops any extra queued copy so the payment screen opens once per wait.
            handler.removeCallbacks(retryLanguageRunnable);
        }
    };

    /**
     * Returns null when the file is missing or its JSON does not parse.
     */
    private RalbetecUserLoginResult readSavedUser() {
        RalbetecUserLoginResult result = null;
        try {
            String json = SdkUtils.readFile(activity.getPackageName(), "session.sdk");
            result = JsonParser.parseLoginResult(new JSONObject(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A logged-in user's token takes priority; otherwise the manifest API key is returned, read
     * again if not loaded yet.
     */
    public final String getAppKey() {
        if (isloggedIn()) {
            return preferences.getUserToken();
        } else {
            if (this.apiKey == null) {
                loadApiKey();
            }
            return this.apiKey;
        }
    }

    private static void noopStatic() {
    }

    private Response.Listener<JSONObject> createPaymentDialogSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                logger.error("PaymentDialog", response.toString());
            }
        };
    }

    private Response.ErrorListener createPaymentDialogErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };
    }

    /**
     * Fallback when remote config is unavailable. With no cached config.sdk it builds a default
     * with three login methods; otherwise it parses the cache and may start the update check.
     * Errors are only printed, which can leave config null.
     */
    private void loadPaymentConfig() {
        try {
            String json = SdkUtils.readFile(activity.getPackageName(), "config.sdk");
            if (TextUtils.isEmpty(json) || json == null) {
                config = new RalbetecGameSDKConfig();
                ArrayList<String> methods = new ArrayList<String>();
                methods.add("LOGIN_RALBETEC");
                methods.add("LOGIN_FAST");
                methods.add("LOGIN_SOCIAL");
                config.setLoginMethods(methods);
                config.setPaymentUrl(paymentUrl);
                saveApiKey(apiKey);
                if (!TextUtils.isEmpty(trackingId)) {
                    requestManager.track(trackingId, "get config error, use default config");
                }
                return;
            }
            config = JsonParser.parseConfig(new JSONObject(json));
            saveApiKey(apiKey);
            config.setPaymentUrl(paymentUrl);
            if (config.isCheckUpdate()) {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                requestManager.checkUpdate("CKUPT", createCheckUpdateSuccessListener(), createCheckUpdateErrorListener());
            }
            if (!TextUtils.isEmpty(trackingId)) {
                requestManager.track(trackingId, "get config error, use last config");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored registration id, or "" when none is stored or it was saved under a
     * different app version.
     */
    private String getRegistrationId(Context context) {
        String registrationId = preferences.getString(REGISTRATION_ID_KEY, "");
        if (registrationId.isEmpty()) {
            Log.e(logTag, "Registration not found.");
            return "";
        }
        // an ID stored by another app version is not used
        int registeredVersion = preferences.getInt(APP_VERSION_KEY);
        int currentVersion = SdkUtils.getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.e(logTag, "App version changed.");
            return "";
        }
        Log.e("getRegID", "getRegID:" + registrationId);
        return registrationId;
    }

    /**
     * Runs the registration in the background; the id is stored when it finishes, not when this
     * returns.
     */
    private void registerDevice(String senderId) {
        new RegistrationIdTask().execute(senderId);
    }

    /**
     * Static flag that stops showLoginScreen and switchAccount from opening the login screen
     * twice.
     */
    public static volatile boolean isLoginScreenOpen = false;
    /**
     * Bundle kept by launchPayment while language loading blocks it, and consumed by
     * retryLanguageRunnable.
     */
    private Bundle pendingBundle;
}

package com.ralbetec.gamesdk.v4.core;

import android.accounts.AccountManager;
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
import android.graphics.drawable.Drawable;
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
import com.ralbetec.gamesdk.v4.callback.LanguageDoneCallback;
import com.ralbetec.gamesdk.v4.callback.OnInitedSDKCallback;
import com.ralbetec.gamesdk.v4.callback.SetGameCharacterCallback;
import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.ConfigParser;
import com.ralbetec.gamesdk.v4.commons.Constants;
import com.ralbetec.gamesdk.v4.commons.DialogHelper;
import com.ralbetec.gamesdk.v4.commons.GcmHelper;
import com.ralbetec.gamesdk.v4.commons.ImageResourceLoader;
import com.ralbetec.gamesdk.v4.commons.InstallStateHelper;
import com.ralbetec.gamesdk.v4.commons.LocalizedStringHelper;
import com.ralbetec.gamesdk.v4.commons.Logger;
import com.ralbetec.gamesdk.v4.commons.Messages;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.v4.model.LanguageItem;
import com.ralbetec.gamesdk.v4.model.PaymentPackage;
import com.ralbetec.gamesdk.v4.model.UpdateInfo;
import com.ralbetec.gamesdk.v4.network.ApiClient;
import com.ralbetec.gamesdk.v4.network.LanguageDownloadTask;
import com.ralbetec.gamesdk.v4.network.VolleyHolder;
import com.ralbetec.gamesdk.v4.ui.BaseSDKActivty;
import com.ralbetec.gamesdk.v4.ui.UpdateChecker;
import com.ralbetec.gamesdk.v4.ui.banner.BannerAnimation;
import com.ralbetec.gamesdk.v4.ui.banner.BannerConfig;
import com.ralbetec.gamesdk.v4.ui.banner.BannerDismissListener;
import com.ralbetec.gamesdk.v4.ui.banner.BannerPopup;
import com.ralbetec.gamesdk.v4.widget.ConfirmActiveView;
import com.ralbetec.gamesdk.v4.widget.ConfirmView;
import com.ralbetec.gamesdk.v4.widget.FloatingSdkButton;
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
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton facade that the game reaches through getInstance. Most fields are package-private or
 * public rather than private, and the statics pd, sdkCallback, apiHost, packageName,
 * loadPaymentRequest and isLoginLaunching are shared through the class itself rather than through
 * the instance.
 */
public class RalbetecGameSDK {

    /**
     * Created on the first getInstance call and never reset, so all state below lives for the
     * whole process.
     */
    private static RalbetecGameSDK instance;

    /**
     * Current host activity. configure and attachView replace it; dialogs, broadcasts and screen
     * launches all go through it.
     */
    Activity activity;
    /**
     * Application context taken from the activity. restoreLogin, setLanguage and
     * getStringHelperOrInit fill it from a passed context when it is still null.
     */
    Context appContext;
    /**
     * Filled only by loadAppMetadata from the manifest metadata; continueInit throws when it is
     * still null.
     */
    String apiKey;
    /**
     * Null until createConfigSuccessListener parses a server response or loadConfig builds a
     * fallback. showPayment calls loadConfig when it finds it null.
     */
    RalbetecGameSDKConfig config;
    /**
     * Request client shared by every network call. sendView, sendEvent, sendErrorLog and the
     * payment paths re-create it when it is null and a context is available.
     */
    ApiClient nwHelper;

    RalbetecPreferencesHelper prefsHelper;
    /**
     * One loading dialog shared by all flows. continueInit and attachView replace it, the
     * Facebook, device-check and payment paths create it lazily, and listeners dismiss it only
     * after checking for null and isShowing.
     */
    public static LoadingDialog pd;

    String noticeUrl = "";
    /**
     * Payment config address. When empty it is read back from preferences in continueInit and
     * showPayment, and logout rebuilds it around the current API key.
     */
    String configUrl = "";

    /**
     * Read from preferences in continueInit. Every trackUserAction call is skipped while it is
     * empty.
     */
    String userId;

    /**
     * String lookup bound to languageCode. setLanguage and setLanguageCode rebuild it, and the
     * getters re-create it when it is null.
     */
    LocalizedStringHelper dbHelper;

    /**
     * Current UI language. It starts as "en" and is overwritten from preferences in configure,
     * initSdk and attachView.
     */
    private String languageCode = "en";
    /**
     * Written only by languageCallback when it picks a language from the device locale.
     */
    private String language2 = "en";

    Logger logger = new Logger();
    final String logTag = getClass().getSimpleName();

    /**
     * Index values passed to showPayment. MODE_ALTERNATE opens transaction history and
     * MODE_EXTENDED opens user info as the payment screen's starting index.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_ALTERNATE = 1;
    public static final int MODE_EXTENDED = 2;
    /**
     * Only read and written through the private getMode and setMode.
     */
    private int mode = MODE_EXTENDED;
    /**
     * Values stored in orientation by continueInit from the activity's current configuration.
     */
    public static final int ORIENTATION_LANDSCAPE = 0;
    public static final int ORIENTATION_PORTRAIT = 1;

    /**
     * Image name to encoded image table from ImageResourceLoader. getImageResources reloads it
     * when it is null.
     */
    private Hashtable<String, String> imageMaps;
    /**
     * Only returned by isAutoShowLoginDialog; nothing else here reads it.
     */
    boolean autoShowLoginDialog = true;

    /**
     * finishSDK turns endTime minus startTime into whole seconds. For example, 95,500 ms of play
     * integer-divides to 95, dropping the half second.
     */
    private long startTime;
    private long endTime;

    /**
     * Placeholder sizes that configure and initSdk replace with the real display metrics in
     * pixels.
     */
    public int screenWidth = 200;
    public int screenHeight = 400;

    /**
     * Window manager and transparent holder layout used to host banner popups. finishSDK removes
     * the holder from the window.
     */
    private WindowManager mWindowManager;
    private RelativeLayout popupHolder;

    /**
     * Starts at 40 but continueInit resets it to 20 dp in pixels before the first dialog it
     * builds. Dialogs created earlier use the raw 40.
     */
    public static int dialogPaddingPixel = 40;

    private AccountManager accountManager;
    public String sdkToken;

    AlertDialog alertDialog;

    /**
     * Static default host, overwritten from preferences in configure, initSdk and attachView.
     */
    public static String apiHost = "api.gamesdk.example";

    /**
     * When true, no welcome-back banner appears after a login or a restored session, so the update
     * popup chained to it is skipped too.
     */
    public boolean hideWelcomeView = false;

    /**
     * Group name sent with every track request in retryTrack; set only through setPushGroup.
     */
    String pushGroup = "";

    /**
     * Static init callback. It is told true or false when the config request finishes and true
     * when tracking succeeds.
     */
    public static OnInitedSDKCallback sdkCallback;
    /**
     * Game callback for login, logout, package selection and payment-view events. Every use first
     * checks it for null.
     */
    public RalbetecGameSDKCallback callback;

    public SdkCore sdkCore;

    /**
     * Timestamp-based id created in configure and cleared by finishSDK. sendView creates a fresh
     * one if it is null.
     */
    public String sessionId = null;
    /**
     * Set by continueInit from the activity configuration; any non-portrait orientation counts as
     * landscape.
     */
    public boolean isLandscape = true;
    public boolean isReady = false;

    public int orientation = 0;
    public static String packageName;

    public int activityState = 0;

    public float scaledDensity = 3.0F;

    /**
     * Both flags are read only inside continueInit to decide whether to install the crash
     * reporter, so setting them after initialisation has no effect.
     */
    private boolean ignoreAutoCatchException = false;
    private boolean autoCatchException = false;

    public String gameVersion = "";

    /**
     * Game's request to hide the floating button, kept even when the button does not exist yet.
     */
    boolean hideGameButton = false;
    /**
     * Set by showPayment to mirror whether the button should come back. showSdkButton only
     * re-shows the button when this is true.
     */
    public boolean showSdkButton = false;
    public boolean isConfigured = false;

    /**
     * Floating SDK button. It is created once by continueInit, attachView or
     * setSDKButtonVisibility and removed by finishSDK.
     */
    private FloatingSdkButton floatingSdkButtonView;

    /**
     * Re-entry guard for the payment flows. It is set on entry to showPaymentView and
     * showPaymentForPackage and cleared on early exits in showPayment, on track errors and in
     * finishSDK.
     */
    public boolean paymentInProgress = false;

    public int errorCount = 0;

    /**
     * Cached by fetchAttributionId when the attribution provider returns a row.
     */
    public String fbAttributionId = null;

    /**
     * Last payment config text read back from preferences in continueInit.
     */
    public String configData;

    /**
     * Set by setKeepLoginSession(false). continueInit then wipes stored tokens and login data, and
     * finishSDK calls clearSessionAndRetry.
     */
    public boolean clearSession = false;

    public boolean isTabletDevice;

    /**
     * Content provider queried by fetchAttributionId; the column named below is the only one
     * requested.
     */
    public static final Uri FACEBOOK_ATTRIBUTION_URI = Uri
            .parse("content://com.facebook.katana.provider.AttributionIdProvider");

    public static final String ATTRIBUTION_ID_COLUMN = "aid";

    public long firstInstallTime = 0L;
    /**
     * Class names resolved by reflection in getGoogleAdId, so the SDK loads and runs even when the
     * Play Services ads library is absent from the app.
     */
    private String googleAdsClassName = "com.google.android.gms.ads.identifier.AdvertisingIdClient$Info";
    private String adsIdentifierClassName = "com.google.android.gms.ads.identifier.AdvertisingIdClient";

    String game_session = null;

    String extraInfo = "";

    String extraInfo2 = "";

    /**
     * Checked by languageCallback. A device-locale language is applied to the string helper only
     * while this is false.
     */
    public boolean isSdkReady = false;

    private GcmHelper gcmHelper;
    /**
     * Push registration id, filled either from preferences by getRegistrationId or by
     * GcmRegistrationTask.
     */
    private String registrationId;

    private static final String MESSAGE_KEY = "message";
    /**
     * Preference keys. GcmRegistrationTask writes the id and app version code under them;
     * getRegistrationId and retryTrack read them back.
     */
    public static final String REGISTRATION_ID_KEY = "registration_id";
    private static final String APP_VERSION_KEY = "appVersion";
    private static final int RESOLUTION_REQUEST_CODE = 9000;

    public ArrayList<PaymentPackage> itemList;
    public boolean isCallbackSet = false;
    /**
     * Login kind, reset by each login entry point and replaced by the login_type of every parsed
     * login result.
     */
    public String loginType = "login_ralbetec";
    /**
     * Stored by setCharacter together with the character data it sends.
     */
    SetGameCharacterCallback characterCallback;
    /**
     * True while a config URL is known and its request is outstanding. The config error listener
     * and finishSDK clear it.
     */
    boolean hasConfigUrl = false;
    private boolean useSmallButton = false;
    /**
     * The payment screen is told to hide only when both hidePaymentView and hidePaymentViewOnce
     * are true. The once flag is cleared after every attempt, successful or not.
     */
    private boolean hidePaymentView = false;
    private boolean hidePaymentViewOnce = false;
    /**
     * Number of track retries since the last configure or initSdk; retryTrack stops once it passes
     * 3.
     */
    private int retryCount = 0;

    private boolean keepCardPaymentPackageId = false;
    /**
     * The field has no assignment here beyond its initializer, so notifyPackageSelectedAsync
     * always takes its UNITY branch.
     */
    private PLATFORM_TYPE platform = PLATFORM_TYPE.UNITY;
    /**
     * Placeholder until continueInit stores the sender id read from the app, provided the push
     * permission is granted.
     */
    public String senderId = "SENDER_ID";

    Dialog activationDialog;
    /**
     * Read when the welcome banner is dismissed. The update popup appears only when it is true,
     * and it is reset right after.
     */
    private boolean isUpdateApp;
    /**
     * Set by the track error listener. showPaymentView and showPayment consume it by calling
     * retryTrack once and clearing it.
     */
    boolean needsRetry = false;
    public static boolean loadPaymentRequest = false;
    EditText activationCodeInput = null;
    TextView activationMessageView = null;
    private BannerDismissListener updatePopupListener;
    /**
     * Static guard against launching the login screen twice. It is set just before
     * BaseSDKActivty.start, and while it is true every login, register and switch-account launch
     * returns early.
     */
    public static volatile boolean isLoginLaunching = false;
    private Bundle savedExtras;
    /**
     * Set true by a successful track request and false by a failed one; isInited reports it.
     */
    protected boolean initialized;
    /**
     * Package chosen for the current payment. It is empty for the generic payment view and
     * mirrored into preferences.
     */
    public String paymentPackageId;

    /**
     * Passed to LanguageDownloadTask and run when a download finishes. It acts only when no
     * language has been chosen yet, and then picks the first supportedLanguages entry equal to the
     * device locale, ignoring case. For example, with locale "vi" and entries "en","vi", language2
     * and the saved preference become "vi", and the string helper switches too unless isSdkReady
     * is true.
     */
    LanguageDoneCallback languageCallback = new LanguageDoneCallback() {

        @Override
        public void onDone() {
            Log.i("", "DoneLang");

            if (TextUtils.isEmpty(prefsHelper.getSelectedLanguage())) {
                String defaultCode = Locale.getDefault().getLanguage();
                for (int i = 0; i < supportedLanguages.size(); i++) {
                    if (supportedLanguages.get(i).equalsIgnoreCase(defaultCode)) {
                        language2 = supportedLanguages.get(i);
                        prefsHelper.setLanguage(supportedLanguages.get(i));
                        if (!isSdkReady)
                            setLanguageCode(supportedLanguages.get(i));

                        // Stops at the first match so a later duplicate entry cannot override it.
                        return;
                    }
                }
            }
        }
    };
    /**
     * Candidate language codes matched against the device locale by languageCallback.
     */
    List<String> supportedLanguages = new ArrayList<String>();

    /**
     * Facebook session listener, called on every session state change. An opened session shows the
     * loading dialog, stores the access token and exchanges it for an SDK login under tag LGIFBT
     * using the shared login listeners. Any other state just dismisses a showing dialog.
     */
    protected Session.StatusCallback facebookSessionCallback = new Session.StatusCallback() {

        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (session.isOpened()) {
                if (!TextUtils.isEmpty(userId)) {
                    nwHelper.trackUserAction(userId, "Facebook login");
                }

                // The dialog is built only if none exists yet. Cancelling it aborts whichever of
                // the three login request tags is in flight.
                if (pd == null) {
                    pd = new LoadingDialog(dialogPaddingPixel, appContext);
                    pd.setCanceledOnTouchOutside(false);
                    pd.setMessage(dbHelper.getString("com_ralbetec_loging_in"));
                    pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            nwHelper.cancelRequests("LGINOR");
                            nwHelper.cancelRequests("LGIGLT");
                            nwHelper.cancelRequests("LGIFBT");
                        }
                    });
                }

                pd.show();
                prefsHelper.setFacebookToken(session.getAccessToken());
                nwHelper.loginFacebook("LGIFBT", session.getAccessToken(), createLoginSuccessListener(),
                        createLoginErrorListener());
                // Returning keeps the dialog up while the login request runs; the login listeners
                // dismiss it.
                return;
            }

            if (pd != null && pd.isShowing()) {
                Log.i("", "Dismiss dialog at facebook callback.");
                pd.dismiss();
            }
        }
    };

    /**
     * Builds the single instance on first use. The second null check inside the lock stops two
     * threads that both saw null from each constructing one.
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
     * Main entry point. It records the activity and callback, resets the track retry count,
     * prepares preferences, strings, the request client and device metrics, reads manifest
     * metadata, then schedules continueInit 700 ms later. It throws RalbetecGameSDKException when
     * the manifest metadata cannot be read or carries no API key. The Handler binds to the calling
     * thread's Looper, so this must run on a thread with one, normally the main thread.
     */
    public RalbetecGameSDK configure(Activity activity, RalbetecGameSDKCallback callback) throws RalbetecGameSDKException {

        this.callback = callback;
        this.activity = activity;
        this.retryCount = 0;
        this.appContext = activity.getApplicationContext();

        this.prefsHelper = RalbetecPreferencesHelper.getInstance().init(appContext);

        // A session saved to external storage by an earlier run is copied into preferences as
        // login data. Both possible file locations are then deleted so the copy happens once; any
        // read failure is only logged.
        try {
            // get session from file
            String content = SdkUtils.readFile(this.activity.getPackageName(), "session.sdk");
            if (!TextUtils.isEmpty(content)) {
                prefsHelper.setLoginData(content);
                SdkUtils.deleteFile(Constants.STORAGE_PATH + appContext.getPackageName() + ".data/session.sdk");
                SdkUtils.deleteFile(Constants.STORAGE_PATH + appContext.getPackageName() + "/session.sdk");
            }
        } catch (Exception e) {
            Log.i(logTag, "Save user not found.E");
        }

        // The host has to be loaded before ApiClient is initialised a few steps below.
        apiHost = prefsHelper.getApiHost();

        languageCode = prefsHelper.getLanguage();
        dbHelper = new LocalizedStringHelper(appContext, languageCode);

        this.nwHelper = ApiClient.getInstance().init(appContext, apiKey);

        isTabletDevice = SdkUtils.isTablet(this.activity);

        packageName = activity.getPackageName();

        // A new session id per configure call; event and view logs are grouped by it.
        sessionId = System.currentTimeMillis() + "";

        logger.setEnabled(true);

        // Real screen size and text scale replace the placeholders; the density is logged just
        // below.
        screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.activity.getResources().getDisplayMetrics().heightPixels;
        scaledDensity = this.activity.getResources().getDisplayMetrics().scaledDensity;

        logger.debug("CHECK", "Check scaled density:" + scaledDensity);
        startTime = System.currentTimeMillis();

        VolleyHolder.init(appContext);
        // Fills apiKey, the push icon and the activity class name in preferences.
        loadAppMetadata();
        SdkUtils.setupPackage(activity.getPackageName());

        logger.debug("RalbetecGameSDK", "start sleepping...");
        // continueInit is deferred, so the work after this point, including the missing-key check
        // and the crash handler, happens after configure has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                logger.debug("RalbetecGameSDK", "done sleeping...");
                continueInit(RalbetecGameSDK.this.activity);
            }

        }, 700L);

        return this;
    }

    /**
     * Private variant of configure that also stores the init callback and takes its debug flag
     * from preferences. It reads this.activity throughout, so it depends on an activity already
     * set by configure or attachView. The passed activity is stored only when the field is still
     * null, and continueInit runs after 500 ms instead of 700.
     */
    private RalbetecGameSDK initSdk(Activity activity, RalbetecGameSDKCallback callback, OnInitedSDKCallback sdkCallback)
            throws RalbetecGameSDKException {

        RalbetecGameSDK.sdkCallback = sdkCallback;
        this.callback = callback;

        retryCount = 0;

        prefsHelper = RalbetecPreferencesHelper.getInstance().init(appContext);
        // get session trên sdcard nếu có -> lưu vào pref và xoá file đi
        try {
            String content = SdkUtils.readFile(this.activity.getPackageName(), "session.sdk");
            if (!TextUtils.isEmpty(content)) {
                prefsHelper.setLoginData(content);
                SdkUtils.deleteFile(Constants.STORAGE_PATH + appContext.getPackageName() + ".data/session.sdk");
                SdkUtils.deleteFile(Constants.STORAGE_PATH + appContext.getPackageName() + "/session.sdk");
            }
        } catch (Exception e) {
            Log.i(logTag, "Save user not found.E");
        }

        languageCode = prefsHelper.getLanguage();

        dbHelper = new LocalizedStringHelper(this.activity, languageCode);

        apiHost = prefsHelper.getApiHost();
        // Logging follows the stored debug flag here, whereas configure always turns it on.
        this.logger.setEnabled(prefsHelper.isDebugEnabled());
        this.nwHelper = ApiClient.getInstance().init(this.activity, apiKey);

        isTabletDevice = SdkUtils.isTablet(this.activity);

        packageName = activity.getPackageName();

        sessionId = System.currentTimeMillis() + "";

        loadAppMetadata();

        screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.activity.getResources().getDisplayMetrics().heightPixels;
        scaledDensity = this.activity.getResources().getDisplayMetrics().scaledDensity;
        logger.debug("CHECK", "Check scaled density:" + scaledDensity);

        startTime = System.currentTimeMillis();
        VolleyHolder.init(appContext);

        SdkUtils.setupPackage(activity.getPackageName());

        if (this.activity == null)
            this.activity = activity;

        if (this.activity != null) {
            logger.debug("RalbetecGameSDK", "start sleepping...");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    logger.debug("RalbetecGameSDK", "done sleeping...");
                    continueInit(RalbetecGameSDK.this.activity);
                }

            }, 500L);
        }
        return this;
    }

    /**
     * Second half of initialisation, run after the delay on the activity's thread. In order, it
     * reports the install referrer, applies clearSession, checks the API key, records orientation,
     * installs the crash reporter, builds the loading dialog, seeds the string database, shows the
     * button, restores a saved login, resets the daily popup and registers for push. Request
     * failures are left to listeners, and most local parse errors are printed and skipped.
     */
    private RalbetecGameSDK continueInit(Activity activity) throws RalbetecGameSDKException {

        // start request to check for facebook install tracking first
        String op = activity.getIntent().getStringExtra("p");
        // The "p" extra of the launching intent is treated as the install referrer value.
        logger.debug("RalbetecGameSDK", "op:" + op);

        String prevInstallReferrer = prefsHelper.getInstallReferrer();

        // Called for its side effect of caching fbAttributionId as well as for the log line.
        logger.debug("BaseSDK", "fb_app_attribution:" + fetchAttributionId(activity.getContentResolver()));

        // Likewise caches firstInstallTime.
        logger.debug("RalbetecGameSDK", "inst:" + getFirstInstallTime(activity.getPackageManager(), activity.getPackageName()));

        // Nothing is reported when a previously stored referrer differs from the fixed literal, or
        // when the intent has no "p" extra. Otherwise the referrer is sent. For example, a first
        // launch with p="abc" and nothing stored takes the else branch, finds the install
        // untracked, marks it tracked, sends "abc" and stores it. A later launch that is tracked
        // but not reported sends it again.
        if ((!TextUtils.isEmpty(prevInstallReferrer) && !prevInstallReferrer.equalsIgnoreCase("ralbetec")) || TextUtils.isEmpty(op)) {

            // In the no-report case, an untracked install is only marked with the false flag.
            if (!InstallStateHelper.isInstallTracked(activity.getPackageName())) {
                InstallStateHelper.setInstallTracked(activity.getPackageName(), false);
            } else {
                logger.debug("GameSDK", "noth!");
            }

        } else {
            if (!InstallStateHelper.isInstallTracked(activity.getPackageName())) {

                InstallStateHelper.setInstallTracked(activity.getPackageName(), true);
                nwHelper.sendInstallReferrer(op);
                logger.debug("GameSDK", "ie:" + op);

                prefsHelper.setInstallReferrer(op);

            } else if (!InstallStateHelper.isInstallReported(activity.getPackageName())) {
                InstallStateHelper.setInstallTracked(activity.getPackageName(), true);
                logger.debug("GameSDK", "iee:" + op);
                nwHelper.sendInstallReferrer(op);
                prefsHelper.setInstallReferrer(op);
            } else {
                logger.debug("GameSDK", "ied");
            }

        }

        // When the game asked not to keep sessions, every token and the saved login data are
        // cleared before the saved-login restore below can see them.
        if (clearSession) {
            this.prefsHelper.setUserApiKey("");
            this.prefsHelper.setAccessToken("");
            this.prefsHelper.setGoogleToken("");
            this.prefsHelper.setFacebookToken("");
            this.prefsHelper.setLoginData("");
            SdkUtils.deleteFile(Constants.STORAGE_PATH + this.activity.getPackageName() + ".data/session.sdk");
            SdkUtils.deleteFile(Constants.STORAGE_PATH + this.activity.getPackageName() + "/session.sdk");
        }

        if (apiKey == null) {
            this.logger.debug("RalbetecGameSDK",
                    "Caught exception: Apikey is not set in Manifest. Please set it.");
            throw new RalbetecGameSDKException(RalbetecGameSDKException.EXCEPTION_TYPE.RalbetecAPIKeyException.toString());
        }

        // Configuration.ORIENTATION_PORTRAIT selects portrait; square and undefined configurations
        // fall into landscape.
        int currOrientation = activity.getResources().getConfiguration().orientation;

        if (currOrientation == Configuration.ORIENTATION_PORTRAIT) {
            getInstance().isLandscape = false;
            this.orientation = ORIENTATION_PORTRAIT;
        } else {
            getInstance().isLandscape = true;
            this.orientation = ORIENTATION_LANDSCAPE;
        }

        logger.debug(logTag, "isLandscape:" + this.isLandscape + ",orientation:" + this.orientation);

        // && binds tighter than ||. The reporter is installed when no Crashlytics setup is found
        // and ignoreAutoCatchException was not called, or when Crashlytics is set up and
        // autoCatchException was called. The other two combinations only log.
        if (!SdkUtils.isCrashlyticsSetup() && !ignoreAutoCatchException
                || SdkUtils.isCrashlyticsSetup() && autoCatchException) {

            final UncaughtExceptionReporter reporter = UncaughtExceptionReporter.getInstance();
            reporter.init(activity.getApplicationContext());
            // Thread.setDefaultUncaughtExceptionHandler is process-wide. The Runnable is wrapped
            // in a Thread object, but only its run method executes, posted onto the new
            // HandlerThread's looper.
            Thread handlerSetup = new Thread(new Runnable() {
                @Override
                public void run() {
                    Thread.setDefaultUncaughtExceptionHandler(reporter);
                }
            });

            HandlerThread thread = new HandlerThread("RalbetecAgent");
            thread.start();
            Handler mainHandler = new Handler(thread.getLooper());
            mainHandler.post(handlerSetup);

        } else {
            logger.debug("RalbetecGameSDK", "ignoreAutoCatchException:" + ignoreAutoCatchException
                    + ", isCrashLyticsSetup:" + SdkUtils.isCrashlyticsSetup());
        }

        // The shared dialog is replaced on every initialisation, with padding of 20 dp converted
        // to pixels for this screen.
        dialogPaddingPixel = SdkUtils.dpToPx(this.activity, 20);
        pd = new LoadingDialog(dialogPaddingPixel, appContext);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage(dbHelper.getString("com_ralbetec_loging_in"));
        // Overwritten below by the second setOnCancelListener call, which replaces rather than
        // adds a listener.
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

                nwHelper.cancelRequests("LGINOR");
                nwHelper.cancelRequests("LGIGLT");
                nwHelper.cancelRequests("LGIFBT");

            }
        });

        // if the default language table is missing or empty, init the database
        if (!dbHelper.hasTable("string_en") || dbHelper.hasTable("string_en") && !dbHelper.hasData("string_en")) {
            // An empty or missing English table means strings were never loaded, so the database
            // is seeded from local data first.
            pd.setMessage("Initing language..");
            Log.d("", "HERE");
            LocalizedStringHelper.initDatabase(appContext);
        }

        // Must come before the floating button is built, which follows immediately.
        Constants.setPackageName(this.activity.getPackageName());
        // show sdk button
        if (!hideGameButton && floatingSdkButtonView == null) {
            floatingSdkButtonView = new FloatingSdkButton(this.activity, hideGameButton, useSmallButton);
            floatingSdkButtonView.show();
        }

        userId = prefsHelper.getUserId();
        // Persists the manifest API key so later requests can read it from preferences.
        saveApiKey(apiKey);

        imageMaps = ImageResourceLoader.load();

        pd.setCancelable(true);
        // Final cancel behaviour: cancelling the dialog now aborts the key-hash, update,
        // device-check and config requests through cancelPendingRequests.
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                logger.debug(logTag, "CANCEL Request");
                cancelPendingRequests();
            }
        });

        game_session = prefsHelper.getGameSession();

        // The advertising id lookup blocks and may not run on the main thread, so it runs in an
        // AsyncTask. The returned id is only logged inside getGoogleAdId.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return getGoogleAdId();
            }
        }.execute();

        // The response goes to loadLanguages, which queues downloads for languages without a local
        // table.
        nwHelper.getLanguages(createLanguageSuccessListener(), createLanguageErrorListener());

        if (TextUtils.isEmpty(configUrl)) {
            configUrl = prefsHelper.getConfigUrl();
        }

        // With a known URL, the cached config text is loaded and a fresh config is requested under
        // tag GRCFGT. Its listeners set config and report through sdkCallback.
        if (!TextUtils.isEmpty(configUrl)) {
            hasConfigUrl = true;
            configData = prefsHelper.getConfigData();
            nwHelper.getConfig("GRCFGT", configUrl, createConfigSuccessListener(), createConfigErrorListener());
        } else {
            hasConfigUrl = false;
        }

        // Restores a login kept in preferences. A parsable result is re-saved, announced to the
        // callback and by a global broadcast carrying the package name under "pkgn", and greeted
        // with the welcome banner. Unparsable data is printed and skipped.
        try {
            String userInfoStr = prefsHelper.getLoginData();
            if (!TextUtils.isEmpty(userInfoStr)) {
                JSONObject o = new JSONObject(userInfoStr);

                RalbetecUserLoginResult result = ConfigParser.parseLoginResult(o);
                if (result != null) {
                    loginType = result.login_type;
                    if (callback != null)
                        callback.onUserLoginSuccess(result);

                    prefsHelper.saveLoginResult(result);

                    Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
                    Bundle b = new Bundle();
                    b.putString("pkgn", this.activity.getPackageName());
                    intent.putExtras(b);
                    this.activity.sendBroadcast(intent);

                    if (!hideWelcomeView) {
                        showWelcomeBack();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Dates are compared as day-precision dd-MM-yyyy strings. When the stored day parses
        // earlier than today, the daily popup flag is cleared so shouldShowDailyPopup can show it
        // again. Two strings for the same day parse equal, after() is false and the flag stays.
        Date d = new Date();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String currentDate = df.format(d);
        String storedDate = this.prefsHelper.getDailyPopupDate(currentDate);

        try {
            // if current day is after stored day, change it and enable
            if (df.parse(currentDate).after(df.parse(storedDate))) {
                this.prefsHelper.setDailyPopupShown(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each initialisation logs one Init event with value 1.
        this.sendEvent("Init", "Init", "Init");
        // init for push
        String senderId = SdkUtils.getGcmSenderId(this.activity);

        // Push registration needs both the receive permission and a sender id other than the
        // placeholder literal. Each failure only logs an error.
        if (SdkUtils.hasPermission(this.activity, "com.google.android.c2dm.permission.RECEIVE")) {
            if (!TextUtils.isEmpty(senderId) && !senderId.equalsIgnoreCase("YOUR_GCM_SENDER_ID")) {
                this.senderId = senderId;
                gcmHelper = GcmHelper.getInstance(this.activity);
                // Get GCM registration ID
                registrationId = getRegistrationId(this.activity);
                // A new registration is requested only when no id is stored for the current app
                // version; see getRegistrationId.
                if (registrationId.isEmpty()) {
                    logger.error(logTag, "startReg..");
                    new GcmRegistrationTask().execute(senderId);
                }
            } else {
                logger.error("RalbetecGameSDK", (TextUtils.isEmpty(senderId)) ? "Sender ID not set or cannot get."
                        : "Sender ID not set:" + senderId);
            }
        } else {
            logger.error(logTag, "RalbetecGameSDK:need to set permission:com.google.android.c2dm.permission.RECEIVE");
        }

        return this;
    }

    /**
     * Builds a non-cancelable activation dialog. Its confirm button dismisses it only when the
     * code field has text, and its other button always dismisses it. The two localized strings are
     * fetched, but the view is built from the fixed texts passed in.
     */
    private void showActivationDialog() {
        activationDialog = new Dialog(activity);
        dbHelper.getString("com_ralbetec_active_game_header");
        dbHelper.getString("com_ralbetec_active_game_message");
        View customView = new ConfirmActiveView(activity, SdkUtils.dpToPx(activity, 10),
                "Mã kích hoạt tài khoản",
                "Nhập mã kích hoạt để tham gia chơi", "Xác nhận", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activationCodeInput != null && !TextUtils.isEmpty(activationCodeInput.getText())) {
                    activationDialog.dismiss();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activationDialog.dismiss();
            }
        }, (byte) 0);

        // The input and message views are looked up in the custom view by fixed ids and kept in
        // fields for later use.
        activationCodeInput = (EditText) customView.findViewById(269);
        activationMessageView = (TextView) customView.findViewById(270);

        // The embedded image string is decoded into a bitmap whose nine-patch chunk supplies the
        // stretchable dialog background used below.
        Bitmap bg = SdkUtils.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAAMYAAAC/CAYAAACltqNUAAAAVG5wVGMAAgIJAAAAAAAAAAAAAAAPAAAADwAAAA4AAAAQAAAAAAAAAA8AAAC3AAAADgAAAK8AAAABAAAAAQAAAAEAAAAB/+3v9AAAAAEAAAABAAAAAQAAAAELTt3bAAAPc0lEQVR42u1dz48lVRX+TvUdZsbpScysDPMjKr/GrXsSlgZiZhITNAESxLhQQkJcowL6F5i4IkAMGkWUDCHKwgUk7FywxsERItCRqASc7mamp/sdF1W37rm3blVPM93Qfer7DNbrnuruV+/Ved/5zk/BBI5eWD+9uYFzCr0bqreoyM1QXQZBHDSIrIrqCkQuieJPIchLn3zrC++Nnl41iN+vn9yAPgHgQagu7dqTUwVE2mP7ZNP35gCv138Qr0tkC4JnDt+Ex9fPHVvZ1jCW/rB2Hgs8V2UG3ti8sd0xCS5D5b6tbx972X67sV8cemH9USzw4qi7FF8okfzx3r1j5qjF9z6XTxmf1z/n91VxHMCFQy+sP1JljKXn185D8CIWCxl9Ufb7J8tOn99en7+frt/rde3a+c0CwPnIHGI0xZvQxXL7LTV2o2NS5PO/oP657dLz3e3ft2+u3+t17fL7Krh8+LCcXT93bKUBgA3RJ1v3ScwPypQ+/5QUrelYo9AdU/p2z3enlO31+vm+Xtf1K45fvYInAECOXlg/vbGhb9eiT6oKEYF2lh4fy55R7LRl3/Dz2eEnl7vr5/u6/d8T2bppSb4cNjdwbiwkG5+YfYJfOy647xRw1wng5BFgOexuiGBozbKDf7/R33+j5+/36/d6XcOfX90UvH8FeO1D4NfvAX9bnb6v+8eqS5ubi3MSnl99RYFvVC3bfHmoAX5+VvDg6b19CQliL/jq2X8CP76ouLaoEVjOMCLySgDw1VHL6w6HloDffR248wRfZOLgQQA8dAa4bVnwnTfQGseAoMT6Wrc0XZlH8s9Uc98NwM9uVxoFceBx5wngyduR3+uV+16hNzdQXe6jBVbEdI/vOAZ89wydJ8IHHjoD3HHc3OvVKJksN6rTYbX7qSkIZ27V/acGrlPGIKqKkN30ZdgLbfSJpkF4wl0nNE97lOIbQJMlZmyypjvp5BEaBeELJ4/IdIJRFSGT55VEye7mKQji88dyQJEAtJn79r4PmY81tzJyYsZiYyLBqIqQGUJFY1BfEC6RhWfLfJ8gVJMclmIIwi1jdLVSnVlIxhhAKqZCUYxLl4rwzBhjnpIATas7pFpYRcYgnFsHqtFYBUKpxtOJKLQGQThzpbTs5TBRKVU1MiM/gWZBeHalRoprAaDLfCdRkakMKgzCM2OIMRIpGCQMBQkYriXmIb4xThl55ruM6NImCNesMU4IYapXVim+CceuVOr5HlaIhExiF00bJAzCsytlOr4hWQZPEUpLGQxzIIiZuVIKoEnxJ+kT5P20HnpShFfCiP9XG4OFOLu261ySzmpEWA1CuJcYwy/MjZ9lvislIwThVWJkeYzsKOjKzq3LpSwiJGYiL8bEtcY8xpj41hsZpEsQB4A2+ttes5hTyIRHWXdO8U14poxCMlgKaDJxrhW1ThAu2WL40N72TSHGKSuI+ZFHZUtBGLhMZApiruxh7v1GJyxBaSWEa3vQ/h7XIsPXiJUcxeIZYUSKcCy+pftf+6Vp11MtGGOgQsgYhGf3qV4TIiIdY4yuJiNjEM5po3bj9wk+NYkMk9RTMMFH+MTWR//OGCLb+TeYXVukvqkxCM9ckearaVcjaDr41E5g241VtwRxkCQGUiuGpYcmH6+WQlfK9DfhnTGSL5WOfdl50eCXu1A0DMIvY6QGPu1YI7V0N9nJsdqwW7dEl4rwTRuS5kt1x6iwg2UG6ZqWhAVTxBxYo7KhuGeMFJK1NecKltgSc9EYRcFHyxhSPZ2MQcxIY2A4HCcAE4OnaCDEjNjDGkqwmiJm/6yhEIRXY9CJf2uycK1ZHiMi1BiEa1cqjo0qxTeAbj+GjKl2voCEY/cpekodGaQ6W0UQGdcSdKUI14xhagLL0qhudq1W5TlHOxO+WcMwBiQTDk1iDEklh/FL2gThWXx3FR7xcerO0DJcm9elcz8G4dqVsp/8ktcMduHapLbFjEMnYxDuBXgntsXOIlSgaW2g7kpRXxB+KSM1VqS1Md1whLbnOzu3P6qC8VrCL1vEMo9qHkMRULpOJq9BuyD8EobR0sjzGJ3GEEBG9mPQkyL8UsZAa1jNEdIkZ/Q7ZFhESMyAM0Y9IhGZXk7J8TmEW8KAQCV9/GvBGE11vpoNUhGET75IjUkmyRdbugOKnXsZR9AyCL+WkRijE942sR2spuBySmI+2jtVfKgMDSWgkhVnuJaYgys1hZCtda3xDUE4Fd/9iM6ui7UfOKjaDUOQiR8mCI+MoTpwq/qxUQIERZ/fI18Qc6KMfBKhHeoscXbtyJoA8gXh2ZWKpVItY5hZBwo0sLVUdj2GcAcfMQ9XqsYmbbjW+E5ifChqDMK3K1UfGwXE/Rh9fBbDkWwE4ZIykkcU9YVNU+TTzsv9GPSkCK+EMVULBSBIKyaS66R2egItg/CqMZCtGoOJSokgNiolxrC9r9QYhG+ZIUPCgKmV0rHBU7QLwjVr6Kib1URDGK4Z4/gcYiYao5AYqkAjtYxe349ByiD8aox+F6WmY5QVwYps6QJRqUSEhkE4F+AY7oVRja5Ulwq30xLoRBFzcaXKsVEiDNcSs2YLm8nO5xuE2PtKEPNjDDF6QzLmCDKhJWgwhHd9UdMYHWNMDLcliBkZiTWWZmrfMcO1hG9Xqg0zRUU93I8xkvkmcxC+WcJOXLMtfdLmMXJXypaIEIRj1jBGIpkrpWjUtOzZohChaRC+OSPL12lhMo299+1JWjmdIPywRaoBiXqjLxFBHJ+TuU4KqVoRQXjjC8n0hppEd7C9rNyPQcyKMyam/Acbe+omh3A/BjEP1rCJC83drFBuwJAB3RCER77AaDHUcD9GkeIjXxB+NQayhF7S2u2/NFFbxGrDVHVItiD8y+/qOmNo50pJffAUxTfhWHqbcVGlzJAiXGviuZFJCMItX2RRp1ReK+j2Y2BkSR9BeGaM0f0YAELpLmURKloI4Vph5G6VZB18Ezv4CMI7byQjyfuQJnfwEYRr8T0xJqSJ5ba1LiYOXCNcu1J2n72YvIZ0c6VG1xmTOgjvAhyVlm5F7McYulK0CcI5ZaR1F4UYhwANKrNqVbX7j68f4Vh3d6lvO08tPg5iym3jYj6bCScIr4xh8xh256RI1/Nt9wLkJSH0pwi/jCET1bUhiu5oCKo0CGImpDHmEQkQIktEA8kTfHSlCK+EIVDRUTcrWDoZJPiUzEF4lRiaj8+xhBDzGL2m4KoxYkbiW8VICGgWdArlNzLxTcsgvLpShiEGuQwBghXa8THDtcQMCCMT2yjaL0KW+a6U3xKET/FtJPRgfA4QFh/9Bxg5ocWX+CoS/hhjcj9GOdRZCksiCM+UYY0ki0opmmgtduJzX35LjUF4touxG1+7jUolvSjXGROzcKXEaG/JPKcwWD5WZxuCcEcZowm+uFEpnZDnMbjPlfBMGWris6q52M4nEcaVrn2nEjUG4ZUxzH4MQwPRNkKccF7nFDIG4Vlk1PdjdNW1heNlRQntgnAsMsbub1W0+zHGys5ZEkL4Jg0ddbNCtmJpMF6HlEH4lRij97eiFd9RhNhVAMohtsQcJEY3yLw/doq7ia6UdCpdjFpnUIpwbBppSogZAhLv/9CHaDHs+abGIPy6UiZfV6n4CLYeqvW5lNqCmIcrlcwEtiFDpNcY3c69bnBnmkRIAyH8iu+satBMYFPtxuckK+rGodOFItwzhk4yRjHUWabDWAThhzNyIW469FT7PIZmgoTim5iDK6VZ6VNWRVhzpWgQxLxcqVpiO5SWkjd906Ui/LtTNW3dWG0+NAUyB+GaNwoySJbQ9mP0CzSkP5ItiLmIb0sKqR8DYnihOj+HIJyyRXxUblWSdkTn2A9w8BrhmzO22Y8xJr6VzEG45gwdNZms7FzMIBGyBTFHtoj2EGoWpAzXErNgi/HZtE20HumHT0lVbxCETwFe95RCyRBDSyIIn85UqaU1YwxFhSHYwUfMgC20uOWN/mis52TdKbEzDAnCo/geKflQ1ZwxLKUoGYPwLr7HGEM6xhgV32QMwrvMqDEGNM6u1XrJORmDcC4zaowB7aJSGTOMPSYIj4yBtEXM7sdouDWJmD1xmPE52rFIE1XFyEA2gvDrRpWekaT/mjjgPA45V3sCjYPw7EZpTgaWIBqZ4hRqDMKz/yQ5GViCCGppJW6REaH2JpwzhoyXECoQUE41lyGBEIRn0d1mLoxpiCBM0gIpg/CuMwbqGyaPMTZ4ioZBuKULjO8zFmlrpUb3YxCEa8uIdiD9UToDCbBbW6WbGJJGsvH1I9yKb2T77O3eb+ky333Kj8ZAzFhrmKLCgLLvwu545T5jwjtr9HojW3hfzK4tRQhBuJUYOnSrJLVeBMskti08oxiC8Og/jUSlFBKXU6Ywlebz0Pn6EX51xfiC+3yu1FCAkzIIz65UKn1S07uqEre2ZiIEXI9BzMqVil6S7V4NhRnllkFPivBLGUXxbO5KNT2tWAGS9hkThFPCmL6/G4lGYI2iT/gJVq+RNghfWL2mRmNIemwIoml7XOuZbxHg/fVNvpKEK8R7uneMRPpjJIam7ekzrpOhGFXFq/+6yleScIV4T/djo8yxZ4xeZNu0uDGU5y5doQYnPEluPPf3T6Y1Rie+V9MQZ3PsLOfNjzbwzMU1vqKECzxzcQ1v/m9zGGTKDWW1AWQl9WOk2nSrNx5742O8/gFdKuJg4/UPruKxNz6uDP0oo7Gy0kDkUu9r2ZIQY0kbC+DeV/+Lpy+u0a0iDqT79PTFNdz72ofY0ApDDKfjXFrCPY98EcDd2/3yLQX+snIVL797BRsLxfFDgqOhwU0N8x3E/sPapuLty5v44zuf4NG/fozf/mMdW9f7qd40vxA89dYpXMM7UF2qZQBvqAx9p79vv/x9r9fFv7/9+SJbUPlKg+/f9h6AZ6uUYr9X/XtFr+yIRrnuDsGdnr8th366v+/1uub+vl7X+Ypf4eFb323DtYcP/xSNXK6o822eX1odUF0jcKOwEYN69GD3z/d6XXN/X6/v+lfRHPkJ0G1txffOrGCB+wBZ7GkPxk6f8F5/MtXO93pdc39ft7t+EYU0D+AHp99PhgEAD9/2MkQeBWSxV59E+/4NK3/G03Xt5e876NffNArgR/jhrRf6PzE46ZdvfROiv4Hi+J6HDnZblO0XeL0un9e/CmkesEaRM4ZljsNHzgLyFES29vQpfdafNJ8VvF6Xp+sX2YLI02iOni2Nos4YFm0o9xyAe6C4BdCbASyDIA4eVgFZgeASRP6MBV7Cw7e+O3by/wFoQCqawwAoWgAAAABJRU5ErkJggg==");

        customView.setBackgroundDrawable(new NinePatchDrawable(activity.getResources(), bg, bg.getNinePatchChunk(), new Rect(), null));
        activationDialog.setContentView(customView);
        activationDialog.setCancelable(false);

        // A transparent window background leaves only the nine-patch image visible around the
        // content.
        activationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        activationDialog.show();
    }

    private boolean hasInternet() {
        return SdkUtils.isNetworkAvailable(this.activity);
    }

    /**
     * Asks the Facebook attribution provider for its id column. It returns and caches the first
     * row's value, or null when the provider is absent or returns no rows.
     */
    private String fetchAttributionId(ContentResolver contentResolver) {
        String[] projection = {
                ATTRIBUTION_ID_COLUMN
        };

        Cursor c = contentResolver.query(FACEBOOK_ATTRIBUTION_URI, projection, null, null, null);
        if (c != null && c.moveToFirst()) {
            fbAttributionId = c.getString(c.getColumnIndex(ATTRIBUTION_ID_COLUMN));
            c.close();
            return fbAttributionId;
        }

        return null;
    }

    /**
     * Reads PackageInfo.firstInstallTime reflectively and caches it. It yields 0 when the package
     * is not found or the field cannot be read.
     */
    private long getFirstInstallTime(PackageManager manager, String packageName) {
        firstInstallTime = 0;
        try {
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            firstInstallTime = PackageInfo.class.getField("firstInstallTime").getLong(info);
            return firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
        } catch (IllegalAccessException | NoSuchFieldException
                | IllegalArgumentException | SecurityException e) {
        }

        firstInstallTime = 0;
        return firstInstallTime;
    }

    /**
     * Lazily initialises preferences with the current activity, so calling it before any activity
     * is known passes null to init.
     */
    public final RalbetecPreferencesHelper getPrefsHelper() {
        if (prefsHelper == null) {
            prefsHelper = RalbetecPreferencesHelper.getInstance().init(activity);
        }

        return prefsHelper;
    }

    /**
     * Returns null when preferences were never initialised and no context is given.
     */
    public final RalbetecPreferencesHelper getPrefsHelperOrInit(Context context) {
        if (prefsHelper == null) {
            if (context != null) {
                prefsHelper = RalbetecPreferencesHelper.getInstance().init(context);
            }
        }

        return prefsHelper;
    }

    /**
     * Show/hide the floating sdk button.
     *
     * @param isShow
     */
    public RalbetecGameSDK setSDKButtonVisibility(boolean isShow) {
        hideGameButton = !isShow;
        if (floatingSdkButtonView != null) {
            floatingSdkButtonView.setVisible(isShow);
        } else {
            if (activity == null) {
                return this;
            }

            if (isShow) {
                floatingSdkButtonView = new FloatingSdkButton(this.activity, hideGameButton, useSmallButton);
                floatingSdkButtonView.show();
            }
        }
        return this;
    }

    /**
     * Hides without touching hideGameButton, so showSdkButton or showPayment can bring the button
     * back.
     */
    public final void hideSdkButton() {
        if (floatingSdkButtonView != null) {
            floatingSdkButtonView.setVisible(false);
        }
    }

    /**
     * Show small sdk button instead of the default big one.
     *
     * @return
     */
    public RalbetecGameSDK useSmallSDKButton() {
        this.useSmallButton = true;
        return this;
    }

    private boolean isSdkButtonEnabled() {
        if (hideGameButton)
            return false;

        return true;
    }

    /**
     * Re-shows the button only when showPayment last decided it should be visible.
     */
    public final void showSdkButton() {
        if (showSdkButton && floatingSdkButtonView != null) {
            floatingSdkButtonView.setVisible(true);
        }
    }

    public void setSDKButtonDraggable(boolean isDraggable) {
        if (floatingSdkButtonView != null) {
            floatingSdkButtonView.setDraggable(isDraggable);
        }
    }

    /**
     * True when preferences hold a non-empty session token. Preferences are initialised with the
     * activity when needed.
     */
    public final boolean hasSavedSession() {
        String saveToken;
        if (prefsHelper != null)
            saveToken = this.prefsHelper.getSessionToken();
        else {
            prefsHelper = RalbetecPreferencesHelper.getInstance().init(activity);
            saveToken = prefsHelper.getSessionToken();
        }

        if (!TextUtils.isEmpty(saveToken))
            return true;

        return false;
    }

    private String getSessionToken() {

        if (prefsHelper != null)
            return prefsHelper.getSessionToken();
        else {
            prefsHelper = RalbetecPreferencesHelper.getInstance().init(activity);
            return prefsHelper.getSessionToken();
        }

    }

    /**
     * Calls AdvertisingIdClient.getAdvertisingIdInfo and Info.getId through reflection. Any
     * failure, including the library being absent, is logged and gives null. It blocks, so it
     * belongs on a background thread as in continueInit.
     */
    final String getGoogleAdId() {
        String id = null;
        try {
            Class adInfoClass = Class.forName(googleAdsClassName);
            Method getAdvertisingIdInfoMethod = Class.forName(adsIdentifierClassName).getMethod(
                    "getAdvertisingIdInfo", Context.class);

            Method getIdMethod = adInfoClass.getMethod("getId");

            Object googleAdInfo = getAdvertisingIdInfoMethod.invoke(null, this.activity);

            id = (String) getIdMethod.invoke(adInfoClass.cast(googleAdInfo));

        } catch (Exception e) {
            Log.i("", "Doesn't include google play service libs.");
        }

        logger.debug("RalbetecGameSDK", "google ads id:" + id);

        return id;
    }

    /**
     * Accepts the argument and returns this without storing it; orientation comes from the
     * activity configuration in continueInit instead.
     */
    public RalbetecGameSDK setLayoutOrientation(int orientation) {
        return this;
    }

    /**
     * Reads manifest metadata into apiKey and preferences. The push icon is taken from metadata
     * when positive, otherwise from the application icon. The activity class name is the part of
     * Activity.toString before '@', so "com.example.Main@4f2a1c" is stored as "com.example.Main".
     * It throws RalbetecGameSDKException when the key is missing or the package cannot be found.
     */
    final void loadAppMetadata() {
        try {
            ApplicationInfo publicApi = this.activity.getPackageManager().getApplicationInfo(this.activity.getPackageName(),
                    PackageManager.GET_META_DATA);

            Bundle bundle = publicApi.metaData;

            apiKey = bundle.getString("com.ralbetec.apiKey");

            if (apiKey == null) {
                throw new RalbetecGameSDKException(RalbetecGameSDKException.EXCEPTION_TYPE.RalbetecAPIKeyException.toString());
            }

            int push_icon = bundle.getInt("com.ralbetec.push.icon");
            if (push_icon > 0) {
                this.prefsHelper.setPushIcon(push_icon);
            } else {
                this.activity.getPackageManager().getResourcesForApplication(publicApi);
                push_icon = publicApi.icon;
                this.prefsHelper.setPushIcon(push_icon);
            }

            String className = this.activity.toString();
            className = className.substring(0, className.indexOf("@"));
            this.prefsHelper.setActivityClassName(className);

            logger.debug("RalbetecGameSDK", "iconPush:" + push_icon + ",className:" + className);
        } catch (PackageManager.NameNotFoundException e) {
            logger.warn("RalbetecSDK", e.getMessage());
            throw new RalbetecGameSDKException(RalbetecGameSDKException.EXCEPTION_TYPE.RalbetecAPIKeyException.toString());
        }

    }

    /**
     * Reports whether saved login data parses to a result, updating loginType when it does. A
     * context is needed only when appContext is still null; parse errors are printed and count as
     * not restored.
     */
    public final boolean restoreLogin(Context mContext) {
        boolean isResotred = false;
        if (appContext == null) {

            if (mContext != null) {
                appContext = mContext.getApplicationContext();
            } else {
                Log.w(logTag, "Main SDK context is NULL. Are you missing call configure?");
                return false;
            }
        }

        if (this.prefsHelper == null) {
            this.prefsHelper = RalbetecPreferencesHelper.getInstance().init(appContext);
        }

        try {
            String userInfoStr = prefsHelper.getLoginData();
            if (!TextUtils.isEmpty(userInfoStr)) {

                RalbetecUserLoginResult result = ConfigParser.parseLoginResult(new JSONObject(
                        userInfoStr));

                if (result == null)
                    isResotred = false;
                else {
                    loginType = result.login_type;
                    isResotred = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isResotred;
    }

    /**
     * Logged-in state is derived from saved login data, which is parsed on every call. It is false
     * when appContext is unset, when the data is empty or unparsable, or when it parses to null,
     * and on success it also refreshes loginType.
     */
    public boolean isUserLoggedIn() {

        if (appContext == null) {
            Log.w(logTag, "Main SDK context is NULL. Are you missing call configure?");
            return false;
        }

        if (this.prefsHelper == null) {
            this.prefsHelper = RalbetecPreferencesHelper.getInstance().init(appContext);
        }

        RalbetecUserLoginResult result = null;

        try {
            String userInfoStr = prefsHelper.getLoginData();
            if (!TextUtils.isEmpty(userInfoStr)) {
                result = ConfigParser.parseLoginResult(new JSONObject(
                        userInfoStr));
                if (result == null)
                    return false;

                loginType = result.login_type;

            } else {
                return false;
            }

            return true;
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Adds a transparent, non-focusable holder at the top centre of the activity window and shows
     * a flipping banner inside it. The banner carries the logo and the localized welcome text
     * formatted with the saved username. The holder id is the container id passed to
     * BannerPopup.make, and dismissing the banner may chain into showUpdatePopup.
     */
    private void showWelcomeBack() {
        if (!hideWelcomeView) {

            mWindowManager = this.activity.getWindowManager();
            popupHolder = new RelativeLayout(this.activity);
            popupHolder.setBackgroundColor(0);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

            popupHolder.setId(110);
            mWindowManager.addView(popupHolder, params);

            BannerConfig config = new BannerConfig.Builder().applyDefaultStyle().applyDefaultLayout()
                    .setTextColor("#ffffff") //
                    .setBackgroundColor("#000000") //
                    .applyDefaultPadding().applyDefaultIcon().applyDefaultDuration().build();

            Drawable icon = new BitmapDrawable(activity.getResources(), //
                    SdkUtils.decodeBitmap(imageMaps.get("com_ralbetec_ic_ralbetec_logo_round.png")));

            BannerPopup.make(this.activity, String.format(dbHelper.getString("com_ralbetec_welcome_back_msg"), prefsHelper.getUsername()),//
                    BannerAnimation.flip, //
                    110, //
                    config).setIcon(icon) //
                    .setOnDismissListener(new BannerDismissListener() {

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
     * Show update popup after welcome message is dismissed or failed
     */
    private void showUpdatePopup() {
        logger.debug("SDK", "Show popup update");

        if (mWindowManager == null) {
            mWindowManager = activity.getWindowManager();
            popupHolder = new RelativeLayout(activity);
            popupHolder.setBackgroundColor(0);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

            popupHolder.setId(110);
            mWindowManager.addView(popupHolder, params);

        } else {
            try {
                mWindowManager.removeView(popupHolder);
            } catch (IllegalArgumentException e) {
                logger.debug("SDK", "CAUGHT Exception IllegalArgumentException");
            }

            logger.debug("showUpdatePopup", "remove previous holder view");

            popupHolder.setId(323213);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

            mWindowManager.addView(popupHolder, params);
        }

        BannerConfig updateConfig = new BannerConfig.Builder().applyDefaultStyle().applyDefaultLayout() //
                .setTextColor("#ffffff") //
                .setBackgroundColor("#000000") //
                .applyDefaultPadding() //
                .applyDefaultIcon() //
                .applyDefaultDuration() //
                .build();

        Drawable icon = new BitmapDrawable(activity.getResources(), //
                SdkUtils.decodeBitmap(imageMaps.get("com_ralbetec_ic_ralbetec_logo_round.png")));

        BannerPopup.make(activity, //
                dbHelper.getString("com_ralbetec_title_changelog"), //
                BannerAnimation.standard, //
                323213, //
                updateConfig).setIcon(icon).setOnDismissListener(updatePopupListener);
    }

    /**
     * Lazily reloads the image table, creating a logger first when needed so the log call cannot
     * fail.
     */
    public final Hashtable<String, String> getImageResources() {
        if (imageMaps == null) {

            if (logger == null) {
                logger = new Logger();
            }

            logger.error(logTag, "reload images resources");
            imageMaps = ImageResourceLoader.load();

        }

        return imageMaps;
    }

    /**
     * No-op when the language is unchanged or empty. languageCode is updated before the context
     * check, so when no context is available at all the in-memory code changes but neither
     * preferences nor the string helper do.
     */
    public final void setLanguage(Context context, String language) {
        if (this.languageCode.equals(language) || TextUtils.isEmpty(language))
            return;

        this.languageCode = language;

        if (appContext == null) {
            if (context != null) {
                appContext = context.getApplicationContext();
            } else {
                Log.e("RalbetecGameSDK", "Exception. Are you missing call RalbetecGameSDK.configure(..)?");
                return;
            }
        }

        if (this.prefsHelper == null)
            this.prefsHelper = RalbetecPreferencesHelper.getInstance().init(appContext);

        prefsHelper.setLanguage(language);

        dbHelper = new LocalizedStringHelper(appContext, languageCode);
    }

    /**
     * Unlike setLanguage it has no fallbacks, so prefsHelper and appContext must already be set.
     */
    public final void setLanguageCode(String code) {
        if (this.languageCode.equals(code) || TextUtils.isEmpty(code))
            return;

        this.languageCode = code;
        prefsHelper.setLanguage(code);
        dbHelper = new LocalizedStringHelper(appContext, languageCode);
    }

    /**
     * Fills appContext from the given context if needed, then builds the string helper if it does
     * not exist yet.
     */
    public final LocalizedStringHelper getStringHelperOrInit(Context context) {
        if (appContext == null)
            appContext = context.getApplicationContext();

        if (dbHelper == null) {
            logger.error(logTag, "recreate db helper");
            dbHelper = new LocalizedStringHelper(appContext,
                    languageCode);
        }

        return dbHelper;
    }

    public final LocalizedStringHelper getStringHelper() {
        if (dbHelper == null) {
            logger.error(logTag, "recreate db helper");
            dbHelper = new LocalizedStringHelper(appContext, languageCode);
        }

        return dbHelper;
    }

    /**
     * Recreates the string helper when needed, so a lookup never hits a null helper once
     * appContext is set.
     */
    public final String getLocalizedString(String key) {
        if (dbHelper == null) {
            logger.error(logTag, "recreate db helper");
            dbHelper = new LocalizedStringHelper(appContext, languageCode);
        }

        return dbHelper.getString(key);
    }

    /**
     * Listener for the GRCFGT config request. A parse failure falls back to loadConfig, yet
     * sdkCallback is told true in both cases.
     */
    final Response.Listener<JSONObject> createConfigSuccessListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    config = ConfigParser.parseConfig(response);
                    saveApiKey(apiKey);
                    config.setNoticeUrl(noticeUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    loadConfig();
                }

                if (RalbetecGameSDK.sdkCallback != null) {
                    RalbetecGameSDK.sdkCallback.onSDKInited(true);
                }
            }
        };
    }

    /**
     * Ensures a login when none is known. With no saved data, it shows the loading dialog,
     * creating it if needed with a CKDVCT cancel, and asks the server to check the device. With
     * unparsable data, it shows an existing dialog and asks the same. With a valid saved login, it
     * re-saves it, broadcasts success and greets the user.
     */
    private void checkDeviceOnUi() {
        try {
            String savedLoginStr = prefsHelper.getLoginData();

            RalbetecUserLoginResult result = null;

            if (TextUtils.isEmpty(savedLoginStr)) {
                if (pd == null) {
                    pd = new LoadingDialog(dialogPaddingPixel, activity);
                    pd.setCanceledOnTouchOutside(false);
                    pd.setMessage(dbHelper.getString("com_ralbetec_loading"));
                    pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            nwHelper.cancelRequests("CKDVCT");
                        }
                    });
                }

                if (!pd.isShowing()) {
                    pd.show();
                }

                nwHelper.checkDevice("CKDVCT", createDeviceCheckSuccessListener(),
                        createDeviceCheckErrorListener());

            } else {
                result = ConfigParser.parseLoginResult(new JSONObject(savedLoginStr));
                if (result == null) {
                    if (pd != null && !pd.isShowing()) {
                        pd.show();
                    }

                    nwHelper.checkDevice("CKDVCT", createDeviceCheckSuccessListener(),
                            createDeviceCheckErrorListener());

                } else {
                    prefsHelper.saveLoginResult(result);

                    Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
                    Bundle b = new Bundle();
                    b.putString("pkgn", activity.getPackageName());
                    intent.putExtras(b);
                    activity.sendBroadcast(intent);

                    if (!hideWelcomeView) {
                        showWelcomeBack();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same steps and outcomes as checkDeviceOnUi.
     */
    private void checkDeviceLogin() {
        try {
            String savedLoginStr = prefsHelper.getLoginData();

            RalbetecUserLoginResult result = null;

            if (TextUtils.isEmpty(savedLoginStr)) {
                if (pd == null) {
                    pd = new LoadingDialog(dialogPaddingPixel, activity);
                    pd.setCanceledOnTouchOutside(false);
                    pd.setMessage(dbHelper.getString("com_ralbetec_loading"));
                    pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            nwHelper.cancelRequests("CKDVCT");
                        }
                    });
                }

                if (!pd.isShowing()) {
                    pd.show();
                }

                nwHelper.checkDevice("CKDVCT", createDeviceCheckSuccessListener(),
                        createDeviceCheckErrorListener());

            } else {
                result = ConfigParser.parseLoginResult(new JSONObject(savedLoginStr));
                if (result == null) {
                    if (pd != null && !pd.isShowing()) {
                        pd.show();
                    }

                    nwHelper.checkDevice("CKDVCT", createDeviceCheckSuccessListener(),
                            createDeviceCheckErrorListener());

                } else {
                    prefsHelper.saveLoginResult(result);

                    Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
                    Bundle b = new Bundle();
                    b.putString("pkgn", activity.getPackageName());
                    intent.putExtras(b);
                    activity.sendBroadcast(intent);

                    if (!hideWelcomeView) {
                        showWelcomeBack();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void saveGameKey(String gameKey) {
        this.prefsHelper.setGameKey(gameKey);
    }

    private void saveSecretKey(String secretKey) {
        this.prefsHelper.setSecretKey(secretKey);
    }

    /**
     * On config failure, the URL is treated as unusable, sdkCallback is told false and a local
     * fallback config is built by loadConfig.
     */
    final Response.ErrorListener createConfigErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                logger.error("CF SC", "Unable to load config url");

                hasConfigUrl = false;

                if (RalbetecGameSDK.sdkCallback != null) {
                    RalbetecGameSDK.sdkCallback.onSDKInited(false);
                }
                loadConfig();

                error.printStackTrace();
            }
        };
    }

    /**
     * Last step before the payment UI. A logged-out user gets the login screen with the configured
     * login methods. With no payment packages, the dialog is dismissed and it stops. Otherwise it
     * builds the extras and either opens the screen at a fixed index or notifies the callback and
     * opens the payment screen.
     */
    private void showPaymentScreen(boolean gotPaymentConfig, boolean applyIndex, int index) {
        if (!isUserLoggedIn()) {
            Bundle extra = new Bundle();
            extra.putStringArrayList("com.ralbetec.gamesdk.login.methods", config.getLoginMethods());
            showLoginScreen(extra);
            return;
        }

        if (config.getPaymentPackages() == null) {
            if (RalbetecGameSDK.pd != null && RalbetecGameSDK.pd.isShowing()) {
                RalbetecGameSDK.pd.dismiss();
            }

            Log.e("ApppotGameSDK", "packagePaymentInConfiguration is NULL..");
            hidePaymentViewOnce = false;
            return;
        }

        Bundle extra = new Bundle();

        extra.putString("state", prefsHelper.getState());
        extra.putString("noticeUrl", config.getNoticeUrl());
        extra.putString("configUrl", configUrl);
        // The view is hidden only when setHidePaymentOnce armed this attempt and
        // setHidePaymentView(true) was set. For example, hidePaymentViewOnce false with
        // hidePaymentView true still shows it, and the once flag is cleared right after.
        extra.putBoolean("hide_payment_view", hidePaymentViewOnce ? hidePaymentView : false);
        hidePaymentViewOnce = false;
        extra.putBoolean("gotPaymentConfig", gotPaymentConfig);

        if (applyIndex) {
            // start action at given index
            extra.putInt("_show_payment_view_index", index);
            BaseSDKActivty.start(activity, extra);
            return;
        }

        if (callback != null)
            callback.onOpenPaymentView();

        openPaymentScreen(extra);
    }

    public RalbetecGameSDK setHideWelcomeView(boolean hideWelcomeView) {
        this.hideWelcomeView = hideWelcomeView;
        logger.debug(logTag, "setHideWelcomeView done");
        return this;
    }

    /**
     * The screen opens only for a logged-out user and only when no login launch is already in
     * progress.
     */
    private void showLoginScreen(Bundle extra) {
        if (isUserLoggedIn()) {
            logger.debug("RalbetecGameSDK", "User has logged in");
            return;
        }

        if (isLoginLaunching)
            return;

        isLoginLaunching = true;

        BaseSDKActivty.start(activity, extra);

    }

    /**
     * Makes sure the English strings exist before the payment activity starts.
     */
    private void openPaymentScreen(Bundle extra) {
        if (dbHelper.hasData("string_en"))
            BaseSDKActivty.startPayment(activity, extra);
        else {
            LocalizedStringHelper.initDatabase(activity);

            BaseSDKActivty.startPayment(activity, extra);
        }
    }

    /**
     * Entry point for the generic payment view. A repeat call while a payment is in progress only
     * shows a loading toast and, if a track failed earlier, retries it once. Otherwise it clears
     * any stored package id and continues through showPayment.
     */
    public void showPaymentView() {

        Log.i("RalbetecGameSDK", "showPaymentView is called.");

        if (paymentInProgress) {
            if (pd != null && !pd.isShowing()) {
                Toast.makeText(activity, dbHelper.getString("com_ralbetec_loading"), Toast.LENGTH_SHORT)
                        .show();
            }
            if (needsRetry) {
                needsRetry = false;
                retryTrack();
            }
            return;
        }

        paymentInProgress = true;
        prefsHelper.setPaymentPackageId("");
        paymentPackageId = "";

        showPayment(false, MODE_NORMAL);
    }

    /**
     * Shared payment path. It resolves the config URL, checks the floating button, persists the
     * URLs, shows the loading dialog while the activity is running, makes sure a request client
     * exists, and falls back to loadConfig when no config has arrived yet. Each early exit clears
     * hidePaymentViewOnce, and the missing-URL and early-button exits also clear
     * paymentInProgress.
     */
    private void showPayment(boolean applyIndex, int index) {
        if (!TextUtils.isEmpty(userId)) {
            nwHelper.trackUserAction(userId, "Make payment by their button");
        }

        // Without a URL in memory or preferences, the payment cannot start. The user sees a
        // loading toast and a pending track retry is sent.
        if (TextUtils.isEmpty(configUrl)) {
            configUrl = prefsHelper.getConfigUrl();
            if (TextUtils.isEmpty(configUrl)) {
                paymentInProgress = false;
                hidePaymentViewOnce = false;
                Log.i("", "Configuration URL is empty.. please wait..");
                Toast.makeText(activity, dbHelper.getString("com_ralbetec_loading"),
                        Toast.LENGTH_SHORT).show();

                if (needsRetry) {
                    needsRetry = false;
                    retryTrack();

                }
                return;
            }
        }

        // With a button present, showSdkButton mirrors the game's visibility wish. With no button
        // and the game wanting one, initialisation has not reached the button yet, so the payment
        // is abandoned. With no button and hiding requested, it proceeds.
        if (floatingSdkButtonView != null) {
            if (!hideGameButton) {
                RalbetecGameSDK.getInstance().showSdkButton = true;
            } else {
                RalbetecGameSDK.getInstance().showSdkButton = false;
            }
        } else if (floatingSdkButtonView == null && !hideGameButton) {
            RalbetecGameSDK.getInstance().showSdkButton = false;
            Log.i("", "Should not call show at start time.");
            paymentInProgress = false;
            hidePaymentViewOnce = false;
            return;
        }

        prefsHelper.setConfigUrl(configUrl);
        prefsHelper.setNoticeUrl(noticeUrl);

        if (!TextUtils.isEmpty(userId)) {
            nwHelper.trackUserAction(userId, "Make payment by their button");
        }

        if (RalbetecGameSDK.pd != null && !RalbetecGameSDK.pd.isShowing()
                && this.isActivityRunning()) {
            RalbetecGameSDK.pd.setMessage(dbHelper.getString("com_ralbetec_loading"));
            RalbetecGameSDK.pd.show();
        } else {
            if (this.isActivityRunning()) {
                if (pd == null) {
                    pd = new LoadingDialog(dialogPaddingPixel, appContext);
                    pd.setCanceledOnTouchOutside(false);
                    pd.setMessage(dbHelper == null ? "Loading.." : dbHelper
                            .getString("com_ralbetec_loading"));
                }

                pd.show();
            }
        }

        if (nwHelper == null && activity != null) {
            nwHelper = ApiClient.getInstance()
                    .init(activity, apiKey);
        } else if (nwHelper == null && activity == null) {
            hidePaymentViewOnce = false;
            return;
        }

        // gotPaymentConfig tells the payment screen whether config came from the server or from
        // the loadConfig fallback.
        boolean gotPaymentConfig = true;

        if (config == null) {
            loadConfig();
            gotPaymentConfig = false;
        }

        showPaymentScreen(gotPaymentConfig, applyIndex, index);
    }

    public void showPaymentViewWithPackageID(String packageID) {

        Log.i("RalbetecGameSDK", "showPaymentViewWithPackageID is called.");

        showPaymentForPackage(packageID, false, MODE_NORMAL);
    }

    /**
     * Payment entry used by the package, user-info and history paths. It needs network access,
     * refuses re-entry while a payment is in progress, and stores the package id, with null stored
     * as "", before entering showPayment.
     */
    private void showPaymentForPackage(String packageID, boolean applyIndex, int index) {
        if (!SdkUtils.isNetworkAvailable(activity)) {
            showMessageDialog(dbHelper.getString("com_ralbetec_no_internet"));

            hidePaymentViewOnce = false;
            return;
        }

        if (this.paymentInProgress) {
            if (pd != null && !pd.isShowing()) {
                Toast.makeText(activity, dbHelper.getString("com_ralbetec_loading"), Toast.LENGTH_SHORT)
                        .show();
            }

            hidePaymentViewOnce = false;
            return;
        }

        this.paymentInProgress = true;
        this.paymentPackageId = TextUtils.isEmpty(packageID) ? ""
                : packageID;
        prefsHelper.setPaymentPackageId(paymentPackageId);

        showPayment(applyIndex, index);
    }

    /**
     * Shows the loading dialog while the activity runs and makes sure a request client exists,
     * then tries to open the login screen.
     */
    private void retryLoginScreen() {
        if (pd != null && !pd.isShowing() && this.isActivityRunning()) {
            pd.setMessage(dbHelper.getString("com_ralbetec_loading"));
            pd.show();
        } else {
            if (this.isActivityRunning()) {
                if (pd == null) {
                    pd = new LoadingDialog(dialogPaddingPixel, appContext);
                    pd.setCanceledOnTouchOutside(false);

                    pd.setMessage(dbHelper.getString("com_ralbetec_loading"));

                    pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            nwHelper.cancelRequests("CKDVCT");
                        }
                    });
                }

                pd.show();
            }
        }

        if (nwHelper == null && activity != null) {
            nwHelper = ApiClient.getInstance()
                    .init(activity, apiKey);
        } else if (nwHelper == null && activity == null) {
            return;
        }

        showLoginScreen(null);
    }

    public void showLoginView() {
        showLoginScreen(null);
    }

    /**
     * Each of these openers logs a user action and starts BaseSDKActivty with a single boolean
     * extra naming the screen to show.
     */
    private void showSmsPayment() {
        sendUserActivity("show SMS Payment by their button");
        Bundle extra = new Bundle();
        extra.putBoolean("_show_sms_action", true);
        BaseSDKActivty.start(activity, extra);
    }

    private void showCardPayment() {
        sendUserActivity("show Card Payment by their button");
        Bundle extra = new Bundle();
        extra.putBoolean("_show_card_action", true);
        BaseSDKActivty.start(activity, extra);
    }

    private void showGooglePlayPayment() {
        sendUserActivity("show GooglePlay Payment by their button");
        Bundle extra = new Bundle();
        extra.putBoolean("_show_googleplay_action", true);
        BaseSDKActivty.start(activity, extra);
    }

    private void showBankPayment() {
        sendUserActivity("show Bank by their button");
        Bundle extra = new Bundle();
        extra.putBoolean("_show_bank_action", true);
        BaseSDKActivty.start(activity, extra);
    }

    private void showUnipinPayment() {
        sendUserActivity("show Unipin by their button");
        Bundle extra = new Bundle();
        extra.putBoolean("_show_unipin_action", true);
        BaseSDKActivty.start(activity, extra);
    }

    /**
     * Goes through the payment checks with applyIndex set, so the screen opens at index
     * MODE_EXTENDED (2) instead of notifying onOpenPaymentView.
     */
    public void showUserInfoView() {
        sendUserActivity("show Userinfo by their button");
        showPaymentForPackage(null, true, MODE_EXTENDED);
    }

    /**
     * Same path as showUserInfoView but with index MODE_ALTERNATE (1).
     */
    public void showTransactionHistory() {
        showPaymentForPackage(null, true, MODE_ALTERNATE);
    }

    /**
     * Opens the login activity at start index 1 for a logged-out user, subject to the launch
     * guard.
     */
    public void showRegisterView() {
        if (!isUserLoggedIn()) {
            if (isLoginLaunching)
                return;

            isLoginLaunching = true;

            Bundle extra = new Bundle();
            extra.putBoolean("_show_login_action", true);
            extra.putInt("start_index", 1);
            BaseSDKActivty.start(activity, extra);
        } else {
            Log.i("RalbetecGameSDK", "Logged in already. Please logout first.");
        }

    }

    /**
     * Rebinds the SDK to a new activity, for example after the game recreates it. It re-creates
     * preferences and the string helper if missing, always replaces the shared dialog, builds the
     * floating button if none exists and is allowed, and seeds the English strings if absent. A
     * null activity only logs a warning.
     */
    public void attachView(Activity activity) {
        if (activity != null) {
            this.activity = activity;
            this.appContext = activity.getApplicationContext();

            if (prefsHelper == null) {
                Log.i("", "reCreate pref..");
                this.prefsHelper = RalbetecPreferencesHelper.getInstance().init(appContext);
                apiHost = this.prefsHelper.getApiHost();
                languageCode = this.prefsHelper.getLanguage();
            }

            if (dbHelper == null) {
                dbHelper = new LocalizedStringHelper(appContext, languageCode);
                Log.i("", "reCreate dbHelper..");
            }

            pd = new LoadingDialog(dialogPaddingPixel, appContext);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage(dbHelper.getString("com_ralbetec_loading"));

            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    nwHelper.cancelRequests("LGINOR");
                    nwHelper.cancelRequests("LGIGLT");
                    nwHelper.cancelRequests("LGIFBT");
                }
            });

            if (floatingSdkButtonView == null && !hideGameButton) {
                floatingSdkButtonView = new FloatingSdkButton(this.activity, hideGameButton, useSmallButton);
                floatingSdkButtonView.show();
            }

            if (!dbHelper.hasData("string_en")) {
                pd.setMessage("Initing language..");
                LocalizedStringHelper.initDatabase(this.activity);
            }

            pd.setMessage(dbHelper.getString("com_ralbetec_loading"));

        } else {
            Log.w("RalbetecGameSDK", "attachView(NULL)");

        }

    }

    /**
     * Stores the given hash as the user API key only when the calling package matches one fixed
     * name and preferences exist.
     */
    public void resolveMoreThanOneKey(Context context, String hashKey) {
        if (context.getPackageName().equals("com.appvn")) {
            if (prefsHelper != null) {
                prefsHelper.setUserApiKey(hashKey);
            }
        }

    }

    /**
     * Starts the Google login action for a logged-out user with network access; otherwise it
     * alerts or logs.
     */
    public void showLoginGoogle() {
        if (!isUserLoggedIn()) {

            if (!SdkUtils.isNetworkAvailable(activity)) {
                DialogHelper.showAlert(this.activity,
                        dbHelper.getString("com_ralbetec_no_internet"));
                return;
            }

            loginType = "login_google";

            BaseSDKActivty.startWithAction(activity, "_show_login_google_action");
        } else {
            Log.i("RalbetecGameSDK", "Logged in already!");
        }
    }

    public void showLoginFacebook() {
        if (!isUserLoggedIn()) {

            if (!SdkUtils.isNetworkAvailable(activity)) {
                DialogHelper.showAlert(this.activity,
                        dbHelper.getString("com_ralbetec_no_internet"));
                return;
            }

            loginType = "login_facebook";
            BaseSDKActivty.startWithAction(activity, "_show_login_facebook_action");
        } else {
            Log.i("RalbetecGameSDK", "Logged in already!");
        }

    }

    /**
     * Unlike the Google and Facebook openers, it does not check the logged-in state. Twitter login
     * starts only when both consumer key and secret are configured.
     */
    public void showLoginTwitter() {
        if (!SdkUtils.isNetworkAvailable(activity)) {
            DialogHelper.showAlert(this.activity,
                    dbHelper.getString("com_ralbetec_no_internet"));
            return;
        }

        logger.error(logTag, "onClickLoginTwitter");

        loginType = "login_twitter";

        final String consumerKey = SdkUtils.getTwitterConsumerKey(activity);
        final String consumerSecret = SdkUtils
                .getTwitterConsumerSecret(activity);

        if (!TextUtils.isEmpty(userId)) {
            nwHelper.trackUserAction(userId, "Login Twitter");
        }

        if (TextUtils.isEmpty(consumerKey)
                || TextUtils.isEmpty(consumerSecret)) {
            DialogHelper.showAlert(this.activity,
                    "Incorrect for Twitter login configuration.");
            return;
        }

        BaseSDKActivty.startTwitterLogin(activity);

    }

    /**
     * Tracks the action, returns early if nobody is logged in, clears stored tokens, tells the
     * callback with the username read before clearing, and sends a local logout broadcast. With
     * appContext set, it also deletes session files, clears login data and notifies the server.
     * Login success uses a global broadcast but logout a local one, so receivers must register for
     * each accordingly.
     */
    public void logout() {
        if (!TextUtils.isEmpty(userId) && nwHelper != null) {
            nwHelper.trackUserAction(userId, "logout by their button");
        }

        if (!isUserLoggedIn()) {
            Log.i("", "User already logged out.");
            return;
        }

        Intent intent = new Intent("com.ralbetec.gamesdk.logout.success");

        if (this.prefsHelper == null) {
            if (appContext == null) {
                Log.e(logTag, "Are you mission call RalbetecGameSDK.getInstance().configure ? If not, please call RalbetecGameSDK.getInstance().attachView(Context).");
                return;
            }

            this.prefsHelper = RalbetecPreferencesHelper.getInstance().init(appContext);

        }

        String username = this.prefsHelper.getUsername();
        this.prefsHelper.setUserApiKey("");
        this.prefsHelper.setAccessToken("");
        this.prefsHelper.setGoogleToken("");
        this.prefsHelper.setFacebookToken("");

        // invoking callback to client
        if (callback != null) {
            callback.onUserLogout(username);
        } else {
            Log.i("RalbetecGameSDK", "Callback is NULL. You may use LocalBroadcastManager with RalbetecAction.LOGOUT_SUCCESS_ACTION action for checking.");
        }

        if (appContext != null) {
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
            SdkUtils.deleteFile(Constants.STORAGE_PATH + appContext.getPackageName() + ".data/session.sdk");

            // internally delete old cache file
            SdkUtils.deleteFile(Constants.STORAGE_PATH + appContext.getPackageName() + "/session.sdk");

            this.prefsHelper.setLoginData("");

            String apiKey = this.prefsHelper.getUserApiKey();

            loginType = "";

            if (nwHelper != null)
                nwHelper.logout(apiKey, createLogoutSuccessListener(appContext), createLogoutErrorListener());

        }

        // load application metadata information into memory for later uses
        loadAppMetadata();
        prefsHelper.setConfigUrl("http://api.gamesdk.example/client/get_payment_config?api_key=" + getApiKey());

        configUrl = "http://api.gamesdk.example/client/get_payment_config?api_key=" + getApiKey();
    }

    /**
     * Same clearing as logout but silent: no callback, broadcast or server call. It needs both
     * prefsHelper and activity.
     */
    private void clearSavedSession() {
        this.prefsHelper.setUserApiKey("");
        this.prefsHelper.setAccessToken("");
        this.prefsHelper.setGoogleToken("");
        this.prefsHelper.setFacebookToken("");

        this.prefsHelper.setLoginData("");

        SdkUtils.deleteFile(Constants.STORAGE_PATH + activity.getPackageName()
                + ".data/session.sdk");

        // internally delete old cache file
        SdkUtils.deleteFile(Constants.STORAGE_PATH + activity.getPackageName() + "/session.sdk");
    }

    public String getFacebookToken() {
        return this.prefsHelper.getFacebookToken();
    }

    public String getGoogleToken() {
        return this.prefsHelper.getGoogleToken();
    }

    /**
     * Package selection is passed to the callback on a new background thread on the UNITY platform
     * and ignored on the others.
     */
    public final void notifyPackageSelectedAsync(String pid) {
        switch (this.platform) {
            case UNITY: {
                final String packageID = pid;
                Thread th = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        notifyPackageSelected(packageID);
                    }
                });

                th.start();
            }

            break;
            default:
                break;
        }
    }

    /**
     * Notifies the callback and records the selection as "pid@<current millis>" in Messages.pid.
     */
    private void notifyPackageSelected(String pid) {
        if (callback != null) {
            callback.onPackageSelected(pid);

            Messages.pid = (pid + "@" + System.currentTimeMillis());
            Log.i("", "pid:" + pid);
        }
    }

    /**
     * Logout result listeners. Success only logs; failure shows a localized error toast on the
     * activity.
     */
    private Response.Listener<JSONObject> createLogoutSuccessListener(final Context context) {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                Log.i("RalbetecGameSDK", "Token clearing");
            }
        };
    }

    private Response.ErrorListener createLogoutErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity,
                        dbHelper.getString("com_ralbetec_error_occur"),
                        Toast.LENGTH_SHORT).show();
            }
        };
    }

    final void saveApiKey(String apiKey) {
        this.prefsHelper.setApiKey(apiKey);
    }

    private int getMode() {
        return mode;
    }

    private void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The update check response is only logged, and the loading dialog shown for it is dismissed.
     */
    final Response.Listener<JSONObject> createCheckUpdateSuccessListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                logger.debug("checkUpdate", response.toString());

                if (pd != null && pd.isShowing())
                    pd.dismiss();
            }
        };
    }

    final Response.ErrorListener createCheckUpdateErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                if (!TextUtils.isEmpty(userId)) {
                    nwHelper.trackUserAction(userId, "check update error");
                }
            }
        };
    }

    /**
     * Builds an update prompt from the server's message and download address. Cancelling it
     * dismisses the loading dialog.
     */
    private void showUpdateDialog(final UpdateInfo updateInfo) {

        UpdateChecker updateChecker = new UpdateChecker(activity,
                updateInfo.getMessage(), updateInfo.getDownloadUrl());

        updateChecker.setOnUpdateClickHandler(new UpdateChecker.OnUpdateClickHandler() {

            @Override
            public void onCancel() {
                // Hide loading dialog
                if (pd != null && pd.isShowing())
                    pd.dismiss();
            }
        });
    }

    /**
     * Allows the daily popup at most once per day and never when the welcome view is hidden in
     * preferences. The stored date parses to the start of its day, so any time on or after that
     * day passes the comparison. The first such call marks the popup shown and stores today; later
     * calls the same day return false. A parse failure gives false.
     */
    final boolean shouldShowDailyPopup() {
        Date d = new Date();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String currentDate = df.format(d);
        String storedDate = this.prefsHelper.getDailyPopupDate(currentDate);

        boolean hasShownThisDate = this.prefsHelper.isDailyPopupShown();
        boolean hideWellCome = this.prefsHelper.isWelcomeHidden();

        if (hideWellCome)
            return false;

        try {
            if (d.compareTo(df.parse(storedDate)) >= 0) {
                if (hasShownThisDate) {
                    return false;
                }

                this.prefsHelper.setDailyPopupShown(true);
                this.prefsHelper.setDailyPopupDate(currentDate);

                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Device-check result. An unparsable result sends the user to the login screen with the
     * configured login methods. A valid one is saved, broadcast, passed to the callback and
     * greeted, as after a normal login.
     */
    private Response.Listener<JSONObject> createDeviceCheckSuccessListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                RalbetecUserLoginResult result = null;
                try {
                    result = ConfigParser.parseLoginResult(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (pd != null && pd.isShowing())
                    pd.dismiss();

                if (result == null) {
                    Bundle b = new Bundle();
                    b.putStringArrayList("com.ralbetec.gamesdk.login.methods", config.getLoginMethods());
                    showLoginScreen(b);
                    return;
                }

                loginType = result.login_type;
                prefsHelper.saveLoginResult(result);

                Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
                Bundle b = new Bundle();
                b.putString("pkgn", activity.getPackageName());
                intent.putExtras(b);
                activity.sendBroadcast(intent);

                if (callback != null)
                    callback.onUserLoginSuccess(result);

                if (!hideWelcomeView) {
                    showWelcomeBack();
                }
            }
        };
    }

    /**
     * Any device-check failure falls back to the interactive login screen.
     */
    private Response.ErrorListener createDeviceCheckErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (!TextUtils.isEmpty(userId)) {
                    nwHelper.trackUserAction(userId, "check device error");
                }

                Bundle b = new Bundle();
                b.putStringArrayList("com.ralbetec.gamesdk.login.methods", config.getLoginMethods());
                showLoginScreen(b);

                error.printStackTrace();
            }
        };
    }

    /**
     * Set character information for your game.
     *
     * @param characterID
     * @param characterName
     * @param characterLevel
     * @param serverName
     * @param callback
     */
    public void setCharacter(String characterID, String characterName,
                             String characterLevel, String serverName, SetGameCharacterCallback callback) {
        if (this.prefsHelper != null) {
            this.prefsHelper.setCharacterId(characterID);
            this.prefsHelper.setCharacterName(characterName);
            this.prefsHelper.setCharacterLevel(characterLevel);
            this.prefsHelper.setServerName(serverName);

            this.characterCallback = callback;

            // call API to update character event
            nwHelper
                    .setCharacter("SCG", characterID, characterName,
                            characterLevel, serverName,
                            createCharacterSuccessListener(),
                            createCharacterErrorListener());
        }

    }

    /**
     * Opens the login screen even for a logged-in user, so a different account can sign in,
     * subject to the launch guard.
     */
    public void switchAccount() {
        if (!TextUtils.isEmpty(userId)) {
            nwHelper.trackUserAction(userId, "switch account by their button");
        }

        if (isLoginLaunching)
            return;

        isLoginLaunching = true;

        Bundle extra = new Bundle();
        extra.putBoolean("_show_login_action", true);
        BaseSDKActivty.start(activity, extra);
    }

    private Response.Listener<JSONObject> createCharacterSuccessListener() {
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

    /**
     * Stores the game key and secret from the response. JSONObject.getString throws when either
     * field is missing, which is caught and logged like an empty value.
     */
    private Response.Listener<JSONObject> createGameInfoSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        String key = response.getString("game_key");
                        String secret = response.getString("game_secret");

                        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(secret)) {
                            logMessage("createGameInfoSuccessListener", "game key or secret is empty");
                            return;
                        }

                        saveGameKey(key);
                        saveSecretKey(secret);
                    } catch (Exception e) {
                        logMessage("createGameInfoSuccessListener", e.getMessage());
                    }

                } else {
                    logMessage("createGameInfoSuccessListener", "Response is NULL");
                }
            }
        };
    }

    private Response.ErrorListener createGameInfoErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        };
    }

    private Response.Listener<JSONObject> createCheckKeyHashSuccessListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                logger.error("checkKeyHaskSuccess", response.toString());
            }
        };
    }

    /**
     * Logs the error message when present, otherwise the HTTP status code when a response was
     * received.
     */
    private Response.ErrorListener createCheckKeyHashErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && error.getMessage() != null) {
                    logger.error("checkKeyHaskError", error.getMessage());
                    return;
                }

                if (error != null && error.networkResponse != null) {
                    logger.error("checkKeyHaskError", "Status code : " + error.networkResponse.statusCode);
                }
            }
        };
    }

    /**
     * The language list is read from the response's "data" array; a missing array is printed and
     * ignored.
     */
    private Response.Listener<JSONObject> createLanguageSuccessListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    loadLanguages(response.getJSONArray("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener createLanguageErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        };
    }

    /**
     * A successful track marks the SDK initialised and reports true through sdkCallback.
     */
    final Response.Listener<JSONObject> createTrackSuccessListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                initialized = true;

                if (sdkCallback != null) {
                    sdkCallback.onSDKInited(true);
                }
            }
        };
    }

    /**
     * Takes effect only if called before continueInit runs, since that is the only place the flag
     * is read.
     */
    public RalbetecGameSDK ignoreAutoCatchException() {
        ignoreAutoCatchException = true;
        return this;
    }

    public RalbetecGameSDK autoCatchException() {
        autoCatchException = true;
        return this;
    }

    /**
     * Failed track. It flags a retry, clears the initialised and in-progress state, and dismisses
     * the dialog. On HTTP 401 it clears the session and retries, bounded by retryTrack's counter.
     * It then restores country, analytics id and payment methods from a cached track file, or uses
     * fixed defaults when there is none.
     */
    final Response.ErrorListener createTrackErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                needsRetry = true;
                initialized = false;
                paymentInProgress = false;

                if (pd != null && pd.isShowing() && isActivityRunning()) {
                    pd.dismiss();
                }

                if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    clearSessionAndRetry(activity);
                }

                configUrl = prefsHelper.getConfigUrl();
                if (TextUtils.isEmpty(configUrl)) {
                    Log.w("RalbetecGameSDK", "RalbetecGameSDK:Config URL is empty in trackerror case.");
                }

                try {
                    String trackData = SdkUtils.readFile(activity.getPackageName(), "track.sdk");
                    if (TextUtils.isEmpty(trackData)) {
                        prefsHelper.setCountryCode("vn");
                        prefsHelper.setGaId("");
                        prefsHelper.setPaymentMethods("[\"PAYMENT_SMS\",\"PAYMENT_CARD\",\"PAYMENT_PAYPAL\",\"PAYMENT_EWALLET\",\"PAYMENT_UNIPIN\",\"PAYMENT_INTERNET_BANKING\",\"PAYMENT_APPLE\",\"PAYMENT_GOOGLE_PLAY\"]");
                        logger.debug("tError", "Fix allowed method for testing");
                    } else {
                        // Expected cached layout: data.payment_method as an array,
                        // data.location.countrycode and data.ga_id. Any missing field throws and
                        // is printed, leaving earlier values in place.
                        JSONObject data = new JSONObject(trackData).getJSONObject("data");
                        JSONArray paymentMethods = data.getJSONArray("payment_method");
                        String countryCode = data.getJSONObject("location").getString("countrycode");
                        String gaId = data.getString("ga_id");
                        prefsHelper.setCountryCode(countryCode);
                        prefsHelper.setGaId(gaId);
                        prefsHelper.setPaymentMethods(paymentMethods.toString());
                        if (!TextUtils.isEmpty(gaId)) {
                            nwHelper.sendGaEvent(gaId, "Start Game " + SdkUtils.getDeviceId(activity));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                error.printStackTrace();
            }
        };
    }

    private void sendUserActivity(String action) {
        if (!TextUtils.isEmpty(userId) && nwHelper != null) {
            nwHelper.trackUserAction(userId, action);
        }
    }

    /**
     * Getter for the flag set by setAutoShowLoginDialog.
     */
    private boolean isAutoShowLoginDialog() {
        return autoShowLoginDialog;
    }

    public RalbetecGameSDK setAutoShowLoginDialog(boolean autoShowLoginDialog) {
        this.autoShowLoginDialog = autoShowLoginDialog;
        return this;
    }

    /**
     * Starts the SDK activity in friend-invite mode with the configured Facebook app id as an
     * extra.
     */
    public void inviteFacebookFriends() {
        String fbAppid = SdkUtils.getFacebookAppId(this.activity);

        Intent intent = new Intent(this.activity, BaseSDKActivty.class);
        intent.putExtra("FACEBOOK_INVITE_FRIEND", true);
        intent.putExtra("fbappid", fbAppid);
        this.activity.startActivity(intent);
    }

    /**
     * Picks languages still to download: codes with an existing string table and "en" are skipped.
     * Items keep their own URL, or get one built from the language server address followed by
     * "/strings_<code>.xml". The first pick is downloaded now and the rest are handed to the task
     * to continue. For example, with en, vi and th, where vi already has a table and th has no
     * URL, only th is queued, with a built URL and an empty remainder.
     */
    private void loadLanguages(JSONArray languageArr) {
        List<LanguageItem> list = ConfigParser
                .parseLanguages(languageArr);
        int len = list.size();
        String langCode = null;
        String downloadLink = null;
        List<LanguageItem> listFiltered = new ArrayList<LanguageItem>();
        for (int i = 0; i < len; i++) {

            langCode = list.get(i).getCode();
            if (dbHelper
                    .hasTable("string_" + langCode)
                    || list.get(i).getCode().equals("en")) {
                continue;
            } else if (!TextUtils.isEmpty(list.get(i).getUrl())) {
                listFiltered.add(list.get(i));

            } else {
                downloadLink = SdkUtils.getLanguageServer(activity, "http://192.168.7.28:8688") + "/strings_" + list.get(i).getCode() + ".xml";
                list.get(i).setUrl(downloadLink);
                listFiltered.add(list.get(i));
            }
        }

        if (listFiltered.size() > 0) {
            logger.debug(logTag, "Starting download lang xml...");

            langCode = listFiltered.get(0).getCode();
            downloadLink = listFiltered.get(0).getUrl();

            listFiltered.remove(0);

            LanguageDownloadTask task = new LanguageDownloadTask(
                    activity, langCode, listFiltered,
                    languageCallback);
            task.execute(downloadLink);
        }
    }

    /**
     * Ends the play session. It clears the config and payment flags, removes the floating button
     * and banner holder, clears the session if requested, cancels pending requests, and reports
     * the session length in whole seconds.
     */
    public void finishSDK() {
        logger.debug("RalbetecGameSDK", "finishSDK called");
        hasConfigUrl = false;
        paymentInProgress = false;
        if (floatingSdkButtonView != null) {
            floatingSdkButtonView.remove();
        }

        if (mWindowManager != null && popupHolder != null) {
            try {
                mWindowManager.removeView(popupHolder);
            } catch (Exception e) {
            }
        }

        endTime = System.currentTimeMillis();

        if (clearSession) {
            clearSessionAndRetry(activity);
        }

        cancelPendingRequests();
        sessionId = null;
        // Measured from the last configure or initSdk call; finishing twice reports a growing
        // duration because startTime is not reset.
        long duration = (endTime - startTime) / 1000L;

        if (nwHelper != null) {
            nwHelper.finishSession(String.valueOf(duration), createFinishSuccessListener(), createFinishErrorListener());
        } else {
            logger.debug("OnSDKFinish", "nwHelper is nill");
        }
    }

    /**
     * Posts a system notification that opens the given URL when tapped, or an empty intent when
     * none is given. Request code 0 with FLAG_CANCEL_CURRENT cancels the previous pending intent
     * each time. The notification id is the current time truncated to int, so successive
     * notifications normally get distinct ids.
     */
    private void showPushNotification(String messageContent, String title, String url) {
        logger.debug("PushMessage", "PushMessage:" + messageContent);

        Bitmap largeIcon = getDefaultAppIcon();

        Intent notificationIntent = new Intent();
        if (!TextUtils.isEmpty(url))
            notificationIntent.setData(Uri.parse(url));
        PendingIntent intent = PendingIntent.getActivity(activity, 0,
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationManager notificationManager = (NotificationManager) activity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new NotificationCompat.Builder(activity)
                .setWhen(System.currentTimeMillis()).setContentText(messageContent)
                .setContentTitle(title).setAutoCancel(true).setTicker(title)
                .setLargeIcon(largeIcon).setContentIntent(intent).getNotification();

        notificationManager.notify((int) System.currentTimeMillis(),
                notification);

    }

    /**
     * Returns the platform's default activity icon as a bitmap, or null when that drawable is not
     * bitmap-backed.
     */
    private Bitmap getDefaultAppIcon() {
        PackageManager pm = this.activity.getPackageManager();

        if (pm.getDefaultActivityIcon() instanceof BitmapDrawable) {
            return ((BitmapDrawable) pm.getDefaultActivityIcon()).getBitmap();
        }

        return null;
    }

    /**
     * Passing false makes continueInit wipe stored credentials and finishSDK clear the session.
     */
    public RalbetecGameSDK setKeepLoginSession(boolean keepSession) {
        clearSession = !keepSession;
        return this;
    }

    private Response.ErrorListener createFinishErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                logger.debug("OnSDKFinish", "Error case:" + volleyError.toString());
            }
        };
    }

    private Response.Listener<JSONObject> createFinishSuccessListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                logger.debug("OnSDKFinish", "Success case:" + response.toString());

            }
        };
    }

    /**
     * Validates before sending. Being logged in or having no network sets an error, but empty
     * credentials override either message because that check runs last. For example, a logged-in
     * call with an empty password reports the empty-credentials text. Any error goes to
     * onUserLoginError; otherwise the login is sent under tag LGINOR with the shared login
     * listeners.
     */
    public void loginNormal(String username, String password) {

        loginType = "login_ralbetec";

        String errMsg = null;

        if (!isUserLoggedIn()) {
            if (!SdkUtils.isNetworkAvailable(appContext)) {
                errMsg = dbHelper == null ? "No internet connection, please turn on your Wifi of 3G and try again" : dbHelper
                        .getString("com_ralbetec_no_internet");
            }
        } else {
            Log.i("RalbetecGameSDK", "Logged in already!");
            errMsg = "Logged in already!";
        }

        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {

            errMsg = "Username/password should not be an empty string.";
        }

        if (errMsg != null) {
            if (callback != null) {
                callback.onUserLoginError(errMsg);
            }
            return;
        }

        if (pd != null && !pd.isShowing()) {
            pd.setMessage(dbHelper.getString("com_ralbetec_loging_in"));
            pd.show();
        }

        // A null client means configure never ran, which is reported as a login error instead of
        // failing.
        if (nwHelper == null) {
            Log.e(logTag, "Are you missing call configure? Context is NULL");
            if (callback != null) {
                callback.onUserLoginError("Are you missing call configure? Context is NULL");
            }
            return;
        }

        nwHelper.login("LGINOR", username, password,
                createLoginSuccessListener(),
                createLoginErrorListener());
    }

    /**
     * Same validation as loginNormal, then sends the registration with its own listeners. On
     * success the user ends up logged in, but no welcome banner is shown.
     */
    public void register(String username, String password, String email) {
        loginType = "login_ralbetec";
        String errMsg = null;
        if (!isUserLoggedIn()) {
            if (!SdkUtils.isNetworkAvailable(activity)) {
                errMsg = dbHelper.getString("com_ralbetec_no_internet");
            }

        } else {
            Log.i("RalbetecGameSDK", "Logged in already!");
            errMsg = "Logged in already!";
        }

        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {

            errMsg = "Username/password should not be an empty string.";
        }

        if (errMsg != null) {
            if (callback != null) {
                callback.onUserLoginError(errMsg);
            }
            return;
        }

        if (pd != null && !pd.isShowing()) {
            pd.setMessage(dbHelper.getString("com_ralbetec_loading"));
            pd.show();
        }

        nwHelper.register(username, password, email,
                createRegisterSuccessListener(),
                createRegisterErrorListener());

    }

    /**
     * Opens a Facebook read session with the SDK's permissions and single-sign-on fallback, then
     * lets facebookSessionCallback finish the login. A missing session is created, a session
     * neither opened nor closed is reopened, and a closed one is replaced. The final branch
     * handles an already opened session through openActiveSession with the login UI allowed.
     * Without a Facebook app id it only alerts.
     */
    private void loginFacebook() throws RalbetecGameSDKException {

        String appIDFB = SdkUtils.getFacebookAppId(activity);

        if (!TextUtils.isEmpty(appIDFB)) {
            Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);

            // start Facebook Login
            Session fbSession = Session.getActiveSession();
            if (fbSession == null) {
                fbSession = new Session(activity);
                Session.setActiveSession(fbSession);
                Session.OpenRequest request = new Session.OpenRequest(activity).setCallback(facebookSessionCallback);
                if (request != null) {
                    request.setDefaultAudience(SessionDefaultAudience.EVERYONE);
                    request.setPermissions(BaseSDKActivty.facebookPermissions);
                    request.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
                    fbSession.openForRead(request);
                }
            } else if (fbSession != null
                    && (!fbSession.isOpened() && !fbSession.isClosed())) {
                Log.i("", "loginFB, current state:"
                        + fbSession.getState().toString());
                Session.OpenRequest request = new Session.OpenRequest(activity).setCallback(facebookSessionCallback);
                if (request != null) {
                    request.setDefaultAudience(SessionDefaultAudience.EVERYONE);
                    request.setPermissions(BaseSDKActivty.facebookPermissions);
                    request.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
                    fbSession.openForRead(request);
                }

            } else if (fbSession != null && fbSession.isClosed()) {
                Log.i("", "loginFB, current state:"
                        + fbSession.getState().toString() + ", create new session");
                fbSession = new Session(activity);
                Session.setActiveSession(fbSession);
                Session.OpenRequest request = new Session.OpenRequest(activity).setCallback(facebookSessionCallback);

                if (request != null) {
                    request.setDefaultAudience(SessionDefaultAudience.EVERYONE);
                    request.setPermissions(BaseSDKActivty.facebookPermissions);
                    request.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
                    fbSession.openForRead(request);
                }
            } else {
                Session.openActiveSession(activity, true,
                        facebookSessionCallback);
            }
        } else {
            DialogHelper.showAlert(activity, "Facebook Application ID is not set");

        }
    }

    private static void noOp() {

    }

    /**
     * Shared listener for normal and Facebook logins. It dismisses the dialog, then either saves
     * the result, broadcasts success, notifies the callback and greets the user, or reports the
     * localized generic error when parsing failed.
     */
    private Response.Listener<JSONObject> createLoginSuccessListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                RalbetecUserLoginResult result = null;
                try {
                    result = ConfigParser.parseLoginResult(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // dismiss progress dialog
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

                if (result != null) {
                    loginType = result.login_type;
                    prefsHelper.saveLoginResult(result);

                    Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
                    Bundle b = new Bundle();
                    b.putString("pkgn", activity.getPackageName());
                    intent.putExtras(b);
                    activity.sendBroadcast(intent);

                    // invoking callback to client
                    if (callback != null) {
                        callback.onUserLoginSuccess(result);
                    }

                    if (!hideWelcomeView) {
                        showWelcomeBack();
                    }
                } else if (callback != null) {
                    callback.onUserLoginError(dbHelper.getString("com_ralbetec_error_occur"));
                }
            }
        };
    }

    private void showFirstLoginDialog(RalbetecUserLoginResult result) {
        logger.error(this.logTag, "show dialog update infor");

        AlertDialogManager.showFirstLoginDialog(activity, nwHelper, result);
    }

    /**
     * Shows a cancelable message dialog with the same nine-patch background as the activation
     * dialog. Both buttons just dismiss it.
     */
    private void showMessageDialog(String message) {

        final Dialog activityView = new Dialog(activity);

        ConfirmView view = new ConfirmView(activity, SdkUtils.dpToPx(activity, 10), message, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityView.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityView.dismiss();
            }
        }, true);

        Bitmap bg = SdkUtils.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAAMYAAAC/CAYAAACltqNUAAAAVG5wVGMAAgIJAAAAAAAAAAAAAAAPAAAADwAAAA4AAAAQAAAAAAAAAA8AAAC3AAAADgAAAK8AAAABAAAAAQAAAAEAAAAB/+3v9AAAAAEAAAABAAAAAQAAAAELTt3bAAAPc0lEQVR42u1dz48lVRX+TvUdZsbpScysDPMjKr/GrXsSlgZiZhITNAESxLhQQkJcowL6F5i4IkAMGkWUDCHKwgUk7FywxsERItCRqASc7mamp/sdF1W37rm3blVPM93Qfer7DNbrnuruV+/Ved/5zk/BBI5eWD+9uYFzCr0bqreoyM1QXQZBHDSIrIrqCkQuieJPIchLn3zrC++Nnl41iN+vn9yAPgHgQagu7dqTUwVE2mP7ZNP35gCv138Qr0tkC4JnDt+Ex9fPHVvZ1jCW/rB2Hgs8V2UG3ti8sd0xCS5D5b6tbx972X67sV8cemH9USzw4qi7FF8okfzx3r1j5qjF9z6XTxmf1z/n91VxHMCFQy+sP1JljKXn185D8CIWCxl9Ufb7J8tOn99en7+frt/rde3a+c0CwPnIHGI0xZvQxXL7LTV2o2NS5PO/oP657dLz3e3ft2+u3+t17fL7Krh8+LCcXT93bKUBgA3RJ1v3ScwPypQ+/5QUrelYo9AdU/p2z3enlO31+vm+Xtf1K45fvYInAECOXlg/vbGhb9eiT6oKEYF2lh4fy55R7LRl3/Dz2eEnl7vr5/u6/d8T2bppSb4cNjdwbiwkG5+YfYJfOy647xRw1wng5BFgOexuiGBozbKDf7/R33+j5+/36/d6XcOfX90UvH8FeO1D4NfvAX9bnb6v+8eqS5ubi3MSnl99RYFvVC3bfHmoAX5+VvDg6b19CQliL/jq2X8CP76ouLaoEVjOMCLySgDw1VHL6w6HloDffR248wRfZOLgQQA8dAa4bVnwnTfQGseAoMT6Wrc0XZlH8s9Uc98NwM9uVxoFceBx5wngyduR3+uV+16hNzdQXe6jBVbEdI/vOAZ89wydJ8IHHjoD3HHc3OvVKJksN6rTYbX7qSkIZ27V/acGrlPGIKqKkN30ZdgLbfSJpkF4wl0nNE97lOIbQJMlZmyypjvp5BEaBeELJ4/IdIJRFSGT55VEye7mKQji88dyQJEAtJn79r4PmY81tzJyYsZiYyLBqIqQGUJFY1BfEC6RhWfLfJ8gVJMclmIIwi1jdLVSnVlIxhhAKqZCUYxLl4rwzBhjnpIATas7pFpYRcYgnFsHqtFYBUKpxtOJKLQGQThzpbTs5TBRKVU1MiM/gWZBeHalRoprAaDLfCdRkakMKgzCM2OIMRIpGCQMBQkYriXmIb4xThl55ruM6NImCNesMU4IYapXVim+CceuVOr5HlaIhExiF00bJAzCsytlOr4hWQZPEUpLGQxzIIiZuVIKoEnxJ+kT5P20HnpShFfCiP9XG4OFOLu261ySzmpEWA1CuJcYwy/MjZ9lvislIwThVWJkeYzsKOjKzq3LpSwiJGYiL8bEtcY8xpj41hsZpEsQB4A2+ttes5hTyIRHWXdO8U14poxCMlgKaDJxrhW1ThAu2WL40N72TSHGKSuI+ZFHZUtBGLhMZApiruxh7v1GJyxBaSWEa3vQ/h7XIsPXiJUcxeIZYUSKcCy+pftf+6Vp11MtGGOgQsgYhGf3qV4TIiIdY4yuJiNjEM5po3bj9wk+NYkMk9RTMMFH+MTWR//OGCLb+TeYXVukvqkxCM9ckearaVcjaDr41E5g241VtwRxkCQGUiuGpYcmH6+WQlfK9DfhnTGSL5WOfdl50eCXu1A0DMIvY6QGPu1YI7V0N9nJsdqwW7dEl4rwTRuS5kt1x6iwg2UG6ZqWhAVTxBxYo7KhuGeMFJK1NecKltgSc9EYRcFHyxhSPZ2MQcxIY2A4HCcAE4OnaCDEjNjDGkqwmiJm/6yhEIRXY9CJf2uycK1ZHiMi1BiEa1cqjo0qxTeAbj+GjKl2voCEY/cpekodGaQ6W0UQGdcSdKUI14xhagLL0qhudq1W5TlHOxO+WcMwBiQTDk1iDEklh/FL2gThWXx3FR7xcerO0DJcm9elcz8G4dqVsp/8ktcMduHapLbFjEMnYxDuBXgntsXOIlSgaW2g7kpRXxB+KSM1VqS1Md1whLbnOzu3P6qC8VrCL1vEMo9qHkMRULpOJq9BuyD8EobR0sjzGJ3GEEBG9mPQkyL8UsZAa1jNEdIkZ/Q7ZFhESMyAM0Y9IhGZXk7J8TmEW8KAQCV9/GvBGE11vpoNUhGET75IjUkmyRdbugOKnXsZR9AyCL+WkRijE942sR2spuBySmI+2jtVfKgMDSWgkhVnuJaYgys1hZCtda3xDUE4Fd/9iM6ui7UfOKjaDUOQiR8mCI+MoTpwq/qxUQIERZ/fI18Qc6KMfBKhHeoscXbtyJoA8gXh2ZWKpVItY5hZBwo0sLVUdj2GcAcfMQ9XqsYmbbjW+E5ifChqDMK3K1UfGwXE/Rh9fBbDkWwE4ZIykkcU9YVNU+TTzsv9GPSkCK+EMVULBSBIKyaS66R2egItg/CqMZCtGoOJSokgNiolxrC9r9QYhG+ZIUPCgKmV0rHBU7QLwjVr6Kib1URDGK4Z4/gcYiYao5AYqkAjtYxe349ByiD8aox+F6WmY5QVwYps6QJRqUSEhkE4F+AY7oVRja5Ulwq30xLoRBFzcaXKsVEiDNcSs2YLm8nO5xuE2PtKEPNjDDF6QzLmCDKhJWgwhHd9UdMYHWNMDLcliBkZiTWWZmrfMcO1hG9Xqg0zRUU93I8xkvkmcxC+WcJOXLMtfdLmMXJXypaIEIRj1jBGIpkrpWjUtOzZohChaRC+OSPL12lhMo299+1JWjmdIPywRaoBiXqjLxFBHJ+TuU4KqVoRQXjjC8n0hppEd7C9rNyPQcyKMyam/Acbe+omh3A/BjEP1rCJC83drFBuwJAB3RCER77AaDHUcD9GkeIjXxB+NQayhF7S2u2/NFFbxGrDVHVItiD8y+/qOmNo50pJffAUxTfhWHqbcVGlzJAiXGviuZFJCMItX2RRp1ReK+j2Y2BkSR9BeGaM0f0YAELpLmURKloI4Vph5G6VZB18Ezv4CMI7byQjyfuQJnfwEYRr8T0xJqSJ5ba1LiYOXCNcu1J2n72YvIZ0c6VG1xmTOgjvAhyVlm5F7McYulK0CcI5ZaR1F4UYhwANKrNqVbX7j68f4Vh3d6lvO08tPg5iym3jYj6bCScIr4xh8xh256RI1/Nt9wLkJSH0pwi/jCET1bUhiu5oCKo0CGImpDHmEQkQIktEA8kTfHSlCK+EIVDRUTcrWDoZJPiUzEF4lRiaj8+xhBDzGL2m4KoxYkbiW8VICGgWdArlNzLxTcsgvLpShiEGuQwBghXa8THDtcQMCCMT2yjaL0KW+a6U3xKET/FtJPRgfA4QFh/9Bxg5ocWX+CoS/hhjcj9GOdRZCksiCM+UYY0ki0opmmgtduJzX35LjUF4touxG1+7jUolvSjXGROzcKXEaG/JPKcwWD5WZxuCcEcZowm+uFEpnZDnMbjPlfBMGWris6q52M4nEcaVrn2nEjUG4ZUxzH4MQwPRNkKccF7nFDIG4Vlk1PdjdNW1heNlRQntgnAsMsbub1W0+zHGys5ZEkL4Jg0ddbNCtmJpMF6HlEH4lRij97eiFd9RhNhVAMohtsQcJEY3yLw/doq7ia6UdCpdjFpnUIpwbBppSogZAhLv/9CHaDHs+abGIPy6UiZfV6n4CLYeqvW5lNqCmIcrlcwEtiFDpNcY3c69bnBnmkRIAyH8iu+satBMYFPtxuckK+rGodOFItwzhk4yRjHUWabDWAThhzNyIW469FT7PIZmgoTim5iDK6VZ6VNWRVhzpWgQxLxcqVpiO5SWkjd906Ui/LtTNW3dWG0+NAUyB+GaNwoySJbQ9mP0CzSkP5ItiLmIb0sKqR8DYnihOj+HIJyyRXxUblWSdkTn2A9w8BrhmzO22Y8xJr6VzEG45gwdNZms7FzMIBGyBTFHtoj2EGoWpAzXErNgi/HZtE20HumHT0lVbxCETwFe95RCyRBDSyIIn85UqaU1YwxFhSHYwUfMgC20uOWN/mis52TdKbEzDAnCo/geKflQ1ZwxLKUoGYPwLr7HGEM6xhgV32QMwrvMqDEGNM6u1XrJORmDcC4zaowB7aJSGTOMPSYIj4yBtEXM7sdouDWJmD1xmPE52rFIE1XFyEA2gvDrRpWekaT/mjjgPA45V3sCjYPw7EZpTgaWIBqZ4hRqDMKz/yQ5GViCCGppJW6REaH2JpwzhoyXECoQUE41lyGBEIRn0d1mLoxpiCBM0gIpg/CuMwbqGyaPMTZ4ioZBuKULjO8zFmlrpUb3YxCEa8uIdiD9UToDCbBbW6WbGJJGsvH1I9yKb2T77O3eb+ky333Kj8ZAzFhrmKLCgLLvwu545T5jwjtr9HojW3hfzK4tRQhBuJUYOnSrJLVeBMskti08oxiC8Og/jUSlFBKXU6Ywlebz0Pn6EX51xfiC+3yu1FCAkzIIz65UKn1S07uqEre2ZiIEXI9BzMqVil6S7V4NhRnllkFPivBLGUXxbO5KNT2tWAGS9hkThFPCmL6/G4lGYI2iT/gJVq+RNghfWL2mRmNIemwIoml7XOuZbxHg/fVNvpKEK8R7uneMRPpjJIam7ekzrpOhGFXFq/+6yleScIV4T/djo8yxZ4xeZNu0uDGU5y5doQYnPEluPPf3T6Y1Rie+V9MQZ3PsLOfNjzbwzMU1vqKECzxzcQ1v/m9zGGTKDWW1AWQl9WOk2nSrNx5742O8/gFdKuJg4/UPruKxNz6uDP0oo7Gy0kDkUu9r2ZIQY0kbC+DeV/+Lpy+u0a0iDqT79PTFNdz72ofY0ApDDKfjXFrCPY98EcDd2/3yLQX+snIVL797BRsLxfFDgqOhwU0N8x3E/sPapuLty5v44zuf4NG/fozf/mMdW9f7qd40vxA89dYpXMM7UF2qZQBvqAx9p79vv/x9r9fFv7/9+SJbUPlKg+/f9h6AZ6uUYr9X/XtFr+yIRrnuDsGdnr8th366v+/1uub+vl7X+Ypf4eFb323DtYcP/xSNXK6o822eX1odUF0jcKOwEYN69GD3z/d6XXN/X6/v+lfRHPkJ0G1txffOrGCB+wBZ7GkPxk6f8F5/MtXO93pdc39ft7t+EYU0D+AHp99PhgEAD9/2MkQeBWSxV59E+/4NK3/G03Xt5e876NffNArgR/jhrRf6PzE46ZdvfROiv4Hi+J6HDnZblO0XeL0un9e/CmkesEaRM4ZljsNHzgLyFES29vQpfdafNJ8VvF6Xp+sX2YLI02iOni2Nos4YFm0o9xyAe6C4BdCbASyDIA4eVgFZgeASRP6MBV7Cw7e+O3by/wFoQCqawwAoWgAAAABJRU5ErkJggg==");

        view.setBackgroundDrawable(new NinePatchDrawable(activity.getResources(), bg, bg.getNinePatchChunk(), new Rect(), null));
        activityView.setContentView(view);
        activityView.setCancelable(true);

        activityView.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        activityView.show();
    }

    /**
     * Builds the message in priority order: the error's own message, else "Error Status Code: N"
     * from the HTTP response, else a fixed timeout text when the error string contains "timeout"
     * in any case, else the localized generic error. For example, a 500 with no message yields
     * "Error Status Code: 500".
     */
    private Response.ErrorListener createLoginErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                String msg = dbHelper.getString("com_ralbetec_error_occur");

                if (error.getMessage() != null) {
                    msg = error.getMessage();
                } else if (error.networkResponse != null) {
                    msg = new StringBuilder(
                            "Error Status Code: ").append(
                            error.networkResponse.statusCode).toString();
                } else {
                    String errInfo = error
                            .toString();
                    if (!TextUtils
                            .isEmpty(errInfo)
                            && errInfo
                            .toLowerCase(Locale.US)
                            .contains("timeout")) {
                        msg = "Time Out. Try again later.";
                    }
                }

                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

                Log.i("RalbetecGameSDK", "Login error with msg:" + msg);

                // invoking callback to client
                if (getInstance().callback != null) {
                    getInstance().callback.onUserLoginError(msg);
                }
            }
        };
    }

    public RalbetecGameSDK setPushGroup(String group) {
        this.pushGroup = group;
        return this;
    }

    /**
     * Clears the stored session, deletes the session file under the package directory, and asks
     * the server to track again. It relies on prefsHelper and nwHelper for the retry.
     */
    public final void clearSessionAndRetry(Context appContext) {

        if (this.prefsHelper == null && appContext != null)
            this.prefsHelper = RalbetecPreferencesHelper.getInstance().init(appContext);

        if (this.prefsHelper != null) {
            this.prefsHelper.clearSession();
        }

        if (appContext != null)
            SdkUtils.deleteFile(Constants.STORAGE_PATH + appContext.getPackageName() + "/session.sdk");

        retryTrack();
    }

    public final String getSavedUserName() {
        return prefsHelper.getSavedUsername();
    }

    public boolean isInited() {
        return this.initialized;
    }

    /**
     * True while an activity is attached and not finishing. Dialogs are shown only in that state.
     */
    public boolean isActivityRunning() {
        if (activity != null && !activity.isFinishing())
            return true;

        return false;
    }

    private static void setInitCallback(OnInitedSDKCallback initCallback) {
        sdkCallback = initCallback;
    }

    /**
     * A null callback is ignored so an existing one is kept.
     */
    public void setRalbetecGameSDKCallback(RalbetecGameSDKCallback callback) {
        if (callback != null) {
            this.callback = callback;
            Log.i("RalbetecGameSDK", "SDK Callback is set.");
        } else {
            Log.i("setRalbetecGameSDKCallback", "SDKCallback is null-> so ignore");
        }

    }

    /**
     * Cancels the key-hash, update, device-check and config requests by their tags; login requests
     * are not affected.
     */
    private void cancelPendingRequests() {
        if (nwHelper != null) {
            nwHelper.cancelRequests("CKKHT");
            nwHelper.cancelRequests("CKUPT");
            nwHelper.cancelRequests("CKDVCT");
            nwHelper.cancelRequests("GRCFGT");
        }
    }

    private void saveSdkValue(String newKey) {
        if (this.prefsHelper != null) {
            this.prefsHelper.setSdkValue(newKey);
        }

    }

    private void saveUserSettings(String settings) {
        if (this.prefsHelper != null) {
            this.prefsHelper.setUserSettings(settings);
        }
    }

    /**
     * Stores a non-empty config URL and a non-empty folderSize as the notice URL, both in memory
     * and in preferences.
     */
    private void applyConfigUrls(Context context, String configURL, String folderSize) {
        if (!TextUtils.isEmpty(configURL)) {
            this.configUrl = configURL;

            if (this.prefsHelper == null)
                this.prefsHelper = RalbetecPreferencesHelper.getInstance().init(context);
            this.prefsHelper.setConfigUrl(configUrl);
        }

        if (!TextUtils.isEmpty(folderSize)) {
            this.noticeUrl = folderSize;
            this.prefsHelper.setNoticeUrl(noticeUrl);
        }

    }

    /**
     * Logs a screen view under the current session, creating a session id if finishSDK cleared it
     * and rebuilding the client from appContext if needed. Empty view names are dropped.
     */
    public void sendView(String viewName) {
        if (TextUtils.isEmpty(viewName)) {
            Log.w("", "ignored send View due to viewName is empty or null");
            return;
        }

        if (sessionId == null)
            sessionId = System.currentTimeMillis() + "";

        if (nwHelper != null) {
            nwHelper.sendActivityLog("SNDALT", sessionId, viewName,
                    createSendViewSuccessListener(), createSendViewErrorListener());
        } else {
            if (appContext != null) {
                nwHelper = ApiClient.getInstance().init(appContext, apiKey);
                nwHelper.sendActivityLog("SNDALT", sessionId, viewName,
                        createSendViewSuccessListener(), createSendViewErrorListener());
            } else {
                logger.debug("SDK4", "cannot re-create nwHelper");
            }
        }

    }

    private Response.Listener<JSONObject> createSendViewSuccessListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                logger.debug("sendActivityLogSuccess", response.toString());
            }
        };
    }

    /**
     * Logs the error message, else the HTTP status code, else "Unknown".
     */
    private Response.ErrorListener createSendViewErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                logger.debug("sendActivityLogError", "send Activity Log error, "
                        + (error.getMessage() == null ?

                        (error.networkResponse == null ? "Unknown" :
                                new StringBuilder("status error code:")
                                        .append(error.networkResponse.statusCode).toString())

                        : error.getMessage()));
            }
        };
    }

    /**
     * Convenience form that logs the event and sends it with value 1.
     */
    public void sendEvent(String category, String action, String label) {
        logger.debug("sendEvent", "Category:" + category + ",action:" + action + ",label:" + label);
        sendEvent(category, action, label, 1);
    }

    /**
     * Same client fallback as sendView, but it rebuilds from the activity rather than appContext.
     */
    public void sendEvent(String category, String action, String label, int value) {

        if (nwHelper != null) {
            nwHelper.sendEventLog("SNDELT", category, action, label,
                    value,
                    createSendEventSuccessListener(), createSendEventErrorListener());
        } else {
            if (activity != null) {
                nwHelper = ApiClient.getInstance().init(activity, apiKey);
                nwHelper.sendEventLog("SNDELT", category, action, label, value,
                        createSendEventSuccessListener(), createSendEventErrorListener());
            } else {
                logger.debug("SDK4", "cannot re-create nwHelper");
            }
        }
    }

    private Response.Listener<JSONObject> createSendEventSuccessListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                logger.debug("sendEventLogSuccess", response.toString());

            }
        };
    }

    /**
     * @return RalbetecUserLoginResult object. Nullable in case the user not logged in
     */
    public RalbetecUserLoginResult getUserInfo() {
        if (!isUserLoggedIn()) {
            return null;
        }

        return getSavedLoginResult();
    }

    /**
     * Same message, status and "Unknown" fallback as the view-log listener.
     */
    private Response.ErrorListener createSendEventErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                logger.debug("sendEventLogError", "send event log error:" + (error.getMessage() == null ?

                        (error.networkResponse == null ? "Unknown" :
                                new StringBuilder("status error code:")
                                        .append(error.networkResponse.statusCode).toString())

                        : error.getMessage()));
            }
        };

    }

    /**
     * Sends a crash record under tag SNDERLT, rebuilding the client from the given context when
     * none exists.
     */
    private void sendErrorLog(final Context context, final String time,
                              final String error, final String stacktrace,
                              final String sender) {

        if (nwHelper != null) {
            nwHelper.sendErrorLog("SNDERLT", time, error, stacktrace, sender,
                    createErrorLogSuccessListener(),
                    createErrorLogErrorListener());

            logger.debug("sendErrorLog", "starting");

        } else {
            if (context != null) {
                nwHelper = ApiClient.getInstance().init(context, apiKey);

                nwHelper.sendErrorLog("SNDERLT", time, error, stacktrace, sender,
                        createErrorLogSuccessListener(),
                        createErrorLogErrorListener());
            } else {
                logger.debug("SDK4", "Cannot re-create nwHelper for sending Error Log");
            }
        }

    }

    private Response.Listener<JSONObject> createErrorLogSuccessListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                logger.debug("RalbetecGameSDK", "Exception Handling - send error successful");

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

    /**
     * Returns the language stored in preferences, not the language2 field.
     */
    public final String getLanguage2() {
        return prefsHelper.getLanguage();
    }

    /**
     * Parses the saved login data. Empty or malformed data makes JSONObject throw, which is
     * printed and gives null.
     */
    private RalbetecUserLoginResult getSavedLoginResult() {
        RalbetecUserLoginResult result = null;
        try {
            String userInfoStr = prefsHelper.getLoginData();
            result = ConfigParser.parseLoginResult(new JSONObject(
                    userInfoStr));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Picks the key for requests. A logged-in user with a stored user key gets that key; otherwise
     * the manifest key is returned, loading metadata first if it was never read.
     */
    public final String getApiKey() {
        if (isUserLoggedIn()) {
            String key = prefsHelper.getUserApiKey();

            if (TextUtils.isEmpty(key)) {
                if (apiKey == null) {
                    loadAppMetadata();
                }

                return apiKey;
            }

            return key;
        } else {
            if (apiKey == null) {
                loadAppMetadata();
            }

            return apiKey;
        }
    }

    /**
     * Fallback when the server config is unavailable. With no cached config file, it builds a
     * default config offering three login methods. With a cached file, it parses it, starting an
     * update check when the config enables one. Either way it records the notice URL and tracks
     * the fallback for a known user.
     */
    final void loadConfig() {
        try {
            // load data to config if have
            String configData = SdkUtils.readFile(this.activity.getPackageName(), "config.sdk");
            if (TextUtils.isEmpty(configData) || configData == null) {

                config = new RalbetecGameSDKConfig();

                ArrayList<String> methodsList = new ArrayList<String>();
                methodsList.add("LOGIN_RALBETEC");
                methodsList.add("LOGIN_FAST");
                methodsList.add("LOGIN_SOCIAL");

                config.setLoginMethods(methodsList);
                config.setNoticeUrl(this.noticeUrl);
                saveApiKey(apiKey);

                if (!TextUtils.isEmpty(userId)) {
                    nwHelper.trackUserAction(userId, "get config error, use default config");
                }
            } else {
                config = ConfigParser
                        .parseConfig(new JSONObject(configData));
                saveApiKey(apiKey);

                config.setNoticeUrl(this.noticeUrl);

                if (config.isCheckUpdateEnabled()) {

                    if (pd != null && !pd.isShowing()) {
                        pd.show();
                    }

                    nwHelper.checkUpdate("CKUPT", createCheckUpdateSuccessListener(),
                            createCheckUpdateErrorListener());
                }

                if (!TextUtils.isEmpty(userId)) {
                    nwHelper.trackUserAction(userId, "get config error, use last config");
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored push id only if it was saved under the current app version code. For
     * example, an id stored at version 12 read by version 13 gives "", which makes continueInit
     * register again.
     */
    private String getRegistrationId(Context context) {
        final String registrationId = prefsHelper.getString(REGISTRATION_ID_KEY, "");

        if (registrationId.isEmpty()) {
            logger.debug(logTag, "Registration not found.");

            return "";
        }

        // Check if app was updated; if so, the stored registration id is dropped
        int registeredVersion = prefsHelper.getInt(APP_VERSION_KEY);
        int currentVersion = SdkUtils.getAppVersionCode(context);

        if (registeredVersion != currentVersion) {
            logger.debug(logTag, "App version changed.");

            return "";
        }

        logger.debug("getRegID", "getRegID:" + registrationId);
        return registrationId;

    }

    private void registerGcm(String senderId) {
        new GcmRegistrationTask().execute(senderId);
    }

    /**
     * Debug-logs through the logger when one exists.
     */
    public final void logMessage(String tag, String message) {
        if (logger != null) {
            logger.debug(tag, message);
        }
    }

    private Response.Listener<JSONObject> createPushSuccessListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                logger.debug("RalbetecGameSDK", response.toString());
            }
        };
    }

    private Response.ErrorListener createPushErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        };
    }

    /**
     * Asks an open payment view to close through a local broadcast with action "cl_pmv_ac";
     * nothing happens before appContext is set.
     */
    public void closePaymentView() {
        if (appContext != null) {
            Intent broadCastIntent = new Intent();
            broadCastIntent.setAction("cl_pmv_ac");
            LocalBroadcastManager.getInstance(appContext)
                    .sendBroadcast(broadCastIntent);
        }
    }

    /**
     * Arms the hide flag for the next payment attempt only; showPaymentScreen and the early exits
     * clear it.
     */
    public final void setHidePaymentOnce() {
        hidePaymentViewOnce = true;
    }

    public RalbetecGameSDK setHidePaymentView(boolean isHidePaymentView) {
        hidePaymentView = isHidePaymentView;
        return this;
    }

    private boolean isPaymentViewVisible() {
        if (hidePaymentView)
            return false;

        return true;
    }

    /**
     * Registration result. A parsed user is saved, broadcast and reported to the callback, but not
     * greeted. An unparsable response shows the generic error dialog while an activity is
     * attached.
     */
    private Response.Listener<JSONObject> createRegisterSuccessListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                RalbetecUserLoginResult result = null;
                try {
                    result = ConfigParser.parseLoginResult(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (pd != null && pd.isShowing())
                    pd.dismiss();

                if (result == null) {
                    if (activity != null)
                        showMessageDialog(dbHelper.getString("com_ralbetec_error_occur"));
                    return;
                }

                loginType = result.login_type;
                prefsHelper.saveLoginResult(result);

                Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
                Bundle b = new Bundle();
                b.putString("pkgn", activity.getPackageName());
                intent.putExtras(b);
                activity.sendBroadcast(intent);

                if (callback != null)
                    callback.onUserLoginSuccess(result);
            }
        };
    }

    private Response.ErrorListener createRegisterErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (activity != null)
                    showMessageDialog(dbHelper.getString("com_ralbetec_error_occur"));
                else {
                    Log.e("register:onErrorResponse", "" + error);
                }

            }
        };
    }

    /**
     * Re-sends the track request with the stored push id and push group. The counter increments
     * before the check, so calls 1 to 3 send and the 4th and later return, until configure or
     * initSdk resets it.
     */
    final void retryTrack() {
        Log.i(logTag, "recall internally");
        retryCount++;

        if (retryCount > 3) {
            Log.i(logTag, "Number retry is 3, so don't do anything anymore.");
            return;
        }

        String registrationId = prefsHelper.getString(REGISTRATION_ID_KEY, "");

        needsRetry = false;
        nwHelper.track(
                "CLTTRT",
                registrationId,
                pushGroup,
                createTrackSuccessListener(),
                createTrackErrorListener());
    }

    private RalbetecGameSDK setKeepCardPaymentPackageId(boolean keepCardPaymentPackageID) {
        keepCardPaymentPackageId = keepCardPaymentPackageID;
        Log.i("setKeepCardPaymentPackageID", "" + keepCardPaymentPackageID);
        return this;
    }

    public final boolean isKeepCardPaymentPackageId() {
        return keepCardPaymentPackageId;
    }

    /**
     * Result callback for InternetCheckTask.
     */
    public interface ProcessFinishCallback {

        void processFinish(boolean status);

    }

    /**
     * Host platform kinds; only UNITY changes behaviour in notifyPackageSelectedAsync.
     */
    private enum PLATFORM_TYPE {
        UNITY, ANE, NATIVE
    }

    /**
     * Registers for push on a background thread and stores the id with the current app version
     * code, so getRegistrationId can tell when a re-registration is due. An IOException only turns
     * into a logged message.
     */
    private final class GcmRegistrationTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            String msg;

            try {

                if (gcmHelper == null) {
                    gcmHelper = GcmHelper.getInstance(activity);
                }

                registrationId = gcmHelper.register(params);

                msg = "GCMR!Device registered!" + registrationId;

                prefsHelper.putString(REGISTRATION_ID_KEY, registrationId);
                prefsHelper.putInt(APP_VERSION_KEY, SdkUtils.getAppVersionCode(activity));

            } catch (IOException ex) {
                msg = "Error :" + ex.getMessage();
            }

            return msg;

        }

        @Override
        protected void onPostExecute(String result) {
            logger.debug("RalbetecGameSDK", result);

        }
    }

    /**
     * Checks real connectivity with an HTTP GET to a fixed public address on a background thread.
     * It counts as connected only when the reply is 200, and any exception leaves the code at 0.
     * With no listener, it returns false without making the request.
     */
    public final class InternetCheckTask extends AsyncTask<String, Void, Boolean> {

        private ProcessFinishCallback listener;

        private InternetCheckTask(ProcessFinishCallback listener) {
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(String... args) {
            boolean connected = false;

            if (listener != null) {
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

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    connected = true;
                }
            }

            return connected;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Hands the result to the listener on the main thread.
            listener.processFinish(result);
        }
    }
}

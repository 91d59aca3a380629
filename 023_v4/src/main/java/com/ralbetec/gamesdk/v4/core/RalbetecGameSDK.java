/*
 * Singleton entry point that a host game drives from its activity: init stores the activity and
 * callbacks, reads the API key from manifest metadata, and builds the shared dialogs, floating
 * button, string database and network client. It then sends hello, config and event requests and
 * restores a saved login from session.sdk. Public actions such as makePayment, showUserInfo, the
 * social logins, switchAccount and logout either launch BaseSDKActivty or send ApiClient requests.
 * Their Volley listeners come back to this instance to dismiss loadingDialog or loginDialog, save
 * the login result, broadcast success and report to the game's callback. Mutable fields (activity,
 * preferences, apiClient, config, paymentInProgress) and the static flags isInitializing and
 * popupShowing are shared by these paths, so most members expect init to have run first. finishSDK
 * detaches the button, removes any banner holder, optionally clears stored data and reports the
 * session length in seconds.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralbetec.facebook.Session;
import com.ralbetec.facebook.SessionState;
import com.ralbetec.gamesdk.v4.callback.RalbetecGameSDKCallback;
import com.ralbetec.gamesdk.v4.callback.OnInitedSDKCallback;
import com.ralbetec.gamesdk.v4.callback.SetGameCharacterCallback;
import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.AppUtils;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.Constants;
import com.ralbetec.gamesdk.v4.commons.DebugLogger;
import com.ralbetec.gamesdk.v4.commons.GcmHelper;
import com.ralbetec.gamesdk.v4.commons.ImageResources;
import com.ralbetec.gamesdk.v4.commons.JsonParser;
import com.ralbetec.gamesdk.v4.commons.LanguageDbHelper;
import com.ralbetec.gamesdk.v4.commons.LogUtils;
import com.ralbetec.gamesdk.v4.commons.MessageUtils;
import com.ralbetec.gamesdk.v4.commons.PackageRegistry;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.v4.model.ConfigGroup;
import com.ralbetec.gamesdk.v4.model.DownloadItem;
import com.ralbetec.gamesdk.v4.model.PopupInfo;
import com.ralbetec.gamesdk.v4.network.ApiClient;
import com.ralbetec.gamesdk.v4.network.RequestManager;
import com.ralbetec.gamesdk.v4.network.SequentialDownloadTask;
import com.ralbetec.gamesdk.v4.ui.BaseSDKActivty;
import com.ralbetec.gamesdk.v4.ui.FirstLoginDialog;
import com.ralbetec.gamesdk.v4.ui.banner.BannerAnimation;
import com.ralbetec.gamesdk.v4.ui.banner.BannerConfig;
import com.ralbetec.gamesdk.v4.ui.banner.DismissListener;
import com.ralbetec.gamesdk.v4.ui.banner.NotificationBanner;
import com.ralbetec.gamesdk.v4.widget.ConfirmView;
import com.ralbetec.gamesdk.v4.widget.LoadingDialog;
import com.ralbetec.gamesdk.v4.widget.SdkButton;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;
import com.ralbetec.support.v4.app.NotificationCompat;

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
     * The single shared instance, created lazily by getInstance; the fields set on it during init
     * are what every later entry point reads.
     */
    private static RalbetecGameSDK instance;
    /**
     * Host activity passed to init and used as the context for dialogs, preferences, broadcasts
     * and activity launches. While it is non-null, the three-argument init returns early instead
     * of running setup again.
     */
    Activity activity;
    String apiKey;
    RalbetecGameSDKConfig config;
    ApiClient apiClient;
    RalbetecPreferencesHelper preferences;
    public static LoadingDialog loadingDialog;
    /**
     * Default payment notification URL; setPaymentUrls can replace it, loadConfig copies it into
     * the config, and startPayment stores it in preferences.
     */
    String ipnUrl = "http://ipn.example/ipn/android.php";
    /**
     * Base URL for the charging config request sent from setupSdk; startPayment also stores it in
     * preferences and refuses to continue with a toast when it is empty.
     */
    String configUrl = "https://config.example/testx/android_new_payment_config.json";
    /**
     * Read from preferences during setup; every tracking-log call in this class is skipped while
     * it is empty.
     */
    String trackingId;
    LanguageDbHelper stringDatabase;
    private String language = "en";
    DebugLogger logger;
    /**
     * Simple name of the runtime class, used as the log tag for most debug output.
     */
    final String tag = getClass().getSimpleName();
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILED = 2;
    private int platformCode = 2;
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALTERNATE = 1;
    /**
     * Table of encoded images keyed by file name, filled by ImageResources.load; both banners
     * decode their round logo icon from one entry of it.
     */
    private Hashtable<String, String> imageResources;
    private boolean autoShowLogin = false;
    /**
     * Set when setup runs; finishSDK subtracts it from endTime to report the session length.
     */
    private long startTime;
    private long endTime;
    /**
     * Placeholder sizes that setupSdk overwrites with the real display metrics in pixels.
     */
    public int screenWidth = 200;
    public int screenHeight = 400;

    /* SDK is initing language db */
    public static volatile boolean isInitializing = false;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the singleton, so
     * getInstance must first be called on a thread with a looper, normally the main thread.
     */
    private Handler handler = new Handler();
    private WindowManager windowManager;
    private RelativeLayout holderView;
    /**
     * Starts at 40 and is replaced by 20 dp converted to pixels during setup; every LoadingDialog
     * here is built with it.
     */
    public static int dialogPadding = 40;

    /* show loading popup in particular login action */
    public LoadingDialog loginDialog;

    /**
     * Fetched in showLoginGoogle and kept so the click listener can request the auth token for the
     * chosen account.
     */
    private AccountManager accountManager;
    /**
     * Token returned by the account manager in AuthTokenCallback and sent to the server for Google
     * login.
     */
    public String authToken;
    AlertDialog alertDialog;
    /**
     * Static default host, overwritten by the host stored in preferences as the first step of
     * setup.
     */
    public static String apiHost = "api.sdk.example";
    public boolean hideWelcome = false;
    String pushGroup = "";
    /**
     * Static, so the callback set by either init overload or setSDKInitCallback is shared across
     * instances.
     */
    public static OnInitedSDKCallback initedCallback;
    public RalbetecGameSDKCallback callback;
    public SdkListener sdkListener;
    /**
     * Time of init in milliseconds as a string; finishSDK clears it and sendView recreates it on
     * demand.
     */
    public String sessionId = null;
    public boolean isLandscape = true;
    public boolean xpress = false;

    /* 0 = landscape, 1 = portrait */
    public int orientation = 0;

    /**
     * Static copy of the host package name, set during setup.
     */
    public static String packageName;

    /* count to retry init if fail */
    public int retryCount = 0;

    /**
     * Default text scale replaced by the display's scaled density during setup.
     */
    public float scaledDensity = 3.0F;
    /**
     * True by default; autoCatchException clears it so setupSdk installs the crash reporter even
     * when Crashlytics is set up.
     */
    private boolean ignoreAutoCatchException = true;
    public String statusText = "";
    /**
     * Passed to the SdkButton constructor, so setSDKButtonVisibility called before init decides
     * the button's initial visibility; after init it also toggles the live button.
     */
    private boolean sdkButtonHidden = false;
    /**
     * showSdkButton only makes the button visible while this is true; startPayment records whether
     * the button was visible at that moment, and autoShowLogin sets it.
     */
    public boolean buttonShown = false;
    private SdkButton sdkButton;
    /**
     * Guard against overlapping payments: makePayment and preparePayment set it and return early
     * with a toast while it is already true.
     */
    public boolean paymentInProgress = false;
    public int attempts = 0;
    /**
     * Last value read from the attribution content provider by queryAttributionId; null when the
     * provider returns no row.
     */
    public String attributionId = null;
    public HashMap<String, String> extraParams = new HashMap<>();
    /**
     * Inverse of setKeepLoginSession; when true, finishSDK wipes preferences and the session file.
     */
    public boolean clearSessionOnFinish = false;
    public boolean isCompactLayout;
    /**
     * Content provider and column queried once during setup to read an attribution id.
     */
    public static final Uri ATTRIBUTION_URI = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
    public static final String ATTRIBUTION_COLUMN = "aid";
    /**
     * Filled by getFirstInstallTime; stays 0 when the package or field cannot be read.
     */
    public long firstInstallTime = 0L;
    /**
     * Class names resolved by reflection in getAdvertisingId, so the SDK compiles and runs without
     * the Play Services ads library present.
     */
    private String adInfoClassName = "com.google.android.gms.ads.identifier.AdvertisingIdClient$Info";
    private String adClientClassName = "com.google.android.gms.ads.identifier.AdvertisingIdClient";
    /**
     * Advertising id cached in preferences; when present, the background task in setup returns it
     * without a reflective lookup.
     */
    String storedAdvertisingId = null;
    private GcmHelper gcmHelper;
    /**
     * GCM registration id, read from preferences in setup and replaced by GcmRegisterTask after a
     * successful register.
     */
    private String registrationId;
    private static final String MESSAGE_KEY = "message";
    public static final String REGISTRATION_ID_KEY = "registration_id";
    private static final String APP_VERSION_KEY = "appVersion";
    private static final int PLAY_SERVICES_REQUEST_CODE = 9000;
    public ArrayList<ConfigGroup> languages;
    /**
     * Copied from the last parsed login result by setup, isloggedIn and the login listener; logout
     * resets it to false.
     */
    public boolean loginNormalType = false;
    SetGameCharacterCallback characterCallback;
    /**
     * Fixed to UNITY here; notifyPackageSelectedByPlatform forwards a package selection only for
     * that value.
     */
    private Platform platform = Platform.UNITY;
    /**
     * Placeholder until setup finds a usable sender id in the manifest.
     */
    public String senderId = "SENDER_ID";
    /**
     * Handed to the update banner as its dismiss listener.
     */
    private DismissListener dismissListener;
    /**
     * Static volatile guard: while it is true, showLoginActivity and switchAccount launch nothing,
     * which stops a second login screen from stacking over the first.
     */
    public static volatile boolean popupShowing = false;
    /**
     * Extras saved by openSdkActivity when it has to defer, and read later by retryRunnable for
     * the actual launch.
     */
    private Bundle pendingBundle;

    /* waits until the language database is ready, then opens the SDK screen */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            // Once no seeding is running, the launch proceeds; if the English table has rows it
            // opens directly, otherwise the default strings are seeded first on this thread.
            if (!isInitializing) {
                if (stringDatabase.tableHasRows("string_en")) {
                    BaseSDKActivty.showMain(activity, pendingBundle);
                } else {
                    // The flag is raised around seeding so any openSdkActivity call made meanwhile
                    // defers instead of starting a second seed.
                    isInitializing = true;
                    LanguageDbHelper.seedDefaultStrings(activity);
                    isInitializing = false;
                    BaseSDKActivty.showMain(activity, pendingBundle);
                }
                // Clears any other queued copies, so repeated deferrals still end in a single
                // launch.
                handler.removeCallbacks(RalbetecGameSDK.this.retryRunnable);
                return;
            }
            // Seeding is still running, so the check is repeated 300 ms later on the same handler.
            handler.postDelayed(this, 300L);
        }
    };

    /**
     * Value reported by isInited.
     */
    protected boolean inited;
    /**
     * Package chosen for the current payment; makePayment resets it to "" and preparePayment sets
     * it from its argument.
     */
    public String selectedPackageId;
    /**
     * When true, closing the welcome banner or the popup info dialog chains to the update banner;
     * the welcome path resets it after showing.
     */
    private boolean isUpdateApp;

    /**
     * Facebook session callback: once the session is open it logs the tracking event, shows a
     * fresh login dialog and sends the access token to the server, whose reply goes to the shared
     * login listeners. The state and exception arguments are not inspected, and nothing happens
     * while the session is not open.
     */
    protected Session.StatusCallback facebookCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (session.isOpened()) {
                if (!TextUtils.isEmpty(trackingId)) {
                    apiClient.sendTrackingLog(trackingId, "Facebook login");
                }
                loginDialog = new LoadingDialog(dialogPadding, activity);
                loginDialog.setMessage(stringDatabase.lookupString("com_ralbetec_loging_in"));
                loginDialog.show();
                // Requests carry a string tag such as "LGIFBT"; cancelAllRequests cancels only
                // four specific tags, so a login request keeps running if the loading dialog is
                // cancelled.
                apiClient.loginFacebook("LGIFBT", session.getAccessToken(), getLoginSuccessListener(),
                        getLoginErrorListener());
            }
        }
    };

    /**
     * Encoded image that showConfirmDialog decodes with AppUtils.decodeBitmap and wraps as a
     * nine-patch background for the confirm view.
     */
    private static final String BUTTON_LOGO_DEFAULT = "iVBORw0KGgoAAAANSUhEUgAAAMYAAAC/CAYAAACltqNUAAAAVG5wVGMAAgIJAAAAAAAAAAAAAAAPAAAADwAAAA4AAAAQAAAAAAAAAA8AAAC3AAAADgAAAK8AAAABAAAAAQAAAAEAAAAB/+3v9AAAAAEAAAABAAAAAQAAAAELTt3bAAAPc0lEQVR42u1dz48lVRX+TvUdZsbpScysDPMjKr/GrXsSlgZiZhITNAESxLhQQkJcowL6F5i4IkAMGkWUDCHKwgUk7FywxsERItCRqASc7mamp/sdF1W37rm3blVPM93Qfer7DNbrnuruV+/Ved/5zk/BBI5eWD+9uYFzCr0bqreoyM1QXQZBHDSIrIrqCkQuieJPIchLn3zrC++Nnl41iN+vn9yAPgHgQagu7dqTUwVE2mP7ZNP35gCv138Qr0tkC4JnDt+Ex9fPHVvZ1jCW/rB2Hgs8V2UG3ti8sd0xCS5D5b6tbx972X67sV8cemH9USzw4qi7FF8okfzx3r1j5qjF9z6XTxmf1z/n91VxHMCFQy+sP1JljKXn185D8CIWCxl9Ufb7J8tOn99en7+frt/rde3a+c0CwPnIHGI0xZvQxXL7LTV2o2NS5PO/oP657dLz3e3ft2+u3+t17fL7Krh8+LCcXT93bKUBgA3RJ1v3ScwPypQ+/5QUrelYo9AdU/p2z3enlO31+vm+Xtf1K45fvYInAECOXlg/vbGhb9eiT6oKEYF2lh4fy55R7LRl3/Dz2eEnl7vr5/u6/d8T2bppSb4cNjdwbiwkG5+YfYJfOy647xRw1wng5BFgOexuiGBozbKDf7/R33+j5+/36/d6XcOfX90UvH8FeO1D4NfvAX9bnb6v+8eqS5ubi3MSnl99RYFvVC3bfHmoAX5+VvDg6b19CQliL/jq2X8CP76ouLaoEVjOMCLySgDw1VHL6w6HloDffR248wRfZOLgQQA8dAa4bVnwnTfQGseAoMT6Wrc0XZlH8s9Uc98NwM9uVxoFceBx5wngyduR3+uV+16hNzdQXe6jBVbEdI/vOAZ89wydJ8IHHjoD3HHc3OvVKJksN6rTYbX7qSkIZ27V/acGrlPGIKqKkN30ZdgLbfSJpkF4wl0nNE97lOIbQJMlZmyypjvp5BEaBeELJ4/IdIJRFSGT55VEye7mKQji88dyQJEAtJn79r4PmY81tzJyYsZiYyLBqIqQGUJFY1BfEC6RhWfLfJ8gVJMclmIIwi1jdLVSnVlIxhhAKqZCUYxLl4rwzBhjnpIATas7pFpYRcYgnFsHqtFYBUKpxtOJKLQGQThzpbTs5TBRKVU1MiM/gWZBeHalRoprAaDLfCdRkakMKgzCM2OIMRIpGCQMBQkYriXmIb4xThl55ruM6NImCNesMU4IYapXVim+CceuVOr5HlaIhExiF00bJAzCsytlOr4hWQZPEUpLGQxzIIiZuVIKoEnxJ+kT5P20HnpShFfCiP9XG4OFOLu261ySzmpEWA1CuJcYwy/MjZ9lvislIwThVWJkeYzsKOjKzq3LpSwiJGYiL8bEtcY8xpj41hsZpEsQB4A2+ttes5hTyIRHWXdO8U14poxCMlgKaDJxrhW1ThAu2WL40N72TSHGKSuI+ZFHZUtBGLhMZApiruxh7v1GJyxBaSWEa3vQ/h7XIsPXiJUcxeIZYUSKcCy+pftf+6Vp11MtGGOgQsgYhGf3qV4TIiIdY4yuJiNjEM5po3bj9wk+NYkMk9RTMMFH+MTWR//OGCLb+TeYXVukvqkxCM9ckearaVcjaDr41E5g241VtwRxkCQGUiuGpYcmH6+WQlfK9DfhnTGSL5WOfdl50eCXu1A0DMIvY6QGPu1YI7V0N9nJsdqwW7dEl4rwTRuS5kt1x6iwg2UG6ZqWhAVTxBxYo7KhuGeMFJK1NecKltgSc9EYRcFHyxhSPZ2MQcxIY2A4HCcAE4OnaCDEjNjDGkqwmiJm/6yhEIRXY9CJf2uycK1ZHiMi1BiEa1cqjo0qxTeAbj+GjKl2voCEY/cpekodGaQ6W0UQGdcSdKUI14xhagLL0qhudq1W5TlHOxO+WcMwBiQTDk1iDEklh/FL2gThWXx3FR7xcerO0DJcm9elcz8G4dqVsp/8ktcMduHapLbFjEMnYxDuBXgntsXOIlSgaW2g7kpRXxB+KSM1VqS1Md1whLbnOzu3P6qC8VrCL1vEMo9qHkMRULpOJq9BuyD8EobR0sjzGJ3GEEBG9mPQkyL8UsZAa1jNEdIkZ/Q7ZFhESMyAM0Y9IhGZXk7J8TmEW8KAQCV9/GvBGE11vpoNUhGET75IjUkmyRdbugOKnXsZR9AyCL+WkRijE942sR2spuBySmI+2jtVfKgMDSWgkhVnuJaYgys1hZCtda3xDUE4Fd/9iM6ui7UfOKjaDUOQiR8mCI+MoTpwq/qxUQIERZ/fI18Qc6KMfBKhHeoscXbtyJoA8gXh2ZWKpVItY5hZBwo0sLVUdj2GcAcfMQ9XqsYmbbjW+E5ifChqDMK3K1UfGwXE/Rh9fBbDkWwE4ZIykkcU9YVNU+TTzsv9GPSkCK+EMVULBSBIKyaS66R2egItg/CqMZCtGoOJSokgNiolxrC9r9QYhG+ZIUPCgKmV0rHBU7QLwjVr6Kib1URDGK4Z4/gcYiYao5AYqkAjtYxe349ByiD8aox+F6WmY5QVwYps6QJRqUSEhkE4F+AY7oVRja5Ulwq30xLoRBFzcaXKsVEiDNcSs2YLm8nO5xuE2PtKEPNjDDF6QzLmCDKhJWgwhHd9UdMYHWNMDLcliBkZiTWWZmrfMcO1hG9Xqg0zRUU93I8xkvkmcxC+WcJOXLMtfdLmMXJXypaIEIRj1jBGIpkrpWjUtOzZohChaRC+OSPL12lhMo299+1JWjmdIPywRaoBiXqjLxFBHJ+TuU4KqVoRQXjjC8n0hppEd7C9rNyPQcyKMyam/Acbe+omh3A/BjEP1rCJC83drFBuwJAB3RCER77AaDHUcD9GkeIjXxB+NQayhF7S2u2/NFFbxGrDVHVItiD8y+/qOmNo50pJffAUxTfhWHqbcVGlzJAiXGviuZFJCMItX2RRp1ReK+j2Y2BkSR9BeGaM0f0YAELpLmURKloI4Vph5G6VZB18Ezv4CMI7byQjyfuQJnfwEYRr8T0xJqSJ5ba1LiYOXCNcu1J2n72YvIZ0c6VG1xmTOgjvAhyVlm5F7McYulK0CcI5ZaR1F4UYhwANKrNqVbX7j68f4Vh3d6lvO08tPg5iym3jYj6bCScIr4xh8xh256RI1/Nt9wLkJSH0pwi/jCET1bUhiu5oCKo0CGImpDHmEQkQIktEA8kTfHSlCK+EIVDRUTcrWDoZJPiUzEF4lRiaj8+xhBDzGL2m4KoxYkbiW8VICGgWdArlNzLxTcsgvLpShiEGuQwBghXa8THDtcQMCCMT2yjaL0KW+a6U3xKET/FtJPRgfA4QFh/9Bxg5ocWX+CoS/hhjcj9GOdRZCksiCM+UYY0ki0opmmgtduJzX35LjUF4touxG1+7jUolvSjXGROzcKXEaG/JPKcwWD5WZxuCcEcZowm+uFEpnZDnMbjPlfBMGWris6q52M4nEcaVrn2nEjUG4ZUxzH4MQwPRNkKccF7nFDIG4Vlk1PdjdNW1heNlRQntgnAsMsbub1W0+zHGys5ZEkL4Jg0ddbNCtmJpMF6HlEH4lRij97eiFd9RhNhVAMohtsQcJEY3yLw/doq7ia6UdCpdjFpnUIpwbBppSogZAhLv/9CHaDHs+abGIPy6UiZfV6n4CLYeqvW5lNqCmIcrlcwEtiFDpNcY3c69bnBnmkRIAyH8iu+satBMYFPtxuckK+rGodOFItwzhk4yRjHUWabDWAThhzNyIW469FT7PIZmgoTim5iDK6VZ6VNWRVhzpWgQxLxcqVpiO5SWkjd906Ui/LtTNW3dWG0+NAUyB+GaNwoySJbQ9mP0CzSkP5ItiLmIb0sKqR8DYnihOj+HIJyyRXxUblWSdkTn2A9w8BrhmzO22Y8xJr6VzEG45gwdNZms7FzMIBGyBTFHtoj2EGoWpAzXErNgi/HZtE20HumHT0lVbxCETwFe95RCyRBDSyIIn85UqaU1YwxFhSHYwUfMgC20uOWN/mis52TdKbEzDAnCo/geKflQ1ZwxLKUoGYPwLr7HGEM6xhgV32QMwrvMqDEGNM6u1XrJORmDcC4zaowB7aJSGTOMPSYIj4yBtEXM7sdouDWJmD1xmPE52rFIE1XFyEA2gvDrRpWekaT/mjjgPA45V3sCjYPw7EZpTgaWIBqZ4hRqDMKz/yQ5GViCCGppJW6REaH2JpwzhoyXECoQUE41lyGBEIRn0d1mLoxpiCBM0gIpg/CuMwbqGyaPMTZ4ioZBuKULjO8zFmlrpUb3YxCEa8uIdiD9UToDCbBbW6WbGJJGsvH1I9yKb2T77O3eb+ky333Kj8ZAzFhrmKLCgLLvwu545T5jwjtr9HojW3hfzK4tRQhBuJUYOnSrJLVeBMskti08oxiC8Og/jUSlFBKXU6Ywlebz0Pn6EX51xfiC+3yu1FCAkzIIz65UKn1S07uqEre2ZiIEXI9BzMqVil6S7V4NhRnllkFPivBLGUXxbO5KNT2tWAGS9hkThFPCmL6/G4lGYI2iT/gJVq+RNghfWL2mRmNIemwIoml7XOuZbxHg/fVNvpKEK8R7uneMRPpjJIam7ekzrpOhGFXFq/+6yleScIV4T/djo8yxZ4xeZNu0uDGU5y5doQYnPEluPPf3T6Y1Rie+V9MQZ3PsLOfNjzbwzMU1vqKECzxzcQ1v/m9zGGTKDWW1AWQl9WOk2nSrNx5742O8/gFdKuJg4/UPruKxNz6uDP0oo7Gy0kDkUu9r2ZIQY0kbC+DeV/+Lpy+u0a0iDqT79PTFNdz72ofY0ApDDKfjXFrCPY98EcDd2/3yLQX+snIVL797BRsLxfFDgqOhwU0N8x3E/sPapuLty5v44zuf4NG/fozf/mMdW9f7qd40vxA89dYpXMM7UF2qZQBvqAx9p79vv/x9r9fFv7/9+SJbUPlKg+/f9h6AZ6uUYr9X/XtFr+yIRrnuDsGdnr8th366v+/1uub+vl7X+Ypf4eFb323DtYcP/xSNXK6o822eX1odUF0jcKOwEYN69GD3z/d6XXN/X6/v+lfRHPkJ0G1txffOrGCB+wBZ7GkPxk6f8F5/MtXO93pdc39ft7t+EYU0D+AHp99PhgEAD9/2MkQeBWSxV59E+/4NK3/G03Xt5e876NffNArgR/jhrRf6PzE46ZdvfROiv4Hi+J6HDnZblO0XeL0un9e/CmkesEaRM4ZljsNHzgLyFES29vQpfdafNJ8VvF6Xp+sX2YLI02iOni2Nos4YFm0o9xyAe6C4BdCbASyDIA4eVgFZgeASRP6MBV7Cw7e+O3by/wFoQCqawwAoWgAAAABJRU5ErkJggg==";

    /**
     * Lazily creates the singleton; the null test is repeated inside the class lock so two threads
     * that both pass the first test still create one instance.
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
     * Unlike the three-argument overload, this one runs the full setup on every call, even when an
     * activity is already held.
     */
    public RalbetecGameSDK init(Activity activity, RalbetecGameSDKCallback _callback) throws RalbetecGameSDKException {
        this.callback = _callback;
        return setupSdk(activity);
    }

    /**
     * Both callbacks are stored before the early return, so a second call on a set-up instance
     * only swaps the callbacks without running setup again.
     */
    public RalbetecGameSDK init(Activity activity, RalbetecGameSDKCallback _callback, OnInitedSDKCallback tmpInitedCallback)
            throws RalbetecGameSDKException {
        initedCallback = tmpInitedCallback;
        this.callback = _callback;

        if (this.activity != null) {
            return this;
        }
        return setupSdk(activity);
    }

    /**
     * Order matters: preferences must exist before the API host and key are read, the key before
     * ApiClient is built, and the string database before any dialog message is looked up. A
     * missing API key stops setup with RalbetecGameSDKException.
     */
    private RalbetecGameSDK setupSdk(Activity act) throws RalbetecGameSDKException {
        this.activity = act;
        this.preferences = RalbetecPreferencesHelper.getInstance().init(activity);

        apiHost = this.preferences.getApiHost();

        loadApiKey();
        apiClient = ApiClient.getInstance().init(this.activity, this.apiKey);

        // get referrer
        String referrer = act.getIntent().getStringExtra("p");
        Log.e("RalbetecGameSDK", "op:" + referrer);
        String currentReferrer = preferences.getReferrer();

        // get fb attribution id
        Log.e("BaseSDK", "fb_app_attribution:" + queryAttributionId(act.getContentResolver()));

        // get first install time
        Log.e("RalbetecGameSDK", "inst:" + getFirstInstallTime(act.getPackageManager(), act.getPackageName()));

        isCompactLayout = AppUtils.isCompactScreen(activity);
        // Because && binds tighter than ||, this branch runs when the intent has no referrer, or
        // when a stored referrer other than "ralbetec" exists; no install link is sent there. For
        // example, intent referrer "abc" with no stored referrer falls to the else-if chain: on
        // first run the package is untracked, so it is marked tracked and the link is sent once.
        if (!TextUtils.isEmpty(currentReferrer) && !currentReferrer.equalsIgnoreCase("ralbetec")
                || TextUtils.isEmpty(referrer)) {
            if (!PackageRegistry.isInstallTracked(act.getPackageName())) {
                PackageRegistry.setInstallTracked(act.getPackageName(), false);
            } else {
                Log.e("GameSDK", "noth!");
            }
        } else if (!PackageRegistry.isInstallTracked(act.getPackageName())) {
            PackageRegistry.setInstallTracked(act.getPackageName(), true);
            // invoke api install link
            apiClient.sendInstallLink(referrer);
            Log.e("GameSDK", "ie:" + referrer);
        } else if (!PackageRegistry.isInstallLinkSent(act.getPackageName())) {
            PackageRegistry.setInstallTracked(act.getPackageName(), true);
            Log.e("GameSDK", "iee:" + referrer);
            // invoke api install link
            apiClient.sendInstallLink(referrer);
        } else {
            Log.e("GameSDK", "ied");
        }
        packageName = act.getPackageName();
        getInstance().sessionId = String.valueOf(System.currentTimeMillis());

        // get api key from manifest file
        loadApiKey();

        AppUtils.setPackageName(act.getPackageName());

        if (apiKey == null) {
            Log.e("RalbetecGameSDK", "Caught exception: Apikey is not set in Manifest. Please set it.");
            throw new RalbetecGameSDKException(RalbetecGameSDKException.EXCEPTION_TYPE.RalbetecAPIKeyException.toString());
        }

        // Only a portrait configuration gives isLandscape false and orientation 1; any other
        // reported orientation is treated as landscape with orientation 0.
        if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getInstance().isLandscape = false;
            this.orientation = 1;
        } else {
            getInstance().isLandscape = true;
            this.orientation = 0;
        }
        Log.e(tag, "isLandscape:" + isLandscape + ",orientation:" + this.orientation);

        // The condition reduces to Crashlytics set up and ignoreAutoCatchException true. So the
        // crash reporter is installed when Crashlytics is absent, or when autoCatchException was
        // called; with Crashlytics present and the default flag, only a log line is written.
        if (AppUtils.isCrashlyticsSetup() && (!AppUtils.isCrashlyticsSetup() || ignoreAutoCatchException)) {
            Log.e("RalbetecGameSDK", "ignoreAutoCatchException:" + ignoreAutoCatchException
                    + ", isCrashLyticsSetup:" + AppUtils.isCrashlyticsSetup());
        } else {
            // start exception handling here
            final CrashReporter crashReporter = CrashReporter.getInstance();
            crashReporter.setContext(act.getApplicationContext());

            // The Thread object is never started; it is only used as a Runnable posted to the
            // "RalbetecAgent" handler thread. The default uncaught-exception handler is
            // process-wide, so setting it from there still covers every thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Thread.setDefaultUncaughtExceptionHandler(crashReporter);
                }
            });
            HandlerThread handlerThread = new HandlerThread("RalbetecAgent");
            handlerThread.start();
            new Handler(handlerThread.getLooper()).post(thread);
        }

        Constants.init(this.activity.getPackageName());

        language = this.preferences.getLanguage();
        stringDatabase = new LanguageDbHelper(this.activity, language);

        // 20 dp in pixels; this replaces the static default before any loading dialog is built.
        dialogPadding = AppUtils.dpToPx(this.activity, 20);
        loadingDialog = new LoadingDialog(dialogPadding, this.activity);

        // login dialog
        loginDialog = new LoadingDialog(dialogPadding, this.activity);
        loginDialog.setMessage(stringDatabase.lookupString("com_ralbetec_loging_in"));
        loginDialog.setCancelable(true);

        // The button is built with the hidden flag as set so far and attached to the activity
        // immediately.
        sdkButton = new SdkButton(this.activity, this.sdkButtonHidden);
        sdkButton.attach();

        // When the English string table is empty and no other seeding runs, default strings are
        // seeded synchronously on the calling thread while the flag is up; the message set here is
        // fixed text because the table may not yet hold translations.
        if (!stringDatabase.tableHasRows("string_en") && !isInitializing) {
            loadingDialog.setMessage("Initing language..");
            isInitializing = true;
            LanguageDbHelper.seedDefaultStrings(this.activity);
            isInitializing = false;
        }

        // Done after seeding so the lookup can resolve the key from the now-filled table.
        loadingDialog.setMessage(stringDatabase.lookupString("com_ralbetec_loading"));
        screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.activity.getResources().getDisplayMetrics().heightPixels;
        scaledDensity = this.activity.getResources().getDisplayMetrics().scaledDensity;
        Log.e("CHECK", "Check scaled density:" + scaledDensity);

        logger = new DebugLogger();
        // Start of the timed session reported by finishSDK.
        startTime = System.currentTimeMillis();

        // init internet service
        RequestManager.init(act);

        trackingId = this.preferences.getTrackingId();
        // Stores the manifest key in preferences; loadConfig stores it again on each config load.
        saveApiKey(apiKey);

        // reload image database
        imageResources = ImageResources.load();

        loadingDialog.setCancelable(true);
        // Cancelling the shared loading dialog, for example with the back key, cancels the tagged
        // requests listed in cancelAllRequests.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtils.log("CANCEL Request");
                cancelAllRequests();
            }
        });

        storedAdvertisingId = preferences.getAdvertisingId();

        // The advertising id is read off the main thread because the Play Services lookup must not
        // run there. A cached id is returned at once; a newly read non-empty id is cached in
        // preferences, and onPostExecute writes the result back to the field on the UI thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                if (!TextUtils.isEmpty(storedAdvertisingId)) {
                    return storedAdvertisingId;
                }
                String advertisingId = getAdvertisingId();
                if (!TextUtils.isEmpty(advertisingId)) {
                    preferences.setAdvertisingId(advertisingId);
                }
                return advertisingId;
            }

            @Override
            protected void onPostExecute(String result) {
                storedAdvertisingId = result;
            }
        }.execute();

        // The hello request's success and error listeners only log.
        apiClient.sayHello(getSayHelloSuccessListener(), getSayHelloErrorListener());

        // get config
        apiClient.getChargingConfig("GRCFGT", configUrl + "?username=" + this.preferences.getUserName() + "&userid="
                + this.preferences.getUserId(), getChargingConfigListener(), getChargingConfigErrorListener());

        // Restores a saved login from session.sdk: a parsed result updates loginNormalType, is
        // reported to the game's callback, saved to preferences, broadcast with the package name
        // and greeted with the welcome banner. Any read or parse failure is printed and leaves the
        // user logged out.
        try {
            String sessionContent = AppUtils.readFile(activity.getPackageName(), "session.sdk");
            if (!TextUtils.isEmpty(sessionContent)) {
                RalbetecUserLoginResult loginResult = JsonParser.parseLoginResult(new JSONObject(sessionContent));
                if (loginResult != null) {
                    loginNormalType = loginResult.loginNormalType;
                    if (callback != null) {
                        callback.onUserLoginSuccess(loginResult);
                    }

                    this.preferences.saveLoginResult(loginResult);

                    Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
                    Bundle bundle = new Bundle();
                    bundle.putString("pkgn", this.activity.getPackageName());

                    intent.putExtras(bundle);
                    activity.sendBroadcast(intent);

                    if (!hideWelcome) {
                        showWelcomePopup();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Resets the daily popup when the stored no-show date is earlier than today. Both sides
        // are formatted as "dd-MM-yyyy" and parsed back, so the comparison is by day: a stored
        // date of yesterday clears the flag, while a stored date of today is not after itself and
        // keeps it.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String strDate = sdf.format(date);
        String noItemDate = this.preferences.getNoShowDate(strDate);
        try {
            if (sdf.parse(strDate).after(sdf.parse(noItemDate))) {
                this.preferences.setDailyPopupShown(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        sendEvent("Init", "Init", "Init");

        // setup GCM
        String mSenderId = AppUtils.getGcmSenderId(activity);
        if (AppUtils.hasPermission(activity, "com.google.android.c2dm.permission.RECEIVE")) {
            if (!TextUtils.isEmpty(mSenderId) && !mSenderId.equalsIgnoreCase("YOUR_GCM_SENDER_ID")) {
                this.senderId = mSenderId;
                gcmHelper = GcmHelper.getInstance(activity);
                registrationId = getRegistrationId(activity);
                if (registrationId.isEmpty()) {
                    logger.debug(tag, "startReg..");
                    registerGcm(mSenderId);
                }
            } else {
                logger.debug("RalbetecGameSDK",
                        TextUtils.isEmpty(mSenderId) ? "Sender ID not set or cannot get." : "Sender ID not set:"
                                + mSenderId);
            }
        } else {
            logger.debug(tag, "RalbetecGameSDK:need to set permission:com.google.android.c2dm.permission.RECEIVE");
        }

        // Auto login needs setAutoShowLogin(true) before init and no saved session; buttonShown is
        // set so showSdkButton can reveal the button afterwards.
        if (autoShowLogin && !isloggedIn()) {
            buttonShown = true;
            showLoginWithSession();
        }

        return this;
    }

    private boolean hasNetwork() {
        return AppUtils.isNetworkAvailable(activity);
    }

    /**
     * Returns the first row's "aid" value and also stores it in attributionId; returns null when
     * the provider is absent or has no row.
     */
    private String queryAttributionId(ContentResolver contentResolver) {
        String[] projection = {
            "aid"
        };
        Cursor c = contentResolver.query(ATTRIBUTION_URI, projection, null, null, null);
        if (c != null && c.moveToFirst()) {
            this.attributionId = c.getString(c.getColumnIndex("aid"));
            c.close();
            return this.attributionId;
        }
        return null;
    }

    /**
     * Reads the public firstInstallTime field of PackageInfo reflectively; any lookup or access
     * failure leaves the result 0.
     */
    private long getFirstInstallTime(PackageManager packageManager, String packageName) {
        this.firstInstallTime = 0L;
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            this.firstInstallTime = PackageInfo.class.getField("firstInstallTime").getLong(info);
            return this.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // falls back to 0 below
        } catch (IllegalAccessException | NoSuchFieldException | IllegalArgumentException | SecurityException e) {
            // falls back to 0 below
        }
        this.firstInstallTime = 0L;
        return this.firstInstallTime;
    }

    /**
     * Lazily initializes preferences from the held activity, so it works before setup has assigned
     * them only when an activity is set.
     */
    public final RalbetecPreferencesHelper getPreferences() {
        if (preferences == null) {
            preferences = RalbetecPreferencesHelper.getInstance().init(activity);
        }
        return preferences;
    }

    /**
     * Records the wish for later button creation and applies it at once when the button already
     * exists.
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
     * Reflects only the requested state, not whether the button is currently on screen.
     */
    private boolean isSdkButtonVisible() {
        if (sdkButtonHidden) {
            return false;
        }
        return true;
    }

    public final void showSdkButton() {
        if (buttonShown && sdkButton != null) {
            sdkButton.setVisible(true);
        }
    }

    public void setSDKButtonDraggable(boolean draggable) {
        if (sdkButton != null) {
            sdkButton.setDraggable(draggable);
        }
    }

    /**
     * True only when a non-empty access token is stored; preferences are created from the activity
     * first if missing.
     */
    public final boolean hasAccessToken() {
        String accessToken;
        if (this.preferences != null) {
            accessToken = this.preferences.getAccessToken();
        } else {
            this.preferences = RalbetecPreferencesHelper.getInstance().init(activity);
            accessToken = this.preferences.getAccessToken();
        }

        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }

        return true;
    }

    /**
     * Same lazy preference creation as hasAccessToken, returning the raw stored token.
     */
    private String getStoredAccessToken() {
        if (this.preferences != null) {
            return preferences.getAccessToken();
        }
        this.preferences = RalbetecPreferencesHelper.getInstance().init(activity);
        return preferences.getAccessToken();
    }

    /* reads the advertising id through reflection so Play Services stays optional */
    final String getAdvertisingId() {
        String advertisingId = null;
        try {
            Class<?> infoClass = Class.forName(adInfoClassName);
            Method method = Class.forName(adClientClassName).getMethod("getAdvertisingIdInfo", Context.class);
            advertisingId = (String) infoClass.getMethod("getId").invoke(infoClass.cast(method.invoke(null, activity)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("RalbetecGameSDK", "google ads id:" + advertisingId);
        return advertisingId;
    }

    /**
     * Returns this without using the argument; orientation comes from the activity configuration
     * during setup.
     */
    public RalbetecGameSDK setLayoutOrientation(int orientation) {
        return this;
    }

    /**
     * Reads "com.ralbetec.apiKey" from the application meta-data; a missing value or an unknown
     * package raises RalbetecGameSDKException.
     */
    final void loadApiKey() {
        try {
            this.apiKey = this.activity.getPackageManager().getApplicationInfo(
                    this.activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.ralbetec.apiKey");

            if (this.apiKey == null) {
                throw new RalbetecGameSDKException(
                        RalbetecGameSDKException.EXCEPTION_TYPE.RalbetecAPIKeyException.toString());
            }
        } catch (PackageManager.NameNotFoundException e) {
            this.logger.error("RalbetecSDK", e.getMessage());
            throw new RalbetecGameSDKException(
                    RalbetecGameSDKException.EXCEPTION_TYPE.RalbetecAPIKeyException.toString());
        }
    }

    /**
     * Check if user has logined through SDK
     */
    public boolean isloggedIn() {
        boolean successLogin = false;
        try {
            String sessionToken = AppUtils.readFile(this.activity.getPackageName(), "session.sdk");
            if (!TextUtils.isEmpty(sessionToken)) {
                RalbetecUserLoginResult loginResult = JsonParser.parseLoginResult(new JSONObject(sessionToken));
                if (loginResult == null) {
                    successLogin = false;
                } else {
                    this.loginNormalType = loginResult.loginNormalType;
                    successLogin = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return successLogin;
    }

    /**
     * Adds a transparent, non-focusable, wrap-content holder window at top centre and shows the
     * welcome banner in it, formatted with the stored user name. When the banner is dismissed and
     * isUpdateApp is set, the update banner follows once.
     */
    private void showWelcomePopup() {
        windowManager = activity.getWindowManager();
        holderView = new RelativeLayout(activity);
        holderView.setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // This id has to match the target id passed to NotificationBanner.make below, which looks
        // up the holder by it.
        holderView.setId(110);

        windowManager.addView(holderView, params);

        BannerConfig bannerConfig = new BannerConfig.Builder()
                .alignTop().fullWidth()
                .setTextColor("#ffffff").setBackgroundColor("#000000").showIcon()
                .roundCorners().slideIn().build();
        NotificationBanner
                .make(activity,
                        String.format(stringDatabase.lookupString("com_ralbetec_welcome_back_msg"),
                                preferences.getUserName()), BannerAnimation.flip, 110, bannerConfig)
                .setIcon(new BitmapDrawable(activity.getResources(),
                        AppUtils.decodeBitmap(imageResources.get("com_ralbetec_ic_ralbetec_logo_round.png"))))
                .setDismissListener(new DismissListener() {
                    @Override
                    public void onDismiss() {
                        if (isUpdateApp) {
                            showUpdatePopup();
                            isUpdateApp = false;
                            return;
                        }
                        Log.e("SDK", "not show Update Popup due to isUpdateApp = false");
                    }
                });
    }

    /**
     * With no holder yet, a new one is created and added; otherwise the existing holder is removed
     * (an IllegalArgumentException from a detached view is caught) and added again under a new id
     * and fresh layout params. The update banner then appears with the changelog title.
     */
    private void showUpdatePopup() {
        Log.e("SDK", "Show popup update");
        if (windowManager == null) {
            windowManager = activity.getWindowManager();
            holderView = new RelativeLayout(activity);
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
            try {
                windowManager.removeView(holderView);
            } catch (IllegalArgumentException iae) {
                Log.e("SDK", "CAUGHT Exception IllegalArgumentException");
            }
            Log.e("showUpdatePopup", "remove previous holder view");
            // New id matching the value passed to NotificationBanner.make below.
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
        BannerConfig bannerConfig = new BannerConfig.Builder()
                .alignTop().fullWidth()
                .setTextColor("#ffffff").setBackgroundColor("#000000").showIcon()
                .roundCorners().slideIn().build();
        NotificationBanner
                .make(activity, stringDatabase.lookupString("com_ralbetec_title_changelog"), BannerAnimation.standard,
                        323213, bannerConfig)
                .setIcon(new BitmapDrawable(activity.getResources(),
                        AppUtils.decodeBitmap(imageResources.get("com_ralbetec_ic_ralbetec_logo_round.png"))))
                .setDismissListener(dismissListener);
    }

    /**
     * Reloads the image table on first use, creating the logger too if setup has not run.
     */
    public final Hashtable<String, String> getImageResources() {
        if (imageResources == null) {
            if (logger == null) {
                logger = new DebugLogger();
            }
            logger.debug(tag, "reload images resources");
            imageResources = ImageResources.load();
        }

        return imageResources;
    }

    /**
     * Persists the code and rebuilds the string helper for it; preferences must already exist.
     */
    public final void setLanguage(String _language) {
        language = _language;
        this.preferences.setLanguage(_language);
        stringDatabase = new LanguageDbHelper(activity, _language);
    }

    /**
     * Recreates the helper for the current language when missing; relies on logger being set.
     */
    public final LanguageDbHelper getStringDatabase() {
        if (stringDatabase == null) {
            logger.debug(tag, "recreate db helper");
            stringDatabase = new LanguageDbHelper(activity, language);
        }

        return stringDatabase;
    }

    /**
     * Same lazy recreation as getStringDatabase, then returns the translation for the key.
     */
    public final String getString2(String key) {
        if (stringDatabase == null) {
            logger.debug(tag, "recreate db helper");
            stringDatabase = new LanguageDbHelper(activity, language);
        }

        return stringDatabase.lookupString(key);
    }

    private Response.Listener<JSONObject> getChargingConfigListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                logger.debug("getChargingConfig", response.toString());
            }
        };
    }

    /**
     * Without a usable saved session, shows the loading dialog and asks the server to check the
     * device ("CKDVCT"), whose listeners decide whether to open the login screen. With a session,
     * it saves, broadcasts and greets the user. Unlike setup, it does not notify the game's
     * callback.
     */
    private void checkSession() {
        try {
            String sdkSessionToken = AppUtils.readFile(activity.getPackageName(), "session.sdk");
            if (TextUtils.isEmpty(sdkSessionToken)) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(dialogPadding, activity);
                    loadingDialog.setMessage(stringDatabase.lookupString("com_ralbetec_loading"));
                }
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                apiClient.checkDevice("CKDVCT", getDeviceSuccessListener(), getDeviceErrorListener());
                return;
            }
            RalbetecUserLoginResult loginResult = JsonParser.parseLoginResult(new JSONObject(sdkSessionToken));
            if (loginResult == null) {
                // Here the dialog is shown only if it already exists; the device check is sent
                // either way.
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                apiClient.checkDevice("CKDVCT", getDeviceSuccessListener(), getDeviceErrorListener());
                return;
            }
            this.preferences.saveLoginResult(loginResult);

            Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
            Bundle bundle = new Bundle();
            bundle.putString("pkgn", activity.getPackageName());
            intent.putExtras(bundle);
            activity.sendBroadcast(intent);

            if (!hideWelcome) {
                showWelcomePopup();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as checkSession: device check when no valid session is stored, otherwise save,
     * broadcast and the welcome banner.
     */
    private void checkDeviceSession() {
        try {
            String sdkSessionToken = AppUtils.readFile(activity.getPackageName(), "session.sdk");
            if (TextUtils.isEmpty(sdkSessionToken)) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(dialogPadding, activity);
                    loadingDialog.setMessage(stringDatabase.lookupString("com_ralbetec_loading"));
                }
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                apiClient.checkDevice("CKDVCT", getDeviceSuccessListener(), getDeviceErrorListener());
                return;
            }
            RalbetecUserLoginResult loginResult = JsonParser.parseLoginResult(new JSONObject(sdkSessionToken));
            if (loginResult == null) {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                apiClient.checkDevice("CKDVCT", getDeviceSuccessListener(), getDeviceErrorListener());
                return;
            }
            this.preferences.saveLoginResult(loginResult);

            Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
            Bundle bundle = new Bundle();
            bundle.putString("pkgn", activity.getPackageName());
            intent.putExtras(bundle);
            activity.sendBroadcast(intent);

            if (!hideWelcome) {
                showWelcomePopup();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Thin wrappers that persist tokens through preferences.
     */
    private void saveAccessToken(String accessToken) {
        preferences.setAccessToken(accessToken);
    }

    private void saveRefreshToken(String refreshToken) {
        preferences.setRefreshToken(refreshToken);
    }

    private Response.ErrorListener getChargingConfigErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        };
    }

    /**
     * Logged out: opens the login screen with the configured login methods, so config must be
     * non-null, which startPayment ensures through loadConfig. Logged in without a payment config:
     * dismisses loading and shows an error toast. Otherwise it passes state, notice URL, config
     * URL and the gotPaymentConfig flag either to the user-info screen or to the main screen.
     */
    private void showLoginScreen(boolean paymentMode, boolean openUserInfo) {
        if (!isloggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", config.getLoginMethods());
            showLoginActivity(bundle);
            return;
        }
        if (config.getPaymentConfig() == null) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            Toast.makeText(activity, stringDatabase.lookupString("com_ralbetec_error_occur"),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        Bundle extras = new Bundle();
        extras.putString("state", preferences.getState());
        extras.putString("noticeUrl", config.getNoticeUrl());
        extras.putString("configUrl", configUrl);
        extras.putBoolean("gotPaymentConfig", paymentMode);

        if (openUserInfo) {
            extras.putBoolean("_show_userinfo_action", true);
            BaseSDKActivty.show(activity, extras);
            return;
        }
        openSdkActivity(extras);
    }

    public RalbetecGameSDK hideWelcomeView(boolean hide) {
        this.hideWelcome = hide;
        return this;
    }

    /**
     * No launch while a session exists or another SDK popup is showing; the flag is raised before
     * launching.
     */
    private void showLoginActivity(Bundle extras) {
        if (isloggedIn()) {
            Log.e("RalbetecGameSDK", "User has logged in");
            return;
        }
        if (!popupShowing) {
            popupShowing = true;
            BaseSDKActivty.show(activity, extras);
        }
    }

    /**
     * Opens the main SDK screen. If the English table is empty, it seeds strings first on this
     * thread; if another seeding is running, it saves the extras and hands off to retryRunnable.
     */
    private void openSdkActivity(Bundle extras) {
        if (!isInitializing) {
            if (stringDatabase.tableHasRows("string_en")) {
                BaseSDKActivty.showMain(activity, extras);
                return;
            }
            isInitializing = true;
            LanguageDbHelper.seedDefaultStrings(activity);
            isInitializing = false;
            BaseSDKActivty.showMain(activity, extras);
            return;
        }
        // language db is still being filled, retry later
        this.pendingBundle = extras;
        handler.postDelayed(retryRunnable, 300L);
    }

    /**
     * Entry point for a payment without a preselected package; the stored and in-memory selections
     * are cleared to "" before startPayment.
     */
    public void makePayment() {
        if (paymentInProgress) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                Toast.makeText(activity, stringDatabase.lookupString("com_ralbetec_loading"), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        paymentInProgress = true;
        preferences.setSelectedPackage("");
        selectedPackageId = "";
        startPayment(false);
    }

    /**
     * Shared payment path: records button visibility, stores the config and IPN URLs, shows a
     * loading dialog, recreates the network client when needed, loads config on first use and then
     * routes through showLoginScreen. With an activity but no client, the client is rebuilt; with
     * neither, it returns silently.
     */
    private void startPayment(boolean showUserInfo) {
        if (!TextUtils.isEmpty(trackingId)) {
            apiClient.sendTrackingLog(trackingId, "Make payment by their button");
        }
        if (TextUtils.isEmpty(configUrl)) {
            Toast.makeText(activity, "Configuration URL is invalid", Toast.LENGTH_SHORT).show();
            return;
        }
        if (sdkButton.getVisibility() == View.VISIBLE) {
            getInstance().buttonShown = true;
        } else {
            getInstance().buttonShown = false;
        }
        preferences.setConfigUrl(configUrl);
        preferences.setIpnUrl(ipnUrl);
        if (!TextUtils.isEmpty(trackingId)) {
            apiClient.sendTrackingLog(trackingId, "Make payment by their button");
        }
        // Reuses the shared dialog when it exists and is hidden; the else branch runs when the
        // dialog is null or already showing, building and showing a new one. Nothing is shown once
        // the activity is finishing.
        if (loadingDialog != null && !loadingDialog.isShowing() && isActivityRunning()) {
            loadingDialog.setMessage(stringDatabase.lookupString("com_ralbetec_loading"));
            loadingDialog.show();
        } else if (isActivityRunning()) {
            loadingDialog = new LoadingDialog(dialogPadding, activity);
            loadingDialog.setMessage(stringDatabase.lookupString("com_ralbetec_loading"));
            loadingDialog.show();
        }
        if (apiClient == null && activity != null) {
            apiClient = ApiClient.getInstance().init(activity, apiKey);
        } else if (apiClient == null && activity == null) {
            return;
        }
        // On the first payment config is null, so loadConfig runs and gotPaymentConfig becomes
        // false, which the SDK screen receives in its extras.
        boolean gotPaymentConfig = true;
        if (config == null) {
            loadConfig();
            gotPaymentConfig = false;
        }
        showLoginScreen(gotPaymentConfig, showUserInfo);
    }

    public void makePayment(String packageId) {
        preparePayment(packageId, false);
    }

    /**
     * Checks connectivity first (offline shows the confirm dialog), then the in-progress guard; a
     * null or empty package id is stored as "".
     */
    private void preparePayment(String packageId, boolean showUserInfo) {
        if (!AppUtils.isNetworkAvailable(activity)) {
            showConfirmDialog(stringDatabase.lookupString("com_ralbetec_no_internet"));
            return;
        }
        if (paymentInProgress) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                Toast.makeText(activity, stringDatabase.lookupString("com_ralbetec_loading"), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        paymentInProgress = true;
        selectedPackageId = TextUtils.isEmpty(packageId) ? "" : packageId;
        preferences.setSelectedPackage(selectedPackageId);
        startPayment(showUserInfo);
    }

    /**
     * Shows a loading dialog like startPayment, then opens the login screen; showLoginActivity
     * itself skips the launch when a session exists.
     */
    private void showLoginWithSession() {
        if (loadingDialog != null && !loadingDialog.isShowing() && isActivityRunning()) {
            loadingDialog.setMessage(stringDatabase.lookupString("com_ralbetec_loading"));
            loadingDialog.show();
        } else if (isActivityRunning()) {
            loadingDialog = new LoadingDialog(dialogPadding, activity);
            loadingDialog.setMessage(stringDatabase.lookupString("com_ralbetec_loading"));
            loadingDialog.show();
        }
        if (apiClient == null && activity != null) {
            apiClient = ApiClient.getInstance().init(activity, apiKey);
        } else if (apiClient == null && activity == null) {
            return;
        }
        showLoginActivity(null);
    }

    public void showLoginView() {
        showLoginActivity(null);
    }

    /**
     * Each of these payment shortcuts logs a tracking event and opens BaseSDKActivty with one
     * boolean extra naming the screen to show.
     */
    private void showSmsPayment() {
        trackAction("show SMS Payment by their button");
        Bundle bundle = new Bundle();
        bundle.putBoolean("_show_sms_action", true);
        BaseSDKActivty.show(activity, bundle);
    }

    private void showCardPayment() {
        trackAction("show Card Payment by their button");
        Bundle bundle = new Bundle();
        bundle.putBoolean("_show_card_action", true);
        BaseSDKActivty.show(activity, bundle);
    }

    private void showGooglePlayPayment() {
        trackAction("show GooglePlay Payment by their button");
        Bundle bundle = new Bundle();
        bundle.putBoolean("_show_googleplay_action", true);
        BaseSDKActivty.show(activity, bundle);
    }

    private void showBankPayment() {
        trackAction("show Bank by their button");
        Bundle bundle = new Bundle();
        bundle.putBoolean("_show_bank_action", true);
        BaseSDKActivty.show(activity, bundle);
    }

    private void showUnipinPaymentAction() {
        trackAction("show Unipin by their button");
        Bundle bundle = new Bundle();
        bundle.putBoolean("_show_unipin_action", true);
        BaseSDKActivty.show(activity, bundle);
    }

    /**
     * Goes through preparePayment with no package so the network and in-progress guards apply;
     * when logged in, showLoginScreen opens the user-info screen.
     */
    public void showUserInfo() {
        trackAction("show Userinfo by their button");
        preparePayment(null, true);
    }

    /**
     * When logged out and online, lists the device's Google accounts in a picker, then asks the
     * account manager for an OAuth2 token with the email and profile scopes; AuthTokenCallback
     * sends it to the server. With no accounts, only a message is shown.
     */
    public void showLoginGoogle() {
        logger.debug(tag, "onClickLoginGoogle");
        if (!isloggedIn()) {
            if (!AppUtils.isNetworkAvailable(activity)) {
                MessageUtils.show(activity, stringDatabase.lookupString("com_ralbetec_no_internet"));
                return;
            }

            if (!TextUtils.isEmpty(trackingId)) {
                apiClient.sendTrackingLog(trackingId, "Google login");
            }

            accountManager = AccountManager.get(activity);
            final Account[] accounts = AppUtils.getGoogleAccounts(accountManager);
            String[] names = AppUtils.getAccountNames(accounts);

            if (accounts.length == 0) {
                MessageUtils.show(activity, "There is no google account set on the device.");
                return;
            }

            AlertDialogManager.showDialogWithItems(activity,
                    stringDatabase.lookupString("com_ralbetec_choose_google_account"), names,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loginDialog.setMessage(stringDatabase.lookupString("com_ralbetec_loging_in"));
                            loginDialog.show();

                            Bundle bundle = new Bundle();
                            // The new Handler belongs to the thread running this click listener,
                            // normally the main thread, so AuthTokenCallback runs there.
                            accountManager.getAuthToken(accounts[which],
                                    "oauth2:https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile",
                                    bundle, activity, new AuthTokenCallback(), new Handler());
                        }
                    });
            return;
        }
        Toast.makeText(activity, "Logged in already!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the Facebook login screen when logged out and online; otherwise shows the matching
     * message.
     */
    public void showLoginFacebook() {
        if (!isloggedIn()) {
            if (!AppUtils.isNetworkAvailable(activity)) {
                MessageUtils.show(activity, stringDatabase.lookupString("com_ralbetec_no_internet"));
                return;
            }
            BaseSDKActivty.showFacebookLogin(activity);
            return;
        }
        Toast.makeText(activity, "Logged in already!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Both the Twitter key and secret from the app must be non-empty before the login screen
     * opens.
     */
    public void showLoginTwitter() {
        if (!AppUtils.isNetworkAvailable(activity)) {
            MessageUtils.show(activity, stringDatabase.lookupString("com_ralbetec_no_internet"));
            return;
        }
        logger.debug(tag, "onClickLoginTwitter");
        String cClient = AppUtils.getTwitterKey(activity);
        String cSecret = AppUtils.getTwitterSecret(activity);
        if (!TextUtils.isEmpty(trackingId)) {
            apiClient.sendTrackingLog(trackingId, "Login Twitter");
        }
        if (!TextUtils.isEmpty(cClient) && !TextUtils.isEmpty(cSecret)) {
            BaseSDKActivty.showTwitterLogin(activity);
            return;
        }
        MessageUtils.show(activity, "Incorrect for Twitter login configuration.");
    }

    /**
     * The user name and user API key are read before they are cleared, because the callback needs
     * the old name and the server logout needs the old key. With no activity, only preferences are
     * cleared and the callback runs. Otherwise it broadcasts, deletes session.sdk and sends the
     * logout request; with sayHello, the login view opens after success or failure.
     */
    public void logout(boolean sayHello) {
        if (!TextUtils.isEmpty(trackingId) && apiClient != null) {
            apiClient.sendTrackingLog(trackingId, "logout by their button");
        }

        Intent intent = new Intent("com.ralbetec.gamesdk.logout.success");
        String userName = this.preferences.getUserName();
        String userApiKey = this.preferences.getUserApiKey();
        this.preferences.setUserApiKey("");
        this.preferences.setSessionToken("");

        if (callback != null) {
            callback.onUserLogout(userName);
        }

        if (activity != null) {
            activity.sendBroadcast(intent);

            // remove file session.sdk
            AppUtils.deleteFile(Constants.DATA_DIR + this.activity.getPackageName() + "/session.sdk");
            loginNormalType = false;

            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            this.apiClient.logout(userApiKey, createLogoutListener(sayHello, activity),
                    createLogoutErrorListener(sayHello));
        }
    }

    /**
     * Forwards the selection to the game's callback only for the UNITY platform; other platforms
     * are ignored.
     */
    public final void notifyPackageSelectedByPlatform(String selectedPackage) {
        switch (platform) {
            case UNITY:
                notifyPackageSelected(selectedPackage);
                break;
            default:
                break;
        }
    }

    private void notifyPackageSelected(String selectedPackage) {
        if (callback != null) {
            callback.onPackageSelected(selectedPackage);
        }
    }

    /**
     * Dismisses loading and, when asked, reopens the login view once the server confirms logout.
     */
    private Response.Listener<JSONObject> createLogoutListener(final boolean sayHello, final Context context) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("RalbetecGameSDK", "logout success");
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (sayHello && context != null) {
                    showLoginView();
                }
            }
        };
    }

    /**
     * Same recovery on failure, so a failed server logout still leaves the local session cleared.
     */
    private Response.ErrorListener createLogoutErrorListener(final boolean sayHello) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                error.printStackTrace();
                if (sayHello) {
                    showLoginView();
                }
            }
        };
    }

    final void saveApiKey(String apiKey) {
        this.preferences.setApiKey(apiKey);
    }

    private int getPlatformCode() {
        return platformCode;
    }

    private void setPlatformCode(int platformCode) {
        this.platformCode = platformCode;
    }

    /**
     * Listener for the "CKUPT" update check sent by loadConfig; it dismisses the loading dialog
     * that loadConfig showed.
     */
    final Response.Listener<JSONObject> createUpdateCheckListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                logger.debug("onCheckUpdate", response.toString());
            }
        };
    }

    /**
     * Logs a tracking event on failure but leaves the loading dialog as it was.
     */
    final Response.ErrorListener getCheckUpdateErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (!TextUtils.isEmpty(trackingId)) {
                    apiClient.sendTrackingLog(trackingId, "check update error");
                }
            }
        };
    }

    /**
     * On close, chains to the update banner when isUpdateApp is set; unlike the welcome banner
     * path, it leaves the flag set.
     */
    private void showPopupInfo(final PopupInfo popupInfo) {
        new FirstLoginDialog(activity, popupInfo.getTitle(), popupInfo.getContent())
                .setListener(new FirstLoginDialog.Listener() {
                    @Override
                    public void onClose() {
                        if (isUpdateApp) {
                            showUpdatePopup();
                        } else {
                            Log.e("NextNotification", "not show Update Popup");
                        }
                    }
                });
    }

    /**
     * False if the popup was already shown, if the user turned it off, if now is before the stored
     * no-show date, or on parse failure; otherwise it marks the popup shown, stores today as the
     * no-show date and returns true. Example: stored date equal to today parses to midnight today,
     * now is later, so compareTo is not negative and the popup shows.
     */
    final boolean shouldShowDailyPopup() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String strDate = sdf.format(date);
        String noItemDate = this.preferences.getNoShowDate(strDate);
        boolean dontShow = this.preferences.isDailyPopupDisabled();
        if (this.preferences.isDailyPopupShown()) {
            return false;
        }
        try {
            if (date.compareTo(sdf.parse(noItemDate)) < 0 || dontShow) {
                return false;
            }
            this.preferences.setDailyPopupShown(true);
            this.preferences.setNoShowDate(strDate);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reply to the device check: a response without a "success" key logs a tracking event and
     * opens the login screen with the configured methods; with the key, nothing further happens
     * here.
     */
    private Response.Listener<JSONObject> getDeviceSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                logger.debug("checkDevice", response.toString());
                if (!response.has("success")) {
                    if (!TextUtils.isEmpty(trackingId)) {
                        apiClient.sendTrackingLog(trackingId, "fast login fail");
                    }
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", config.getLoginMethods());
                    showLoginActivity(bundle);
                }
            }
        };
    }

    /*
     * If we cannot check for device session, we need to ask the user to login.
     */
    private Response.ErrorListener getDeviceErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!TextUtils.isEmpty(trackingId)) {
                    apiClient.sendTrackingLog(trackingId, "check device error");
                }
                // Falls back to the login screen; config must already be loaded for the login
                // methods.
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", config.getLoginMethods());
                showLoginActivity(bundle);
                error.printStackTrace();
            }
        };
    }

    /**
     * Does nothing before setup has created preferences. The four values are stored, and the
     * callback field is overwritten, so only the latest caller hears the "SCG" result.
     */
    public void setCharacter(String user, String userId, String csrId, String charId, SetGameCharacterCallback cb) {
        if (this.preferences != null) {
            this.preferences.setCharacterUser(user);
            this.preferences.setCharacterUserId(userId);
            this.preferences.setCharacterCsrId(csrId);
            this.preferences.setCharacterCharId(charId);
            this.characterCallback = cb;

            this.apiClient.setGameCharacter("SCG", user, userId, csrId, charId,
                    getCharacterSuccessListener(), getCharacterErrorListener());
        }
    }

    /**
     * Opens the login screen in switch mode even when a session exists, guarded only by
     * popupShowing.
     */
    public void switchAccount() {
        if (!TextUtils.isEmpty(trackingId)) {
            apiClient.sendTrackingLog(trackingId, "switch account by their button");
        }
        if (!popupShowing) {
            popupShowing = true;
            Bundle bundle = new Bundle();
            bundle.putBoolean("_show_login_action", true);
            BaseSDKActivty.show(activity, bundle);
        }
    }

    private Response.Listener<JSONObject> getCharacterSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Success is signalled by the presence of a "success" key; otherwise the failure
                // gets the response's "message" text or null.
                if (response.has("success")) {
                    if (characterCallback != null) {
                        characterCallback.onSetCharacterSuccess(true, "Success!");
                    }
                } else if (characterCallback != null) {
                    characterCallback.onSetCharacterFail(false, response.optString(MESSAGE_KEY, null));
                }
            }
        };
    }

    private Response.ErrorListener getCharacterErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error text is the exception message, else the HTTP status code, else null.
                error.printStackTrace();
                if (characterCallback != null) {
                    String errorMsg = null;
                    if (error.getMessage() != null) {
                        errorMsg = error.getMessage();
                    } else if (error.networkResponse != null) {
                        errorMsg = "server status code:" + error.networkResponse.statusCode;
                    }
                    characterCallback.onSetCharacterFail(false, errorMsg);
                }
            }
        };
    }

    private Response.Listener<JSONObject> getCheckKeySuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                logger.debug("checkKeyHaskSuccess", response.toString());
            }
        };
    }

    private Response.ErrorListener getCheckKeyErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Logs the error message when present, otherwise the HTTP status code when
                // available.
                if (error != null && error.getMessage() != null) {
                    logger.debug("checkKeyHaskError", error.getMessage());
                    return;
                }
                if (error != null && error.networkResponse != null) {
                    logger.debug("checkKeyHaskError", "Status code : " + error.networkResponse.statusCode);
                }
            }
        };
    }

    private Response.Listener<JSONObject> getSayHelloSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                logger.debug("sayHello", response.toString());
            }
        };
    }

    private Response.ErrorListener getSayHelloErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        };
    }

    private Response.Listener<JSONObject> getServiceSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                logger.debug("getService", response.toString());
            }
        };
    }

    /**
     * Must be called before init, because setup reads the flag only once when deciding whether to
     * install the crash reporter.
     */
    public RalbetecGameSDK autoCatchException() {
        this.ignoreAutoCatchException = false;
        return this;
    }

    private Response.ErrorListener getServiceErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        };
    }

    /**
     * Sends a tracking log only when both a tracking id and a network client exist.
     */
    private void trackAction(String logMessage) {
        if (!TextUtils.isEmpty(trackingId) && apiClient != null) {
            apiClient.sendTrackingLog(trackingId, logMessage);
        }
    }

    private boolean isAutoShowLogin() {
        return autoShowLogin;
    }

    /**
     * Read only during setup, so it must be set before init to have an effect.
     */
    public RalbetecGameSDK setAutoShowLogin(boolean autoLogin) {
        autoShowLogin = autoLogin;
        return this;
    }

    /**
     * Opens BaseSDKActivty in friend-invite mode with the app's Facebook id.
     */
    public void inviteFacebookFriends() {
        String fbAppId = AppUtils.getFacebookAppId(activity);
        Intent intent = new Intent(activity, BaseSDKActivty.class);
        intent.putExtra("FACEBOOK_INVITE_FRIEND", true);
        intent.putExtra("fbappid", fbAppId);
        activity.startActivity(intent);
    }

    /**
     * Queues every language whose "string_<code>" table is missing, skipping "en"; items without a
     * URL get the language server base plus "/strings_<code>.xml". The first queued item is
     * started and the rest go to SequentialDownloadTask. Example: en, vi (no URL), th (with URL)
     * and no tables gives a queue of vi and th; the task starts on vi's built URL with th
     * remaining.
     */
    private void downloadLanguages(JSONArray arr) {
        List<DownloadItem> items = JsonParser.parseDownloadItems(arr);
        int size = items.size();
        ArrayList<DownloadItem> needToDownload = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            DownloadItem item = items.get(i);
            String languageCode = item.getLanguage();
            if (!stringDatabase.hasTable("string_" + languageCode) && !item.getLanguage().equals("en")) {
                if (!TextUtils.isEmpty(item.getUrl())) {
                    needToDownload.add(items.get(i));
                } else {
                    items.get(i).setUrl(AppUtils.getLanguageServer(activity, "http://192.168.7.28:8688") + "/strings_" + items.get(i).getLanguage() + ".xml");
                    needToDownload.add(items.get(i));
                }
            }
        }
        if (needToDownload.size() > 0) {
            Log.e(tag, "Starting download lang xml...");
            String firstItemName = needToDownload.get(0).getLanguage();
            String firstItemUrl = needToDownload.get(0).getUrl();
            needToDownload.remove(0);
            new SequentialDownloadTask(activity, firstItemName, needToDownload).execute(firstItemUrl);
        }
    }

    /**
     * The button must exist, so setup must have run; the holder removal may fail harmlessly when
     * the view is not attached. The session length is sent as whole seconds, for example 125400 ms
     * becomes "125".
     */
    public void finishSDK() {
        Log.e("RalbetecGameSDK", "finishSDK called");
        sdkButton.detach();
        if (windowManager != null) {
            try {
                windowManager.removeView(holderView);
            } catch (Exception e) {
                // view was not attached
            }
        }
        endTime = System.currentTimeMillis();
        if (clearSessionOnFinish) {
            clearData(activity);
        }

        sessionId = null;

        long processTime = (endTime - startTime) / 1000L;
        if (apiClient != null) {
            apiClient.sendSessionTime(String.valueOf(processTime), getFinishSuccessListener(),
                    getFinishErrorListener());
            return;
        }
        Log.e("OnSDKFinish", "nwHelper is nill");
    }

    /**
     * Uses the default activity icon when it is a bitmap. A non-empty URL becomes the intent data,
     * so tapping opens it. FLAG_CANCEL_CURRENT replaces any earlier pending intent with request
     * code 0, and the notification id is the current time in milliseconds truncated to int, so
     * each call posts a separate notification.
     */
    private void showPushNotification(String message, String title, String url) {
        Log.e("PushMessage", "PushMessage:" + message);
        PackageManager packageManager = activity.getPackageManager();
        Bitmap icon = packageManager.getDefaultActivityIcon() instanceof BitmapDrawable
                ? ((BitmapDrawable) packageManager.getDefaultActivityIcon()).getBitmap() : null;
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(url)) {
            intent.setData(Uri.parse(url));
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationManager notificationManager = (NotificationManager) activity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new NotificationCompat.Builder(activity).setWhen(System.currentTimeMillis())
                .setContentText(message).setContentTitle(title).setAutoCancel(true).setTicker(title)
                .setLargeIcon(icon).setContentIntent(pendingIntent).getNotification();
        notificationManager.notify((int) System.currentTimeMillis(), notification);
    }

    /**
     * Returns null when the default activity icon is not a bitmap drawable.
     */
    private Bitmap getDefaultIcon() {
        PackageManager packageManager = activity.getPackageManager();
        if (packageManager.getDefaultActivityIcon() instanceof BitmapDrawable) {
            return ((BitmapDrawable) packageManager.getDefaultActivityIcon()).getBitmap();
        }
        return null;
    }

    /**
     * Keeping the session means finishSDK does not clear preferences or the session file.
     */
    public RalbetecGameSDK setKeepLoginSession(boolean keep) {
        clearSessionOnFinish = !keep;
        return this;
    }

    private Response.ErrorListener getFinishErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        };
    }

    private Response.Listener<JSONObject> getFinishSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("OnSDKFinish", response.toString());
            }
        };
    }

    /**
     * Needs a Facebook app id. With an open active session, it asks for the "email" permission
     * when missing (an UnsupportedOperationException is printed and ignored) or reopens with
     * facebookCallback. Otherwise it opens a session whose callback, once open, either requests
     * "email" with facebookCallback attached or reopens with facebookCallback.
     */
    private void loginWithFacebook() throws RalbetecGameSDKException {
        if (!TextUtils.isEmpty(AppUtils.getFacebookAppId(activity))) {
            if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
                if (!Session.getActiveSession().getPermissions().contains("email")) {
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add("email");
                    try {
                        Session.getActiveSession()
                                .requestNewPublishPermissions(new Session.NewPermissionsRequest(activity, permissions));
                        return;
                    } catch (UnsupportedOperationException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                Session.openActiveSession(activity, true, facebookCallback);
                return;
            }
            Session.openActiveSession(activity, true, new Session.StatusCallback() {
                @Override
                public void call(Session session, SessionState state, Exception exception) {
                    if (session != null && state.isOpened()) {
                        if (!Session.getActiveSession().getPermissions().contains("email")) {
                            Log.e("RequestMorePermis", "requesting..");
                            ArrayList<String> permissions = new ArrayList<>();
                            permissions.add("email");
                            Session.getActiveSession().requestNewPublishPermissions(
                                    new Session.NewPermissionsRequest(activity, permissions)
                                            .setCallback(facebookCallback));
                        } else {
                            Session.openActiveSession(activity, true, facebookCallback);
                        }
                    }
                    if (exception != null) {
                        Log.e("Result - openActiveSession", "Exception :" + exception.getMessage());
                    }
                }
            });
            return;
        }
        MessageUtils.show(activity, "Facebook Application ID is not set");
    }

    private static void emptyHook() {
    }

    /**
     * Shared reply handler for Google and Facebook logins: it dismisses both dialogs, then either
     * shows a failure toast for an unparsable result or saves it, notifies the game, broadcasts
     * success and shows the welcome banner. Exceptions after parsing are printed.
     */
    private Response.Listener<JSONObject> getLoginSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                try {
                    RalbetecUserLoginResult loginResult = JsonParser.parseLoginResult(response);
                    if (loginResult == null) {
                        Toast.makeText(activity, stringDatabase.lookupString("com_ralbetec_login_fail"),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    loginNormalType = loginResult.loginNormalType;
                    preferences.saveLoginResult(loginResult);
                    if (callback != null) {
                        callback.onUserLoginSuccess(loginResult);
                    }

                    Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
                    Bundle bundle = new Bundle();
                    bundle.putString("pkgn", activity.getPackageName());
                    intent.putExtras(bundle);
                    activity.sendBroadcast(intent);

                    if (!hideWelcome) {
                        showWelcomePopup();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private void showFirstLoginDialog(RalbetecUserLoginResult loginResult) {
        logger.debug(tag, "show dialog update infor");
        AlertDialogManager.showFirstLoginDialog(activity, apiClient, loginResult);
    }

    /**
     * Two-button confirm dialog where both buttons dismiss it; the second one also checks the
     * network again and shows the no-internet message if still offline. The view background is a
     * nine-patch built from the embedded image, with an empty padding rect, over a transparent
     * window.
     */
    private void showConfirmDialog(String message) {
        final Dialog dialog = new Dialog(activity);
        ConfirmView confirmView = new ConfirmView(activity, AppUtils.dpToPx(activity, 10), message,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (!AppUtils.isNetworkAvailable(activity)) {
                            MessageUtils.show(activity, stringDatabase.lookupString("com_ralbetec_no_internet"));
                        }
                    }
                }, true);

        Bitmap backgroundBitmap = AppUtils.decodeBitmap(BUTTON_LOGO_DEFAULT);
        confirmView.setBackgroundDrawable(new NinePatchDrawable(this.activity.getResources(), backgroundBitmap,
                backgroundBitmap.getNinePatchChunk(), new Rect(), null));
        dialog.setContentView(confirmView);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Dismisses both dialogs and shows the failure toast for any login request error.
     */
    private Response.ErrorListener getLoginErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(activity, stringDatabase.lookupString("com_ralbetec_login_fail"),
                        Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Clears the stored registration id regardless of the argument, so the next setup finds no
     * valid id and registers with GCM again when the permission and sender id allow it.
     */
    public RalbetecGameSDK setPushDeviceToken(String token) {
        preferences.putString(REGISTRATION_ID_KEY, "");
        return this;
    }

    public RalbetecGameSDK setPushGroup(String pushTopic) {
        this.pushGroup = pushTopic;
        return this;
    }

    /**
     * Wipes all preferences and deletes session.sdk, so isloggedIn returns false afterwards.
     */
    public void clearData(Context context) {
        if (this.preferences == null) {
            this.preferences = RalbetecPreferencesHelper.getInstance().init(context);
        }
        preferences.clear();
        AppUtils.deleteFile(Constants.DATA_DIR + context.getPackageName() + "/session.sdk");
    }

    /**
     * Get session token to copy and put to another Android device and play
     * continuously
     */
    public final String getSessionToken() {
        return preferences.getSessionToken();
    }

    public boolean isInited() {
        return inited;
    }

    /**
     * True only while an activity is held and it is not finishing; dialogs are shown only then.
     */
    public boolean isActivityRunning() {
        if (activity != null && !activity.isFinishing()) {
            return true;
        }
        return false;
    }

    public void setSDKInitCallback(OnInitedSDKCallback callback) {
        initedCallback = callback;
    }

    public void setRalbetecGameSDKCallback(RalbetecGameSDKCallback callback) {
        this.callback = callback;
    }

    /**
     * Cancels the requests tagged with these four values, three of which match the update check,
     * device check and config requests sent here; login, log and character requests are not
     * cancelled.
     */
    public void cancelAllRequests() {
        if (apiClient != null) {
            apiClient.cancelRequests("CKKHT");
            apiClient.cancelRequests("CKUPT");
            apiClient.cancelRequests("CKDVCT");
            apiClient.cancelRequests("GRCFGT");
        }
    }

    private void saveExtraInfo(String info) {
        if (preferences != null) {
            preferences.setExtraInfo(info);
        }
    }

    private void saveExtraData(String data) {
        if (preferences != null) {
            preferences.setExtraData(data);
        }
    }

    /**
     * Each URL replaces both the field and the stored value only when non-empty.
     */
    private void setPaymentUrls(Context context, String newConfigUrl, String newIpnUrl) {
        if (!TextUtils.isEmpty(newConfigUrl)) {
            configUrl = newConfigUrl;
            if (preferences == null) {
                preferences = RalbetecPreferencesHelper.getInstance().init(context);
            }
            preferences.setConfigUrl(newConfigUrl);
        }
        if (!TextUtils.isEmpty(newIpnUrl)) {
            ipnUrl = newIpnUrl;
            preferences.setIpnUrl(newIpnUrl);
        }
    }

    /**
     * Recreates the session id after finishSDK cleared it, and the network client when missing;
     * with neither client nor activity, only a log line is written.
     */
    public void sendView(String viewName) {
        if (sessionId == null) {
            sessionId = String.valueOf(System.currentTimeMillis());
        }
        if (apiClient != null) {
            apiClient.sendActivityLog("SNDALT", sessionId, viewName, getActivityLogSuccessListener(),
                    getActivityLogErrorListener());
            return;
        }
        if (activity != null) {
            apiClient = ApiClient.getInstance().init(activity, apiKey);
            apiClient.sendActivityLog("SNDALT", sessionId, viewName, getActivityLogSuccessListener(),
                    getActivityLogErrorListener());
            return;
        }
        Log.e("SDK4", "cannot re-create nwHelper");
    }

    private Response.Listener<JSONObject> getActivityLogSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("sendActivityLogSuccess", response.toString());
            }
        };
    }

    private Response.ErrorListener getActivityLogErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.e("sendActivityLogError", "send Activity Log error, "
                        + (error.getMessage() != null ? error.getMessage()
                                : error.networkResponse != null ? "status error code:"
                                        + error.networkResponse.statusCode : "Unknown"));
            }
        };
    }

    /**
     * Convenience overload that sends the event with value 1.
     */
    public void sendEvent(String category, String action, String label) {
        Log.e("sendEvent", "Category:" + category + ",action:" + action + ",label:" + label);
        sendEvent(category, action, label, 1);
    }

    public void sendEvent(String category, String action, String label, int value) {
        if (apiClient != null) {
            apiClient.sendEventLog("SNDELT", category, action, label, value, getEventLogSuccessListener(),
                    getEventLogErrorListener());
            return;
        }
        if (activity != null) {
            apiClient = ApiClient.getInstance().init(activity, apiKey);
            apiClient.sendEventLog("SNDELT", category, action, label, value, getEventLogSuccessListener(),
                    getEventLogErrorListener());
            return;
        }
        Log.e("SDK4", "cannot re-create nwHelper");
    }

    private Response.Listener<JSONObject> getEventLogSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("sendEventLogSuccess", response.toString());
            }
        };
    }

    /**
     * Returns null when no valid session file exists.
     */
    public RalbetecUserLoginResult getUserInfo() {
        if (isloggedIn()) {
            return readLoginResult();
        }
        return null;
    }

    private Response.ErrorListener getEventLogErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.e("sendEventLogError", "send event log error:"
                        + (error.getMessage() != null ? error.getMessage()
                                : error.networkResponse != null ? "status error code:"
                                        + error.networkResponse.statusCode : "Unknown"));
            }
        };
    }

    /**
     * Same client fallback as sendView, but rebuilds the client from the given context instead of
     * the held activity.
     */
    private void sendErrorLog(Context context, String title, String message, String detail, String extra) {
        if (apiClient != null) {
            apiClient.sendErrorLog("SNDERLT", title, message, detail, extra, getErrorLogSuccessListener(),
                    getErrorLogErrorListener());
            Log.e("sendErrorLog", "starting");
            return;
        }
        if (context != null) {
            apiClient = ApiClient.getInstance().init(context, apiKey);
            apiClient.sendErrorLog("SNDERLT", title, message, detail, extra, getErrorLogSuccessListener(),
                    getErrorLogErrorListener());
            return;
        }
        Log.e("SDK4", "Cannot re-create nwHelper for sending Error Log");
    }

    private Response.Listener<JSONObject> getErrorLogSuccessListener() {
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

    private Response.ErrorListener getErrorLogErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("RalbetecGameSDK", "Exception Handling - send error fail. msg:"
                        + (error.getMessage() != null ? error.getMessage() : "no message"));
            }
        };
    }

    public final String getLanguageCode() {
        return preferences.getLanguage();
    }

    /**
     * Returns null when session.sdk is missing or unparsable.
     */
    private RalbetecUserLoginResult readLoginResult() {
        RalbetecUserLoginResult loginResult = null;
        try {
            String sessionToken = AppUtils.readFile(activity.getPackageName(), "session.sdk");
            loginResult = JsonParser.parseLoginResult(new JSONObject(sessionToken));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginResult;
    }

    /**
     * While logged in, returns the user's API key from preferences; otherwise the app key from the
     * manifest, loading it on first use.
     */
    public final String getApiKey() {
        if (isloggedIn()) {
            return preferences.getUserApiKey();
        }
        if (apiKey == null) {
            loadApiKey();
        }
        return apiKey;
    }

    private static void emptyCallback() {
    }

    private Response.Listener<JSONObject> getPaymentDialogSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                logger.error("PaymentDialog", response.toString());
            }
        };
    }

    private Response.ErrorListener getPaymentDialogErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
    }

    /* uses the stored config.sdk, or a default config when none is stored */
    final void loadConfig() {
        // With no stored file, builds a default config with three login methods and the current
        // IPN URL. A stored file is parsed, gets the IPN URL and may trigger an update check. On
        // any exception, defaults are built only if config is still null, so a config parsed
        // before a later failure is kept.
        try {
            String storedConfig = AppUtils.readFile(activity.getPackageName(), "config.sdk");
            if (TextUtils.isEmpty(storedConfig) || storedConfig == null) {
                config = new RalbetecGameSDKConfig();
                ArrayList<String> loginMethods = new ArrayList<>();
                loginMethods.add("LOGIN_RALBETEC");
                loginMethods.add("LOGIN_FAST");
                loginMethods.add("LOGIN_SOCIAL");
                config.setLoginMethods(loginMethods);
                config.setIpnUrl(ipnUrl);
                saveApiKey(apiKey);
                if (!TextUtils.isEmpty(trackingId)) {
                    apiClient.sendTrackingLog(trackingId, "get config error, use default config");
                }
                return;
            }
            config = JsonParser.parseConfig(new JSONObject(storedConfig));
            saveApiKey(apiKey);
            config.setIpnUrl(ipnUrl);
            // The update check is tagged "CKUPT", so cancelling the loading dialog cancels it.
            if (config.isCheckUpdate()) {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                apiClient.checkUpdate("CKUPT", createUpdateCheckListener(), getCheckUpdateErrorListener());
            }
            if (TextUtils.isEmpty(trackingId)) {
                return;
            }
            apiClient.sendTrackingLog(trackingId, "get config error, use last config");
        } catch (Exception e) {
            e.printStackTrace();
            if (config == null) {
                config = new RalbetecGameSDKConfig();
                ArrayList<String> loginMethods = new ArrayList<>();
                loginMethods.add("LOGIN_RALBETEC");
                loginMethods.add("LOGIN_FAST");
                loginMethods.add("LOGIN_SOCIAL");
                config.setLoginMethods(loginMethods);
                config.setIpnUrl(ipnUrl);
            }
        }
    }

    /**
     * Gets the current registration ID for application on GCM service, or an
     * empty string if there is none or the app version changed.
     */
    private String getRegistrationId(Context context) {
        String registrationId = preferences.getString("registration_id", "");
        if (registrationId.isEmpty()) {
            Log.e(tag, "Registration not found.");
            return "";
        }
        // A stored id is rejected when the stored app version differs from the current version
        // code, for example after an upgrade, which leads setup to register again.
        if (preferences.getInt("appVersion") != AppUtils.getAppVersionCode(context)) {
            Log.e(tag, "App version changed.");
            return "";
        }
        Log.e("getRegID", "getRegID:" + registrationId);
        return registrationId;
    }

    private void registerGcm(String senderId) {
        new GcmRegisterTask().execute(senderId);
    }

    /**
     * Receives the InternetCheckTask result on the UI thread.
     */
    public interface ProcessFinishListener {
        void processFinish(boolean hasInternet);
    }

    private enum Platform {
        UNITY,
        ANE,
        NATIVE
    }

    public enum CurrencyType {
        COIN,
        TYM
    }

    /**
     * Account-manager callback for Google login: it reads the token from the finished request,
     * ensures the login dialog is showing and sends the token to the server with the shared login
     * listeners. Cancellation, authenticator and IO failures are only printed.
     */
    private final class AuthTokenCallback implements AccountManagerCallback<Bundle> {
        public AuthTokenCallback() {
        }

        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            try {
                Bundle bundle = future.getResult();
                authToken = bundle.getString(AccountManager.KEY_AUTHTOKEN);
                if (loginDialog != null && !loginDialog.isShowing()) {
                    loginDialog.show();
                }
                apiClient.loginGoogle("LGIGLT", authToken, getLoginSuccessListener(), getLoginErrorListener());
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
     * Registers the GCM device without blocking the main thread.
     */
    private final class GcmRegisterTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... senderIds) {
            String msg;
            // The id and the current app version code are stored together, which lets
            // getRegistrationId reject the id after an upgrade; an IOException yields only an
            // error message in the log.
            try {
                if (gcmHelper == null) {
                    gcmHelper = GcmHelper.getInstance(activity);
                }
                registrationId = gcmHelper.register(senderIds);
                msg = "GCMR!Device registered!" + registrationId;
                preferences.putString(REGISTRATION_ID_KEY, registrationId);
                preferences.putInt(APP_VERSION_KEY, AppUtils.getAppVersionCode(activity));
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
     * Checks reachability off the main thread with a GET to a fixed public web address; only an
     * HTTP 200 counts as connected.
     */
    public final class InternetCheckTask extends AsyncTask<String, Void, Boolean> {
        private ProcessFinishListener listener;

        private InternetCheckTask(ProcessFinishListener listener) {
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return isConnected();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            listener.processFinish(result);
        }

        /**
         * Check connection to server
         */
        private Boolean isConnected() {
            boolean connected = false;
            // With no listener, no request is made and the result is false.
            if (listener != null) {
                int responseCode = 0;
                try {
                    URL url = new URL("http://www.google.com");
                    HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                    urlc.setRequestMethod("GET");
                    urlc.connect();
                    responseCode = urlc.getResponseCode();
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any exception leaves the code at 0, so a failed connection reports no internet.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    connected = true;
                }
            }
            return connected;
        }
    }
}

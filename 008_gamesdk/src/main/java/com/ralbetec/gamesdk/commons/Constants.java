/*
 * Gathers the SDK's fixed values: REST endpoint templates on one server base URL, keys for stored
 * preferences and session data, payment and login capability keys, retry settings, device
 * description strings and Twitter OAuth values. Endpoint templates are filled with String.format,
 * putting the API key or access token in %1$s and the language in %2$s. A few fields read Build
 * and Environment once, when the class is first loaded.
 */
package com.ralbetec.gamesdk.commons;

import android.os.Build;
import android.os.Environment;

/**
 * Represent global constants
 */
public class Constants {

    public static final String SDK_VERSION = "v1.0.16";
    public static final String GOOGLE_ANALYTICS_URL = "http://www.google-analytics.com/collect";

    // Server URL
    private final static String SERVER_URL = "https://api.ralbetec.com/";

    // REST URL
    public static final String SMS_PAYMENT_ENDPOINT = SERVER_URL + "payment/inapp_sms?api_key=%1$s&lang=%2$s";
    /**
     * For example, String.format(CARD_PAYMENT_ENDPOINT, key, "en") ends in
     * "payment/inapp_card?api_key=", then key, then "&lang=en". Values are inserted as given, with
     * no URL encoding.
     */
    public static final String CARD_PAYMENT_ENDPOINT = SERVER_URL + "payment/inapp_card?api_key=%1$s&lang=%2$s";
    public static final String BANK_PAYMENT_ENDPOINT = SERVER_URL + "payment/inapp_bank?api_key=%1$s&lang=%2$s";
    public static final String CHECK_TRANSACTION_ENDPOINT = SERVER_URL + "payment/inapp?api_key=%1$s&lang=%2$s";
    public static final String CONFIRM_PAYMENT_ENDPOINT = SERVER_URL + "payment/confirm?api_key=%1$s&lang=%2$s";
    public static final String RESEND_VERIFICATION_ENDPOINT = SERVER_URL + "paypal/resend_mail?api_key=%1$s&lang=%2$s";
    public static final String REFUND_ENDPOINT = SERVER_URL + "paypal/refund?api_key=%1$s&lang=%2$s";
    public static final String CHECK_UPDATE_ENDPOINT = SERVER_URL + "client/check_version?api_key=%1$s&lang=%2$s";
    
    /**
     * Login, registration and device-check templates take the API key in %1$s.
     */
    public static final String LOGIN_ENDPOINT = SERVER_URL + "game/login?api_key=%1$s&lang=%2$s";
    public static final String LOGIN_FACEBOOK_ENDPOINT = SERVER_URL + "game/login_facebook?api_key=%1$s&lang=%2$s";
    public static final String QUICK_LOGIN_ENDPOINT = SERVER_URL + "game/quickLogin?api_key=%1$s&lang=%2$s";
    public static final String GOOGLE_LOGIN_ENDPOINT = SERVER_URL + "game/login_google?api_key=%1$s&lang=%2$s";
    public static final String TWITTER_LOGIN_ENDPOINT = SERVER_URL + "game/login_twitter?api_key=%1$s&lang=%2$s";
    public static final String REGISTER_ENDPOINT = SERVER_URL + "game/register?api_key=%1$s&lang=%2$s";
    /**
     * This template, the next three and TRANSACTION_LOG_ENDPOINT take the user's access token in
     * %1$s instead of the API key.
     */
    public static final String LOGOUT_ENDPOINT = SERVER_URL + "game/logout?access_token=%1$s&lang=%2$s";
    public static final String REMOVE_ACCOUNT_ENDPOINT = SERVER_URL + "game/removeDevice?access_token=%1$s&lang=%2$s";
    public static final String UPDATE_INFO_ENDPOINT = SERVER_URL + "game/update_profile?access_token=%1$s&lang=%2$s";
    public static final String GET_USER_INFO_ENDPOINT = SERVER_URL + "game/get_user_info?access_token=%1$s&lang=%2$s";
    public static final String CHECK_DEVICE_ENDPOINT = SERVER_URL + "game/checkDeviceId?api_key=%1$s&lang=%2$s";
    /**
     * Unlike the others, this template takes only the API key, with no
     * language argument.
     */
    public static final String TRACK_CLIENT_ENDPOINT = "https://api.ralbetec.com/client/track?api_key=%s";
    public static final String TRANSACTION_LOG_ENDPOINT = SERVER_URL + "game/getTransactionList?access_token=%1$s&lang=%2$s";

    // Google shortener
    public static final String GOOGLE_SHORTENER_URL = "https://www.googleapis.com/urlshortener/v1/url";
    
    // Preference
    public static final String RALBETEC_PREF = "com.ralbetec.gamesdk.pref";
    /**
     * Preference keys. Renaming one means values saved under the old string are no longer found by
     * code using the new one.
     */
    public static final String RALBETEC_LANG = "com.ralbetec.gamesdk.lang";
    public static final String RALBETEC_KEY_DATE = "com.ralbetec.gamesdk.date";
    public static final String RALBETEC_KEY_SHOW_UPDATE = "com.ralbetec.gamesdk.showUpdate";
    public static final String RALBETEC_KEY_NEVER_SHOW_UPDATE = "com.ralbetec.gamesdk.neverShowUpdate";
    public static final String RALBETEC_PREF_APIKEY = "com.ralbetec.gamesdk.pref.apikey";
    public static final String RALBETEC_PREF_SB_APIKEY = "com.ralbetec.gamesdk.pref.sb_apikey";
    
    // Session
    public static final String RALBETEC_SESSION_ACCESS_TOKEN = "com.ralbetec.gamesdk.pref.accesstoken";
    /**
     * Session keys follow the same pattern, so their strings must also stay fixed for saved
     * sessions to be found.
     */
    public static final String RALBETEC_SESSION_REFRESH_TOKEN = "com.ralbetec.gamesdk.pref.reftoken";
    public static final String RALBETEC_SESSION_EXPIRE_DATE = "com.ralbetec.gamesdk.pref.expire";
    public static final String RALBETEC_SESSION_LOGIN = "com.ralbetec.gamesdk.pref.login";
    public static final String RALBETEC_SESSION_USER_ID = "com.ralbetec.gamesdk.pref.userid";
    public static final String RALBETEC_SESSION_USER_NAME = "com.ralbetec.gamesdk.pref.username";

    // API Resource
    public static final int API = Build.VERSION.SDK_INT;
    /**
     * 2000 milliseconds, that is, two seconds.
     */
    public static final int BACKOFF_MILLI_SECONDS = 2000;
    public static final int MAX_ATTEMPTS = 5;
    /**
     * Evaluated once at class load: the external storage path plus a trailing slash. FOLDER
     * appends "RalbetecSDK/Updates/" to it.
     */
    private static final String SDCARD_ROOT = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/";
    public static final String FOLDER = SDCARD_ROOT + "RalbetecSDK/Updates/";
    /**
     * Built once at class load from the manufacturer, model and release, separated by single
     * spaces, for example "Maker Model 10".
     */
    public static final String OS_VERSION = Build.MANUFACTURER + " "
            + Build.MODEL + " " + Build.VERSION.RELEASE;
    public static final String SUPPORT_PAYMENT_METHOD = "com.ralbetec.gamesdk.payment.methods";
    public static final String SUPPORT_LOGIN_METHOD = "com.ralbetec.gamesdk.login.methods";

    /**
     * The last segments of these payment keys (sms, bank, paypal, gp) are the same strings
     * AmountItemAdapter compares item types against. Card is the exception.
     */
    public static final String SUPPORT_PAYMENTS = "com.ralbetec.gamesdk.payment";
    public static final String SUPPORT_SMS_PAYMENT = "com.ralbetec.gamesdk.payment.sms";
    public static final String SUPPORT_BANK_PAYMENT = "com.ralbetec.gamesdk.payment.bank";
    public static final String SUPPORT_CARD_PAYMENT = "com.ralbetec.gamesdk.payment.card";
    public static final String SUPPORT_PAYPAL_PAYMENT = "com.ralbetec.gamesdk.payment.paypal";
    public static final String SUPPORT_GOOGLE_PLAY_PAYMENT = "com.ralbetec.gamesdk.payment.gp";
    public static final String RALBETEC_SAVED_USER = "com.ralbetec.gamesdk.user";
    public static final String RALBETEC_SESSION = "com.ralbetec.gamesdk.session";
    public static final String RALBETEC_KEY_COUNTRY_CODE = "com.ralbetec.gamesdk.countrycode";
    public static final String RALBETEC_PAYMENT_RESULT = "com.ralbetec.gamesdk.payment.result";
    public static final String RALBETEC_KEY_STATE = "com.ralbetec.gamesdk.state";
    public static final String RALBETEC_KEY_GA_ID = "com.ralbetec.gamesdk.gaid";
    public static final String RALBETEC_KEY_ALLOWED_PAYMENT_METHOD = "com.ralbetec.gamesdk.allowed.payment";
    
    // Twitter login
    public static final String TWITTER_CALLBACK_URL = "ralbetec://gamesdk";
    
    public static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
}

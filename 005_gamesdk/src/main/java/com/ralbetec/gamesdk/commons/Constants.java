/*
 * Holds the SDK's fixed values: server URL templates meant for String.format, key strings that
 * name stored settings, session and payment data, file names, retry limits, and device facts. Most
 * endpoint templates append a path to the private base URL and take two positional arguments, an
 * api key or access token, then a language. The payment templates take the host as an extra first
 * argument. The Build and Environment values are read once, when the class loads.
 */
package com.ralbetec.gamesdk.commons;

import android.os.Build;
import android.os.Environment;

public class Constants {
	public static final String SDK_VERSION = "v1.2.0";

	public static final String GOOGLE_ANALYTICS_URL = "http://www.google-analytics.com/collect";

	/**
	 * Ends with a slash, so each path appended below starts without one; changing this value moves
	 * every endpoint built from it.
	 */
	private static final String SERVER_URL = "https://api.sdkhost.example/";

	public static final String SMS_PAYMENT_ENDPOINT = "https://%1$s/payment/inapp_sms?api_key=%2$s&lang=%3$s";

	public static final String CARD_PAYMENT_ENDPOINT = "https://%1$s/payment/inapp_card?api_key=%2$s&lang=%3$s";

	public static final String BANK_PAYMENT_ENDPOINT = "https://%1$s/payment/inapp_bank?api_key=%2$s&lang=%3$s";

	public static final String CHECK_TRANSACTION_ENDPOINT = "https://%1$s/payment/inapp?api_key=%2$s&lang=%3$s";

	public static final String CONFIRM_PAYMENT_ENDPOINT = "https://%1$s/payment/confirm?api_key=%2$s&lang=%3$s";

	/**
	 * Templates built on the base URL take no host and two arguments, %1$s then %2$s, e.g.
	 * String.format(REFUND_ENDPOINT, "k", "en") ends in refund?api_key=k&lang=en.
	 */
	public static final String RESEND_VERIFICATION_ENDPOINT = SERVER_URL
			+ "paypal/resend_mail?api_key=%1$s&lang=%2$s";

	public static final String REFUND_ENDPOINT = SERVER_URL
			+ "paypal/refund?api_key=%1$s&lang=%2$s";

	public static final String CHECK_UPDATE_ENDPOINT = SERVER_URL
			+ "client/check_version?api_key=%1$s&lang=%2$s";

	public static final String LOGIN_ENDPOINT = SERVER_URL
			+ "game/login?api_key=%1$s&lang=%2$s";

	public static final String LOGIN_FACEBOOK_ENDPOINT = SERVER_URL
			+ "game/login_facebook?api_key=%1$s&lang=%2$s";

	public static final String QUICK_LOGIN_ENDPOINT = SERVER_URL
			+ "game/quickLogin?api_key=%1$s&lang=%2$s";

	public static final String GOOGLE_LOGIN_ENDPOINT = SERVER_URL
			+ "game/login_google?api_key=%1$s&lang=%2$s";

	public static final String TWITTER_LOGIN_ENDPOINT = SERVER_URL
			+ "game/login_twitter?api_key=%1$s&lang=%2$s";

	public static final String REGISTER_ENDPOINT = SERVER_URL
			+ "game/register?api_key=%1$s&lang=%2$s";

	/**
	 * These four put an access token, not an api key, in the first slot, so the caller supplies
	 * the session's token there.
	 */
	public static final String LOGOUT_ENDPOINT = SERVER_URL
			+ "game/logout?access_token=%1$s&lang=%2$s";

	public static final String REMOVE_ACCOUNT_ENDPOINT = SERVER_URL
			+ "game/removeDevice?access_token=%1$s&lang=%2$s";

	public static final String UPDATE_INFO_ENDPOINT = SERVER_URL
			+ "game/update_profile?access_token=%1$s&lang=%2$s";

	public static final String GET_USER_INFO_ENDPOINT = SERVER_URL
			+ "game/get_user_info?access_token=%1$s&lang=%2$s";

	public static final String CHECK_DEVICE_ENDPOINT = SERVER_URL
			+ "game/checkDeviceId?api_key=%1$s&lang=%2$s";

	/**
	 * Takes a single unnumbered argument, the api key, and sends it over https.
	 */
	public static final String TRACK_CLIENT_ENDPOINT = "https://api.sdkhost.example/client/track?api_key=%s";

	public static final String TRANSACTION_LOG_ENDPOINT = SERVER_URL
			+ "game/getTransactionList?access_token=%1$s&lang=%2$s";

	/**
	 * Contains no format placeholders and uses a different host from the base URL, so it is not
	 * built from SERVER_URL.
	 */
	public static final String ACCESS_TOKEN_ENDPOINT = "https://id.sdkhost.example/oauth/access_token";

	public static final String ONLINE_TIME_ENDPOINT = "http://api.sdkhost.example/client/time_on_app";

	/**
	 * Google
	 */

	public static final String GOOGLE_SHORTENER_URL = "https://www.googleapis.com/urlshortener/v1/url";

	/**
	 * Shared key
	 */
	public static final String RALBETEC_PREF = "com.ralbetec.gamesdk.pref";
	/**
	 * A value saved under a key can only be read back with the identical string, so renaming a key
	 * constant orphans whatever was stored under the old one.
	 */
	public static final String RALBETEC_LANG = "com.ralbetec.gamesdk.lang";
	public static final String RALBETEC_KEY_DATE = "com.ralbetec.gamesdk.date";
	public static final String RALBETEC_KEY_SHOW_UPDATE = "com.ralbetec.gamesdk.showUpdate";
	public static final String RALBETEC_KEY_NEVER_SHOW_UPDATE = "com.ralbetec.gamesdk.neverShowUpdate";
	public static final String RALBETEC_PREF_APIKEY = "com.ralbetec.gamesdk.pref.apikey";
	public static final String RALBETEC_PREF_SB_APIKEY = "com.ralbetec.gamesdk.pref.sb_apikey";

	/**
	 * Session keys extend the RALBETEC_PREF string with a dotted suffix, as do the api key entries
	 * above.
	 */
	public static final String RALBETEC_SESSION_ACCESS_TOKEN = "com.ralbetec.gamesdk.pref.accesstoken";
	public static final String RALBETEC_SESSION_REFRESH_TOKEN = "com.ralbetec.gamesdk.pref.reftoken";
	public static final String RALBETEC_SESSION_EXPIRE_DATE = "com.ralbetec.gamesdk.pref.expire";
	public static final String RALBETEC_SESSION_LOGIN = "com.ralbetec.gamesdk.pref.login";

	/**
	 * File name
	 */
	public static final String SESSION_FILE_NAME = "session.sdk";
	/**
	 * Bare names with no directory part, so each must be joined to a folder before use.
	 */
	public static final String CONFIG_FILE_NAME = "config.sdk";
	public static final String TRACK_FILE_NAME = "track.sdk";

	/**
	 * Read from the running device when the class loads, e.g. 21 on a device at API level 21, and
	 * fixed from then on.
	 */
	public static final int API = Build.VERSION.SDK_INT;

	// Number of attempts
	public final static int MAX_ATTEMPTS = 5;

	// Time to wait
	public final static int BACKOFF_MILLI_SECONDS = 2000;

	/**
	 * Update
	 */
	private static final String SDCARD_ROOT = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/";

	/**
	 * Resolved once at class load; SDCARD_ROOT already ends with a slash, so this is the external
	 * storage root followed by a fixed subfolder chain that also ends in a slash, ready for a file
	 * name to be appended.
	 */
	public static final String FOLDER = SDCARD_ROOT + "RalbetecSDK/Updates/";

	/**
	 * Track info
	 */
	public static final String OS_VERSION = Build.MANUFACTURER + " "
			+ Build.MODEL + " " + Build.VERSION.RELEASE;

	/**
	 * Payment method
	 */
	public static final String SUPPORT_PAYMENT_METHOD = "com.ralbetec.gamesdk.payment.methods";

	/**
	 * Login method
	 */
	public static final String SUPPORT_LOGIN_METHOD = "com.ralbetec.gamesdk.login.methods";

	/**
	 * User
	 */
	public static final String RALBETEC_SESSION_USER_ID = "com.ralbetec.gamesdk.pref.userid";
	public static final String RALBETEC_SESSION_USER_NAME = "com.ralbetec.gamesdk.pref.username";

	/**
	 * Payment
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
	// GAID
	public static final String RALBETEC_KEY_GA_ID = "com.ralbetec.gamesdk.gaid";
	
	// allowed payment method
	public static final String RALBETEC_KEY_ALLOWED_PAYMENT_METHOD = "com.ralbetec.gamesdk.allowed.payment";

	/**
	 * Twitter key
	 */
	public static final String TWITTER_CALLBACK_URL = "ralbetec://gamesdk";
	/**
	 * Name of the query parameter that carries the OAuth verifier; the callback URL above uses a
	 * custom scheme, so a redirect to it goes to an app that handles that scheme.
	 */
	public static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
	/**
	 * A charset name in the form that calls such as URLEncoder.encode(value, ENCODE) accept.
	 */
	public static final String ENCODE = "UTF-8";

}

/*
 * Holds the SDK's fixed strings and numbers: server endpoint templates, preference and session
 * keys, file names, payment and login method keys, retry settings and device values read at class
 * load. Most endpoint templates are String.format patterns with two positional arguments, the
 * first an api key or access token and the second a language code; a few take one argument or
 * none. The preference keys here are the ones RalbetecPreferenceHelper reads and writes, so
 * renaming one leaves values already stored under the old key unreadable.
 */
package com.ralbetec.gamesdk.commons;

import android.os.Build;
import android.os.Environment;

/** Ralbetec SDK Constants */
public class Constants {

	// version
	public static final String SDK_VERSION = "v1.2.0";

	// google analytics endpoint
	public static final String GOOGLE_ANALYTICS_URL = "http://www.google-analytics.com/collect";

	// sdk server
	private static final String SERVER_URL = "https://api.gamesdk.example/";

	// payment endpoint
	public static final String SMS_PAYMENT_ENDPOINT = SERVER_URL
			+ "payment/inapp_sms?api_key=%1$s&lang=%2$s";
	/**
	 * Filled with String.format(CARD_PAYMENT_ENDPOINT, apiKey, lang); for key K and language en
	 * the result is the server base followed by payment/inapp_card?api_key=K&lang=en. Arguments
	 * are inserted as given, with no URL encoding here.
	 */
	public static final String CARD_PAYMENT_ENDPOINT = SERVER_URL
			+ "payment/inapp_card?api_key=%1$s&lang=%2$s";

	public static final String DOMAIN_ENDPOINT = "http://hello.vendor.example/";
	/**
	 * Written out in full rather than built from SERVER_URL, so changing SERVER_URL does not move
	 * this host; it still takes the api key and language arguments.
	 */
	public static final String UNIPIN_PAYMENT_ENDPOINT = "https://indonesia-api.gamesdk.example/payment/unipin.php?api_key=%1$s&lang=%2$s";

	public static final String BANK_PAYMENT_ENDPOINT = SERVER_URL
			+ "payment/inapp_bank?api_key=%1$s&lang=%2$s";

	public static final String CHECK_TRANSACTION_ENDPOINT = SERVER_URL
			+ "payment/inapp?api_key=%1$s&lang=%2$s";

	public static final String CONFIRM_PAYMENT_ENDPOINT = SERVER_URL
			+ "payment/confirm?api_key=%1$s&lang=%2$s";

	public static final String RESEND_VERIFICATION_ENDPOINT = SERVER_URL
			+ "paypal/resend_mail?api_key=%1$s&lang=%2$s";
	public static final String REFUND_ENDPOINT = SERVER_URL
			+ "paypal/refund?api_key=%1$s&lang=%2$s";

	// check version endpoint
	public static final String CHECK_UPDATE_ENDPOINT = SERVER_URL
			+ "client/check_version?api_key=%1$s&lang=%2$s";

	// login endpoint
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
	 * From here the first argument fills access_token instead of api_key; the order stays token
	 * first, language second.
	 */
	public static final String LOGOUT_ENDPOINT = SERVER_URL
			+ "game/logout?access_token=%1$s&lang=%2$s";
	public static final String REMOVE_ACCOUNT_ENDPOINT = SERVER_URL
			+ "game/removeDevice?access_token=%1$s&lang=%2$s";
	public static final String UPDATE_INFO_ENDPOINT = SERVER_URL
			+ "game/update_profile?access_token=%1$s&lang=%2$s";
	public static final String GET_USER_INFO_ENDPOINT = SERVER_URL
			+ "game/get_user_info?access_token=%1$s&lang=%2$s";
	/**
	 * Back to api_key as the first argument, like the login and register templates.
	 */
	public static final String CHECK_DEVICE_ENDPOINT = SERVER_URL
			+ "game/checkDeviceId?api_key=%1$s&lang=%2$s";

	// client tracking endpoint
	public static final String TRACK_CLIENT_ENDPOINT = "https://api.gamesdk.example/client/track?api_key=%s";

	// get transaction list endpoint
	public static final String TRANSACTION_LOG_ENDPOINT = SERVER_URL
			+ "game/getTransactionList?access_token=%1$s&lang=%2$s";

	// get access token endpoint
	public static final String ACCESS_TOKEN_ENDPOINT = "https://id.gamesdk.example/oauth/access_token";

	// online time endpoint
	public static final String ONLINE_TIME_ENDPOINT = "http://api.gamesdk.example/client/time_on_app";

	// google shorten url base
	public static final String GOOGLE_SHORTENER_URL = "https://www.googleapis.com/urlshortener/v1/url";

	// sdk preferences and session key
	public static final String RALBETEC_PREF = "com.ralbetec.gamesdk.pref";
	/**
	 * The keys from here to RALBETEC_SESSION_LOGIN name entries in the store
	 * RalbetecPreferenceHelper manages; the session keys among them are written together by
	 * saveSession and blanked together by clear.
	 */
	public static final String RALBETEC_LANG = "com.ralbetec.gamesdk.lang";
	public static final String RALBETEC_KEY_DATE = "com.ralbetec.gamesdk.date";
	public static final String RALBETEC_KEY_SHOW_UPDATE = "com.ralbetec.gamesdk.showUpdate";
	public static final String RALBETEC_KEY_NEVER_SHOW_UPDATE = "com.ralbetec.gamesdk.neverShowUpdate";
	public static final String RALBETEC_PREF_APIKEY = "com.ralbetec.gamesdk.pref.apikey";
	/**
	 * Sandbox key kept apart from the normal api key; each has its own save and get pair in
	 * RalbetecPreferenceHelper.
	 */
	public static final String RALBETEC_PREF_SB_APIKEY = "com.ralbetec.gamesdk.pref.sb_apikey";
	public static final String RALBETEC_SESSION_ACCESS_TOKEN = "com.ralbetec.gamesdk.pref.accesstoken";
	public static final String RALBETEC_SESSION_REFRESH_TOKEN = "com.ralbetec.gamesdk.pref.reftoken";
	public static final String RALBETEC_SESSION_EXPIRE_DATE = "com.ralbetec.gamesdk.pref.expire";
	public static final String RALBETEC_SESSION_LOGIN = "com.ralbetec.gamesdk.pref.login";

	// sdk various files
	public static final String SESSION_FILE_NAME = "session.sdk";
	public static final String DID_FILE_NAME = "did.sdk";
	public static final String CONFIG_FILE_NAME = "config.sdk";
	public static final String TRACK_FILE_NAME = "track.sdk";
	public static final String QUICK_LOGIN_FILE_NAME = "guest.sdk";

	// sdk api level check
	public static final int API = Build.VERSION.SDK_INT;

	// retry connect time
	public static final int BACKOFF_MILLI_SECONDS = 2000;

	// retry connect rounds
	public static final int MAX_ATTEMPTS = 5;

	// external storage root path
	private static final String SDCARD_ROOT = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/";

	// folder to save files
	public static final String FOLDER = SDCARD_ROOT + "RalbetecSDK/Updates/";

	/**
	 * Built once at class load from Build fields joined by single spaces, so manufacturer M, model
	 * X and release R give "M X R".
	 */
	public static final String OS_VERSION = Build.MANUFACTURER + " "
			+ Build.MODEL + " " + Build.VERSION.RELEASE;

	// payment methods constant
	public static final String SUPPORT_PAYMENT_METHOD = "com.ralbetec.gamesdk.payment.methods";
	public static final String SUPPORT_LOGIN_METHOD = "com.ralbetec.gamesdk.login.methods";

	/**
	 * User id and name are saved by saveSession and blanked by clear along with the token keys.
	 */
	public static final String RALBETEC_SESSION_USER_ID = "com.ralbetec.gamesdk.pref.userid";
	public static final String RALBETEC_SESSION_USER_NAME = "com.ralbetec.gamesdk.pref.username";
	public static final String SUPPORT_PAYMENTS = "com.ralbetec.gamesdk.payment";
	public static final String SUPPORT_SMS_PAYMENT = "com.ralbetec.gamesdk.payment.sms";
	public static final String SUPPORT_BANK_PAYMENT = "com.ralbetec.gamesdk.payment.bank";
	public static final String SUPPORT_CARD_PAYMENT = "com.ralbetec.gamesdk.payment.card";
	public static final String SUPPORT_UNIPIN_PAYMENT = "com.ralbetec.gamesdk.payment.unipin";
	public static final String SUPPORT_PAYPAL_PAYMENT = "com.ralbetec.gamesdk.payment.paypal";
	public static final String SUPPORT_GOOGLE_PLAY_PAYMENT = "com.ralbetec.gamesdk.payment.gp";
	public static final String RALBETEC_SAVED_USER = "com.ralbetec.gamesdk.user";
	public static final String RALBETEC_SESSION = "com.ralbetec.gamesdk.session";
	/**
	 * getCountryCode falls back to vn when nothing is stored under this key.
	 */
	public static final String RALBETEC_KEY_COUNTRY_CODE = "com.ralbetec.gamesdk.countrycode";

	public static final String RALBETEC_PAYMENT_RESULT = "com.ralbetec.gamesdk.payment.result";
	public static final String RALBETEC_KEY_STATE = "com.ralbetec.gamesdk.state";
	public static final String RALBETEC_KEY_GA_ID = "com.ralbetec.gamesdk.gaid";
	/**
	 * Holds the allowed payment methods as one string; getAllowedPaymentMethod returns an empty
	 * string when it is unset.
	 */
	public static final String RALBETEC_KEY_ALLOWED_PAYMENT_METHOD = "com.ralbetec.gamesdk.allowed.payment";

	public static final String TWITTER_CALLBACK_URL = "ralbetec://gamesdk";
	public static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
	public static final String ENCODE = "UTF-8";
	/**
	 * Session key for the login type, written by saveSession and blanked by clear like the token
	 * keys despite its different prefix.
	 */
	public static final String LOGIN_TYPE = "com.ralbetec.sdk.logintype";
	/**
	 * Intent action PaymentActivity sets on forwarded purchase results; a receiver must filter on
	 * this exact string to get them.
	 */
	public static final String ACTION_GP_PURCHASE = "com.ralbetec.gamesdk.gp";
}

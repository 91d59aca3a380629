/*
 * Holds shared configuration for the SDK: server endpoint templates, shared-preference keys,
 * request codes, result extras and values read from the device. Each endpoint template is a format
 * string with two positional slots, one for a key or token and one for a language. The device
 * values are read once, when the class is first loaded.
 */
package com.ralbetec.gamesdk.commons;

import android.os.Build;
import android.os.Environment;

public class Constants {
	
	/**
	 * Every endpoint below is built by prefixing this base, so changing it moves all of them
	 * together. It ends with a slash, so paths are appended without one.
	 */
	private static final String SERVER_URL = "https://api.payment-sdk.example/";
	
	/**
	 * Fill with String.format: the first argument goes into %1$s and the second into %2$s. For
	 * example, String.format(SMS_PAYMENT_ENDPOINT, key, "en") ends in
	 * payment/inapp_sms?api_key=<key>&lang=en.
	 */
	public static final String SMS_PAYMENT_ENDPOINT = SERVER_URL + "payment/inapp_sms?api_key=%1$s&lang=%2$s"; 
	public static final String CARD_PAYMENT_ENDPOINT = SERVER_URL + "payment/inapp_card?api_key=%1$s&lang=%2$s"; 
	public static final String BANK_PAYMENT_ENDPOINT = SERVER_URL + "payment/inapp_bank?api_key=%1$s&lang=%2$s";
	public static final String PAYPAL_PAYMENT_ENDPOINT = SERVER_URL + "payment/inapp_paypal?api_key=%1$s&lang=%2$s";
	public static final String CHECK_TRANSACTION_ENDPOINT = SERVER_URL + "payment/inapp?api_key=%1$s&lang=%2$s";
	public static final String CONFIRM_PAYMENT_ENDPOINT = SERVER_URL + "payment/confirm?api_key=%1$s&lang=%2$s";
	public static final String RESEND_VERIFICATION_ENDPOINT = SERVER_URL + "paypal/resend_mail?api_key=%1$s&lang=%2$s";
	public static final String REFUND_ENDPOINT = SERVER_URL + "paypal/refund?api_key=%1$s&lang=%2$s";
	public static final String CHECK_UPDATE_ENDPOINT = SERVER_URL + "client/check_version?api_key=%1$s&lang=%2$s";
	public static final String LOGIN_ENDPOINT = SERVER_URL + "game/login?api_key=%1$s&lang=%2$s";
	public static final String QUICK_LOGIN_ENDPOINT = SERVER_URL + "game/quickLogin?api_key=%1$s&lang=%2$s";
	public static final String GOOGLE_LOGIN_ENDPOINT = SERVER_URL + "game/login_google?api_key=%1$s&lang=%2$s";
	public static final String REGISTER_ENDPOINT = SERVER_URL + "game/register?api_key=%1$s&lang=%2$s";
	/**
	 * This template and REMOVE_ACCOUNT_ENDPOINT take an access token as the first argument, where
	 * the others take an API key.
	 */
	public static final String LOGOUT_ENDPOINT = SERVER_URL + "game/logout?access_token=%1$s&lang=%2$s";
	public static final String REMOVE_ACCOUNT_ENDPOINT = SERVER_URL + "game/removeDevice?access_token=%1$s&lang=%2$s";
	public static final String CHECK_DEVICE_ENDPOINT = SERVER_URL + "game/checkDeviceId?api_key=%1$s&lang=%2$s";
	
	public static final String GOOGLE_SHORTENER_URL  = "https://www.googleapis.com/urlshortener/v1/url";

	/**
	 * Preference and extra keys are plain strings, so renaming one makes values already stored
	 * under the old name unreachable.
	 */
	public static final String RALBETEC_PREF = "com.ralbetec.payment.pref";
	public static final String RALBETEC_LANG = "com.ralbetec.payment.lang";
	public static final String RALBETEC_KEY_DATE = "com.ralbetec.payment.date";
	public static final String RALBETEC_KEY_SHOW_UPDATE = "com.ralbetec.payment.showUpdate";
	public static final String RALBETEC_KEY_NEVER_SHOW_UPDATE = "com.ralbetec.payment.neverShowUpdate";
	
	public static final String RALBETEC_PREF_APIKEY = "com.ralbetec.gamesdk.pref.apikey";
	public static final String RALBETEC_PREF_SB_APIKEY = "com.ralbetec.gamesdk.pref.sb_apikey";

	public static final String RALBETEC_SESSION_ACCESS_TOKEN = "com.ralbetec.gamesdk.pref.accesstoken";
	public static final String RALBETEC_SESSION_REFRESH_TOKEN = "com.ralbetec.gamesdk.pref.reftoken";
	public static final String RALBETEC_SESSION_EXPIRE_DATE = "com.ralbetec.gamesdk.pref.expire";
	public static final String RALBETEC_SESSION_LOGIN = "com.ralbetec.gamesdk.pref.login";

	/**
	 * Captured once at class initialisation from the running device.
	 */
	public static final int API = Build.VERSION.SDK_INT;

	public static final int BACKOFF_MILLI_SECONDS = 2000;
	public static final int MAX_ATTEMPTS = 5;
	public static final int INFO_OPENED = 1;
	public static final int INFO_CLOSED = 0;
	
	/**
	 * The two request codes hold different values, so a result can be matched to its payment
	 * screen by request code alone.
	 */
	public static final int CARD_PAYMENT_REQUEST_CODE = 17;
	public static final int SMS_PAYMENT_REQUEST_CODE = 18;
	
	public static final String CARD_PAYMENT_RESULT = "com.ralbetec.cardpayment.result";
	public static final String SMS_PAYMENT_RESULT = "com.ralbetec.smspayment.result";
	
	/**
	 * Evaluated once when the class loads. The trailing slash lets FOLDER be appended directly.
	 */
	private static final String SDCARD_ROOT = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/";
	/**
	 * Update downloads go under this folder, e.g. a root of /storage/emulated/0 gives
	 * /storage/emulated/0/RalbetecSDK/Updates/.
	 */
	public static final String FOLDER = SDCARD_ROOT + "RalbetecSDK/Updates/";
	
	/**
	 * Joins the manufacturer, model and OS release with single spaces, read once at class load.
	 */
	public static final String OS_VERSION = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
	
	public static final String SUPPORT_PAYMENT_METHOD = "com.ralbetec.gamesdk.payment.methods";
	
	public static final String SUPPORT_LOGIN_METHOD = "com.ralbetec.gamesdk.login.methods";
	public static final String RALBETEC_SESSION_USER_ID = "com.ralbetec.gamesdk.pref.userid";
	public static final String RALBETEC_SESSION_USER_NAME = "com.ralbetec.gamesdk.pref.username";
	
	/**
	 * SUPPORT_PAYMENTS is the prefix of the four per-method keys that follow, each of which adds a
	 * suffix after a dot.
	 */
	public static final String SUPPORT_PAYMENTS = "com.ralbetec.gamesdk.payment";
	public static final String SUPPORT_SMS_PAYMENT = "com.ralbetec.gamesdk.payment.sms";
	public static final String SUPPORT_BANK_PAYMENT = "com.ralbetec.gamesdk.payment.bank";
	public static final String SUPPORT_CARD_PAYMENT = "com.ralbetec.gamesdk.payment.card";
	public static final String SUPPORT_PAYPAL_PAYMENT = "com.ralbetec.gamesdk.payment.paypal";
	
	public static final String RALBETEC_SAVED_USER = "com.ralbetec.gamesdk.user";
}

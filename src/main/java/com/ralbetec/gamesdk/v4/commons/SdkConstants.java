/*
 * Holds the SDK's fixed values: its version, device facts read from android.os.Build, storage
 * paths, server URL templates, SharedPreferences keys, local file names, fragment tags, action
 * strings, a request timeout and a retry count. Most URL templates are filled with String.format,
 * where %1$s is the host, %2$s an api key or access token and %3$s the language code. The tracking
 * URLs and a few others are complete and used as they are. Device and storage values are computed
 * once, when the class loads: some in field initializers and some in the static block at the end,
 * which Java runs in textual order.
 */
package com.ralbetec.gamesdk.v4.commons;

import android.os.Build;
import android.os.Environment;

public final class SdkConstants {
	
	public enum Currency {
        VNDong,
        USD
    }
	
	/* sdk version */
	public static final String sdkVersion = "v4.0.0";
	/**
	 * This is the user-facing release string, such as "9". androidSdkVersion holds the API level
	 * integer instead, such as 28.
	 */
	public static final String DEVICE_OS_VERSION = android.os.Build.VERSION.RELEASE;
	/** Where the SDK keeps what it downloads (the game's updates). */
	public static final String DOWNLOAD_DIR = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/Download/gamesdk";
	
	/* 
	 * api 
	 */
	/* analytics */
	public static final String analyticsUrl = "http://www.google-analytics.com/collect";
	/* payment */
	public static final String smsPaymentUrl = "https://%1$s/payment/inapp_sms?api_key=%2$s&lang=%3$s";
	public static final String cardPaymentUrl = "https://%1$s/payment/inapp_card?api_key=%2$s&lang=%3$s";
	public static final String bankPaymentUrl = "https://%1$s/payment/inapp_bank?api_key=%2$s&lang=%3$s";
	public static final String verifyPaymentUrl = "https://%1$s/payment/verify?api_key=%2$s&lang=%3$s";
	public static final String ewalletPaymentUrl = "https://%1$s/payment/inapp_ewallet?api_key=%2$s&lang=%3$s";
	public static final String unipinPaymentUrl = "https://%1$s/payment/unipin?api_key=%2$s&lang=%3$s";
	public static final String inappPaymentUrl = "https://%1$s/payment/inapp?api_key=%2$s&lang=%3$s";
	/**
	 * This template uses %2$s for api_key and %3$s for lang, like the other payment URLs.
	 */
	public static final String confirmPaymentUrl = "https://%1$s/payment/confirm?api_key=%2$s&lang=%3$s";
	public static final String paypalResendMailUrl = "https://%1$s/paypal/resend_mail?api_key=%2$s&lang=%3$s";
	/**
	 * This has no placeholders, so it is used without String.format, like the tracking URLs below.
	 */
	public static final String updateTokenUrl =  "https://track.sdkhost.example/update_token.php";
	public static final String paypalRefundUrl =  "https://%1$s/paypal/refund?api_key=%2$s&lang=%3$s";
	/* user */
	public static final String checkVersionUrl = "https://%1$s/client/check_version?api_key=%2$s&lang=%3$s";
	public static final String loginUrl = "https://%1$s/game/login?api_key=%2$s&lang=%3$s";
	public static final String loginFacebookUrl = "https://%1$s/game/login_facebook?api_key=%2$s&lang=%3$s";
	public static final String quickLoginUrl = "https://%1$s/game/quickLogin?api_key=%2$s&lang=%3$s";
	public static final String loginGoogleUrl = "https://%1$s/game/login_google?api_key=%2$s&lang=%3$s";
	public static final String loginTwitterUrl = "https://%1$s/game/login_twitter?api_key=%2$s&lang=%3$s";
	public static final String registerUrl = "https://%1$s/game/register?api_key=%2$s&lang=%3$s";
	/**
	 * The second placeholder here takes the user's access token, not the api key. The same holds
	 * for removeDeviceUrl, updateProfileUrl, userInfoUrl, redirectFormUrl and transactionListUrl.
	 */
	public static final String logoutUrl = "https://%1$s/game/logout?access_token=%2$s&lang=%3$s";
	public static final String removeDeviceUrl = "https://%1$s/game/removeDevice?access_token=%2$s&lang=%3$s";
	public static final String updateProfileUrl = "https://%1$s/game/update_profile?access_token=%2$s&lang=%3$s";
	public static final String userInfoUrl = "https://%1$s/game/get_user_info?access_token=%2$s&lang=%3$s";
	public static final String checkDeviceIdUrl =  "https://%1$s/game/checkDeviceId?api_key=%2$s&lang=%3$s";
	public static final String redirectFormUrl = "https://%1$s/icc/get_redirect_form?access_token=%2$s&lang=%3$s";
	public static final String smsOtpUrl = "https://%1$s/payment/inapp_sms_otp?api_key=%2$s&lang=%3$s";
	/**
	 * This has the same value as verifyPaymentUrl, so the two reach the same endpoint.
	 */
	public static final String legacyVerifyUrl =  "https://%1$s/payment/verify?api_key=%2$s&lang=%3$s";
	/* tracking */
	public static final String activityTrackUrl = "https://track.sdkhost.example/activity.php";
	public static final String transactionTrackUrl = "https://track.sdkhost.example/transaction.php";
	public static final String eventTrackUrl = "https://track.sdkhost.example/event.php";
	public static final String errorTrackUrl = "https://track.sdkhost.example/error.php";
	/* payment notice */
	public static final String paymentNoticeUrl = "https://api.sdkhost.example/client/get_payment_notice";
	public static final String transactionListUrl = "https://%1$s/game/getTransactionList?access_token=%2$s&lang=%3$s";
	public static final String androidVerifyUrl = "https://%1$s/verify/android?api_key=%2$s&lang=%3$s";
	/**
	 * This is plain http with no path and no placeholders.
	 */
	public static final String helloUrl = "http://hello.sdkhost.example";
	/* common */
	public static final String trackUrl = "https://%1$s/client/track?api_key=%2$s";
	public static final String checkinUrl = "https://track.sdkhost.example/checkin.php";
	public static final String oauthAccessTokenUrl = "https://id.sdkhost.example/oauth/access_token";
	/**
	 * The only placeholder is the host, and unlike the others this template uses http.
	 */
	public static final String timeOnAppUrl = "http://%1$s/client/time_on_app";
	public static final String urlShortenerUrl = "https://www.googleapis.com/urlshortener/v1/url";
	
	/*
	 * shared preferences key
	 */
	public static final String defaultPrefKey = "com.ralbetec.gamesdk.pref";
	/**
	 * SharedPreferences keys match exactly, so keys that are prefixes of one another, such as the
	 * payment key and the payment.sms key, never collide.
	 */
	public static final String languagePrefKey = "com.ralbetec.gamesdk.lang";
	public static final String datePrefKey = "com.ralbetec.gamesdk.date";
	public static final String showUpdateKey = "com.ralbetec.gamesdk.showUpdate";
	public static final String neverShowUpdateKey = "com.ralbetec.gamesdk.neverShowUpdate";
	public static final String apiKeyPrefKey = "com.ralbetec.gamesdk.pref.apikey";
	public static final String sbApiKeyPrefKey = "com.ralbetec.gamesdk.pref.sb_apikey";
	public static final String accessTokenPrefKey = "com.ralbetec.gamesdk.pref.accesstoken";
	public static final String refTokenPrefKey = "com.ralbetec.gamesdk.pref.reftoken";
	public static final String expirePrefKey = "com.ralbetec.gamesdk.pref.expire";
	public static final String loginPrefKey = "com.ralbetec.gamesdk.pref.login";
	
	/*
	 * local store
	 */
	public static String imagesFileName = "images.sdk";
	/**
	 * imagesFileName and databaseFileName are not final, so any code can reassign them, and every
	 * later reader sees the new name.
	 */
	public static String databaseFileName = "sdk.db";
	public static final String sessionFileName = "session.sdk";
	public static final String configFileName = "config.sdk";
	public static final String trackFileName = "track.sdk";
	public static final String deviceIdFileName = "did.sdk";
	
	/**
	 * This blank final is assigned in the static block, the only place it can be set.
	 */
	public static final int androidSdkVersion;
	
	/**
	 * 2000 ms is two seconds.
	 */
	public static final int requestTimeoutMs = 2000;
	public static final int maxRetries = 5;
	
	/**
	 * This is used only inside the static block to build updatesDirectory.
	 */
	private static final String externalStorageRoot;
	public static final String updatesDirectory;
	
	/**
	 * Manufacturer, model and release are joined by single spaces. "M", "X1" and "9" give "M X1
	 * 9".
	 */
	public static final String deviceInfo;
	
	public static final String paymentMethodsPrefKey = "com.ralbetec.gamesdk.payment.methods";
	public static final String loginMethodsPrefKey = "com.ralbetec.gamesdk.login.methods";
	public static final String userIdPrefKey = "com.ralbetec.gamesdk.pref.userid";
	public static final String userEmailPrefKey = "com.ralbetec.gamesdk.pref.useremail";
	public static final String userNamePrefKey = "com.ralbetec.gamesdk.pref.username";
	public static final String paymentPrefKey = "com.ralbetec.gamesdk.payment";
	public static final String smsPaymentPrefKey = "com.ralbetec.gamesdk.payment.sms";
	public static final String bankPaymentPrefKey = "com.ralbetec.gamesdk.payment.bank";
	public static final String cardPaymentPrefKey = "com.ralbetec.gamesdk.payment.card";
	public static final String unipinPaymentPrefKey = "com.ralbetec.gamesdk.payment.unipin";
	public static final String paypalPaymentPrefKey = "com.ralbetec.gamesdk.payment.paypal";
	public static final String googlePlayPaymentPrefKey = "com.ralbetec.gamesdk.payment.gp";
	public static final String userPrefKey = "com.ralbetec.gamesdk.user";
	public static final String sessionPrefKey = "com.ralbetec.gamesdk.session";
	public static final String countryCodePrefKey = "com.ralbetec.gamesdk.countrycode";
	public static final String paymentResultPrefKey = "com.ralbetec.gamesdk.payment.result";
	public static final String statePrefKey = "com.ralbetec.gamesdk.state";
	
	/* 
	 * sdk fragment tag
	 */
	public static final String userInfoFragmentTag = "userinfo_fragment_tag";
	public static final String paymentFragmentTag = "payment_fragment_tag";
	public static final String loginFragmentTag = "login_fragment_tag";
	public static final String smsFragmentTag = "sms_fragment_tag";
	public static final String smsSelectionFragmentTag = "sms_selection_fragment_tag";
	public static final String cardFragmentTag = "card_fragment_tag";
	public static final String bankFragmentTag = "bank_fragment_tag";
	public static final String googlePlayFragmentTag = "gp_fragment_tag";
	public static final String ewalletFragmentTag = "ewallet_fragment_tag";
	public static final String smsMomtFragmentTag = "sms_momt_fragment";
	public static final String nganLuongFragmentTag = "nganluong_fragment_tag";
	public static final String baoKimFragmentTag = "baokim_fragment_tag";
	public static final String molPointFragmentTag = "molpoint_fragment_tag";
	public static final String unipinFragmentTag = "unipin_fragment_tag";
	/**
	 * This has the same value as loginFragmentTag, so either name finds the same fragment by tag.
	 */
	public static final String loginScreenFragmentTag = "login_fragment_tag";
	public static final String showLoginAction = "_show_login_action";
	public static final String showLoginFacebookAction = "_show_login_facebook_action";
	public static final String showLoginTwitterAction = "_show_login_twitter_action";
	public static final String showPaymentAction = "_show_payment_action";
	public static final String showSmsAction = "_show_sms_action";
	public static final String gaidPrefKey = "com.ralbetec.gamesdk.gaid";
	public static final String showCardAction = "_show_card_action";
	public static final String showUserInfoAction = "_show_userinfo_action";
	public static final String showBankAction = "_show_bank_action";
	public static final String showGooglePlayAction = "_show_googleplay_action";
	public static final String showUnipinAction = "_show_unipin_action";
	public static final String allowedPaymentPrefKey = "com.ralbetec.gamesdk.allowed.payment";
	/**
	 * This uses a custom ralbetec scheme rather than http.
	 */
	public static final String gameSdkUri = "ralbetec://gamesdk";
	public static final String oauthVerifierParam = "oauth_verifier";
	public static final String utf8Charset = "UTF-8";
	public static final String packageIdParam = "packageId";
	public static final String inviteFacebookFragmentTag = "invite_fb_frag_tag";
	
    static {
    	// The static block runs once, on first use of the class and after the field initializers
    	// above, so Build and external storage are read only at that moment.
    	androidSdkVersion = Build.VERSION.SDK_INT;
    	// Trailing slash is added here so updatesDirectory can be appended directly, giving for
    	// example "/storage/emulated/0/RalbetecSDK/Updates/".
    	externalStorageRoot = (Environment.getExternalStorageDirectory().getAbsolutePath()) + "/";
		updatesDirectory = externalStorageRoot + "RalbetecSDK/Updates/";
		deviceInfo = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
    }
}

package com.ralbetec.gamesdk.commons;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers of the SDK.
 */
public class Util {

	/**
	 * The text of a string resource in the given language: the downloaded text kept in the language
	 * database, or the bundled resource where that language has no text for it yet.
	 */
	public static String getTextString(Context context, String lang, int resId, RalbetecDatabaseHelper db) {
		if (db != null) {
			try {
				return db.getString(context, resId);
			} catch (SQLiteException noTableForLanguage) {
				// the language file has not been downloaded
			}
		}
		return context.getString(resId);
	}

	/** The MD5 of the text, as 32 lower-case hex digits. */
	public static String generateHashMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Where the SDK keeps its files: SDCARD_FOLDER + package + ".data/" + file name, in the game's
	 * private storage, which initStorage sets at the SDK's start.
	 */
	public static String SDCARD_FOLDER;

	public static void initStorage(Context context) {
		SDCARD_FOLDER = context.getFilesDir().getPath() + "/";
	}

	private static Typeface typeface;

	private static File sdkFile(String packageName, String fileName) {
		return new File(SDCARD_FOLDER + packageName + ".data/" + fileName);
	}

	public static void writeToFile(String data, String packageName, String fileName) {
		SdkUtils.writeText(sdkFile(packageName, fileName), data);
	}

	/** The content of one of the SDK's files, or "" when it does not exist. */
	public static String getStringFromFile(String packageName, String fileName) {
		return SdkUtils.readText(sdkFile(packageName, fileName));
	}

	public static boolean deleteFile(String path) {
		return SdkUtils.deleteFile(path);
	}

	/** Whether the session's expiry time (seconds since 1970) has passed; no expiry counts as passed. */
	public static boolean checkExpired(String expireDate) {
		try {
			return System.currentTimeMillis() / 1000 >= Long.parseLong(expireDate.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return true;
		}
	}

	/** Shows the SDK's texts in the language (its code, such as "en" or "vi"). */
	public static void setLanguage(Context context, String lang) {
		if (TextUtils.isEmpty(lang)) {
			return;
		}
		Resources resources = context.getResources();
		Configuration config = new Configuration(resources.getConfiguration());
		config.setLocale(new Locale(lang));
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	public static String getDeviceId(Context context) {
		return SdkUtils.getDeviceId(context);
	}

	/** The name of the SIM's operator; empty without a SIM. */
	public static String getCarrier(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String name = tm == null ? null : tm.getNetworkOperatorName();
		return name == null ? "" : name;
	}

	public static String getAppName(Context context) {
		return SdkUtils.getAppName(context);
	}

	public static Drawable getAppIcon(Context context) {
		return context.getApplicationInfo().loadIcon(context.getPackageManager());
	}

	public static String getAppVersionName(Context context) {
		return SdkUtils.getAppVersion(context);
	}

	public static int getAppVersionCode(Context context) {
		return SdkUtils.getAppVersionCode(context);
	}

	public static boolean checkAppInstalled(Context context, String packageName) {
		return SdkUtils.isPackageInstalled(context, packageName);
	}

	/** Whether the device can send an SMS: it has telephony and a ready SIM. */
	public static boolean canSendSMS(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY) && tm != null
				&& tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static void installAPK(Context context, String path) {
		SdkUtils.installApk(context, path);
	}

	public static int convertDPToPixels(Context context, int dp) {
		return SdkUtils.dpToPx(context, dp);
	}

	/** "phone", "tablet10" for a 10-inch tablet, or "tablet7". */
	public static String detectDeviceType(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			return "tablet10";
		}
		return size == Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet7" : "phone";
	}

	/** Reports the app's start to the ad network (an outside service that is not rebuilt here). */
	public static void activeFacebookAds(Activity activity) {
	}

	/** The font in the raw resource. */
	public static Typeface fileStreamTypeface(Context context, int rawRes) {
		try (InputStream in = context.getResources().openRawResource(rawRes)) {
			File font = new File(context.getCacheDir(), "font_" + rawRes + ".ttf");
			if (!font.exists()) {
				Files.copy(in, font.toPath());
			}
			return Typeface.createFromFile(font);
		} catch (IOException | RuntimeException e) {
			return Typeface.DEFAULT;
		}
	}

	private static Typeface sdkTypeface(Context context, AttributeSet attrs) {
		if (typeface == null) {
			typeface = fileStreamTypeface(context, R.raw.roboto_light);
		}
		int style = attrs == null ? Typeface.NORMAL
				: attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
		return Typeface.create(typeface, style);
	}

	/** Gives the view the SDK's font, in the text style its layout asks for. */
	public static void setTypeface(AttributeSet attrs, TextView view) {
		view.setTypeface(sdkTypeface(view.getContext(), attrs));
	}

	public static void setButtonTypeface(AttributeSet attrs, Button button) {
		button.setTypeface(sdkTypeface(button.getContext(), attrs));
	}

	public static Account[] getAccounts(AccountManager accountManager) {
		return SdkUtils.getGoogleAccounts(accountManager);
	}

	public static String[] getAccountNames(Account[] accounts) {
		return SdkUtils.getAccountNames(accounts);
	}

	public static String getFacebookAppId(Context context) {
		return SdkUtils.getFacebookAppId(context);
	}

	public static String getTwitterConsumerKey(Context context) {
		return SdkUtils.getTwitterConsumerKey(context);
	}

	public static String getTwitterConsumerSecret(Context context) {
		return SdkUtils.getTwitterConsumerSecret(context);
	}

	/** The page of the web (OAuth) login with Facebook, which returns to ralbetec://... with a request_token. */
	public static String makeLoginFacebookUrl(String clientId, String lang) {
		return "https://id.ralbetec.com/oauth/facebook?client_id=" + Uri.encode(clientId) + "&lang=" + Uri.encode(lang)
				+ "&redirect_uri=" + Uri.encode("ralbetec://gamesdk");
	}

	/** The URL's query parameters, each with its values in order. */
	public static Map<String, List<String>> getQueryParams(String url) {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		Uri uri = Uri.parse(url);
		for (String name : uri.getQueryParameterNames()) {
			params.put(name, new ArrayList<String>(uri.getQueryParameters(name)));
		}
		return params;
	}

	/** The purchaseToken of Google Play's INAPP_PURCHASE_DATA. */
	public static String getPurchaseToken(String purchaseData) {
		try {
			return new JSONObject(purchaseData).getString("purchaseToken");
		} catch (JSONException e) {
			return "";
		}
	}

	/** The productId of Google Play's INAPP_PURCHASE_DATA. */
	public static String getProductId(String purchaseData) {
		try {
			return new JSONObject(purchaseData).getString("productId");
		} catch (JSONException e) {
			return "";
		}
	}

	public static ProgressDialog showProgressDialog(Context context, boolean cancelable, String message, boolean show) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setCancelable(cancelable);
		dialog.setMessage(message);
		if (show) {
			dialog.show();
		}
		return dialog;
	}
}

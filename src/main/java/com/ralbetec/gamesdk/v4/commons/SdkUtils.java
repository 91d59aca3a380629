package com.ralbetec.gamesdk.v4.commons;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Static helpers of the v4 SDK: device and app facts sent with requests, manifest settings, the
 * SDK's files (saved session, cached config) and the images kept as base64 PNG text.
 */
public final class SdkUtils {

	/**
	 * The server's public key (X.509, base64) that payment data signatures are checked against. The
	 * SDK ships none, so until one is set every signature check fails.
	 */
	public static String serverPublicKey;

	private SdkUtils() {
	}

	public static int dpToPx(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	/** Shows the app's own texts in the language (a language code such as "vi"); none leaves it as it is. */
	public static void setLocale(Context context, String language) {
		if (TextUtils.isEmpty(language)) {
			return;
		}
		Locale.setDefault(new Locale(language));
		com.ralbetec.gamesdk.commons.Util.setLanguage(context, language);
	}

	/** Decodes an image kept as base64 PNG text; null when there is none. */
	public static Bitmap decodeBitmap(String base64) {
		if (TextUtils.isEmpty(base64)) {
			return null;
		}
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** One of the SDK's images, by file name. */
	public static Bitmap loadBitmap(String name) {
		return decodeBitmap(com.ralbetec.gamesdk.v4.core.RalbetecGameSDK.getInstance().getImageResources().get(name));
	}

	/** Whether a player is logged in (the saved user id); an account screen shown without one logs it. */
	public static boolean checkUser(Context context, String userId) {
		if (TextUtils.isEmpty(userId)) {
			android.util.Log.w("SdkUtils", "no player is logged in");
			return false;
		}
		return true;
	}

	/** The player's picture: the SDK's user icon. */
	public static Drawable getAvatarDrawable(Context context) {
		return new BitmapDrawable(context.getResources(), loadBitmap("com_ralbetec_ic_textfield_uname.png"));
	}

	/**
	 * The device's ANDROID_ID; on a device without one, an id made once and kept in the SDK's
	 * settings.
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("com.ralbetec.gamesdk.pref", 0);
		id = prefs.getString("com.ralbetec.gamesdk.did", "");
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("com.ralbetec.gamesdk.did", id).commit();
		}
		return id;
	}

	public static String getAppVersion(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static int getAppVersionCode(Context context) {
		return getVersionCode(context);
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getAppName(Context context) {
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	public static String getOsVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	/** The SIM operator's MCC and MNC, such as "45204"; empty without a SIM. */
	public static String getCarrierCode(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String code = tm == null ? null : tm.getSimOperator();
		return code == null ? "" : code;
	}

	public static String getResolution(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels + "x" + metrics.heightPixels;
	}

	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** "wifi", "mobile", or "none" without a connection. */
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	public static boolean isNetworkAvailable(Context context) {
		return !"none".equals(getNetworkType(context));
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	private static String metaData(Context context, String name) {
		try {
			ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle data = app.metaData;
			Object value = data == null ? null : data.get(name);
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getGcmSenderId(Context context) {
		return metaData(context, "com.ralbetec.gcm.senderId");
	}

	public static String getFacebookAppId(Context context) {
		return metaData(context, "com.facebook.sdk.ApplicationId");
	}

	/**
	 * Where the strings files of the languages that the config lists without one are kept: the
	 * game's com.ralbetec.languageServer setting, else the given default.
	 */
	public static String getLanguageServer(Context context, String defaultServer) {
		String server = metaData(context, "com.ralbetec.languageServer");
		return TextUtils.isEmpty(server) ? defaultServer : server;
	}

	public static String getTwitterConsumerKey(Context context) {
		return metaData(context, "com.ralbetec.twitter.consumerKey");
	}

	public static String getTwitterConsumerSecret(Context context) {
		return metaData(context, "com.ralbetec.twitter.consumerSecret");
	}

	/** Whether the game reports its crashes through Crashlytics, in which case the SDK leaves crashes alone. */
	public static boolean isCrashlyticsSetup() {
		try {
			Class.forName("com.crashlytics.android.Crashlytics");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	public static Account[] getGoogleAccounts(AccountManager accountManager) {
		return accountManager.getAccountsByType("com.google");
	}

	public static String[] getAccountNames(Account[] accounts) {
		String[] names = new String[accounts.length];
		for (int i = 0; i < accounts.length; i++) {
			names[i] = accounts[i].name;
		}
		return names;
	}

	/** An eighth of the memory the app may use, in kilobytes, for the image cache. */
	public static int getCacheSize(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		return am.getMemoryClass() * 1024 / 8;
	}

	public static String getActivityName(Context context) {
		return context.getClass().getName();
	}

	public static String getCurrentTime() {
		return formatDate(System.currentTimeMillis());
	}

	public static String formatDate(Long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
	}

	/** Creates the folder that holds the SDK's files for this package. */
	public static void initStorage(Context context) {
		PackageHelper.init(context);
	}

	private static File sdkFile(String packageName, String fileName) {
		return new File(PackageHelper.dataDir + packageName, fileName);
	}

	/** The content of one of the SDK's files, or "" when it does not exist. */
	public static String readFile(String packageName, String fileName) {
		return readText(sdkFile(packageName, fileName));
	}

	public static void saveToFile(String data, String packageName, String fileName) {
		writeText(sdkFile(packageName, fileName), data);
	}

	/** The file's text, or "" when it does not exist or can't be read. */
	public static String readText(File file) {
		try {
			return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
		} catch (IOException e) {
			return "";
		}
	}

	/** Writes the text as the file's content, making its folder first. */
	public static void writeText(File file, String data) {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The last part of the URL's path: the name its file is saved under. */
	public static String getFileName(String url) {
		String path = android.net.Uri.parse(url).getLastPathSegment();
		return TextUtils.isEmpty(path) ? "download" : path;
	}

	/** Asks Android to install the downloaded APK. */
	public static void installApk(Context context, String path) {
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(android.net.Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(install);
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	/**
	 * Checks a base64 SHA256withRSA signature of the data against the server's public key, and
	 * refuses the data (JSONException) when no key is set or the signature does not match.
	 */
	public static void verifySignature(String data, String signature) throws JSONException {
		boolean valid = false;
		if (!TextUtils.isEmpty(serverPublicKey) && !TextUtils.isEmpty(signature)) {
			try {
				PublicKey key = KeyFactory.getInstance("RSA")
						.generatePublic(new X509EncodedKeySpec(Base64.decode(serverPublicKey, Base64.DEFAULT)));
				Signature verifier = Signature.getInstance("SHA256withRSA");
				verifier.initVerify(key);
				verifier.update(data.getBytes(StandardCharsets.UTF_8));
				valid = verifier.verify(Base64.decode(signature, Base64.DEFAULT));
			} catch (Exception e) {
				valid = false;
			}
		}
		if (!valid) {
			throw new JSONException("data_signature does not match");
		}
	}
}

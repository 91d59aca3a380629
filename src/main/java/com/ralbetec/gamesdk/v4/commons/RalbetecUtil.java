/*
 * Static helpers for network and permission checks, the app's own package info, dp/px conversion,
 * hashing, random strings, RSA signing and a device id kept in a file on external storage.
 * generateDeviceId makes a device id and saveDeviceId writes it; hasStoredDeviceId tests for it
 * and readDeviceId reads it back. All three file methods find the file through
 * buildDeviceFileName, so the name must come out the same on every call for a saved id to be
 * found. Ad files go in a per-package folder below the same external directory. Most failures are
 * caught and turned into an empty string, null or false.
 */
package com.ralbetec.gamesdk.v4.commons;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Random;

public final class RalbetecUtil {
    /**
     * Hashed in buildDeviceFileName to form part of the device-id file name. Changing it changes
     * every file name, so ids saved earlier are no longer found.
     */
    public static final String SALT = "SALT_PLACEHOLDER";

    /**
     * Built once when the class loads. Ad files go in a subfolder named after the app's package,
     * while the device-id file sits directly in this folder.
     */
    private static final String adDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/.ralbetec/RalbetecAd";
			
	private static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false both when there is no active network and when one exists but isn't
        // connected.
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected()) return true;
        return false;
    }
	
	@SuppressWarnings("deprecation")
    private static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            // Mobile maps to 0 and Wi-Fi to 1. Any other type, such as Ethernet, is also reported
            // as 0, and no active network gives -1.
            switch (info.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    return 0;
                case ConnectivityManager.TYPE_WIFI :
                    return 1;
                default:
                    return 0;
            }
        } else {
            return -1;
        }
	}
	
	private static boolean hasPermission(Context context, String permission) {
        // The caller passes only the bare name, e.g. "INTERNET", which becomes
        // android.permission.INTERNET.
        if (context.checkCallingOrSelfPermission("android.permission." + permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }
	
	private static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            // Whether the package exists depends only on whether the lookup throws
            // NameNotFoundException; the returned info is not used.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
	}
	
	private static String md5(String data) {
		String digest = null;
		MessageDigest m = null;
		try {
			m = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input is hashed in that
			// encoding.
			m.update(data.getBytes());
			byte[] res = m.digest();
			StringBuffer result = new StringBuffer();
			for (int i = 0; i < res.length; ++i) {
				// Masking with 0xFF turns a negative byte into 0 to 255. The loop then left-pads
				// to two digits, e.g. byte 0x0A gives "a" and then "0a", so the result is 32 hex
				// characters.
				String tmp = Integer.toHexString(res[i] & 0xFF);
				while (tmp.length() < 2) {
					tmp = "0" + tmp;
				}
				result.append(tmp);
			}
			digest = result.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// null if MD5 is unavailable.
		return digest;
	}
	
	@SuppressWarnings("unused")
	private static String getAppPackageName(Context context) {
        // Attempt to retrieve package name
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package; a NameNotFoundException is rethrown as an
            // unchecked RuntimeException.
            throw new RuntimeException("Could not get package name: " + e);
        }
        return packageInfo.packageName;
    }
	
	@SuppressWarnings("unused")
	private static int getVersionCode(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
        return packageInfo.versionCode;
    }

	@SuppressWarnings("unused")
	private static String getVersionName(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
        return packageInfo.versionName;
    }
	
	@SuppressWarnings("unused")
	private static float dpToPx(float dp, Context context){
        // The float cast avoids integer division: at densityDpi 240 the factor is 240/160 = 1.5,
        // not 1, so 10 dp becomes 15 px.
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
	}
	
	@SuppressWarnings("unused")
	private static float pxToDp(float px, Context context){
        // Inverse of dpToPx: at densityDpi 480 the factor is 3, so 30 px gives 10 dp.
        return px / ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
	}
	
	public static boolean adFileExists(Context context, String filename) {
        // The path is adDirectory/<package>/filename, inside the folder getAdDirectory creates.
        String adPath = new StringBuffer().append(adDirectory).append("/").append(getAppPackageName(context)).append("/").toString();
        File adFile = new File(adPath.concat(filename));
        return adFile.exists();
    }
	
	@SuppressWarnings("unused")
	public static File getAdDirectory(Context context) {
        String adPath = new StringBuffer().append(adDirectory).append("/").append(getAppPackageName(context)).toString();
        File adDirectory = new File(adPath);
        if (!adDirectory.exists()) {
            // mkdirs also creates adDirectory itself when needed. Its result is ignored, so the
            // returned File may not exist if creation failed.
            adDirectory.mkdirs();
        }
        return adDirectory;
    }
	
	/**
     * Read a file into its String.
     */
    private static String readFile(File ad) {
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(ad));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                // A newline follows every line, the last one included, so the text ends with '\n'
                // whenever the file has content.
                text.append('\n');
            }
        } catch (IOException e) {
        }
        // On an IOException, such as a missing file, the text read so far is returned, possibly an
        // empty string.
        return text.toString();
    }
	
    private static String generateRandomString() {
        String ALLOWED = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        int LENGTH = 20;
        // java.util.Random picks each of the 20 characters from the 62-character alphabet.
        Random r = new Random();
        StringBuilder sb = new StringBuilder(LENGTH);
        for (int i = 0; i < LENGTH; i++)
            sb.append(ALLOWED.charAt(r.nextInt(ALLOWED.length())));
        return sb.toString();
    }
	
    private static String signData(String data, PrivateKey pri) {
        // A null key is logged and returns an empty string without any attempt to sign.
        if (pri == null) {
            Log.e("UTIL", "Util:privateKey is NULL");
            return "";
        }
        
        Signature sig = null;
        byte[] sign_data = null;
        try {
            // SHA256withRSA needs an RSA private key; any other key type fails in initSign with
            // InvalidKeyException.
            sig = Signature.getInstance("SHA256withRSA");
            sig.initSign(pri);
            sig.update(data.getBytes());
            sign_data = sig.sign();
        } catch (NoSuchAlgorithmException e) {
            sig = null;
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            sig = null;
            e.printStackTrace();
        } catch (SignatureException e) {
            sig = null;
            e.printStackTrace();
        }
        // After any caught exception sign_data is still null and an empty string is returned.
        if (sign_data == null) {
            return "";
        }
        // NO_WRAP keeps the Base64 output on a single line, with no newline characters.
        return new String(Base64.encode(sign_data, Base64.NO_WRAP));
    }
    
    private static String generateDeviceId() {
        String did = null;
        String ALLOWED = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        int LENGTH = 20;
        Random r = new Random();
        StringBuilder sb = new StringBuilder(LENGTH);
        for (int i = 0; i < LENGTH; i++)
            sb.append(ALLOWED.charAt(r.nextInt(ALLOWED.length())));

        String random = sb.toString();
        // Adds character codes. Codes run from 48 ('0') to 122 ('z'), so total lies between
        // 48+48+48-122 = 22 and 3*122-48 = 318. For example, chars 0, 1 and 6 of 'a', 'b' and '1'
        // with char 5 of '0' give 97+98+49-48 = 196, appended as "196".
        int total = random.charAt(0) + random.charAt(1) + random.charAt(6) - random.charAt(5);
        if (total < 0) {
            did = new StringBuilder(random).append("000").toString();
        } else if (total >= 0 && total < 10) {
            did = new StringBuilder(random).append("00").append(total).toString();
        } else if (total >= 10 && total < 100) {
            // Pads to three digits, e.g. total 22 becomes "022". Given the range above, the suffix
            // is always three digits and the id 23 characters long.
            did = new StringBuilder(random).append("0").append(total).toString();
        } else {
            did = new StringBuilder(random).append(total).toString();
        }
        
        Log.d("", new StringBuilder("DeviceId: ").append(did).toString());
        return did;
    }

    private static boolean hasStoredDeviceId(Context context) {
        // Builds the same path as saveDeviceId and readDeviceId.
        File file = new File(adDirectory.concat("/").concat(buildDeviceFileName(context)));
        return file.exists();
    }
    
    private static File saveDeviceId(Context context, String deviceId) {
        File file = new File(adDirectory.concat("/").concat(buildDeviceFileName(context)));
        try {
            // createNewFile does nothing if the file already exists, and FileWriter then replaces
            // its contents. The folder must already exist; if it doesn't, the IOException is only
            // printed and the File is still returned.
            file.createNewFile();
            FileWriter writer = new FileWriter(file);
            writer.write(deviceId);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
    
    private static String readDeviceId(Context context) {
        File file = new File(adDirectory.concat("/").concat(buildDeviceFileName(context)));
        // readFile adds a trailing newline, which is trimmed so the value read back equals the
        // string passed to saveDeviceId.
        return readFile(file).trim();
    }
    
    private static String buildDeviceFileName(Context context) {
        String finalFileName = "";
        // ANDROID_ID is the only device-specific input, so on one device the file name is the same
        // on every call.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(SALT.getBytes("UTF-8"));
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                // Adding 0x100 before converting and then dropping the first character pads each
                // byte to two hex digits, e.g. 0x0a gives "10a" and then "0a".
                stringBuffer.append(Integer.toString((hash[i] & 0xff) + 0x100, 16).substring(1));
            }
            String saltSha256 = stringBuffer.toString();
            if (saltSha256.length() > 32) {
                // SHA-256 yields 32 bytes, or 64 hex characters; only the first 32 are kept.
                saltSha256 = stringBuffer.toString().substring(0, 32);
            }

            // Wraps the id as s + s + androidId + s, where s is the 32-character salt hash.
            String finalString = saltSha256.concat(saltSha256.concat(androidId).concat(saltSha256));
            // falls back to the unhashed string if SHA-1 is unavailable
            finalFileName = finalString;

            MessageDigest digest1 = MessageDigest.getInstance("SHA-1");
            byte[] hash1 = digest1.digest(finalString.getBytes("UTF-8"));
            stringBuffer = new StringBuffer();
            for (int i = 0; i < hash1.length; i++) {
                stringBuffer.append(Integer.toString((hash1[i] & 0xff) + 0x100, 16).substring(1));
            }

            // SHA-1 yields 20 bytes, so the file name is 40 hex characters.
            finalFileName = stringBuffer.toString();
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }
        return finalFileName;       
    }
    
}

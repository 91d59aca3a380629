package com.ralbetec.gamesdk.v4.commons;

import android.content.Context;
import android.net.Uri;

import com.ralbetec.gamesdk.commons.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hashes for the saved session and the install flag, and small helpers beside them.
 */
public final class HashUtils {
	private HashUtils() {
	}

	/** The MD5 of the text, as 32 lower-case hex digits. */
	public static String hash(String text) {
		return Util.generateHashMD5(text);
	}

	/** The install flag as it is written to its file: the hash of "1" or of "0". */
	public static String encodeFlag(boolean flag) {
		return hash(flag ? "1" : "0");
	}

	public static boolean decodeFlag(String encoded) {
		return encodeFlag(true).equals(encoded.trim());
	}

	public static int dpToPx(Context context, int dp) {
		return SdkUtils.dpToPx(context, dp);
	}

	/** The query parameters of a URL, each name with its values in order. */
	public static Map<String, List<String>> parseUrlParams(String url) {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		Uri uri = Uri.parse(url);
		for (String name : uri.getQueryParameterNames()) {
			params.put(name, new ArrayList<String>(uri.getQueryParameters(name)));
		}
		return params;
	}

	public static void writeToFile(String data, String packageName, String fileName) {
		SdkUtils.saveToFile(data, packageName, fileName);
	}
}

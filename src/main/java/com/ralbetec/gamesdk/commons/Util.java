package com.ralbetec.gamesdk.commons;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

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
}

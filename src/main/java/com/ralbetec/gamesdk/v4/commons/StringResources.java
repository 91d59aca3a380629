/*
 * Wraps one LangDbHelper opened for a single language and forwards lookups to it. The table checks
 * let callers see whether a language's texts exist before they open screens that need them.
 */
package com.ralbetec.gamesdk.v4.commons;

import android.content.Context;

/**
 * The SDK's texts in the chosen language, read from the language database (English where the
 * language has no table yet).
 */
public final class StringResources {
	private final LangDbHelper dbHelper;

	public StringResources(Context context, String language) {
		dbHelper = new LangDbHelper(context, language);
	}

	public String getString(String key) {
		return dbHelper.getString(key);
	}

	public String get(String key) {
		return getString(key);
	}

	/** Whether the table exists and holds the texts. */
	public boolean isLanguageLoaded(String table) {
		// A table that exists but still has no rows does not count as loaded.
		return hasLanguageTable(table) && dbHelper.tableHasRows(table);
	}

	public boolean hasLanguageTable(String table) {
		return dbHelper.isTableAvailable(table);
	}

	public LangDbHelper getLangDbHelper() {
		return dbHelper;
	}

	/** Creates the language database with its built-in English texts, where it does not exist yet. */
	public static void importDefaults(Context context) {
		// Only opens the writable database and drops the handle; the call is made for the
		// database's creation step.
		new LangDbHelper(context, "en").getWritableDatabase();
	}
}

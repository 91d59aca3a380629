/*
 * Caches downloaded UI strings in one SQLite file, with one table per language, keyed by the app's
 * string resource ids. insert matches each downloaded name to the R.string field of the same name
 * by reflection and stores its text under that field's id. getString looks an id up and falls back
 * to the bundled resource when no row exists. Each helper instance is bound to the one language
 * table chosen at construction.
 */
package com.ralbetec.gamesdk.commons;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.model.StringRes;

import java.lang.reflect.Field;
import java.util.List;

public class RalbetecDatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "lang.db";
	static final int DB_VERSION = 1;
	private String tableName;
	private String createTableString;

	public RalbetecDatabaseHelper(Context context, String lang) {
		super(context, DB_NAME, null, DB_VERSION);
		// lang goes straight into SQL as part of the table name, so it must only hold characters
		// valid in an unquoted identifier; "en" gives string_en.
		tableName = "string_" + lang;
		// onCreate only ever runs once for the file, so only the language in use at that moment
		// gets a table created there; insert makes the table of a language downloaded later.
		createTableString = "create table " + tableName + " (" + _ID
				+ " integer primary key, " + STRING_REF + " text,"
				+ STRING_TEXT + " text);";
	}

	public static final String _ID = "_id";
	public static final String STRING_REF = "string_ref";
	public static final String STRING_TEXT = "string_text";
	private static final String TAG = "DBHelper";

	/**
	 * True only when the named table exists and holds at least one row. A missing table makes the
	 * COUNT query throw, and an empty table gives a count of 0, so both yield false.
	 */
	public boolean isTableExists(String tableName) {
		SQLiteDatabase db = this.getWritableDatabase();
		if (tableName == null || db == null || !db.isOpen()) {
			return false;
		}
		Cursor cursor;
		try {
			cursor = db.rawQuery("SELECT COUNT(*) FROM " + tableName, null);
		} catch (SQLiteException noSuchTable) {
			return false;
		}
		if (!cursor.moveToFirst()) {
			cursor.close();
			return false;
		}
		int count = cursor.getInt(0);
		cursor.close();
		return count > 0;
	}

	public void insert(Context context, List<StringRes> list)
			throws IllegalArgumentException, IllegalAccessException {
		SQLiteDatabase db = this.getWritableDatabase();
		// the file was made with the table of the language in use then; another language's comes here
		db.execSQL(createTableString.replace("create table ", "create table if not exists "));
		int size = list.size();
		Field[] fields = R.string.class.getFields();
		int len = fields.length;
		for (int i = 0; i < size; i++) {
			StringRes stringRes = list.get(i);
			for (int j = 0; j < len; j++) {
				Field field = fields[j];
				String name = field.getName();
				// Case-insensitive match against every R.string field, so a name with no field is
				// skipped. The field's static int value, the resource id, becomes the primary key,
				// and CONFLICT_REPLACE lets a later download overwrite that row instead of
				// failing.
				if (name.equalsIgnoreCase(stringRes.getName())) {
					int id = field.getInt(null);
					ContentValues contentValues = new ContentValues();
					contentValues.put(_ID, id);
					contentValues.put(STRING_TEXT, stringRes.getValue());
					contentValues.put(STRING_REF, stringRes.getName());
					db.insertWithOnConflict(tableName, null, contentValues,
							SQLiteDatabase.CONFLICT_REPLACE);
				}
			}
		}
	}

	public String getString(Context context, int string_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(true, tableName, new String[] { STRING_TEXT },
				_ID + " = " + string_id, null, null, null, null, null);
		if (!cursor.moveToFirst()) {
			cursor.close();
			// With no row for this id, the text bundled with the app is returned, so ids that were
			// never downloaded still display.
			return context.getString(string_id);
		}
		int index = cursor.getColumnIndex(STRING_TEXT);
		String result = cursor.getString(index);
		cursor.close();
		return result;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableString);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrading database... [" + oldVersion + "]->["
				+ newVersion + "]");

	}

}

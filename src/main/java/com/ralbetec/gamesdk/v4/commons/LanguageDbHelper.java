/*
 * Keeps localized UI strings in an SQLite file named "lang.db", with one table per language code
 * holding key/value rows. A helper instance is tied to one language table when it is built. That
 * table is created either by onCreate, when the file is first made, or by createTableIfNotExists.
 * insertEntries writes rows into it and lookupString reads a value back by key. seedDefaultStrings
 * fills the "en" table with a fixed set of English strings, and callers close the helper after
 * writing.
 */
package com.ralbetec.gamesdk.v4.commons;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralbetec.gamesdk.v4.model.LocalizedString;

import java.util.ArrayList;
import java.util.List;

public final class LanguageDbHelper extends SQLiteOpenHelper {

	/**
	 * Log tag used by onUpgrade's warning.
	 */
	private static final String TAG = "DBHelper";
	/**
	 * Schema version handed to SQLiteOpenHelper. Raising it makes the helper call onUpgrade on an
	 * existing file, and here that method only logs, so existing tables and rows are left as they
	 * are.
	 */
	final static int DB_VERSION = 4;
	/**
	 * Every language shares this one file; languages are kept apart by table name, not by file.
	 */
	private static final String DATABASE_NAME = "lang.db";

	/**
	 * Built as "string_" plus the language code, so "en" gives "string_en". It is concatenated
	 * into SQL text unquoted, so the code must form a valid SQL identifier.
	 */
	private String tableName;

	/**
	 * For "en" this holds: create table string_en (_id integer primary key, string_key
	 * text,string_value text); There is no unique constraint on string_key.
	 */
	private String createSql;
	/**
	 * Starts false, but the constructor sets it to true. With it set, tableExists and lookupString
	 * close the database before some of their returns.
	 */
	private boolean autoClose = false;

	/**
	 * An integer primary key is SQLite's alias for rowid, so rows get an id automatically when
	 * inserts leave this column out.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_KEY = "string_key";
	public static final String COLUMN_VALUE = "string_value";

	/**
	 * Does not open the database: SQLiteOpenHelper opens the file lazily on the first
	 * getReadableDatabase or getWritableDatabase call. That first open is also where onCreate or
	 * onUpgrade run.
	 */
	public LanguageDbHelper(Context context, String langCode) {
		super(context, DATABASE_NAME, null, DB_VERSION);
		tableName = "string_" + langCode;
		createSql = "create table " + tableName + " (" + COLUMN_ID + " integer primary key, " + COLUMN_KEY + " text,"
				+ COLUMN_VALUE + " text" + ");";
		autoClose = true;
	}

	/**
	 * Looks the name up in sqlite_master and returns true when a table row with that name exists.
	 * A null name or a database that is not open returns false. The cursor is closed on both
	 * result paths, but the database is closed only on the false path, and only when autoClose is
	 * set.
	 */
	public boolean tableExists(String table) {
		SQLiteDatabase db = getReadableDatabase();
		if (table == null || db == null || !db.isOpen()) {
			return false;
		}
		// The name is bound as a parameter, so it is not parsed as SQL here, unlike in
		// tableHasRows.
		Cursor cursor = db
				.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[] { table });
		if (cursor != null) {
			// One or more rows means a table of that exact name exists; views and indexes are
			// excluded by the type filter.
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		if (autoClose)
			db.close();
		return false;
	}

	/**
	 * Returns true when the named table holds at least one row, using SELECT COUNT(*). A null name
	 * or a closed database returns false. Unlike tableExists, it leaves the database open.
	 */
	public boolean tableHasRows(String table) {
		SQLiteDatabase db = getReadableDatabase();
		if (table == null || db == null || !db.isOpen()) {
			return false;
		}
		// A table name cannot be a bound parameter, so it is concatenated. The caller must pass an
		// existing table name, or the query fails before any count is read.
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
		if (cursor != null) {
			// COUNT(*) yields exactly one row. moveToFirst positions the cursor on it so getInt(0)
			// reads the count; for example, a count of 0 falls through to return false.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if (cursor.getInt(0) > 0) {
					cursor.close();
					return true;
				}
			}
			cursor.close();
		}
		return false;
	}

	/**
	 * Writes every entry into this helper's language table through one writable handle, which it
	 * leaves open; seedDefaultStrings closes it through the helper afterwards. An empty list opens
	 * the database and inserts nothing, and a null list throws NullPointerException at the loop.
	 */
	public void insertEntries(List<LocalizedString> entries) throws IllegalArgumentException, IllegalAccessException {
		SQLiteDatabase db = getWritableDatabase();
		for (LocalizedString entry : entries) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_VALUE, entry.getValue());
			values.put(COLUMN_KEY, entry.getKey());

			// CONFLICT_REPLACE only acts on a constraint clash. The only constrained column is
			// _id, which these values never set, so each call adds new rows. Inserting the same
			// key twice leaves two rows with that key.
			db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/**
	 * Selects distinct string_value rows whose string_key equals the given key and returns the
	 * first value. If no row matches it returns null. The table must already exist, because the
	 * query does not create it.
	 */
	public String lookupString(String key) {
		SQLiteDatabase db = getReadableDatabase();
		String whereClause = COLUMN_KEY + " = ?";
		// The key is bound as a parameter, so the match is an exact string comparison with no
		// pattern characters. Distinct collapses identical values that come from duplicate key
		// rows.
		Cursor cursor = db.query(true, tableName, new String[] { COLUMN_VALUE }, whereClause, new String[] { key },
				null, null, null, null);
		if (cursor.moveToFirst()) {
			// The index is looked up by name rather than assumed, although the projection here has
			// a single column.
			int idx = cursor.getColumnIndex(COLUMN_VALUE);
			String val = cursor.getString(idx);
			cursor.close();
			if (autoClose)
				db.close();
			return val;
		}
		if (autoClose)
			db.close();
		return null;
	}

	/**
	 * Needed because SQLiteOpenHelper runs onCreate only when lang.db is first created. Once one
	 * language's table exists in the file, a helper for another language gets no table from
	 * onCreate. When the table is missing, tableExists has already closed the database (autoClose
	 * is set), so getWritableDatabase reopens it before the create statement runs.
	 */
	public void createTableIfNotExists() {
		if (!tableExists(tableName)) {
			SQLiteDatabase db = getWritableDatabase();
			db.execSQL(createSql);
			db.close();
		}
	}

	/**
	 * Runs once, on the first open of a new lang.db file, and creates only the table of the
	 * language whose helper opened it first.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createSql);
	}

	/**
	 * Makes no schema change. Tables and rows written under an older version stay in place after
	 * the stored version is raised.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrading database... [" + oldVersion + "]->[" + newVersion + "]");
	}

	/**
	 * Builds an "en" helper and inserts the built-in English strings into string_en. It does not
	 * call createTableIfNotExists itself, so the table must already exist: either onCreate made it
	 * on a new file, or an earlier createTableIfNotExists call did.
	 */
	public static void seedDefaultStrings(Context ctx) {
		Log.e("DB", "initTempDB");
		LanguageDbHelper dbHelper = new LanguageDbHelper(ctx, "en");

		// The list keeps insertion order, and insertEntries writes the rows in that same order.
		List<LocalizedString> stringEntries = new ArrayList<LocalizedString>();

		stringEntries.add(new LocalizedString("com_ralbetec_select_card", "Select card vendor"));
		stringEntries.add(new LocalizedString("com_ralbetec_no_internet",
				"No internet connection, please turn on your Wifi of 3G and try again"));
		stringEntries.add(new LocalizedString("com_ralbetec_lang_vn", "Ti\u1ebfng Vi\u1ec7t"));
		stringEntries.add(new LocalizedString("com_ralbetec_lang_en", "English (U.S)"));
		stringEntries.add(new LocalizedString("com_ralbetec_lang_id", "Indonesia"));
		stringEntries.add(new LocalizedString("com_ralbetec_lang_ma", "Malaysia"));
		stringEntries.add(new LocalizedString("com_ralbetec_loading", "Loading..."));
		stringEntries.add(new LocalizedString("com_ralbetec_retry", "Retry"));
		// Positional format string that expects a string, an integer and a string, in that order.
		// For example, String.format with "card", 10 and "x" gives "Send card (10 x)".
		stringEntries.add(new LocalizedString("com_ralbetec_send_format", "Send %1$s (%2$d %3$s)"));
		// Expects a string, then an integer. Values 10,000 and 50 give "10,000 VND -> 50".
		stringEntries.add(new LocalizedString("com_ralbetec_price_format", "%1$s VND -> %2$d"));
		stringEntries.add(new LocalizedString("com_ralbetec_details", "Details"));
		stringEntries.add(new LocalizedString("com_ralbetec_payment_error",
				"Currently server is maintaining, please try again later"));
		stringEntries.add(new LocalizedString("com_ralbetec_wait_payment", "Waiting for payment result..."));
		stringEntries.add(new LocalizedString("com_ralbetec_sms_syntax", "SMS Syntax"));
		stringEntries.add(new LocalizedString("com_ralbetec_info", "More Info  "));
		stringEntries.add(new LocalizedString("com_ralbetec_select_vendor", "Select vendor"));
		stringEntries.add(new LocalizedString("com_ralbetec_card_serial", "Card serial"));
		stringEntries.add(new LocalizedString("com_ralbetec_card_code", "Card code"));
		stringEntries.add(new LocalizedString("com_ralbetec_input_card_serial", "Input card serial"));
		stringEntries.add(new LocalizedString("com_ralbetec_input_card_code", "Input card code"));
		stringEntries.add(new LocalizedString("com_ralbetec_input_otp", "Input OTP"));
		stringEntries.add(new LocalizedString("com_ralbetec_pay", "Pay"));
		stringEntries.add(new LocalizedString("com_ralbetec_payment", "Payment"));
		stringEntries.add(new LocalizedString("com_ralbetec_confirm_card", "Are you sure you want to pay?"));
		stringEntries.add(new LocalizedString("com_ralbetec_congrats", "Congratulations"));
		stringEntries.add(new LocalizedString("com_ralbetec_pay_success",
				"Your transaction has complete successfully. \n Amount: %1$s \n Transaction id: %2$s"));
		stringEntries.add(new LocalizedString("com_ralbetec_error", "Error !"));
		stringEntries.add(new LocalizedString("com_ralbetec_refund_error", "Cannot refund at this time"));
		stringEntries.add(new LocalizedString("com_ralbetec_refund_success", "Your transaction has been refunded"));
		stringEntries.add(new LocalizedString("com_ralbetec_cant_send_sms",
				"Your device cannot send SMS. Please use another device"));
		stringEntries.add(new LocalizedString("com_ralbetec_pay_on_mobile", "Pay on this device"));
		stringEntries.add(new LocalizedString("com_ralbetec_pay_on_other", "Pay on other device"));
		stringEntries.add(new LocalizedString("com_ralbetec_input_bank_amount", "Input amount..."));
		stringEntries.add(new LocalizedString("com_ralbetec_pay_bank_amount", "Pay %s VND"));
		stringEntries.add(new LocalizedString("com_ralbetec_pay_paypal_amount", "Pay %s USD"));
		stringEntries.add(new LocalizedString("com_ralbetec_select_bank", "Select bank"));
		stringEntries.add(new LocalizedString("com_ralbetec_select_amount", "Select amount"));
		stringEntries.add(new LocalizedString("com_ralbetec_bank_confirm_text",
				"Click on \"Accept\" below to confirm if you completed the transaction via Bank in the website."));
		stringEntries.add(new LocalizedString("com_ralbetec_confirm", "Confirm"));
		stringEntries.add(new LocalizedString("com_ralbetec_invalid_amount", "Please select amount"));
		stringEntries.add(new LocalizedString("com_ralbetec_short_url", "Enter the link below on your browser"));
		stringEntries.add(new LocalizedString("com_ralbetec_transaction_success", "Transaction success"));
		stringEntries.add(new LocalizedString("com_ralbetec_paypal_confirmation",
				"In order to confirm your Paypal transaction, we have sent an email contains verify url to your email account. "
						+ "Please check your email then click the 'Verified transaction' button below. If you not received the verification email yet, "
						+ "please click the 'Re-send verification email' button."));
		stringEntries.add(new LocalizedString("com_ralbetec_paypal_verified_transaction", "Verify transaction"));
		stringEntries.add(new LocalizedString("com_ralbetec_paypal_resend_email", "Re-send verification email"));
		stringEntries.add(new LocalizedString("com_ralbetec_email_sent", "A verification email has been sent to %s"));
		stringEntries.add(new LocalizedString("com_ralbetec_confirm_back",
				"If you quit before verify, your transaction will not be success. Are you sure you want to quit?"));
		stringEntries.add(new LocalizedString("com_ralbetec_confirm_refund_success", "Refund successfully"));
		stringEntries.add(new LocalizedString("com_ralbetec_please_select_bank", "Please select bank"));
		stringEntries.add(new LocalizedString("com_ralbetec_please_select_amount", "Please select amount"));
		// This value is a folder prefix for asset paths, not display text, even though it is
		// stored and looked up like the other strings.
		stringEntries.add(new LocalizedString("com_ralbetec_assets_fonts_folder", "fonts/"));
		stringEntries.add(new LocalizedString("com_ralbetec_select_item", "Select item"));
		stringEntries.add(new LocalizedString("com_ralbetec_please_select_item", "Please select item you want to buy"));
		stringEntries.add(new LocalizedString("com_ralbetec_title_changelog", "New version available to update"));
		stringEntries.add(new LocalizedString("com_ralbetec_changelog_close", "Close"));
		stringEntries.add(new LocalizedString("com_ralbetec_current_version", "Your current version: %s"));
		stringEntries.add(new LocalizedString("com_ralbetec_new_version", "New version: %s"));
		stringEntries.add(new LocalizedString("com_ralbetec_update", "Update"));
		stringEntries.add(new LocalizedString("com_ralbetec_downloading_update", "Downloading update..."));
		stringEntries.add(new LocalizedString("com_ralbetec_update_notice", "New version available, click here to update"));
		stringEntries.add(new LocalizedString("com_ralbetec_welcome_back_msg", "Welcome back, %s"));
		stringEntries.add(new LocalizedString("com_ralbetec_input_user", "Username"));
		stringEntries.add(new LocalizedString("com_ralbetec_input_password", "Password"));
		stringEntries.add(new LocalizedString("com_ralbetec_re_input_password", "Re-enter password"));
		stringEntries.add(new LocalizedString("com_ralbetec_input_email", "Email"));
		stringEntries.add(new LocalizedString("com_ralbetec_input_baokim_email", "Enter B\u1ea3o Kim email"));
		stringEntries.add(new LocalizedString("com_ralbetec_registering", "Registering..."));
		stringEntries.add(new LocalizedString("com_ralbetec_register_success", "Successfully registered"));
		stringEntries.add(new LocalizedString("com_ralbetec_login", "Login"));
		stringEntries.add(new LocalizedString("com_ralbetec_quick_login", "Quick Login"));
		stringEntries.add(new LocalizedString("com_ralbetec_register", "Register"));
		stringEntries.add(new LocalizedString("com_ralbetec_google", "Google"));
		stringEntries.add(new LocalizedString("com_ralbetec_facebook", "Facebook"));
		stringEntries.add(new LocalizedString("com_ralbetec_loging_in", "Logging in..."));
		stringEntries.add(new LocalizedString("com_ralbetec_login_success", "Successfully logged in"));
		stringEntries.add(new LocalizedString("com_ralbetec_user_info", "User info"));
		stringEntries.add(new LocalizedString("com_ralbetec_logout", "Logout"));
		stringEntries.add(new LocalizedString("com_ralbetec_user_id", "User ID: %s"));
		stringEntries.add(new LocalizedString("com_ralbetec_user_name", "Username: %s"));
		stringEntries.add(new LocalizedString("com_ralbetec_logout_success", "You have logged out"));
		stringEntries.add(new LocalizedString("com_ralbetec_remove_success", "Account has been unlinked from this device"));
		stringEntries.add(new LocalizedString("com_ralbetec_choose_google_account", "Choose google account"));
		stringEntries.add(new LocalizedString("com_ralbetec_choose_payment_method", "Choose payment method"));
		stringEntries.add(new LocalizedString("com_ralbetec_choose_amount", "Choose amount"));
		stringEntries.add(new LocalizedString("com_ralbetec_select_user", "Select user to login"));
		stringEntries.add(new LocalizedString("com_ralbetec_switch", "Switch"));
		stringEntries.add(new LocalizedString("com_ralbetec_switch_one", "You only have one account, cannot switch"));
		stringEntries.add(new LocalizedString("com_ralbetec_switch_success", "Successfully switched to %s"));
		stringEntries.add(new LocalizedString("com_ralbetec_payment_method_sms", "SMS"));
		stringEntries.add(new LocalizedString("com_ralbetec_payment_method_sms_premiun", "Premium SMS"));
		stringEntries.add(new LocalizedString("com_ralbetec_payment_method_card", "Phone card"));
		stringEntries.add(new LocalizedString("com_ralbetec_payment_method_bank", "Internet banking"));
		stringEntries.add(new LocalizedString("com_ralbetec_payment_method_paypal", "PayPal"));
		stringEntries.add(new LocalizedString("com_ralbetec_payment_method_gp", "Google Play"));
		stringEntries.add(new LocalizedString("com_ralbetec_payment_method_ewallet", "E-wallet"));
		stringEntries.add(new LocalizedString("com_ralbetec_payment_method_mol", "MOL"));
		stringEntries.add(new LocalizedString("com_ralbetec_payment_method_baokim", "Bao kim"));
		stringEntries.add(new LocalizedString("com_ralbetec_payment_method_unipin", "UniPin"));
		stringEntries.add(new LocalizedString("com_ralbetec_pay_via_sms", "Pay via SMS"));
		stringEntries.add(new LocalizedString("com_ralbetec_pay_via", "Pay via"));
		stringEntries.add(new LocalizedString("com_ralbetec_pay_via_card", "Phone card"));
		stringEntries.add(new LocalizedString("com_ralbetec_pay_via_bank", "Internet banking"));
		stringEntries.add(new LocalizedString("com_ralbetec_pay_via_paypal", "PayPal"));
		stringEntries.add(new LocalizedString("com_ralbetec_pay_via_gp", "Google Play"));
		stringEntries.add(new LocalizedString("com_ralbetec_pay_via_ewallet", "E-wallet"));
		stringEntries.add(new LocalizedString("com_ralbetec_pay_via_nl", "Ng\u00e2n L\u01b0\u1ee3ng"));
		stringEntries.add(new LocalizedString("com_ralbetec_pay_via_bk", "B\u1ea3o Kim"));
		stringEntries.add(new LocalizedString("com_ralbetec_pay_via_mol", "MOLPoints"));
		// Expects an integer, a string and an integer. Values 20, "abc" and 200 give "Card 20 abc
		// -> 200".
		stringEntries.add(new LocalizedString("com_ralbetec_card_info_format", "Card %1$d %2$s -> %3$d"));
		stringEntries.add(new LocalizedString("com_ralbetec_bank_amount_format", "%1$d %2$s"));
		stringEntries.add(new LocalizedString("com_ralbetec_paypal_amount_format", "%1$s %2$s"));
		stringEntries.add(new LocalizedString("com_ralbetec_paypal_item_name", "Pay for %s"));
		stringEntries.add(new LocalizedString("com_ralbetec_confirm_payment", "Confirm payment"));
		stringEntries.add(new LocalizedString("com_ralbetec_login_ralbetec", "Login with Examplesoft account"));
		stringEntries.add(new LocalizedString("com_ralbetec_forget_pass", "Forgot password"));
		stringEntries.add(new LocalizedString("com_ralbetec_login_other", "Login with other account"));
		stringEntries.add(new LocalizedString("com_ralbetec_delete", "Delete"));
		stringEntries.add(new LocalizedString("com_ralbetec_validator_email", "The e-mail address is not in a valid format."));
		stringEntries.add(new LocalizedString("com_ralbetec_validator_empty", "This field cannot be empty."));
		stringEntries.add(new LocalizedString("com_ralbetec_validator_url", "The URL entered is incorrect."));
		stringEntries.add(new LocalizedString("com_ralbetec_validator_confirm", "The confirm password does not match."));
		stringEntries.add(new LocalizedString("com_ralbetec_validator_alnum", "The value has not only alnum characters"));
		stringEntries.add(new LocalizedString("com_ralbetec_validator_hex", "The value has not only hexadecimal digit characters"));
		stringEntries.add(new LocalizedString("com_ralbetec_validator_regexp", "The value does not match against pattern."));
		stringEntries.add(new LocalizedString("com_ralbetec_update_user_info", "Update account info"));
		stringEntries.add(new LocalizedString("com_ralbetec_input_phone", "Phone number (Optional)"));
		stringEntries.add(new LocalizedString("com_ralbetec_skip", "Skip"));
		stringEntries.add(new LocalizedString("com_ralbetec_update_user", "Update"));
		stringEntries.add(new LocalizedString("com_ralbetec_updating", "Updating..."));
		stringEntries.add(new LocalizedString("com_ralbetec_username_cannot_empty", "Username cannot be empty"));
		stringEntries.add(new LocalizedString("com_ralbetec_warning", "Warning"));
		stringEntries.add(new LocalizedString("com_ralbetec_warn_remove_acc",
				"This account is not update info yet, if you remove it, you cannot login with this account later. Please update account info before remove."));
		stringEntries.add(new LocalizedString("com_ralbetec_warn_update_acc", "This account is not update info yet, please update account info now."));
		stringEntries.add(new LocalizedString("com_ralbetec_remove_no_update", "Remove anyway"));
		// Stored with the CDATA markers included: values go straight into the database, and no XML
		// resource parser strips them.
		stringEntries.add(new LocalizedString("com_ralbetec_update_and_remove", "<![CDATA[Update & remove]]>"));
		stringEntries.add(new LocalizedString("com_ralbetec_cannot_remove_remain_account", "You only have one account, cannot remove."));
		stringEntries.add(new LocalizedString("com_ralbetec_user", "User"));
		stringEntries.add(new LocalizedString("com_ralbetec_account", "Account"));
		stringEntries.add(new LocalizedString("com_ralbetec_question_change_pass", "Change password?"));
		stringEntries.add(new LocalizedString("com_ralbetec_warn_logout", "This account is linked to this device. Do you want to unlink account from device?"));
		stringEntries.add(new LocalizedString("com_ralbetec_unlink_account", "Unlink account"));
		stringEntries.add(new LocalizedString("com_ralbetec_transaction_log", "History"));
		stringEntries.add(new LocalizedString("com_ralbetec_input_password_new", "Enter new password"));
		stringEntries.add(new LocalizedString("com_ralbetec_validator_less_than_6", "This field must have at least 6 characters"));
		stringEntries.add(new LocalizedString("com_ralbetec_payment_not_support_country", "This payment method currently not support in your country"));
		stringEntries.add(new LocalizedString("com_ralbetec_gp_amount_format", "%1$s (%2$s)"));
		stringEntries.add(new LocalizedString("com_ralbetec_system_maintain", "System is now maintaining, please try again later"));
		stringEntries.add(new LocalizedString("com_ralbetec_transaction_id", "ID: %s"));
		stringEntries.add(new LocalizedString("com_ralbetec_no_transaction", "You have not make any transaction."));
		stringEntries.add(new LocalizedString("com_ralbetec_transaction_amount_format", "%1$s %2$s"));
		stringEntries.add(new LocalizedString("com_ralbetec_warning_update_username", "You should change your username here for later use"));
		// The bracketed %d takes an integer, so passing 500 ends the message with "[500]".
		stringEntries.add(new LocalizedString("com_ralbetec_error_message", "Currently cannot connect to server, please try again. [%d]"));		
		stringEntries.add(new LocalizedString("com_ralbetec_confirm_remove_account", "Are you sure you want to remove this account?"));
		stringEntries.add(new LocalizedString("com_ralbetec_name_error", "Only letters (a-z), numbers, underscores and periods are valid"));
		stringEntries.add(new LocalizedString("com_ralbetec_exchange_rate", "Exchange Rate"));
		stringEntries.add(new LocalizedString("com_ralbetec_sms_confirm_text", "Click on \"Accept\" below to confirm if you completed the transaction via SMS"));		
		stringEntries.add(new LocalizedString("com_ralbetec_mol_confirm_text", "Click on \"Accept\" below to confirm if you completed the transaction in the website."));
		stringEntries.add(new LocalizedString("com_ralbetec_error_occur", "An unexpected error occurs, please try again."));
		// The text states a 6 to 20 digit rule. Any check that enforces it lives in the callers,
		// not here.
		stringEntries.add(new LocalizedString("com_ralbetec_phone_num_validation", "Phone Number contains 6 - 20 digit number"));
		stringEntries.add(new LocalizedString("com_ralbetec_user_has_no_email_warning", "Please update your information to avoid account lost"));
		stringEntries.add(new LocalizedString("com_ralbetec_logout_confim", "You are about to logout. Are you sure?"));
		// Values are bound through ContentValues rather than written into SQL text, so no quote
		// unescaping happens and both apostrophes are stored as written.
		stringEntries.add(new LocalizedString("com_ralbetec_dont_show_again", "Don''t show again"));
		stringEntries.add(new LocalizedString("com_ralbetec_guild_show_sdk_button_again", "Place the device face down to show floating button again."));	
		stringEntries.add(new LocalizedString("com_ralbetec_no_package_suite", "Please choose other payment methods."));	
		stringEntries.add(new LocalizedString("com_ralbetec_input_phone_no", "Input phone number:"));
		stringEntries.add(new LocalizedString("com_ralbetec_input_the_otp_code", "Input the OTP code:"));
		stringEntries.add(new LocalizedString("com_ralbetec_logout_quest", "Do you want to logout? Click"));
		stringEntries.add(new LocalizedString("com_ralbetec_no_login_method_suite", "Please choose other login methods"));
		stringEntries.add(new LocalizedString("com_ralbetec_input_password_current", "Current password"));
		// close releases the writable database that insertEntries left open. If insertEntries
		// throws, close is skipped. Only the two declared exceptions are caught here, so any other
		// runtime exception, such as an SQLException from the write, reaches the caller.
		try {
			dbHelper.insertEntries(stringEntries);
			dbHelper.close();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}

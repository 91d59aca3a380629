/*
 * Stores localized UI strings in one SQLite database, with one table per language named "string_"
 * plus the language code, and looks them up by key. The first open builds string_en and fills it
 * with built-in English defaults. Any version upgrade drops every table and rebuilds it the same
 * way. insertLanguageStrings adds or replaces strings for any language and creates its table on
 * demand. getString reads from this helper's own language table once that table has rows, and from
 * string_en until then. It returns an empty string while the shared
 * RalbetecGameSDK.isLanguageLoading flag is set, and onCreate and onUpgrade set and clear that
 * flag around their writes.
 */
package com.ralbetec.gamesdk.v4.commons;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.LocalizedString;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One instance is bound to one language for lookups, but writes can target any language passed to
 * insertLanguageStrings.
 */
public final class LangDbHelper extends SQLiteOpenHelper {
    /**
     * Table this instance reads once it has rows. For example, language "id" gives "string_id",
     * and language "en" gives the same table that holds the defaults.
     */
    private String langTable;
    // table used for lookups; null means the language table itself
    private String activeTable;
    /**
     * SQL that onCreate runs. It starts as the string_en schema, but insertLanguageStrings
     * overwrites it with the schema of the last table it created, and onCreate runs whatever the
     * field holds at that moment.
     */
    private String createTableSql;
    /**
     * When true, isTableAvailable and tableExists close the database after a lookup that finds no
     * table. A found table returns before reaching that close.
     */
    private boolean closeAfterCheck = false;
    private Context context;
    /**
     * Becomes true once langTable exists with at least one row. Nothing in this class clears it,
     * so after that getString skips the checks for the life of the instance.
     */
    private boolean langTableReady = false;

    private static final String LOG_TAG = "DBHelper";

    /**
     * A single database file holds the default table and every language table.
     */
    private static final String DATABASE_NAME = "lang.db";
    /**
     * Raising this makes the next open of an older database run onUpgrade. That drops every table,
     * including downloaded language tables, and recreates only string_en with the defaults.
     */
    static final int DATABASE_VERSION = 23;

    /**
     * Integer primary key. Inserts never set it, so SQLite assigns a fresh row id to each inserted
     * row.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_KEY = "string_key";
    public static final String COLUMN_VALUE = "string_value";

    /**
     * Set by onUpgrade and read and reset by onCreate, so the loading flag ends up cleared after a
     * rebuild.
     */
    private boolean upgrading = false;

    public LangDbHelper(Context context, String language) {
        // Opening is lazy. The database file is created or upgraded on the first
        // getReadableDatabase or getWritableDatabase call, not here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        langTable = "string_" + language;
        // Always the English schema, whatever language is passed, because onCreate fills only
        // string_en.
        createTableSql = "create table string_en (_id integer primary key, string_key text,string_value text);";
        closeAfterCheck = false;
        this.context = context;

        Log.d(LOG_TAG, "init with lang " + language);
    }

    /**
     * check table is available on db
     */
    public boolean isTableAvailable(String table) {

        // Opening here can run onCreate or onUpgrade, and an open failure throws instead of
        // returning. A null table therefore returns false only after the database has been opened.
        SQLiteDatabase db = this.getReadableDatabase();
        if (table == null || db == null || !db.isOpen()) {
            return false;
        }

        String sqlTableExist = "SELECT name FROM sqlite_master WHERE type='table' AND name=?";

        // The name is bound as a parameter, so it is compared literally. The type filter means a
        // view with that name does not count.
        Cursor c = db.rawQuery(sqlTableExist, new String[]{table});
        if (c != null) {
            // Any matching row means the table exists. The cursor is closed on each path before
            // returning.
            if (c.getCount() > 0) {
                c.close();
                return true;
            }
            c.close();
        }
        if(closeAfterCheck) {
            db.close();
        }

        return false;
    }

    /**
     * Same lookup as isTableAvailable, but on a database the caller already holds, so nothing is
     * opened, upgraded or checked for isOpen here. getString and insertLanguageStrings call it in
     * the middle of their work.
     */
    private boolean tableExists(SQLiteDatabase db, String table) {

        String sqlTableExist = "SELECT name FROM sqlite_master WHERE type='table' AND name=?";

        // String.valueOf turns a null name into "null", so a null table looks for a table
        // literally named null instead of failing.
        Cursor c = db.rawQuery(sqlTableExist, new String[]{String.valueOf(table)});
        if (c != null) {
            if (c.getCount() > 0) {
                c.close();
                return true;
            }
            c.close();
        }
        // This closes the database the caller passed in, not one opened by this method.
        if(closeAfterCheck) {
            db.close();
        }

        return false;
    }

    /**
     * check table has row data
     *
     * @param table
     *            - Table's name
     * @return true if table has > 1 rows
     */
    public boolean tableHasRows(String table) {
        SQLiteDatabase db = this.getReadableDatabase();
        if (table == null || db == null || !db.isOpen()) {
            return false;
        }
        // Table names cannot be bound as ? parameters, so the name goes into the SQL text. A name
        // that is not a table makes rawQuery throw SQLiteException, which this method does not
        // catch.
        String sqlRowCount = "SELECT COUNT(*) FROM " + table;

        Cursor c = db.rawQuery(sqlRowCount, null);
        if (c != null) {
            // COUNT(*) always yields exactly one row, so the count is read from column 0 of the
            // first row.
            if (c.getCount() > 0) {
                c.moveToFirst();
                if (c.getInt(0) > 1) {
                    c.close();
                    return true;
                }
            }
            c.close();
        }
        return false;
    }

    /**
     * Variant for a database that is already open, and it treats one row as enough (COUNT(*) > 0).
     * getString uses it, so a language table holding a single string is already selected.
     */
    private static boolean checkTableHasRows(SQLiteDatabase db, String table) {
        String sqlRowCount = "SELECT COUNT(*) FROM " + table;

        Cursor c = db.rawQuery(sqlRowCount, null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                if (c.getInt(0) > 0) {
                    c.close();
                    return true;
                }
            }
            c.close();
        }
        return false;
    }

    /**
     * Inserts the entries into the English table.
     *
     * @param db
     *            SQLiteDatabase
     * @param items
     *            entries to insert
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    private static void insertEntries(SQLiteDatabase db, List<LocalizedString> items)
            throws IllegalArgumentException, IllegalAccessException {
        // Every entry goes into string_en, whatever language this helper was built for. onCreate's
        // defaults land there through this path.
        Iterator<LocalizedString> itr = items.iterator();
        while (itr.hasNext()) {
            LocalizedString entry = itr.next();

            ContentValues values;
            values = new ContentValues();
            values.put(COLUMN_VALUE, entry.getValue());
            values.put(COLUMN_KEY, entry.getKey());
            // The table's only unique column is _id, which is not set here, so CONFLICT_REPLACE
            // never finds a clash and each entry adds a new row. A key listed twice ends up in two
            // rows.
            db.insertWithOnConflict("string_en", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Writes a list of strings into the table for lang, creating the table first if needed. The
     * caller is expected to set isLanguageLoading around this call if lookups must wait.
     */
    public void insertLanguageStrings(String lang, List<LocalizedString> items)
            throws IllegalArgumentException, IllegalAccessException {
        Log.d(LOG_TAG, "insert " + lang);
        // Opening for write can run onCreate or onUpgrade first, and those use createTableSql
        // before it is reassigned below.
        SQLiteDatabase db = this.getWritableDatabase();

        String table = "string_" + lang;
        // Example: lang "vn" targets string_vn. If that table is missing, it is created with the
        // same three columns as string_en.
        if (!tableExists(db, table)) {
            Log.d(LOG_TAG, "insert " + lang + ". Table isnt available so create it first.");
            // This reassigns the field, not a local, so a later onCreate on this instance would
            // run this table's schema.
            createTableSql = "create table " + table + " (_id integer primary key, string_key text,string_value text);";
            db.execSQL(createTableSql);
        }

        Iterator<LocalizedString> itr = items.iterator();
        while (itr.hasNext()) {
            LocalizedString entry = itr.next();

            ContentValues values;
            values = new ContentValues();
            values.put(COLUMN_VALUE, entry.getValue());
            values.put(COLUMN_KEY, entry.getKey());
            // Deleting every row with the key before inserting keeps one row per key, which
            // REPLACE alone cannot do because string_key has no unique constraint. Example:
            // inserting com_ralbetec_retry twice leaves one row holding the second value.
            db.delete(table, COLUMN_KEY + " = ?", new String[]{String.valueOf(entry.getKey())});
            // No transaction wraps the loop, so each delete and insert commits as its own
            // statement.
            db.insertWithOnConflict(table, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public String getString(String key) {
        // While the shared flag is set, lookups return "" instead of reading tables that may be
        // half written. Callers cannot tell this result from a stored empty string.
        if (RalbetecGameSDK.isLanguageLoading) {
            Log.i(LOG_TAG, "Get key:" + key + " while inserting db..");
            return "";
        }
        SQLiteDatabase db;
        try {
            // getReadableDatabase may create or upgrade the database here. That runs onCreate or
            // onUpgrade, which can set isLanguageLoading.
            db = this.getReadableDatabase();
        } catch (SQLiteException e) {
            // An open failure also yields "", the same result as the loading case.
            Log.e(LOG_TAG, "getReadDatabase error");
            return "";
        }
        // Until the table is marked ready, each call repeats the existence and row checks. A
        // language table filled later by insertLanguageStrings is therefore picked up on the next
        // lookup.
        if (!langTableReady) {
            if (tableExists(db, this.langTable)) {
                //Check the language table has rows
                if (checkTableHasRows(db, this.langTable)) {
                    langTableReady = true;
                    // A null activeTable makes the query below read langTable.
                    activeTable = null;
                } else {
                    //if the language table doesnt have any rows, using default english string
                    activeTable = "string_en";
                }
            }else {
                // When the language table is missing, lookups fall back to the English defaults.
                // langTableReady stays false, so the check runs again on the next call.
                activeTable = "string_en";
            }
        }
        // distinct is true and only string_value is selected, so duplicate rows with the same
        // value collapse. If a key has several differing values, the first row the cursor returns
        // is used. String.valueOf makes a null key search for the text "null".
        Cursor c = db.query(true, activeTable == null ? this.langTable
                : activeTable, new String[]{COLUMN_VALUE}, COLUMN_KEY
                + " = ?", new String[]{String.valueOf(key)}, null, null, null, null);
        if (c == null) {
            Log.e(LOG_TAG, "Get string with cursor is null");
            return "";
        }
        if (c.moveToFirst()) {
            // Only one column is selected, so getColumnIndex resolves to index 0.
            String v = c.getString(c.getColumnIndex(COLUMN_VALUE));
            c.close();
            return v;
        }
        c.close();
        // A key missing from the chosen table gives null, while loading or an open failure gives
        // "". Example: when string_id has rows but lacks a key, the lookup does not fall back to
        // string_en and returns null.
        return null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs createTableSql as it stands. On a fresh database that is the string_en schema set
        // by the constructor.
        db.execSQL(createTableSql);
        // The defaults are always inserted. Afterwards isLanguageLoading is cleared after an
        // upgrade, or otherwise restored to its earlier value, and the upgrading flag is reset.
        boolean wasLoading = RalbetecGameSDK.isLanguageLoading;
        RalbetecGameSDK.isLanguageLoading = true;
        insertDefaultStrings(db);
        // Example: on a fresh install with the flag false and upgrading false, false && true gives
        // false. When called from onUpgrade, the flag was set to true there and upgrading is true,
        // so true && false gives false.
        RalbetecGameSDK.isLanguageLoading = wasLoading && !upgrading;
        upgrading = false;
    }

    /**
     * Rebuilds the whole database on any version increase. The old and new versions are only
     * logged, and every language table, including those written by insertLanguageStrings, is
     * dropped.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both flags are set before any table is dropped, so getString returns "" while tables are
        // gone. onCreate then inserts the defaults despite isLanguageLoading being true.
        upgrading = true;
        RalbetecGameSDK.isLanguageLoading = true;
        Log.i(LOG_TAG, "Upgrading database... ["+oldVersion+"]->["+newVersion+"]");
        List<String> tables = new ArrayList<>();
        // All table names are read into a list and the cursor is closed before any DROP runs, so
        // sqlite_master is not changed while it is being iterated.
        Cursor c =  db.rawQuery("SELECT * FROM sqlite_master WHERE type='table';",null);
        c.moveToFirst();
        while(!c.isAfterLast()) {
            // Column 1 of sqlite_master is name, since its columns are type, name, tbl_name,
            // rootpage and sql.
            String table = c.getString(1);
            // android_metadata is kept by Android, and sqlite_sequence is internal to SQLite and
            // cannot be dropped, so both are left in place.
            if(!(table.equals("android_metadata") || table.equals("sqlite_sequence"))) {
                tables.add(table);
            }
            c.moveToNext();
        }
        c.close();
        for(String table : tables){
            Log.i(LOG_TAG, "Upgrading database... drop table " + table);
            db.execSQL("DROP TABLE IF EXISTS "+table);
        }
        // onCreate recreates string_en with the defaults and clears the loading flag. The dropped
        // language tables stay absent until insertLanguageStrings writes them again.
        onCreate(db);
    }

    /**
     * Builds the built-in English strings and writes them to string_en through insertEntries. Its
     * only caller is onCreate, which sets the loading flag around the call.
     */
    private static void insertDefaultStrings(SQLiteDatabase db) {
        Log.i("DB", "initTempDB");
        // 80 is only the initial capacity. The list holds more entries than that and grows as
        // needed.
        List<LocalizedString> entries = new ArrayList<>(80);
        entries.add(new LocalizedString("com_ralbetec_select_card", "Select card vendor"));
        entries.add(new LocalizedString("com_ralbetec_no_internet", "No internet connection, please turn on your Wifi or 3G and try again"));
        entries.add(new LocalizedString("com_ralbetec_lang_vn", "Tiếng Việt"));
        entries.add(new LocalizedString("com_ralbetec_lang_en", "English (U.S)"));
        entries.add(new LocalizedString("com_ralbetec_lang_id", "Indonesia"));
        entries.add(new LocalizedString("com_ralbetec_lang_ma", "Malaysia"));
        entries.add(new LocalizedString("com_ralbetec_loading", "Loading..."));
        entries.add(new LocalizedString("com_ralbetec_retry", "Retry"));
        // Values containing %1$s, %2$d and similar are stored as plain text, and nothing here
        // formats them.
        entries.add(new LocalizedString("com_ralbetec_send_format", "Send %1$s (%2$d %3$s)"));
        entries.add(new LocalizedString("com_ralbetec_price_format", "%1$s VND -> %2$d"));
        entries.add(new LocalizedString("com_ralbetec_details", "Details"));
        entries.add(new LocalizedString("com_ralbetec_payment_error", "Currently server is maintaining, please try again later"));
        entries.add(new LocalizedString("com_ralbetec_wait_payment", "Waiting for payment result..."));
        entries.add(new LocalizedString("com_ralbetec_sms_syntax", "SMS Syntax"));
        entries.add(new LocalizedString("com_ralbetec_info", "More Info  "));
        entries.add(new LocalizedString("com_ralbetec_select_vendor", "Select vendor"));
        entries.add(new LocalizedString("com_ralbetec_card_serial", "Card serial"));
        entries.add(new LocalizedString("com_ralbetec_card_code", "Card code"));
        entries.add(new LocalizedString("com_ralbetec_input_card_serial", "Input card serial"));
        entries.add(new LocalizedString("com_ralbetec_input_card_code", "Input card code"));
        entries.add(new LocalizedString("com_ralbetec_input_otp", "Input OTP"));
        entries.add(new LocalizedString("com_ralbetec_pay", "Pay"));
        entries.add(new LocalizedString("com_ralbetec_payment", "Payment"));
        entries.add(new LocalizedString("com_ralbetec_confirm_card", "Are you sure you want to pay?"));
        entries.add(new LocalizedString("com_ralbetec_congrats", "Congratulations"));
        entries.add(new LocalizedString("com_ralbetec_pay_success", "Your transaction has complete successfully. \n Amount: %1$s \n Transaction id: %2$s"));
        entries.add(new LocalizedString("com_ralbetec_error", "Error !"));
        entries.add(new LocalizedString("com_ralbetec_refund_error", "Cannot refund at this time"));
        entries.add(new LocalizedString("com_ralbetec_refund_success", "Your transaction has been refunded"));
        entries.add(new LocalizedString("com_ralbetec_cant_send_sms", "Your device cannot send SMS. Please use another device"));
        entries.add(new LocalizedString("com_ralbetec_pay_on_mobile", "Pay on this device"));
        entries.add(new LocalizedString("com_ralbetec_pay_on_other", "Pay on other device"));
        entries.add(new LocalizedString("com_ralbetec_input_bank_amount", "Input amount..."));
        entries.add(new LocalizedString("com_ralbetec_pay_bank_amount", "Pay %s VND"));
        entries.add(new LocalizedString("com_ralbetec_pay_paypal_amount", "Pay %s USD"));
        entries.add(new LocalizedString("com_ralbetec_select_bank", "Select bank"));
        entries.add(new LocalizedString("com_ralbetec_select_amount", "Select amount"));
        entries.add(new LocalizedString("com_ralbetec_bank_confirm_text", "Click on Confirm below to confirm if you completed the transaction via Bank in the website."));
        entries.add(new LocalizedString("com_ralbetec_confirm", "Confirm"));
        entries.add(new LocalizedString("com_ralbetec_invalid_amount", "Please select amount"));
        entries.add(new LocalizedString("com_ralbetec_short_url", "Enter the link below on your browser"));
        entries.add(new LocalizedString("com_ralbetec_transaction_success", "Transaction success"));
        entries.add(new LocalizedString("com_ralbetec_paypal_confirmation", "In order to confirm your Paypal transaction, we have sent an email contains verify url to your email account. Please check your email then click the 'Verified transaction' button below. If you not received the verification email yet, please click the 'Re-send verification email' button."));
        entries.add(new LocalizedString("com_ralbetec_paypal_verified_transaction", "Verify transaction"));
        entries.add(new LocalizedString("com_ralbetec_paypal_resend_email", "Re-send verification email"));
        entries.add(new LocalizedString("com_ralbetec_email_sent", "A verification email has been sent to %s"));
        entries.add(new LocalizedString("com_ralbetec_confirm_back", "If you quit before verify, your transaction will not be success. Are you sure you want to quit?"));
        entries.add(new LocalizedString("com_ralbetec_confirm_refund_success", "Refund successfully"));
        entries.add(new LocalizedString("com_ralbetec_please_select_bank", "Please select bank"));
        entries.add(new LocalizedString("com_ralbetec_please_select_amount", "Please select amount"));
        // This value is a folder path rather than display text, stored under a key like the
        // others.
        entries.add(new LocalizedString("com_ralbetec_assets_fonts_folder", "fonts/"));
        entries.add(new LocalizedString("com_ralbetec_select_item", "Select item"));
        entries.add(new LocalizedString("com_ralbetec_please_select_item", "Please select item you want to buy"));
        entries.add(new LocalizedString("com_ralbetec_title_changelog", "New version available to update"));
        entries.add(new LocalizedString("com_ralbetec_changelog_close", "Close"));
        entries.add(new LocalizedString("com_ralbetec_current_version", "Your current version: %s"));
        entries.add(new LocalizedString("com_ralbetec_new_version", "New version: %s"));
        entries.add(new LocalizedString("com_ralbetec_update", "Update"));
        entries.add(new LocalizedString("com_ralbetec_downloading_update", "Downloading update..."));
        entries.add(new LocalizedString("com_ralbetec_update_notice", "New version available, click here to update"));
        entries.add(new LocalizedString("com_ralbetec_welcome_back_msg", "Welcome back, %s"));
        entries.add(new LocalizedString("com_ralbetec_input_user", "Username"));
        entries.add(new LocalizedString("com_ralbetec_input_password", "Password"));
        entries.add(new LocalizedString("com_ralbetec_re_input_password", "Re-enter password"));
        entries.add(new LocalizedString("com_ralbetec_input_email", "Email"));
        entries.add(new LocalizedString("com_ralbetec_input_baokim_email", "Enter Bảo Kim email"));
        entries.add(new LocalizedString("com_ralbetec_registering", "Registering..."));
        entries.add(new LocalizedString("com_ralbetec_register_success", "Successfully registered"));
        entries.add(new LocalizedString("com_ralbetec_login", "Login"));
        entries.add(new LocalizedString("com_ralbetec_quick_login", "Quick Login"));
        entries.add(new LocalizedString("com_ralbetec_register", "Register"));
        entries.add(new LocalizedString("com_ralbetec_google", "Google"));
        entries.add(new LocalizedString("com_ralbetec_facebook", "Facebook"));
        entries.add(new LocalizedString("com_ralbetec_loging_in", "Logging in..."));
        entries.add(new LocalizedString("com_ralbetec_login_success", "Successfully logged in"));
        entries.add(new LocalizedString("com_ralbetec_user_info", "User info"));
        entries.add(new LocalizedString("com_ralbetec_logout", "Logout"));
        entries.add(new LocalizedString("com_ralbetec_user_id", "User ID: %s"));
        entries.add(new LocalizedString("com_ralbetec_user_name", "Username: %s"));
        entries.add(new LocalizedString("com_ralbetec_logout_success", "You have logged out"));
        entries.add(new LocalizedString("com_ralbetec_remove_success", "Account has been unlinked from this device"));
        entries.add(new LocalizedString("com_ralbetec_choose_google_account", "Choose google account"));
        entries.add(new LocalizedString("com_ralbetec_choose_payment_method", "Choose payment method"));
        entries.add(new LocalizedString("com_ralbetec_choose_amount", "Choose amount"));
        entries.add(new LocalizedString("com_ralbetec_select_user", "Select user to login"));
        entries.add(new LocalizedString("com_ralbetec_switch", "Switch"));
        entries.add(new LocalizedString("com_ralbetec_switch_one", "You only have one account, cannot switch"));
        entries.add(new LocalizedString("com_ralbetec_switch_success", "Successfully switched to %s"));
        entries.add(new LocalizedString("com_ralbetec_payment_method_sms", "SMS"));
        entries.add(new LocalizedString("com_ralbetec_payment_method_sms_premiun", "Premium SMS"));
        entries.add(new LocalizedString("com_ralbetec_payment_method_card", "Phone card"));
        entries.add(new LocalizedString("com_ralbetec_payment_method_bank", "Internet banking"));
        entries.add(new LocalizedString("com_ralbetec_payment_method_paypal", "PayPal"));
        entries.add(new LocalizedString("com_ralbetec_payment_method_gp", "Google Play"));
        entries.add(new LocalizedString("com_ralbetec_payment_method_ewallet", "E-wallet"));
        entries.add(new LocalizedString("com_ralbetec_payment_method_mol", "MOL"));
        entries.add(new LocalizedString("com_ralbetec_payment_method_baokim", "Bao kim"));
        entries.add(new LocalizedString("com_ralbetec_payment_method_unipin", "UniPin"));
        entries.add(new LocalizedString("com_ralbetec_pay_via_sms", "Pay via SMS"));
        entries.add(new LocalizedString("com_ralbetec_pay_via", "Pay via"));
        entries.add(new LocalizedString("com_ralbetec_pay_via_card", "Phone card"));
        entries.add(new LocalizedString("com_ralbetec_pay_via_bank", "Internet banking"));
        entries.add(new LocalizedString("com_ralbetec_pay_via_paypal", "PayPal"));
        entries.add(new LocalizedString("com_ralbetec_pay_via_gp", "Google Play"));
        entries.add(new LocalizedString("com_ralbetec_pay_via_ewallet", "E-wallet"));
        entries.add(new LocalizedString("com_ralbetec_pay_via_nl", "Ngân Lượng"));
        entries.add(new LocalizedString("com_ralbetec_pay_via_bk", "Bảo Kim"));
        entries.add(new LocalizedString("com_ralbetec_pay_via_mol", "MOLPoints"));
        entries.add(new LocalizedString("com_ralbetec_card_info_format", "Card %1$d %2$s -> %3$d"));
        entries.add(new LocalizedString("com_ralbetec_bank_amount_format", "%1$d %2$s"));
        entries.add(new LocalizedString("com_ralbetec_paypal_amount_format", "%1$s %2$s"));
        entries.add(new LocalizedString("com_ralbetec_paypal_item_name", "Pay for %s"));
        entries.add(new LocalizedString("com_ralbetec_confirm_payment", "Confirm payment"));
        entries.add(new LocalizedString("com_ralbetec_login_ralbetec", "Login with Ralbetec account"));
        entries.add(new LocalizedString("com_ralbetec_forget_pass", "Forgot password"));
        entries.add(new LocalizedString("com_ralbetec_login_other", "Login with other account"));
        entries.add(new LocalizedString("com_ralbetec_delete", "Delete"));
        entries.add(new LocalizedString("com_ralbetec_validator_email", "The e-mail address is not in a valid format."));
        entries.add(new LocalizedString("com_ralbetec_validator_empty", "This field cannot be empty."));
        entries.add(new LocalizedString("com_ralbetec_validator_url", "The URL entered is incorrect."));
        entries.add(new LocalizedString("com_ralbetec_validator_confirm", "The confirm password does not match."));
        entries.add(new LocalizedString("com_ralbetec_validator_alnum", "The value has not only alnum characters"));
        entries.add(new LocalizedString("com_ralbetec_validator_hex", "The value has not only hexadecimal digit characters"));
        entries.add(new LocalizedString("com_ralbetec_validator_regexp", "The value does not match against pattern."));
        entries.add(new LocalizedString("com_ralbetec_update_user_info", "Update account info"));
        entries.add(new LocalizedString("com_ralbetec_input_phone", "Phone number (Optional)"));
        entries.add(new LocalizedString("com_ralbetec_skip", "Skip"));
        entries.add(new LocalizedString("com_ralbetec_update_user", "Update"));
        entries.add(new LocalizedString("com_ralbetec_updating", "Updating..."));
        entries.add(new LocalizedString("com_ralbetec_username_cannot_empty", "Username cannot be empty"));
        entries.add(new LocalizedString("com_ralbetec_warning", "Warning"));
        entries.add(new LocalizedString("com_ralbetec_warn_remove_acc", "This account is not update info yet, if you remove it, you cannot login with this account later. Please update account info before remove."));
        entries.add(new LocalizedString("com_ralbetec_warn_update_acc", "This account is not update info yet, please update account info now."));
        entries.add(new LocalizedString("com_ralbetec_remove_no_update", "Remove anyway"));
        // Stored exactly as written, markup included. ContentValues binds values, so no escaping
        // or parsing is applied.
        entries.add(new LocalizedString("com_ralbetec_update_and_remove", "<![CDATA[Update & remove]]>"));
        entries.add(new LocalizedString("com_ralbetec_cannot_remove_remain_account", "You only have one account, cannot remove."));
        entries.add(new LocalizedString("com_ralbetec_user", "User"));
        entries.add(new LocalizedString("com_ralbetec_account", "Account"));
        entries.add(new LocalizedString("com_ralbetec_question_change_pass", "Change password?"));
        entries.add(new LocalizedString("com_ralbetec_warn_logout", "This account is linked to this device. Do you want to unlink account from device?"));
        entries.add(new LocalizedString("com_ralbetec_unlink_account", "Unlink account"));
        entries.add(new LocalizedString("com_ralbetec_transaction_log", "History"));
        entries.add(new LocalizedString("com_ralbetec_input_password_new", "Enter new password"));
        entries.add(new LocalizedString("com_ralbetec_validator_less_than_6", "This field must have at least 6 characters"));
        entries.add(new LocalizedString("com_ralbetec_payment_not_support_country", "This payment method currently not support in your country"));
        entries.add(new LocalizedString("com_ralbetec_gp_amount_format", "%1$s (%2$s)"));
        entries.add(new LocalizedString("com_ralbetec_system_maintain", "System is now maintaining, please try again later"));
        entries.add(new LocalizedString("com_ralbetec_transaction_id", "ID: %s"));
        entries.add(new LocalizedString("com_ralbetec_no_transaction", "You have not make any transaction."));
        entries.add(new LocalizedString("com_ralbetec_transaction_amount_format", "%1$s %2$s"));
        entries.add(new LocalizedString("com_ralbetec_warning_update_username", "You should change your username here for later use"));
        entries.add(new LocalizedString("com_ralbetec_error_message", "Currently cannot connect to server, please try again. [%d]"));
        entries.add(new LocalizedString("com_ralbetec_confirm_remove_account", "Are you sure you want to remove this account?"));
        entries.add(new LocalizedString("com_ralbetec_name_error", "Only letters (a-z), numbers, underscores and periods are valid"));
        entries.add(new LocalizedString("com_ralbetec_exchange_rate", "Exchange Rate"));
        entries.add(new LocalizedString("com_ralbetec_sms_confirm_text", "Click on Confirm below to confirm if you completed the transaction via SMS"));
        entries.add(new LocalizedString("com_ralbetec_mol_confirm_text", "Click on Confirm below to confirm if you completed the transaction in the website."));
        entries.add(new LocalizedString("com_ralbetec_error_occur", "An unexpected error occurs, please try again."));
        entries.add(new LocalizedString("com_ralbetec_phone_num_validation", "Phone Number contains 6 - 20 digit number"));
        entries.add(new LocalizedString("com_ralbetec_user_has_no_email_warning", "Please update your information to avoid account lost"));
        entries.add(new LocalizedString("com_ralbetec_logout_confim", "You are about to logout. Are you sure?"));
        // The doubled apostrophe is stored as two characters, because bound values are not
        // SQL-unescaped.
        entries.add(new LocalizedString("com_ralbetec_dont_show_again","Don''t show again"));
        entries.add(new LocalizedString("com_ralbetec_guild_show_sdk_button_again","Place the device face down to show floating button again."));
        entries.add(new LocalizedString("com_ralbetec_no_package_suite","Please choose other payment methods."));
        entries.add(new LocalizedString("com_ralbetec_input_phone_no","Input phone number:"));
        entries.add(new LocalizedString("com_ralbetec_input_the_otp_code","Input the OTP code:"));
        entries.add(new LocalizedString("com_ralbetec_logout_quest","Do you want to logout? Click"));
        entries.add(new LocalizedString("com_ralbetec_no_login_method_suite","Please choose other login methods"));
        entries.add(new LocalizedString("com_ralbetec_input_password_current","Current password"));
        entries.add(new LocalizedString("com_ralbetec_active_game_message","Input active code to play"));
        entries.add(new LocalizedString("com_ralbetec_active_game_header","Active code"));
        entries.add(new LocalizedString("com_ralbetec_search_bank","Search Bank"));
        entries.add(new LocalizedString("com_ralbetec_search_notice_call_help","Do you want to contact with customer service?"));
        entries.add(new LocalizedString("com_ralbetec_invite_fb_friends","Invite Friends"));
        // Any exception from insertEntries is printed and swallowed, so onCreate still finishes
        // and resets the flags even if some defaults were not written.
        try {
            insertEntries(db, entries);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("DB", "Done Init TempleDB");
    }
}

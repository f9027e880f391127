/*
 * Keeps one process-wide helper and database: init builds a new SQLiteOpenHelper for the given
 * name and version, and getDatabaseInstance opens it lazily on first use. Creation and upgrade are
 * passed to a DatabaseConfig through run, which publishes the database being opened before calling
 * the hook. init must come before the first getDatabaseInstance. Calling init again discards the
 * cached database, so the next request opens through the new helper.
 */
package com.belrovik.framework.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import static com.belrovik.framework.utilities.DBUtilities.*;

/**
 * Opens the database once and gives every caller the same instance. Calls nest and run on several
 * threads, so closeResource closes the statement and cursor but never the database.
 */
public class DatabaseUtil {
    private static SQLiteOpenHelper helper;
    private static SQLiteDatabase database;

    /**
     * A null config means the app's own schema.
     */
    public static synchronized void init(Context context, String name, int version, DatabaseConfig config) {
        // A null config falls back to AppSchema, which creates the app's tables.
        final DatabaseConfig cfg = config != null ? config : new AppSchema();
        // Clearing the cache makes the next getDatabaseInstance open through the helper built
        // here, instead of returning a database from an earlier init.
        database = null;
        helper = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                run(db, cfg, true);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                run(db, cfg, false);
            }
        };
    }

    public static synchronized SQLiteDatabase getDatabaseInstance() throws DbException {
        if (database == null) {
            try {
                // getWritableDatabase runs onCreate or onUpgrade while this thread holds the class
                // lock; Java locks are re-entrant, so a hook that calls getDatabaseInstance on the
                // same thread does not deadlock.
                database = helper.getWritableDatabase();
            } catch (RuntimeException e) {
                // This also clears a database that run published before its hook failed, so the
                // next call tries to open again.
                database = null;
                throw new DbException(e.toString());
            }
        }
        return database;
    }

    /**
     * The db argument is accepted but left open, since it is the shared instance that other
     * callers still use.
     */
    public static void closeResource(SQLiteDatabase db, SQLiteStatement statement, Cursor cursor) {
        if (statement != null) statement.close();
        if (cursor != null) cursor.close();
    }

    // The hooks may call getDatabaseInstance, which must then return the database being opened.
    private static void run(SQLiteDatabase db, DatabaseConfig cfg, boolean create) {
        // Without this, a nested getDatabaseInstance would see null and re-enter the helper's open
        // while the database is still opening.
        database = db;
        try {
            if (create) cfg.onCreate(db); else cfg.onUpgrade(db);
        } catch (Exception e) {
            // The helper's hooks cannot throw checked exceptions, so the failure is wrapped;
            // getDatabaseInstance then reports it as a DbException.
            throw new RuntimeException(e);
        }
    }

    private static class AppSchema extends DatabaseConfig {
        // Tb_Billing: bill_date must stay the fourth column (getBillsforSync reads index 3).
        private static final String[] TABLES = {
                "CREATE TABLE " + TB_Config + " (" + KEY_config_key + " TEXT, " + KEY_config_value + " TEXT)",
                "CREATE TABLE " + TB_customer + " (" + KEY_customer_id + " TEXT, " + KEY_customer_name + " TEXT, "
                        + KEY_customer_contact_no + " TEXT, " + KEY_customer_area + " TEXT, " + KEY_customer_street + " TEXT, "
                        + KEY_customer_ad_amount + " NUMERIC, " + KEY_customer_package + " TEXT, " + KEY_customer_status + " TEXT, "
                        + KEY_customer_last_bill_date + " INTEGER, " + KEY_customer_address + " TEXT, cust_serverid TEXT, "
                        + KEY_staff_status + " TEXT)",
                "CREATE TABLE " + TB_package + " (" + KEY_package_id + " TEXT, " + KEY_package_name + " TEXT, "
                        + KEY_package_price + " TEXT, " + KEY_package_tax + " TEXT, " + KEY_package_period + " TEXT, "
                        + KEY_package_user + " TEXT)",
                "CREATE TABLE " + TB_billing + " (" + KEY_Bill_id + " INTEGER, " + KEY_Bill_custid + " TEXT, "
                        + KEY_Bill_packid + " TEXT, " + KEY_Bill_billdate + " INTEGER, " + KEY_Bill_billamount + " TEXT, "
                        + KEY_Bill_discount + " TEXT, " + KEY_Bill_syncstatus + " TEXT)",
                "CREATE TABLE " + TB_log + " (" + KEY_Log_id + " INTEGER PRIMARY KEY, " + KEY_Log_apptype + " TEXT, "
                        + KEY_Log_orgid + " TEXT, " + KEY_Log_module + " TEXT, " + KEY_Log_customerid + " TEXT, "
                        + KEY_Log_msg + " TEXT, " + KEY_Log_timestamp + " TEXT, " + KEY_Log_syncstatus + " TEXT)",
                "CREATE TABLE " + TB_settings + " (" + KEY_settings_street + " TEXT, " + KEY_settings_userid + " TEXT, "
                        + KEY_settings_sms_notification + " TEXT, " + KEY_settings_smsservernotification + " TEXT, "
                        + KEY_settings_billheader + " TEXT, " + KEY_settings_billfooter + " TEXT, "
                        + KEY_settings_printstatus + " TEXT)",
                "CREATE TABLE tb_new_complaints (custid TEXT, name TEXT, phone TEXT, complaint TEXT,"
                        + " created_timestamp INTEGER, sync_status TEXT)",
                "CREATE TABLE tb_new_remainders (custid TEXT, name TEXT, phone TEXT, notes TEXT,"
                        + " remainderdate INTEGER, created_timestamp INTEGER, sync_status TEXT)",
                "CREATE TABLE tb_due_reminder (id TEXT, smssendtime INTEGER, status INTEGER)"
        };

        @Override
        public void onCreate(SQLiteDatabase db) {
            // All tables are created first, and then the upgrade statements run, so a new install
            // also gets the changes that an upgrade applies.
            for (String sql : TABLES) db.execSQL(sql);
            DBTransactionFunctions.execteUpgradeStatement();
        }

        @Override
        public void onUpgrade(SQLiteDatabase db) {
            // An upgrade only runs those statements; no table from TABLES is created again.
            DBTransactionFunctions.execteUpgradeStatement();
        }
    }
}

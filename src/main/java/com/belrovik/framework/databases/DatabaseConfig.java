package com.belrovik.framework.databases;

import android.database.sqlite.SQLiteDatabase;

/**
 * <code>DatabaseConfig</code> defines the logic to be executed at the time of create and
 * upgrade of the database.
 */
public abstract class DatabaseConfig {

    /**
     * This method will be executed only when the database is created.
     *
     * @param db An instance of the database to be used.
     * @throws Exception when there is a problem while creating the database.
     */
    public abstract void onCreate(SQLiteDatabase db) throws Exception;

    /**
     * This method is executed at the time when the database is upgraded to a newer version.
     *
     * @param db      An instance of SQLiteDatabase that is to be upgraded.
     * @throws Exception if there is a problem while updating the database.
     */
    public abstract void onUpgrade(SQLiteDatabase db) throws Exception;
}

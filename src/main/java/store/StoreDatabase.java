/*
 * Exposes the store database file name and initializes DatabaseHelper with that name and schema
 * version 11.
 */
package store;

import android.content.Context;

import app.database2.DatabaseHelper;

public class StoreDatabase {
    private static final String DATABASE_NAME = "app_store.db";
    /**
     * Passed to DatabaseHelper on each createDatabase call, so changing it changes the version the
     * helper receives.
     */
    private static final int DATABASE_VERSION = 11;

    public static String getDatabaseName() {
        return DATABASE_NAME;
    }

    public static void createDatabase(Context context) {
        DatabaseHelper.init(context, DATABASE_NAME, DATABASE_VERSION);
    }
}

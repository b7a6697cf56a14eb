package org.velreren.basecore.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One database shared by the modules' tables, reached as content://AUTHORITY/table. Each table
 * registers a TableCallback under its name; the registration whose callback ends registration
 * opens the database, which creates or upgrades every table registered so far.
 */
public class QiyiContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.iqiyi.melmetor.basecore.db";

    private static final String DB_NAME = "basecore.db";

    private static final int DB_VERSION = 118;

    private static SQLiteDatabase database;

    public interface TableCallback {
        boolean endRegister();

        void onCreate(SQLiteDatabase db, SchemaHolder.SchemaEntry schemaEntry);

        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, SchemaHolder.SchemaEntry schemaEntry);

        String getSelectionForUpdate(ContentValues values);

        String[] getSelectionArgsForUpdate(ContentValues values);
    }

    /** The registered tables by name, in registration order. */
    public static class SchemaHolder {
        static final Map<String, SchemaEntry> entries = new LinkedHashMap<>();

        public static class SchemaEntry {
            final String tableName;
            final TableCallback callback;

            SchemaEntry(String tableName, TableCallback callback) {
                this.tableName = tableName;
                this.callback = callback;
            }

            /** Creates the table, then each index of the ';'-separated index statements. */
            public void createTable(SQLiteDatabase db, String createSql, String indexSql) {
                execute(db, createSql);
                if (indexSql != null) {
                    for (String sql : indexSql.split(";")) {
                        if (sql.trim().length() > 0) {
                            execute(db, sql);
                        }
                    }
                }
            }

            public void execute(SQLiteDatabase db, String sql) {
                db.execSQL(sql);
            }
        }
    }

    public static String buildIndexSql(String table, String column) {
        return "CREATE INDEX IF NOT EXISTS " + table + "_" + column + "_index ON " + table + "(" + column + ");";
    }

    public static Uri getTableUri(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }

    public static void register(Context context, String table, TableCallback callback) {
        synchronized (SchemaHolder.entries) {
            SchemaHolder.entries.put(table, new SchemaHolder.SchemaEntry(table, callback));
            if (callback.endRegister() && database == null) {
                database = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        for (SchemaHolder.SchemaEntry entry : SchemaHolder.entries.values()) {
                            entry.callback.onCreate(db, entry);
                        }
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                        for (SchemaHolder.SchemaEntry entry : SchemaHolder.entries.values()) {
                            entry.callback.onUpgrade(db, oldVersion, newVersion, entry);
                        }
                    }
                }.getWritableDatabase();
            }
        }
    }

    public static void registerTable(Context context, String table, TableCallback callback) {
        register(context, table, callback);
    }

    /** Whether the shared database is open, so that its tables answer queries. */
    public static boolean isDatabaseOpen() {
        return database != null && database.isOpen();
    }

    private static SchemaHolder.SchemaEntry entryOf(Uri uri) {
        synchronized (SchemaHolder.entries) {
            return database == null ? null : SchemaHolder.entries.get(uri.getLastPathSegment());
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SchemaHolder.SchemaEntry entry = entryOf(uri);
        return entry == null ? null : database.query(entry.tableName, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** Updates the row that the table's callback selects; inserts when none matches. An updated row reports id 0. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SchemaHolder.SchemaEntry entry = entryOf(uri);
        if (entry == null || values == null) {
            return ContentUris.withAppendedId(uri, -1);
        }
        String where = entry.callback.getSelectionForUpdate(values);
        if (where != null && database.update(entry.tableName, values, where, entry.callback.getSelectionArgsForUpdate(values)) > 0) {
            return ContentUris.withAppendedId(uri, 0);
        }
        return ContentUris.withAppendedId(uri, database.insert(entry.tableName, null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SchemaHolder.SchemaEntry entry = entryOf(uri);
        return entry == null ? 0 : database.update(entry.tableName, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SchemaHolder.SchemaEntry entry = entryOf(uri);
        return entry == null ? 0 : database.delete(entry.tableName, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

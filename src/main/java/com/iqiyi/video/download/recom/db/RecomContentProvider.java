package com.iqiyi.video.download.recom.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

import util.CdnLogger;
import tables.RecomTable;

public class RecomContentProvider extends ContentProvider {
    /**
     * Cached on first use and shared by all instances; it stays null until getAuthority or init
     * runs.
     */
    public static String authority = null;
    public static String baseUri = null;
    /**
     * Uses -1 (UriMatcher.NO_MATCH) as the no-match code, and init adds the only pattern, so every
     * URI misses until init runs.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(-1);
    public DbManager dbManager;

    public static String getAuthority(Context context) {
        if (authority == null) {
            // Example: package com.example gives the authority com.example.recom.
            authority = context.getPackageName() + ".recom";
        }
        return authority;
    }

    public static Uri buildUri(Context context, String tbName) {
        if (baseUri == null) {
            StringBuilder b = new StringBuilder();
            b.append("content://");
            b.append(getAuthority(context));
            b.append("/provider");
            baseUri = b.toString();
        }
        return Uri.parse(baseUri + "/" + tbName);
    }

    public static void init(Context context) {
        authority = getAuthority(context);
        StringBuilder b = new StringBuilder();
        b.append("content://");
        b.append(authority);
        b.append("/provider");
        baseUri = b.toString();
        uriMatcher.addURI(authority, "provider/recom", 1);
    }

    @Override // android.content.ContentProvider
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        ensureInitialized();
        int length = operations.size();
        ContentProviderResult[] arResults = new ContentProviderResult[length];
        // One transaction covers the whole batch. If any operation throws,
        // setTransactionSuccessful is skipped and endTransaction rolls every operation back.
        this.dbManager.beginTransaction();
        try {
            for (int i = 0; i < length; i++) {
                // Earlier results are passed in so that later operations can back-reference rows
                // created earlier in the same batch.
                arResults[i] = operations.get(i).apply(this, arResults, i);
            }
            this.dbManager.setTransactionSuccessful();
        } finally {
            this.dbManager.endTransaction();
        }
        return arResults;
    }

    @Override // android.content.ContentProvider
    public boolean onCreate() {
        return false;
    }

    @Override // android.content.ContentProvider
    public String getType(Uri uri) {
        return null;
    }

    @Override // android.content.ContentProvider
    public Uri insert(Uri uri, ContentValues values) {
        ensureInitialized();
        Class<RecomTable> cls = null;
        String tableName = null;
        String selection = null;
        String[] selectionArgs = null;
        if (uriMatcher.match(uri) == 1) {
            cls = RecomTable.class;
            tableName = "recom";
            selection = RecomTable.COLUMNS[0] + " = ?";
            // The value of COLUMNS[0] becomes the update match; for example, a key of 42 selects
            // rows where that column equals '42', and a missing key becomes the string "null".
            selectionArgs = new String[]{String.valueOf(values.get(RecomTable.COLUMNS[0]))};
        }
        int updatedRowId = 0;
        long rowID = -1;
        if (cls != null) {
            // Locking the class object serializes the update-then-insert pair across threads in
            // this process, so two inserts of the same key cannot both miss the update.
            synchronized (cls) {
                updatedRowId = update(buildUri(getContext(), tableName), values, selection, selectionArgs);
                // Zero also comes back when the database is not open or values is empty, and in
                // those cases insert2 is tried.
                if (updatedRowId == 0) {
                    rowID = this.dbManager.insert2(tableName, values);
                }
                CdnLogger.log("RecommendController", "insert, currentThread: " + Thread.currentThread().getName() + " rowID: " + rowID + " updatedRowId: " + updatedRowId);
            }
        } else if (tableName != null) {
            rowID = this.dbManager.insert2(tableName, values);
            CdnLogger.log("RecommendController", "insert, currentThread: " + Thread.currentThread().getName() + " rowID: " + rowID);
        }
        // Returns the new row id after an insert, the count of updated rows when an update
        // matched, and -1 otherwise. Example: an update that hits one row yields .../recom/1, and
        // a fresh insert assigned row 7 yields .../recom/7.
        return ContentUris.withAppendedId(uri, rowID == -1 ? updatedRowId == 0 ? rowID : updatedRowId : rowID);
    }

    @Override // android.content.ContentProvider
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        ensureInitialized();
        String tableName = getTableName(uri);
        // An unmatched URI passes a null table name, and delete2 then returns 0 without touching
        // the database; update behaves the same way.
        int result = this.dbManager.delete2(tableName, selection, selectionArgs);
        CdnLogger.log("RecommendController", "delete,currentThread:" + Thread.currentThread().getName() + " deletedNum: " + result);
        return result;
    }

    @Override // android.content.ContentProvider
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ensureInitialized();
        String tableName = getTableName(uri);
        // Returns null for an unmatched URI or a database that is not open, and the log then
        // prints null.
        Cursor cursor = tableName != null ? this.dbManager.query2(tableName, projection, selection, selectionArgs, sortOrder) : null;
        StringBuilder b = new StringBuilder();
        b.append("query, currentThread: ");
        b.append(Thread.currentThread().getName());
        b.append(" cursor: ");
        b.append(cursor != null ? Integer.valueOf(cursor.getCount()) : null);
        CdnLogger.log("RecommendController", b.toString());
        return cursor;
    }

    @Override // android.content.ContentProvider
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ensureInitialized();
        String tableName = getTableName(uri);
        int result = this.dbManager.update2(tableName, values, selection, selectionArgs);
        CdnLogger.log("RecommendController", "update,currentThread:" + Thread.currentThread().getName() + " updateNum: " + result);
        return result;
    }

    public final String getTableName(Uri uri) {
        int code = uriMatcher.match(uri);
        if (code == 1) {
            return "recom";
        }
        return null;
    }

    public final void ensureInitialized() {
        // dbManager doubles as the initialized flag, so the first call on each provider instance
        // runs init and opens the database. If the open fails, dbManager stays non-null with no
        // database, and later calls return their empty results without retrying.
        if (this.dbManager == null) {
            init(getContext());
            this.dbManager = new DbManager(getContext());
            this.dbManager.open();
        }
    }

    public class DbManager {
        public Context context;
        public DbOpenHelper helper;
        public SQLiteDatabase database = null;

        public DbManager(Context context) {
            this.context = context;
            // Uses the database file recom.db at schema version 1; onCreate runs only when the
            // file does not exist yet.
            this.helper = new DbOpenHelper(context, "recom.db", null, 1);
        }

        public class DbOpenHelper extends SQLiteOpenHelper {
            public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
                super(context, name, factory, version);
            }

            @Override // android.database.sqlite.SQLiteOpenHelper
            public void onOpen(SQLiteDatabase db) {
                super.onOpen(db);
            }

            @Override // android.database.sqlite.SQLiteOpenHelper
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // An upgrade is only logged, and the schema stays as it is.
                CdnLogger.log("RecommendController", "onUpgrade from version " + oldVersion + " to " + newVersion);
            }

            @Override // android.database.sqlite.SQLiteOpenHelper
            public void onCreate(SQLiteDatabase db) {
                execSql(db, RecomTable.CREATE_TABLE_SQL);
            }

            /**
             * Runs each non-empty statement in order, and a null db skips both.
             */
            public final void execStatements(SQLiteDatabase db, String statement1, String statement2) {
                if (db != null) {
                    if (!TextUtils.isEmpty(statement1)) {
                        db.execSQL(statement1);
                    }
                    if (!TextUtils.isEmpty(statement2)) {
                        db.execSQL(statement2);
                    }
                }
            }

            public final void execSql(SQLiteDatabase db, String statements) {
                execStatements(db, statements, null);
            }
        }

        public void open() {
            openDatabase(false);
        }

        /**
         * A SQLiteException leaves database null, after which insert2 returns -1, update2 and
         * delete2 return 0, and query2 returns null.
         */
        public void openDatabase(boolean isReadable) {
            try {
                if (isReadable) {
                    this.database = this.helper.getReadableDatabase();
                } else {
                    this.database = this.helper.getWritableDatabase();
                }
            } catch (SQLiteException e) {
                this.database = null;
            }
        }

        public void beginTransaction() {
            SQLiteDatabase sQLiteDatabase = this.database;
            if (sQLiteDatabase != null) {
                sQLiteDatabase.beginTransaction();
            }
        }

        public void setTransactionSuccessful() {
            SQLiteDatabase sQLiteDatabase = this.database;
            if (sQLiteDatabase != null) {
                sQLiteDatabase.setTransactionSuccessful();
            }
        }

        public void endTransaction() {
            SQLiteDatabase sQLiteDatabase = this.database;
            if (sQLiteDatabase != null) {
                sQLiteDatabase.endTransaction();
            }
        }

        public long insert2(String tableName, ContentValues values) {
            SQLiteDatabase sQLiteDatabase = this.database;
            if (sQLiteDatabase != null && sQLiteDatabase.isOpen()) {
                // Conflict code 5 is SQLiteDatabase.CONFLICT_REPLACE, so a unique-key clash
                // deletes the old row before inserting this one; the call returns the new row id
                // or -1.
                return this.database.insertWithOnConflict(tableName, null, values, 5);
            }
            return -1L;
        }

        public int update2(String tableName, ContentValues contentValues, String whereClause, String[] whereArgs) {
            SQLiteDatabase sQLiteDatabase = this.database;
            // An empty values set returns 0 without calling update.
            if (sQLiteDatabase != null && sQLiteDatabase.isOpen() && tableName != null && contentValues != null && contentValues.size() > 0) {
                return this.database.update(tableName, contentValues, whereClause, whereArgs);
            }
            return 0;
        }

        public int delete2(String tableName, String whereClause, String[] whereArgs) {
            SQLiteDatabase sQLiteDatabase = this.database;
            if (sQLiteDatabase != null && sQLiteDatabase.isOpen() && tableName != null) {
                return this.database.delete(tableName, whereClause, whereArgs);
            }
            return 0;
        }

        public Cursor query2(String tableName, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
            SQLiteDatabase sQLiteDatabase = this.database;
            if (sQLiteDatabase == null || !sQLiteDatabase.isOpen()) {
                return null;
            }
            // The first argument true requests DISTINCT rows, and no grouping, having or limit is
            // applied.
            return this.database.query(true, tableName, columns, selection, selectionArgs, null, null, sortOrder, null);
        }
    }
}

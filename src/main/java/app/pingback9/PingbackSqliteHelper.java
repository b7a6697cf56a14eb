/*
 * Owns the SQLite file pingback.db, which holds the pingback_storage and pingback_qos_data tables,
 * and creates, upgrades or rebuilds them by schema version. It also wraps row access behind a
 * shared open count. Callers get the one process-wide instance, call open before any count,
 * insert, update, delete or query, and pair each open with close. The database handle in the
 * shared field stays open until the last open is balanced by a close. Each data method first
 * checks isOpen and returns a fallback value (-1, 0 or null) instead of throwing when the database
 * is closed or a statement fails, logging the error.
 */
package app.pingback9;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

import app.errors.ErrorLogger;
import util.log2.LogHelper;

public class PingbackSqliteHelper extends SQLiteOpenHelper {
    private static final String TAG = "PingbackManager.SQLiteHelper";
    /**
     * Schema version handed to SQLiteOpenHelper; raising it runs onUpgrade and lowering it runs
     * onDowngrade.
     */
    private static final int version = 4;

    /**
     * Lazily created shared instance; volatile so the double-checked read in getInstance sees a
     * fully built helper.
     */
    public static volatile PingbackSqliteHelper instance = null;

    /**
     * Handle set by the first open call; it is null after a failed open and a closed handle after
     * the last close.
     */
    public SQLiteDatabase database;
    /**
     * Number of {@link #open(boolean)} calls not yet balanced by {@link #close()}. The database
     * is opened on the first call and closed when the count drops back to zero.
     */
    public AtomicInteger openOperationCount = new AtomicInteger();

    public PingbackSqliteHelper(Context context) {
        super(context, "pingback.db", null, version);
    }

    /**
     * Get the singleton instance of {@link PingbackSqliteHelper}.
     *
     * @param context The application context
     * @return The singleton instance
     */
    public static synchronized PingbackSqliteHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PingbackSqliteHelper.class) {
                if (instance == null) {
                    instance = new PingbackSqliteHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade discards all stored rows: both tables are dropped and rebuilt with the
        // current schema rather than migrated.
        dropTable(db, "pingback_storage");
        dropTable(db, "pingback_qos_data");
        createTables(db);
    }

    public final void createTables(SQLiteDatabase db) {
        // Errors inside execSql are already caught and logged there; this outer catch handles
        // anything else thrown, so table creation never ends the open with an exception.
        try {
            execSql(db, "CREATE TABLE IF NOT EXISTS pingback_storage (_id INTEGER PRIMARY KEY,uuid TEXT UNIQUE NOT NULL,state INTEGER,type INTEGER,target_timestamp INTEGER,create_at INTEGER,object BLOB)");
            execSql(db, "CREATE TABLE IF NOT EXISTS pingback_qos_data (_id INTEGER PRIMARY KEY,start_time INTEGER,end_time INTEGER,content_json TEXT)");
        } catch (Throwable t) {
            LogHelper.error(TAG, t.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps fall through: a database at version 1 runs all three blocks in order, while one at
        // version 3 runs only the last.
        if (oldVersion <= 1) {
            execSql(db, "CREATE TABLE IF NOT EXISTS pingback_storage (_id INTEGER PRIMARY KEY,uuid TEXT UNIQUE NOT NULL,state INTEGER,type INTEGER,target_timestamp INTEGER,create_at INTEGER,object BLOB)");
        }
        if (oldVersion <= 2) {
            // The version 2 storage table is dropped and recreated, so pingbacks queued under that
            // version are lost.
            dropTable(db, "pingback_storage");
            execSql(db, "CREATE TABLE IF NOT EXISTS pingback_storage (_id INTEGER PRIMARY KEY,uuid TEXT UNIQUE NOT NULL,state INTEGER,type INTEGER,target_timestamp INTEGER,create_at INTEGER,object BLOB)");
        }
        if (oldVersion <= 3) {
            // execSql catches a failing ALTER and returns false, so the upgrade continues either
            // way.
            execSql(db, "ALTER TABLE pingback_storage ADD create_at INTEGER");
        }
    }

    public boolean isOpen() {
        // Reads the field once into a local, so the null check and the isOpen call see the same
        // handle.
        SQLiteDatabase db = database;
        return db != null && db.isOpen();
    }

    public synchronized void open(boolean readOnly) {
        // Only the first of nested calls opens the database, so readOnly matters only for that
        // call. For example, open, open, close, close opens once and closes on the final close,
        // when the count reaches 0.
        if (openOperationCount.incrementAndGet() == 1) {
            try {
                database = readOnly ? getReadableDatabase() : getWritableDatabase();
            } catch (Exception e) {
                LogHelper.errorThrowable(TAG, e);
                database = null;
                // Undoing the increment lets the next open call try again instead of counting a
                // database that never opened.
                openOperationCount.decrementAndGet();
            }
        }
    }

    @Override
    public synchronized void close() {
        // When no handle is open, the count is left untouched.
        if (!isOpen()) {
            return;
        }

        if (openOperationCount.decrementAndGet() == 0) {
            database.close();
        }
    }

    public long count(String table, String selection, String[] selectionArgs) {
        if (!isOpen()) {
            return -1;
        }

        // Returns the number of matching rows, and a null selection counts the whole table; -1
        // means the database was not open.
        return DatabaseUtils.queryNumEntries(database, table, selection, selectionArgs);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (!isOpen()) {
            return 0;
        }

        // A null table or empty ContentValues is reported as 0 rows updated without calling
        // SQLite.
        if (table == null || values == null || values.size() <= 0) {
            return 0;
        }

        int updateCount = 0;

        try {
            updateCount = database.update(table, values, whereClause, whereArgs);
        } catch (IllegalStateException | SQLException e) {
            LogHelper.errorThrowable(TAG, e);
        }

        return updateCount;
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        if (!isOpen()) {
            return 0;
        }

        int deleteCount = 0;

        // A null table deletes nothing and returns 0.
        if (table != null) {
            try {
                deleteCount = database.delete(table, whereClause, whereArgs);
            } catch (IllegalStateException | SQLException e) {
                LogHelper.errorThrowable(TAG, e);
            }
        }

        return deleteCount;
    }

    public long insert(String table, ContentValues values) {
        if (!isOpen()) {
            return -1;
        }

        long rowId = -1;

        long id = -1;
        // The _id key is removed so that SQLite assigns the row id; the given value is kept only
        // for the return value after a uuid conflict.
        if (values.containsKey("_id")) {
            id = values.getAsLong("_id");
            values.remove("_id");
        }

        try {
            try {
                // CONFLICT_FAIL makes a duplicate uuid throw SQLiteConstraintException, which
                // switches to updating the existing row with the same values.
                rowId = database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_FAIL);
            } catch (SQLiteConstraintException e) {
                // A row with the same UUID already exists. Update it.
                String uuid = values.getAsString("uuid");
                int count = database.updateWithOnConflict(table, values, "uuid=?",
                        new String[]{uuid}, SQLiteDatabase.CONFLICT_REPLACE);
                // Example: values with _id 7 whose uuid already exists update one row and return
                // 7. Without a positive _id the result is Long.MAX_VALUE, and if no row matched it
                // stays -1.
                if (count == 1) {
                    // 1 row updated: report the given id, or Long.MAX_VALUE if there was none
                    rowId = id > 0 ? id : Long.MAX_VALUE;
                }
            }
        } catch (IllegalStateException | SQLException e) {
            LogHelper.errorThrowable(TAG, e);
        }

        return rowId;
    }

    public Cursor query(String table, String[] projection, String selection, String[] selectionArgs,
                        String orderBy, String limit) {
        if (!isOpen()) {
            return null;
        }

        Cursor cursor = null;

        try {
            // The first argument requests DISTINCT rows; the caller must close the returned
            // cursor, which is null when the database is closed or the query fails.
            cursor = database.query(true, table, projection, selection, selectionArgs,
                    null, null, orderBy, limit);
        } catch (IllegalStateException | SQLException e) {
            LogHelper.errorThrowable(TAG, e);
        }

        return cursor;
    }

    /**
     * Returns false instead of throwing, so schema steps go on after a failed statement; failures
     * are also reported through ErrorLogger.
     */
    public final boolean execSql(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
            return true;
        } catch (SQLException e) {
            ErrorLogger.report(TAG, e);
            LogHelper.errorThrowable(TAG, e);
        }
        return false;
    }

    public final void dropTable(SQLiteDatabase db, String table) {
        // The table name is concatenated into the SQL text, so only fixed internal table names are
        // passed here.
        execSql(db, "DROP TABLE IF EXISTS " + table);
    }
}

/*
 * Owns the app's single SQLite helper: init builds it from a context, name and version, and
 * getInstance hands it out, rebuilding it from the stored name and version when the application is
 * live. On a fresh file onCreate creates five tables, three through the Dao contract and two from
 * their own SQL. On a version increase, migrate adds each newer version's columns to
 * download_table and then runs the same creation step. Every handle returned by the two getters
 * carries its own reference, so callers close what they open without ending the shared connection.
 */
package app.database2;

import android.apps.fw.FWApplication;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import app.download8.DownloadDao;
import app.download8.DownloadTable;
import app.download8.IgnoreUpdateTable;
import app.download8.PackageRecordDb;
import app.log5.FwLogger;
import evsatro.PingbackDao;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * The shared helper. init replaces it and getInstance returns it, so it stays null until one
     * of them builds a helper.
     */
    public static DatabaseHelper instance;
    /**
     * Written by every constructor call, so these fields hold the values of the most recently
     * built helper; getInstance passes them back to init when it rebuilds.
     */
    public static int dbVersion;
    public static String dbName;
    public static final String TAG = DatabaseHelper.class.getSimpleName();

    /**
     * Passes a null cursor factory, so SQLiteOpenHelper uses its default cursors. No file is
     * opened here; opening, creating or upgrading happens on the first getter call.
     */
    public DatabaseHelper(@Nullable Context context, @Nullable String name, int version) {
        super(context, name, null, version);
        dbName = name;
        dbVersion = version;
    }

    /**
     * With a live application and no instance yet, builds a helper from the last name and version,
     * so init must have run once with real values. Otherwise the existing instance is returned,
     * possibly null.
     */
    public static DatabaseHelper getInstance() {
        if (instance == null && FWApplication.instance != null) {
            // The application context is used, so the helper holds no reference to a short-lived
            // screen.
            init(FWApplication.instance.getApplicationContext(), dbName, dbVersion);
        }
        return instance;
    }

    /**
     * Runs from onCreate, so a fresh file gets all five tables in one step, and migrate reaches it
     * through onCreate after altering download_table. DownloadTable, PingbackDao and
     * IgnoreUpdateTable go through createTable and are logged. The DownloadDao and PackageRecordDb
     * statements are executed directly, without a log line.
     */
    public final void createAllTables(SQLiteDatabase database) {
        createTable(database, new DownloadTable());
        createTable(database, new PingbackDao());
        createTable(database, new IgnoreUpdateTable());
        database.execSQL(new DownloadDao().getCreateTableSql());
        database.execSQL(new PackageRecordDb().getCreateTableSql());
    }

    /**
     * Logs "createTable " followed by the statement under TAG, then executes it. createTableSql is
     * called once for the log and once for execution, so it must return the same text both times.
     * A failing statement throws from execSQL to the caller.
     */
    public void createTable(SQLiteDatabase database, Dao dao) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("createTable ");
        stringBuilder.append(dao.createTableSql());
        FwLogger.logTagged(TAG, stringBuilder.toString());
        database.execSQL(dao.createTableSql());
    }

    /**
     * Looks for an entry in sqlite_master with the given name. The result is false when no handle
     * is obtained, when the integrity check fails, or when any exception is thrown, since the
     * exception is only printed and exists keeps its initial false.
     */
    public boolean tableExists(String tableName) {
        boolean exists = false;
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            // The early return still passes through finally, so this handle's reference is
            // released there.
            if (database == null || !database.isDatabaseIntegrityOk()) {
                return false;
            }
            // The name is bound as a ? argument rather than joined into the SQL. moveToFirst is
            // true only when at least one matching row exists.
            cursor = database.query("sqlite_master", new String[]{"name"}, "name = ?", new String[]{tableName}, null, null, null);
            exists = cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                // Releases this call's reference; the shared connection stays open for its other
                // users.
                database.close();
            }
        }
        return exists;
    }

    /**
     * Every caller closes the handle it gets here. Each handle therefore carries a reference of
     * its own, and a caller's close releases only that one, not the shared connection.
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase database = super.getWritableDatabase();
        database.acquireReference();
        return database;
    }

    /**
     * Uses the same reference pairing as getWritableDatabase, so each returned handle must be
     * closed once by its caller. Both getters are synchronized on the helper, so concurrent calls
     * are handled one at a time.
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase database = super.getReadableDatabase();
        database.acquireReference();
        return database;
    }

    /**
     * SQLiteOpenHelper calls this when the file has no schema version yet. It builds the current
     * full schema directly, so a fresh database never runs migrate's column additions.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        createAllTables(database);
    }

    /**
     * Called when the stored version is below the constructor's version, inside SQLiteOpenHelper's
     * transaction. A statement that throws rolls back every change and leaves the stored version
     * as it was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        migrate(database, oldVersion, newVersion);
    }

    /**
     * SQLiteOpenHelper's default onDowngrade throws. With this empty override, a newer file opens
     * as it is, with no schema change, and its stored version is then set to the lower number.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Adds the columns introduced by each schema version, then creates any missing tables
    public final void migrate(SQLiteDatabase database, int oldVersion, int newVersion) {
        // The version blocks are independent and cumulative. With oldVersion 1 every block runs;
        // with oldVersion 7 only the blocks for 8 to 11 run, adding app_version, silent_download,
        // download_way and forceNotHcdn. There is no block for 5 or 6, so a database at version 4,
        // 5 or 6 runs the same steps, starting with the version-7 block.
        StringBuilder stringBuilder;
        // Version 2 adds eleven columns: extension columns 4 to 10, plus fid, download_mgr_type,
        // download_serverid and download_bootfrm. ADD COLUMN without a default leaves existing
        // rows NULL in each new column.
        if (oldVersion < 2) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("download_extend4");
            stringBuilder.append(" INTEGER");
            database.execSQL(stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("download_extend5");
            stringBuilder.append(" TEXT");
            database.execSQL(stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("download_extend6");
            stringBuilder.append(" TEXT");
            database.execSQL(stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("download_extend7");
            stringBuilder.append(" TEXT");
            database.execSQL(stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("download_extend8");
            stringBuilder.append(" TEXT");
            database.execSQL(stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("download_extend9");
            stringBuilder.append(" TEXT");
            database.execSQL(stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("download_extend10");
            stringBuilder.append(" TEXT");
            database.execSQL(stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("fid");
            stringBuilder.append(" TEXT");
            database.execSQL(stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("download_mgr_type");
            stringBuilder.append(" INTEGER");
            database.execSQL(stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("download_serverid");
            stringBuilder.append(" TEXT");
            database.execSQL(stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("download_bootfrm");
            stringBuilder.append(" TEXT");
            database.execSQL(stringBuilder.toString());
        }
        // Version 3 adds sixteen columns in all. Six are INTEGER: the four send flags,
        // download_apptype and download_autoupdate. Extension columns 11 to 16 are TEXT and 17 to
        // 20 are INTEGER.
        if (oldVersion < 3) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("download_downfail_send");
            stringBuilder.append(" INTEGER");
            database.execSQL(stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("download_startupdate_send");
            stringBuilder.append(" INTEGER");
            database.execSQL(stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("download_updatefail_send");
            stringBuilder.append(" INTEGER");
            database.execSQL(stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("download_apptype");
            stringBuilder.append(" INTEGER");
            database.execSQL(stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("download_autoupdate");
            stringBuilder.append(" INTEGER");
            database.execSQL(stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("download_updatefinish_send");
            stringBuilder.append(" INTEGER");
            database.execSQL(stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("download_extend11");
            stringBuilder.append(" TEXT");
            database.execSQL(stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("download_extend12");
            stringBuilder.append(" TEXT");
            database.execSQL(stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("download_extend13");
            stringBuilder.append(" TEXT");
            database.execSQL(stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("download_extend14");
            stringBuilder.append(" TEXT");
            database.execSQL(stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("download_extend15");
            stringBuilder.append(" TEXT");
            database.execSQL(stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("download_extend16");
            stringBuilder.append(" TEXT");
            database.execSQL(stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("download_extend17");
            stringBuilder.append(" INTEGER");
            database.execSQL(stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("download_extend18");
            stringBuilder.append(" INTEGER");
            database.execSQL(stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("download_extend19");
            stringBuilder.append(" INTEGER");
            database.execSQL(stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("download_extend20");
            stringBuilder.append(" INTEGER");
            database.execSQL(stringBuilder.toString());
        }
        // Version 4 adds no columns, only the IgnoreUpdateTable table, built through createTable
        // so its statement is logged.
        if (oldVersion < 4) {
            createTable(database, new IgnoreUpdateTable());
        }
        if (oldVersion < 7) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("download_num_thread_hcdn");
            stringBuilder.append(" INTEGER");
            database.execSQL(stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("download_player_status");
            stringBuilder.append(" INTEGER");
            database.execSQL(stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("download_offline_status");
            stringBuilder.append(" INTEGER");
            database.execSQL(stringBuilder.toString());
        }
        if (oldVersion < 8) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("app_version");
            stringBuilder.append(" TEXT");
            database.execSQL(stringBuilder.toString());
        }
        if (oldVersion < 9) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("silent_download");
            stringBuilder.append(" INTEGER");
            database.execSQL(stringBuilder.toString());
        }
        if (oldVersion < 10) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("download_way");
            stringBuilder.append(" INTEGER");
            database.execSQL(stringBuilder.toString());
        }
        if (oldVersion < 11) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append("download_table");
            stringBuilder.append(" ADD COLUMN ");
            stringBuilder.append("forceNotHcdn");
            stringBuilder.append(" INTEGER");
            database.execSQL(stringBuilder.toString());
        }
        // After the column changes, the full creation step runs in the same upgrade transaction. A
        // failure here therefore also rolls back the ALTER statements above.
        onCreate(database);
    }

    /**
     * Replaces any existing helper, whose connection closes once its open handles are closed.
     * The constructor also records the name and version for getInstance.
     */
    public static void init(Context context, String dbName, int dbVersion) {
        if (instance != null) {
            instance.close();
        }
        instance = new DatabaseHelper(context, dbName, dbVersion);
    }
}

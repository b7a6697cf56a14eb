/*
 * Lazily creates one shared SQLiteOpenHelper for "appfw.db" at schema version 2, built with
 * AppHelper.context. Table SQL comes from SqlStatementSource objects run through execSQL. onCreate
 * runs the PingbackTableSql and PingbackDao statements. An upgrade from version 1 reruns only the
 * PingbackDao statement.
 */
package storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.notify.AppHelper;

import app.log5.FwLogger;

import app.pingback2.PingbackDao;

public class AppDbHelper extends SQLiteOpenHelper {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built helper to other
     * threads.
     */
    public static volatile AppDbHelper instance;

    public static AppDbHelper getInstance() {
        if (instance == null) {
            synchronized (AppDbHelper.class) {
                if (instance == null) {
                    // AppHelper.context must already be set on the first call.
                    instance = new AppDbHelper(AppHelper.context);
                }
            }
        }
        return instance;
    }

    public final void createTables(SQLiteDatabase db) {
        executeStatement(db, new PingbackTableSql());
        executeStatement(db, new PingbackDao());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade from version 1 runs only the PingbackDao statement, and any error is printed
        // rather than thrown. Every other old version is only logged.
        if (oldVersion == 1) {
            try {
                executeStatement(db, new PingbackDao());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            FwLogger.logInfo("oldVersion: " + oldVersion + "; newVersion: " + newVersion);
        }
    }

    public AppDbHelper(Context context) {
        // Raising this version number makes SQLiteOpenHelper call onUpgrade on existing databases.
        super(context, "appfw.db", null, 2);
    }

    public void executeStatement(SQLiteDatabase db, SqlStatementSource sqlStatementSource) {
        String sql = sqlStatementSource.getSql();
        db.execSQL(sql);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }
}

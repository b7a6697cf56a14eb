/*
 * Persists per-thread progress of a multi-threaded download in the file_download_status table, one
 * row per download path and thread id. Each of the four database methods holds the static DB_LOCK,
 * opens the database from the DatabaseHelper singleton and closes it in finally.
 * saveThreadProgress inserts the rows, updateThreadProgress changes them, loadThreadProgress reads
 * them back and deleteRecords removes them. Errors are caught and printed or logged, never
 * rethrown.
 */
package app.download8;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database2.DatabaseHelper;
import app.log5.FwLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 多线程下载进度记录（file_download_status 表）
 */
public class DownloadDao {

    //删除指定下载路径的所有线程记录
    public void deleteRecords(String path){
        // Deleting a path with no rows removes nothing and is not an error.
        synchronized (DB_LOCK) {
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getInstance().getWritableDatabase();
            String whereClause = "downpath=?";
            String[] whereArgs = { path };
            db.delete("file_download_status", whereClause, whereArgs);//删除记录
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null){
                db.close();
            }
        }
        }
    }

    /**
     * 获取每条线程已经下载的文件长度，出错时返回 null
     */
    public Map<Integer, Integer> loadThreadProgress(String path) {
        Map<Integer, Integer> data = new HashMap<Integer, Integer>();//线程ID -> 已下载长度
    synchronized (DB_LOCK) {
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try{
        db = DatabaseHelper.getInstance().getReadableDatabase();
        cursor = db.query("file_download_status", new String[] { "threadid", "downlength" }, "downpath=?",
                new String[] { path }, null, null, null,null);
        // A thread id found in more than one row keeps the downlength of the last row read,
        // because put overwrites.
        while (cursor.moveToNext()) {
            data.put(cursor.getInt(cursor.getColumnIndex("threadid")), cursor.getInt(cursor
                    .getColumnIndex("downlength")));
        }
        // No rows gives an empty map. Null is returned only after a caught exception, so callers
        // can tell a missing record from a failed read.
        return data;
    } catch (Exception e) {
        FwLogger.logInfoTagged(DownloadDao.TAG, "getRecordData error " + e);

    }finally {
        if(cursor!=null){
            cursor.close();
        }
        if(db!=null){
            db.close();
        }
    }
    return null;
    }
}

    /**
     * 保存每条线程已经下载的文件长度
     */
    public void saveThreadProgress(String path, Map<Integer, Integer> data){
        synchronized (DB_LOCK) {
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getInstance().getWritableDatabase();
            // All inserts share one transaction. If any insert throws, endTransaction in finally
            // runs without setTransactionSuccessful and rolls back the whole batch.
            db.beginTransaction();
            for (Map.Entry<Integer, Integer> entry : data.entrySet()) {
                ContentValues values = new ContentValues();
                values.put("downpath", path);
                values.put("threadid", entry.getKey());
                values.put("downlength", entry.getValue());
                // Plain insert with no check for existing rows, so saving the same path twice
                // leaves duplicate thread rows.
                db.insert("file_download_status", "id",values);//insert
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null){
                db.endTransaction();
                db.close();
            }
        }
        }
    }

    /**
     * 实时更新每条线程已经下载的文件长度
     */
    public void updateThreadProgress(String path, int threadId, int length) {
        synchronized (DB_LOCK) {
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getInstance().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("downpath", path);
            values.put("threadid", threadId);
            values.put("downlength",length);
            // Only updates existing rows, so a path and thread that were never saved get nothing
            // written. threadId is bound as text: 3 becomes "3".
            db.update("file_download_status", values, "downpath=? and threadid=?", new String[]{path, threadId + ""});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        }
    }

    /**
     * Static, so every DownloadDao instance shares one lock and each open-use-close sequence runs
     * alone.
     */
    private static final Object DB_LOCK = new Object();

    public static final String TAG = "aux";
    public String getCreateTableSql() {
        // Nothing makes the downpath and threadid pair unique; id is the auto-increment key that
        // insert names as its null-column hack.
        return "CREATE TABLE IF NOT EXISTS file_download_status ( id INTEGER PRIMARY KEY AUTOINCREMENT, downpath VARCHAR(100), threadid INTEGER, downlength INTEGER ) ";
    }
}

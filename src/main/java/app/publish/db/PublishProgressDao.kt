/*
 * Keeps upload progress records in the SQLite table publish_progress through one shared connection
 * held by this object. init must run first, since every other call uses the lateinit db and throws
 * before it is set. The finders query by fileKey or md5 and pass the cursor to readAll to build
 * PublishProgress values, closing it afterwards. Query and md5-delete failures are printed and
 * swallowed, while insert and deleteByFileKey pass exceptions to the caller.
 */
package app.publish.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import upload.progress.ProgressDbHelper
import upload.progress.PublishProgress

object PublishProgressDao {

    /**
     * Opened once by init and reused by all later calls; nothing here closes it.
     */
    private lateinit var db: SQLiteDatabase

    private var dbHelper: ProgressDbHelper? = null

    /**
     * These are the column names readAll looks up, so each query returns every field needed to
     * rebuild a PublishProgress.
     */
    private val columns = arrayOf(
        "fileKey", "uploadType",
        "uploadId", "md5",
        "progressIndex", "progress",
        "keyCreateTime", "endpoint"
    )

    /**
     * Once both the helper and the database exist, repeated calls do nothing, so only one
     * connection is opened.
     */
    fun init(context: Context) {
        if (dbHelper == null || !::db.isInitialized) {
            dbHelper = ProgressDbHelper(context)
            db = dbHelper!!.writableDatabase
        }
    }

    fun deleteByMd5(md5: String) {
        try {
            val whereClause = "md5 = ?"
            val whereArgs = arrayOf(md5)
            db.delete("publish_progress", whereClause, whereArgs)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the first mapped row, or null when no row matches, the cursor is null, or the query
     * or mapping throws.
     */
    fun findByFileKey(key: String): PublishProgress? {
        val selection = "fileKey = ?"
        val selectionArgs = arrayOf(key)
        val sortOrder = "fileKey DESC"
        var publishProgress: PublishProgress? = null
        var cursor: Cursor? = null
        try {
            cursor = db.query(
                "publish_progress",
                columns,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
            )
            if (cursor == null) {
                return null
            }
            val list = this.readAll(cursor)
            if (list.isNotEmpty()) {
                publishProgress = list[0]
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return publishProgress
    }

    /**
     * Returns null only for a null cursor. No match or a thrown exception both give an empty list,
     * and because addAll runs only after readAll finishes, a failure partway through adds no
     * partial rows.
     */
    fun findAllByMd5(md5: String): MutableList<PublishProgress>? {
        val selection = "md5 = ?"
        val selectionArgs = arrayOf(md5)
        val sortOrder = "md5 DESC"
        val progressList = mutableListOf<PublishProgress>()
        var cursor: Cursor? = null
        try {
            cursor = db.query(
                "publish_progress",
                columns,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
            )
            if (cursor == null) {
                return null
            }
            progressList.addAll(this.readAll(cursor))
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return progressList
    }


    /**
     * Reads forward from the cursor's current position, so a fresh cursor yields every row and an
     * already advanced one yields only the rest; the caller closes it.
     */
    fun readAll(cursor: Cursor): MutableList<PublishProgress> {
        val progressList = mutableListOf<PublishProgress>()
        while (cursor.moveToNext()) {
            val fileKey =
                cursor.getString(cursor.getColumnIndexOrThrow("fileKey"))
            val uploadType =
                cursor.getString(cursor.getColumnIndexOrThrow("uploadType"))
            val uploadId =
                cursor.getString(cursor.getColumnIndexOrThrow("uploadId"))
            val md5 = cursor.getString(cursor.getColumnIndexOrThrow("md5"))
            val progressIndex =
                cursor.getInt(cursor.getColumnIndexOrThrow("progressIndex"))
            val progress =
                cursor.getString(cursor.getColumnIndexOrThrow("progress"))
            val keyCreateTime =
                cursor.getLong(cursor.getColumnIndexOrThrow("keyCreateTime"))
            val endpoint =
                cursor.getString(cursor.getColumnIndexOrThrow("endpoint"))
            progressList.add(
                PublishProgress(
                    fileKey,
                    uploadType,
                    uploadId,
                    md5,
                    progressIndex,
                    progress,
                    keyCreateTime,
                    endpoint
                )
            )
        }
        return progressList
    }

    /**
     * With CONFLICT_REPLACE, a row that breaks a uniqueness constraint of the table replaces the
     * existing row instead of failing; the returned row id is ignored.
     */
    fun insert(publishProgress: PublishProgress) {
        val values = ContentValues().apply {
            put("fileKey", publishProgress.fileKey)
            put("uploadType", publishProgress.uploadType)
            put("uploadId", publishProgress.uploadId)
            put("md5", publishProgress.md5)
            put("progressIndex", publishProgress.progressIndex)
            put("progress", publishProgress.progress)
            put("keyCreateTime", publishProgress.keyCreateTime)
            put("endpoint", publishProgress.endpoint)
        }
        db.insertWithOnConflict(
            "publish_progress",
            null,
            values,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * LIKE treats the key as a pattern, so % or _ in it also match other keys.
     */
    fun deleteByFileKey(key: String) {
        val whereClause = "fileKey LIKE ?"
        val whereArgs = arrayOf(key)
        db.delete("publish_progress", whereClause, whereArgs)
    }
}

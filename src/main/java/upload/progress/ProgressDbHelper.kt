/*
 * Opens the SQLite database holding the publish_progress table, one upload progress row per
 * fileKey, with columns matching PublishProgress. Any version change, up or down, drops the table
 * and recreates it empty.
 */
package upload.progress

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class ProgressDbHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    private val createSql: String = "CREATE TABLE publish_progress (" +
                "fileKey TEXT PRIMARY KEY," +
                "uploadType TEXT," +
                "uploadId TEXT," +
                "md5 TEXT," +
                "progressIndex INTEGER," +
                "progress TEXT," +
                "keyCreateTime LONG," +
                "endpoint TEXT" +
                ")"

    private val dropSql: String = "DROP TABLE IF EXISTS publish_progress"

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(createSql)
    }

    /**
     * Stored rows are discarded, so raising DATABASE_VERSION clears all saved progress.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL(dropSql)
        onCreate(db)
    }

    /**
     * Routing downgrades here resets the table instead of keeping the default SQLiteOpenHelper
     * behaviour of throwing.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        onUpgrade(db, oldVersion, newVersion)
    }

    companion object {
        private const val DATABASE_VERSION = 4
        private const val DATABASE_NAME = "qyuploader.db"
    }
}

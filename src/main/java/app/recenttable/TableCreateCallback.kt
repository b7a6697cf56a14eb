/*
 * Creates rc_tbl from the shared create statement and, on a version change, drops and recreates
 * it, which discards stored rows. SQL errors are printed and not rethrown.
 */
package app.recenttable

import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import com.iqiyi.melmetor.provider.DemoContentProvider

class TableCreateCallback : TableLifecycle {
    override fun onCreate(db: SQLiteDatabase?, dbHelper: DemoContentProvider.CommonDbHelper?) {
        try {
            db?.execSQL(RecentChannelTable.getCreateSql())
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        try {
            // The drop has to come before the create, because the create statement has no
            // if-not-exists clause.
            db?.execSQL("drop table if exists rc_tbl")
            db?.execSQL(RecentChannelTable.getCreateSql())
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

}

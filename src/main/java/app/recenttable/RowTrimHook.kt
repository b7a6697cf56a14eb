/*
 * Keeps rc_tbl near 20 rows by deleting the oldest ones when the database opens, and makes updates
 * match rows by tvId.
 */
package app.recenttable

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.iqiyi.melmetor.provider.DemoContentProvider

/**
 * 每次打开表时，都应该进行一次检查
 */
class RowTrimHook : TableHooks {
    override fun onOpen(db: SQLiteDatabase?) {
        // A null or closed database skips the check entirely.
        val thisDb = db?.takeIf { it.isOpen } ?: return
        val maxLimitIndex = 20
        val mTableIndex = DemoContentProvider.getTableIndex("rc_tbl", thisDb)
        // 超过上限时按addtime删除最早的记录
        if (maxLimitIndex < mTableIndex) {
            // If getTableIndex gives 25, clearCount is 5, and the first five _id values in
            // ascending addtime order are deleted.
            val clearCount = mTableIndex - maxLimitIndex
            val cu = thisDb.query(true, "rc_tbl", arrayOf("_id"), null, null, null, null, "addtime", null)
            if (cu.moveToFirst()) {
                val idKey = "_id"
                for (i in 0 until clearCount) {
                    thisDb.delete("rc_tbl", idKey + "=" + cu.getString(cu.getColumnIndex(idKey)), null)
                    // This stops early when the cursor holds fewer rows than clearCount.
                    if (!cu.moveToNext()) {
                        break
                    }
                }
            }
            cu.close()
        }
    }

    override fun getSelectionArgsForUpdate(values: ContentValues?): Array<String> {
        // A missing tvId becomes an empty-string argument, so the update matches only rows whose
        // tvId is empty.
        return arrayOf(values?.getAsString("tvId") ?: "")
    }

    override fun getSelectionForUpdate(values: ContentValues?): String {
        return "tvId=?"
    }

}

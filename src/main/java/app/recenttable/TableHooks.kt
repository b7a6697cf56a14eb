package app.recenttable

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

/**
 * 表增删改相关回调
 */
interface TableHooks {
    /**
     * 数据库打开时回调
     */
    fun onOpen(db: SQLiteDatabase?)

    /**
     * 更新数据库前调用
     */
    fun getSelectionArgsForUpdate(values: ContentValues?): Array<String>

    /**
     * 更新数据库前调用
     */
    fun getSelectionForUpdate(values: ContentValues?): String?
}

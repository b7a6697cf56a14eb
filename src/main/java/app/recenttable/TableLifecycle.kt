package app.recenttable

import android.database.sqlite.SQLiteDatabase
import com.iqiyi.melmetor.provider.DemoContentProvider

/**
 * 表生命周期回调器
 */
interface TableLifecycle {
    /**
     * 创建表
     */
    fun onCreate(db: SQLiteDatabase?, dbHelper: DemoContentProvider.CommonDbHelper?)

    /**
     * 更新表
     */
    fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int)
}

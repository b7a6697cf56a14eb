/*
 * Describes the rc_tbl table. It supplies the create statement and a TableInfo that pairs the
 * create/upgrade callback with a hook that trims old rows and matches updates by tvId.
 */
package app.recenttable

import android.provider.BaseColumns
import com.iqiyi.melmetor.provider.DemoContentProvider

object RecentChannelTable {
    fun createTable(): DemoContentProvider.TableInfo {
        val sTableCallback = TableCreateCallback()
        // updateProvider is set on each new TableInfo, so every table built here gets the row
        // trimming and the tvId-based update selection.
        return DemoContentProvider.TableInfo(TB_NAME, sTableCallback).also {
            it.updateProvider = RowTrimHook()
        }
    }

    fun getCreateSql(): String {
        // _id is the column RowTrimHook deletes by, and addtime is the column it sorts by when
        // choosing the oldest rows.
        val createTbSql = "create table " + TB_NAME +
                "(" + BaseColumns._ID + " integer primary key autoincrement" +
                ", " + COLUMN_TVID + " text" +
                ", " + COLUMN_TERMINALID + " long" +
                ", " + COLUMN_ADDTIME + "  long" +
                ", " + COLUMN_VIDEONAME + " text" +
                ", " + COLUMN_VIDEO_IMAGE_URL + " text" +
                ", " + COLUMN_TYPE + " integer" +
                ", " + COLUMN_EXT + " text" +
                ")"
        return createTbSql
    }

    private const val TB_NAME = "rc_tbl"
    private const val COLUMN_TVID = "tvId"
    private const val COLUMN_TERMINALID = "terminalId"
    private const val COLUMN_VIDEONAME = "videoName"

    /**
     * 视频图片
     */
    private const val COLUMN_VIDEO_IMAGE_URL = "videoImageUrl"
    private const val COLUMN_ADDTIME = "addtime"
    private const val COLUMN_TYPE = "type"
    private const val COLUMN_EXT = "ext"

}

/*
 * Defines a second table, ignore_update_app, that records an app's id, name, package and two
 * version fields, with DownloadInfo as the row type. It gives BaseDao the table name, the creation
 * SQL and a one-way mapping from DownloadInfo to ContentValues, and defines no read mapping.
 */
package app.download8;

import android.content.ContentValues;

import app.database2.BaseDao;
import download5.DownloadInfo;
import app.log5.FwLogger;

public class IgnoreUpdateTable extends BaseDao<DownloadInfo> {
    private final static String TABLE_NAME_IGNORED_UPDATE_APP = "ignore_update_app";
    private final static String COLUMN_DOWNLOAD_IGNORED_APP_ID = "ignore_app_id";
    private final static String COLUMN_DOWNLOAD_IGNORED_APP_NAME = "ignore_app_name";
    private final static String COLUMN_DOWNLOAD_IGNORED_APP_PACKAGE = "ignore_app_package";
    private final static String COLUMN_DOWNLOAD_IGNORED_APP_VERSION_CODE = "ignore_app_ver_code";
    private final static String COLUMN_DOWNLOAD_IGNORED_APP_VERSION_NAME = "ignore_app_ver_name";

    public IgnoreUpdateTable() {
    }

    @Override
    public void setup() {

    }

    @Override
    public String getName() {
        return TABLE_NAME_IGNORED_UPDATE_APP;
    }

    /**
     * Every data column is TEXT, and _id is the integer primary key that SQLite fills. IF NOT
     * EXISTS makes repeated creation a no-op.
     */
    @Override
    public String createTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append(TABLE_NAME_IGNORED_UPDATE_APP)
                .append(" (")
                .append("_id")
                .append(" INTEGER PRIMARY KEY,")
                .append(COLUMN_DOWNLOAD_IGNORED_APP_ID)
                .append(" TEXT,")
                .append(COLUMN_DOWNLOAD_IGNORED_APP_NAME)
                .append(" TEXT,")
                .append(COLUMN_DOWNLOAD_IGNORED_APP_PACKAGE)
                .append(" TEXT,")
                .append(COLUMN_DOWNLOAD_IGNORED_APP_VERSION_CODE)
                .append(" TEXT,")
                .append(COLUMN_DOWNLOAD_IGNORED_APP_VERSION_NAME)
                .append(" TEXT)");
        return builder.toString();
    }

    /**
     * Null fields are left out, so an insert stores NULL for them and an update keeps the existing
     * value.
     */
    @Override
    public ContentValues toValues(DownloadInfo downloadItem) {
        FwLogger.logDebug("DownloadTable getContentValues writeSql");
        ContentValues value = new ContentValues();
        if (downloadItem.getId() != null) {
            value.put(COLUMN_DOWNLOAD_IGNORED_APP_ID, downloadItem.getId());
        }
        if (downloadItem.getName() != null) {
            value.put(COLUMN_DOWNLOAD_IGNORED_APP_NAME, downloadItem.getName());
        }
        if (downloadItem.getPackageName() != null) {
            value.put(COLUMN_DOWNLOAD_IGNORED_APP_PACKAGE, downloadItem.getPackageName());
        }
        // The version-code column is filled from getTargetVersion, not from any version code
        // field, and is concatenated with an empty string so it is stored as text.
        if (downloadItem.getTargetVersion() != null) {
            value.put(COLUMN_DOWNLOAD_IGNORED_APP_VERSION_CODE,
                    downloadItem.getTargetVersion() + "");
        }
        if (downloadItem.getVersionName() != null) {
            value.put(COLUMN_DOWNLOAD_IGNORED_APP_VERSION_NAME,
                    downloadItem.getVersionName() + "");
        }
        return value;
    }
}

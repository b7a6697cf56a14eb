/*
 * Stores download records in a SQLite table, download_table, with one column per DownloadInfo
 * field. toValues turns an object into ContentValues for insertRecord and updateRecord. fetchAll
 * queries the columns from getColumnNames and rebuilds each object through readFromCursor, which
 * parses numeric text with parseLongOrZero and the extras JSON with jsonToMap. Rows are matched by
 * the download_id column, not by the _id primary key. Each database method gets the writable
 * database from the shared DatabaseHelper, catches exceptions raised in the database work, and
 * closes the cursor and database in finally.
 */
package app.download8;

import android.apps.fw.FWApplication;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import app.database2.BaseDao;
import app.database2.DatabaseHelper;
import download5.DownloadInfo;
import download5.DownloadItem;
import app.download9.GameDownloadDeliver;
import app.log5.FwLogger;

/**
 * Gives BaseDao the table name, the creation SQL and the object-to-row mapping; setup does nothing
 * here.
 */
public class DownloadTable extends BaseDao<DownloadInfo> {
    /**
     * Tag that FwLogger.logTagged uses for the delete, insert, update and fetch log lines.
     */
    public static final String TAG = "con";

    public DownloadTable() {
    }

    @Override
    public void setup() {

    }

    @Override
    public String getName() {
        // The same literal is written out in every query, insert, update and delete below, so
        // renaming the table means changing each of those calls too.
        return "download_table";
    }

    @Override
    public String createTableSql() {
        StringBuilder builder = new StringBuilder();
        // Sizes and times are TEXT columns holding decimal strings, and flags and counters are
        // INTEGER. Because of IF NOT EXISTS, running this again on an existing database does
        // nothing, so later column additions never reach a table that already exists.
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append("download_table")
                .append(" (")
                .append("_id")
                .append(" INTEGER PRIMARY KEY,")
                .append("download_id")
                .append(" TEXT,")
                .append("download_name")
                .append(" TEXT,")
                .append("download_complete_size")
                .append(" TEXT,")
                .append("download_total_size")
                .append(" TEXT,")
                .append("download_create_time")
                .append(" TEXT,")
                .append("download_url")
                .append(" TEXT,")
                .append("download_filepath")
                .append(" TEXT,")
                .append("download_status")
                .append(" INTEGER,")
                .append("download_total_time")
                .append(" TEXT,")
                .append("download_package")
                .append(" TEXT,")
                .append("download_version")
                .append(" TEXT,")
                .append("download_type")
                .append(" TEXT,")
                .append("download_breaktimes")
                .append(" INTEGER,")
                .append("download_rseat")
                .append(" INTEGER,")
                .append("download_page")
                .append(" TEXT,")
                .append("download_block")
                .append(" TEXT,")
                .append("download_image_url")
                .append(" TEXT,")
                .append("download_extend1")
                .append(" TEXT,")
                .append("download_extend2")
                .append(" TEXT,")
                .append("download_extend3")
                .append(" INTEGER,")
                .append("download_extend4")
                .append(" INTEGER,")
                .append("download_extend5")
                .append(" TEXT,")
                .append("download_extend6")
                .append(" TEXT,")
                .append("download_extend7")
                .append(" TEXT,")
                .append("download_extend8")
                .append(" TEXT,")
                .append("download_extend9")
                .append(" TEXT,")
                .append("download_extend10")
                .append(" TEXT,")
                .append("fid")
                .append(" TEXT,")
                .append("download_mgr_type")
                .append(" INTEGER,")
                .append("download_serverid")
                .append(" TEXT,")
                .append("download_bootfrm")
                .append(" TEXT,")
                .append("download_downfail_send")
                .append(" INTEGER,")
                .append("download_startupdate_send")
                .append(" INTEGER,")
                .append("download_updatefail_send")
                .append(" INTEGER,")
                .append("download_apptype")
                .append(" INTEGER,")
                .append("download_autoupdate")
                .append(" INTEGER,")
                .append("download_updatefinish_send")
                .append(" INTEGER,")
                .append("download_extend11")
                .append(" TEXT,")
                .append("download_extend12")
                .append(" TEXT,")
                .append("download_extend13")
                .append(" TEXT,")
                .append("download_extend14")
                .append(" TEXT,")
                .append("download_extend15")
                .append(" TEXT,")
                .append("download_extend16")
                .append(" TEXT,")
                .append("download_extend17")
                .append(" INTEGER,")
                .append("download_extend18")
                .append(" INTEGER,")
                .append("download_extend19")
                .append(" INTEGER,")
                .append("download_extend20")
                .append(" INTEGER,")
                .append("download_num_thread_hcdn")
                .append(" INTEGER,")
                .append("download_player_status")
                .append(" INTEGER,")
                .append("download_offline_status")
                .append(" INTEGER,")
                .append("app_version")
                .append(" TEXT,")
                .append("silent_download")
                .append(" INTEGER,")
                .append("download_way")
                .append(" INTEGER,")
                .append("forceNotHcdn")
                .append(" INTEGER)");
        // Columns download_extend13 to download_extend16 are created here but are never written by
        // toValues or read by readFromCursor.
        return builder.toString();
    }

    /**
     * Deletes every row whose download_id equals the item's id, duplicates included. If no row
     * matches, nothing changes, and exceptions are printed and then swallowed.
     */
    public void deleteDownload(DownloadInfo downloadItem) {
        SQLiteDatabase db = null;
        // The item is dereferenced here, before the try, so a null argument throws out of the
        // method instead of being caught.
        FwLogger.logTagged(TAG, "delete: name: " + downloadItem.getName());

        try {
            db = DatabaseHelper.getInstance().getWritableDatabase();
            db.delete("download_table", "download_id=?", new String[]{downloadItem.getId()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                // The database is closed after each operation, so the next call reopens it through
                // getWritableDatabase.
                db.close();
            }
        }
    }

    /** Adds a row for the item; failures are ignored, as in updateRecord. */
    public void insertRecord(DownloadInfo downloadItem) {
        FwLogger.logTagged(TAG, "insertTable: name: " + downloadItem.getName());
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getInstance().getWritableDatabase();
            // _id is not among the values, so SQLite assigns it. Nothing checks for an existing
            // download_id, so inserting the same item twice leaves two rows, and later updates and
            // deletes hit both.
            db.insert("download_table", null, this.toValues(downloadItem));
        } catch (Exception ignored) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Writes the toValues columns into every row that matches download_id. When no row matches,
     * nothing is written and no row is inserted, so a new item has to go through insertRecord
     * first. Columns that toValues leaves out, such as negative numbers and the guarded null
     * strings, keep their stored values.
     */
    public void updateRecord(DownloadInfo downloadItem) {
        FwLogger.logTagged(TAG, "updateTable: name: " + downloadItem.getName());
        SQLiteOpenHelper helper = DatabaseHelper.getInstance();
        SQLiteDatabase db = null;

        try {
            db = helper.getWritableDatabase();
            db.update("download_table", this.toValues(downloadItem), "download_id=?", new String[]{downloadItem.getId()});
        } catch (Exception ignored) {
        } finally {
            if (db != null) {
                db.close();
            }

        }

    }

    // Marks the item as installed (status 6) when its package is already on the device.
    public final void checkInstalled(DownloadInfo downloadInfo) {
        // Items already at status 6 skip the package lookup, so the deliver call below is not
        // repeated for them.
        if (6 != downloadInfo.getStatus()) {
            PackageManager pm = FWApplication.instance.getPackageManager();
            if (pm != null) {
                try {
                    // getPackageInfo throws NameNotFoundException when the package is not on the
                    // device. The catch below then leaves the item unchanged.
                    PackageInfo pkg = pm.getPackageInfo(downloadInfo.getPackageName(), 0);
                    if (pkg != null) {
                        downloadInfo.setStatus(6);
                        // Copies the total size into the complete size, so a stored item reads as
                        // fully downloaded once it is installed.
                        downloadInfo.setCompleteSize(downloadInfo.getTotalSize());
                        // The version code field, loaded from the download_way column, picks the
                        // path: a value of 1 goes to endInstallByYyb and any other value goes to
                        // endInstall.
                        if (downloadInfo.getVersionCode() == 1) {
                            GameDownloadDeliver.endInstallByYyb(downloadInfo);
                        } else {
                            GameDownloadDeliver.endInstall(downloadInfo);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Returns every row that has a non-empty download_id, as DownloadInfo objects in query order,
     * with no WHERE clause or sort. Any exception yields the objects gathered so far, possibly an
     * empty list.
     */
    public ArrayList<DownloadInfo> fetchAll() {
        FwLogger.logTagged(TAG, "fetchTableAllData");
        ArrayList<DownloadInfo> infoList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = DatabaseHelper.getInstance().getWritableDatabase();

            // The projection comes from getColumnNames, and it must include every column that
            // readFromCursor looks up by name.
            cursor = db.query("download_table", getColumnNames(), null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    DownloadInfo downloadInfo = this.readFromCursor(cursor);
                    // Rows with a null or empty download_id are skipped, because deletes, updates
                    // and hasRecord all match on that id.
                    if (!TextUtils.isEmpty(downloadInfo.getId())) {
                        // checkInstalled may change the status to 6 and update the sizes, but only
                        // on the in-memory object. fetchAll does not write the change back.
                        this.checkInstalled(downloadInfo);
                        infoList.add(downloadInfo);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Returns the partial list. The finally block still closes the cursor and the database
            // first.
            return infoList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return infoList;
    }

    /**
     * Builds a DownloadInfo from the cursor's current row and does not move the cursor. Each
     * column is looked up by name, so projection order does not matter, but getColumnIndex returns
     * -1 for a name missing from the projection.
     */
    public DownloadInfo readFromCursor(Cursor cursor) {
        FwLogger.logDebug("DownloadTable getFilledInstance readSql");
        DownloadInfo downloadItem = new DownloadInfo();
        // The _id primary key is read as text into the app-name field.
        downloadItem.setAppName(cursor.getString(cursor.getColumnIndex("_id")));
        downloadItem.setId(cursor.getString(cursor.getColumnIndex("download_id")));
        downloadItem.setName(cursor.getString(cursor.getColumnIndex("download_name")));
        downloadItem.setIconUrl(cursor.getString(cursor.getColumnIndex("download_image_url")));
        // Size and time columns are TEXT, so they go through parseLongOrZero. NULL, empty, signed
        // or non-digit text becomes 0.
        downloadItem.setCompleteSize(parseLongOrZero(cursor.getString(cursor.getColumnIndex("download_complete_size"))));
        String totleSize = cursor.getString(cursor.getColumnIndex("download_total_size"));
        downloadItem.setTotalSize(parseLongOrZero(totleSize));
        downloadItem.setCreateTime(parseLongOrZero(cursor.getString(cursor.getColumnIndex("download_create_time"))));
        downloadItem.setDownloadUrl(cursor.getString(cursor.getColumnIndex("download_url")));
        downloadItem.setStatus(cursor.getInt(cursor.getColumnIndex("download_status")));
        downloadItem.setFilePath(cursor.getString(cursor.getColumnIndex("download_filepath")));
        downloadItem.setPackageName(cursor.getString(cursor.getColumnIndex("download_package")));
        downloadItem.setVersionName(cursor.getString(cursor.getColumnIndex("download_version")));
        downloadItem.setDownloadTime(parseLongOrZero(cursor.getString(cursor.getColumnIndex("download_total_time"))));
        downloadItem.setPatchFile(cursor.getString(cursor.getColumnIndex("download_page")));
        downloadItem.setPauseReason(cursor.getInt(cursor.getColumnIndex("download_rseat")));
        downloadItem.setMd5Check(cursor.getString(cursor.getColumnIndex("download_block")));
        downloadItem.setPauseCount(cursor.getInt(cursor.getColumnIndex("download_breaktimes")));
        downloadItem.setExtraTag(cursor.getString(cursor.getColumnIndex("download_type")));
        downloadItem.setChecksum(cursor.getString(cursor.getColumnIndex("download_extend1")));
        downloadItem.setExtraInfo(cursor.getString(cursor.getColumnIndex("download_extend2")));
        downloadItem.setSdkFlag(cursor.getInt(cursor.getColumnIndex("download_extend3")));
        downloadItem.setForceUpdate(cursor.getInt(cursor.getColumnIndex("download_extend4")));
        downloadItem.setErrorCode(cursor.getInt(cursor.getColumnIndex("download_mgr_type")));
        downloadItem.setDescription(cursor.getString(cursor.getColumnIndex("fid")));
        downloadItem.setSummary(cursor.getString(cursor.getColumnIndex("download_serverid")));
        downloadItem.setExtraInfo2(cursor.getString(cursor.getColumnIndex("download_bootfrm")));
        downloadItem.setTargetVersion(cursor.getString(cursor.getColumnIndex("download_extend5")));
        downloadItem.setAutoInstall(cursor.getString(cursor.getColumnIndex("download_extend6")));
        downloadItem.setNetworkType(cursor.getString(cursor.getColumnIndex("download_extend7")));
        downloadItem.setLogPath(cursor.getString(cursor.getColumnIndex("download_extend8")));
        downloadItem.setSignature(cursor.getString(cursor.getColumnIndex("download_extend9")));
        downloadItem.setRemark(cursor.getString(cursor.getColumnIndex("download_extend10")));
        downloadItem.setMd5(cursor.getString(cursor.getColumnIndex("download_extend11")));
        downloadItem.setInstallStatus(cursor.getInt(cursor.getColumnIndex("download_downfail_send")));
        downloadItem.setHasPatch(cursor.getInt(cursor.getColumnIndex("download_startupdate_send")));
        downloadItem.setSilent(cursor.getInt(cursor.getColumnIndex("download_updatefail_send")));
        downloadItem.setDownloadType(cursor.getInt(cursor.getColumnIndex("download_apptype")));
        downloadItem.setAutoUpdateMode(cursor.getInt(cursor.getColumnIndex("download_autoupdate")));
        downloadItem.setInstallType(cursor.getInt(cursor.getColumnIndex("download_updatefinish_send")));
        downloadItem.setUpdateCount(cursor.getInt(cursor.getColumnIndex("download_extend17")));
        downloadItem.setInstallMode(cursor.getInt(cursor.getColumnIndex("download_extend18")));
        // The extras JSON in download_extend12 becomes a map. An empty or malformed value gives
        // null.
        downloadItem.setExtras(jsonToMap(cursor.getString(cursor.getColumnIndex("download_extend12"))));
        // download_extend19 is read into updateByType, while toValues fills this column from
        // getUpdateFlag.
        int update = cursor.getInt(cursor.getColumnIndex("download_extend19"));
        FwLogger.logDebug("DownloadTable getFilledInstance readSql update = " + update);
        downloadItem.setUpdateByType(update);
        downloadItem.setRetryCount(cursor.getInt(cursor.getColumnIndex("download_extend20")));
        downloadItem.setPriority(cursor.getInt(cursor.getColumnIndex("download_num_thread_hcdn")));
        downloadItem.setProgressValue(cursor.getInt(cursor.getColumnIndex("download_player_status")));
        downloadItem.setPauseTimes(cursor.getInt(cursor.getColumnIndex("download_offline_status")));
        downloadItem.setConfigJson(cursor.getString(cursor.getColumnIndex("app_version")));
        downloadItem.setInstallFlag(cursor.getInt(cursor.getColumnIndex("silent_download")));
        downloadItem.setVersionCode(cursor.getInt(cursor.getColumnIndex("download_way")));
        downloadItem.setInstallState(cursor.getInt(cursor.getColumnIndex("forceNotHcdn")));
        return downloadItem;
    }

    /**
     * Takes a DownloadItem and uses only its id. It returns true when at least one row has that
     * download_id, and false when none does or when an exception occurs.
     */
    public boolean hasRecord(DownloadItem downloadItem) {
        boolean has = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = DatabaseHelper.getInstance().getWritableDatabase();

            // Only download_id is selected, because the result depends on whether a row exists,
            // not on its contents.
            cursor = db.query("download_table", new String[]{"download_id"}, "download_id=?",
                    new String[]{downloadItem.getId()}, null, null, null);
            if (cursor != null) {
                has = cursor.moveToFirst();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }

        return has;
    }

    /**
     * Maps a DownloadInfo to ContentValues for insert and update. Some fields are guarded: null
     * strings and negative numbers are left out, so an update keeps the old column value and an
     * insert leaves it NULL. The other fields are always put, including nulls.
     */
    @Override
    public ContentValues toValues(DownloadInfo downloadItem) {
        ContentValues value = new ContentValues();
        if (downloadItem.getId() != null) {
            value.put("download_id", downloadItem.getId());
        }

        if (downloadItem.getName() != null) {
            value.put("download_name", downloadItem.getName());
        }

        if (downloadItem.getIconUrl() != null) {
            value.put("download_image_url", downloadItem.getIconUrl());
        }

        // Example: a complete size of -1 leaves this column out. On insert the column stays NULL,
        // and readFromCursor later reads it back as 0 through parseLongOrZero.
        if (downloadItem.getCompleteSize() >= 0L) {
            // Concatenating with an empty string stores the number as decimal text to match the
            // TEXT column, for example 1048576 becomes "1048576".
            value.put("download_complete_size", "" + downloadItem.getCompleteSize());
        }

        if (downloadItem.getTotalSize() >= 0L) {
            value.put("download_total_size", "" + downloadItem.getTotalSize());
        }

        if (downloadItem.getCreateTime() >= 0L) {
            value.put("download_create_time", "" + downloadItem.getCreateTime());
        }

        if (downloadItem.getPatchFile() != null) {
            value.put("download_page", downloadItem.getPatchFile());
        }

        if (downloadItem.getMd5Check() != null) {
            value.put("download_block", downloadItem.getMd5Check());
        }

        if (downloadItem.getPauseReason() >= 0) {
            value.put("download_rseat", downloadItem.getPauseReason());
        }

        if (downloadItem.getPauseCount() >= 0) {
            value.put("download_breaktimes", downloadItem.getPauseCount());
        }

        if (downloadItem.getExtraTag() != null) {
            value.put("download_type", downloadItem.getExtraTag());
        }

        if (downloadItem.getDownloadUrl() != null) {
            value.put("download_url", downloadItem.getDownloadUrl());
        }

        if (downloadItem.getPackageName() != null) {
            value.put("download_package", downloadItem.getPackageName());
        }

        if (downloadItem.getVersionName() != null) {
            value.put("download_version", downloadItem.getVersionName());
        }

        if (downloadItem.getFilePath() != null) {
            value.put("download_filepath", downloadItem.getFilePath());
        }

        if (downloadItem.getDownloadTime() >= 0L) {
            value.put("download_total_time", "" + downloadItem.getDownloadTime());
        }

        // From here on these fields are put without a null check. A null string is written as NULL
        // and replaces the stored value on update.
        value.put("download_status", downloadItem.getStatus());
        value.put("download_extend1", downloadItem.getChecksum());
        value.put("download_extend2", downloadItem.getExtraInfo());
        value.put("download_extend3", downloadItem.getSdkFlag());
        value.put("download_extend4", downloadItem.getForceUpdate());
        value.put("fid", downloadItem.getDescription());
        value.put("download_mgr_type", downloadItem.getErrorCode());
        value.put("download_serverid", downloadItem.getSummary());
        value.put("download_bootfrm", downloadItem.getExtraInfo2());
        if (downloadItem.getTargetVersion() != null) {
            value.put("download_extend5", downloadItem.getTargetVersion());
        }

        if (downloadItem.getAutoInstall() != null) {
            value.put("download_extend6", downloadItem.getAutoInstall());
        }

        if (downloadItem.getNetworkType() != null) {
            value.put("download_extend7", downloadItem.getNetworkType());
        }

        if (downloadItem.getLogPath() != null) {
            value.put("download_extend8", downloadItem.getLogPath());
        }

        if (downloadItem.getSignature() != null) {
            value.put("download_extend9", downloadItem.getSignature());
        }

        if (downloadItem.getRemark() != null) {
            value.put("download_extend10", downloadItem.getRemark());
        }

        if (downloadItem.getMd5() != null) {
            value.put("download_extend11", downloadItem.getMd5());
        }

        // A null map leaves the column out. An empty map serializes to "{}", which is not empty
        // and is therefore written. A serialization failure returns "", which the isEmpty check
        // below skips.
        if (downloadItem.getExtras() != null) {
            HashMap<String, String> extras = downloadItem.getExtras();
            String jsonString1 = mapToJson(extras);
            if (!TextUtils.isEmpty(jsonString1)) {
                value.put("download_extend12", jsonString1);
            }
        }

        value.put("download_downfail_send", downloadItem.getInstallStatus());
        value.put("download_startupdate_send", downloadItem.getHasPatch());
        value.put("download_updatefail_send", downloadItem.getSilent());
        value.put("download_apptype", downloadItem.getDownloadType());
        value.put("download_autoupdate", downloadItem.getAutoUpdateMode());
        value.put("download_updatefinish_send", downloadItem.getInstallType());
        value.put("download_extend17", downloadItem.getUpdateCount());
        value.put("download_extend18", downloadItem.getInstallMode());
        // Filled from getUpdateFlag, while readFromCursor loads this column into updateByType.
        value.put("download_extend19", downloadItem.getUpdateFlag());
        value.put("download_extend20", downloadItem.getRetryCount());
        value.put("download_num_thread_hcdn", downloadItem.getPriority());
        value.put("download_player_status", downloadItem.getProgressValue());
        value.put("download_offline_status", downloadItem.getPauseTimes());
        value.put("app_version", downloadItem.getConfigJson());
        value.put("silent_download", downloadItem.getInstallFlag());
        value.put("download_way", downloadItem.getVersionCode());
        value.put("forceNotHcdn", downloadItem.getInstallState());
        return value;
    }

    /**
     * Projection used by fetchAll. It holds each column that readFromCursor reads, and it omits
     * download_extend13 to download_extend16, which nothing here reads.
     */
    public final String[] getColumnNames() {
        return new String[]{
                "_id", "download_id", "download_name", "download_image_url", "download_filepath",
                "download_status", "download_total_time", "download_complete_size",
                "download_total_size", "download_create_time", "download_url", "download_package",
                "download_version", "download_page", "download_block", "download_rseat",
                "download_breaktimes", "download_type", "download_extend1", "download_extend2", "fid",
                "download_mgr_type", "download_serverid", "download_bootfrm", "download_extend5",
                "download_extend3", "download_extend4", "download_extend6", "download_extend7",
                "download_extend8", "download_extend9", "download_extend10", "download_extend11",
                "download_extend12", "download_downfail_send", "download_startupdate_send",
                "download_updatefail_send", "download_apptype", "download_autoupdate",
                "download_updatefinish_send", "download_extend17", "download_extend18",
                "download_extend19", "download_extend20", "download_num_thread_hcdn",
                "download_player_status", "download_offline_status", "app_version", "silent_download",
                "download_way", "forceNotHcdn"};
    }

    /**
     * Parses a JSON object into a String-to-String map. Null or empty input returns null without
     * parsing, and a parse failure is logged at info level and also returns null.
     */
    public final HashMap<String, String> jsonToMap(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        } else {
            try {
                Gson gSon = new Gson();
                // The anonymous TypeToken subclass captures the generic HashMap<String, String>
                // type, which a plain class literal would lose.
                Type mapType = new TypeToken<HashMap<String, String>>() {
                }.getType();
                return gSon.fromJson(jsonStr, mapType);
            } catch (Exception e) {
                FwLogger.logInfo(e.getMessage());
                return null;
            }
        }
    }

    /**
     * Serializes the map as a JSON object. A null map or any exception yields "", which toValues
     * treats as nothing to store.
     */
    public final String mapToJson(HashMap<String, String> map) {
        if (map == null) {
            return "";
        } else {
            try {
                Gson gSon = new Gson();
                Type mapType = new TypeToken<HashMap<String, String>>() {
                }.getType();
                return gSon.toJson(map, mapType);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Returns the value as a long, or 0 when it is not a plain digit string. Examples: "123" gives
     * 123; "-5", "", null and "1.5" give 0. "99999999999999999999" passes the digit check but
     * overflows long, so parseLong throws and the catch also yields 0.
     */
    public static long parseLongOrZero(String value) {
        if (isLongNumber(value)) {
            try {
                return Long.parseLong(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0L;
    }

    public static boolean isLongNumber(String str) {
        // True only for non-empty strings made entirely of ASCII digits. There is no sign and no
        // length limit, so overflow is left to the caller.
        return !TextUtils.isEmpty(str) && isDigits(str);
    }

    public static boolean isDigits(String str) {
        // matches() must cover the whole string, so any non-digit character fails. The star would
        // also accept an empty string, but the isEmpty guard returns false first. The pattern is
        // compiled again on every call.
        return TextUtils.isEmpty(str) ? false : Pattern.compile("[0-9]*").matcher(str).matches();
    }
}

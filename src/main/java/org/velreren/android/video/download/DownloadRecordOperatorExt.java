/*
 * Stores download records in the SQLite table download_tbl, reached through a shared content
 * provider with which the constructor registers this object as the table callback. Reads query
 * with the full TABLE_COLUMNS projection and turn each row into a DownloadObject in
 * cursor2DownloadObject, which reads columns by fixed position. Writes turn objects into
 * ContentValues with downloadObject2HashMap and send all inserts, updates or deletes for a call to
 * applyBatch as one batch. The callback methods build the whole table and its indexes when the
 * database is created, and on upgrade add columns step by step according to the old schema
 * version. Provider and SQL errors are printed and swallowed, so callers see null, an empty list
 * or a count of 0 instead of an exception.
 */
package org.velreren.android.video.download;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.velreren.baselib.utils.StringCodec;

import download.model.DownloadStatus;

import app.log3.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.flag.FeatureFlag;

import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.download.exbean.DownloadObject;

import charge.ChargeInterceptor;

/**
 * Kept through shrinking; acts as the schema and selection callback for download_tbl, so the
 * provider calls onCreate, onUpgrade and the update-selection methods defined here.
 */
@Keep
public class DownloadRecordOperatorExt implements QiyiContentProvider.TableCallback {
    /**
     * Column type fragments for CREATE_TABLE_SQL; each ends in a comma because every column name
     * is followed directly by one of them, and only the last column uses a fragment without a
     * comma so the statement can close.
     */
    private static final String INTEGER = " integer,";
    private static final String INT_NOT_NULL = " integer not null,";
    private static final String LONG = " long,";
    private static final String LONG_NOT_NULL = " long not null,";
    private static final String TEXT = " text,";
    private static final String TEXT_NOT_NULL = " text not null,";

    /**
     * Tag passed to every Logger2 call in this class.
     */
    public static final String TAG = "DownloadRecordOperatorExt";

    /**
     * Used for the provider URI, registration and the index SQL, but CREATE_TABLE_SQL and every
     * alter statement spell download_tbl literally, so a rename has to change those strings too.
     */
    private static final String TABLE_NAME = "download_tbl";
    /**
     * Autoincrement primary key; it is read into _id at position 0 but never put by
     * downloadObject2HashMap, so inserts leave it to the database.
     */
    private static final String TABLE_COLUMN_0 = "id";//主键
    /**
     * albumId and tvId together select a record for updates, deletes and getSelectionForUpdate.
     */
    private static final String TABLE_COLUMN_1 = "albumId";
    private static final String TABLE_COLUMN_2 = "tvId";
    private static final String TABLE_COLUMN_3 = "imgUrl";
    private static final String TABLE_COLUMN_4 = "fileName";
    private static final String TABLE_COLUMN_5 = "fileSize";
    /**
     * Holds the title and subtitle joined by '~'; cursor2DownloadObject splits them again at the
     * first '~'.
     */
    private static final String TABLE_COLUMN_6 = "text";
    /**
     * Stores the ordinal of DownloadStatus, so reordering that enum changes the meaning of rows
     * already on disk.
     */
    private static final String TABLE_COLUMN_7 = "status";
    private static final String TABLE_COLUMN_8 = "progress";
    private static final String TABLE_COLUMN_9 = "downloadRequestUrl";
    private static final String TABLE_COLUMN_10 = "downloadFileDir";
    private static final String TABLE_COLUMN_11 = "promptCode";
    private static final String TABLE_COLUMN_12 = "fDownloadRequestUrl";
    private static final String TABLE_COLUMN_13 = "episode";
    private static final String TABLE_COLUMN_14 = "videoDuration";
    private static final String TABLE_COLUMN_15 = "clm";
    private static final String TABLE_COLUMN_16 = "cid";
    private static final String TABLE_COLUMN_17 = "res_type";
    /**
     * Position 18 is written from and read into is3DSource.
     */
    private static final String TABLE_COLUMN_18 = "paused_reason";
    /**
     * Stores the ordinal of DownloadObject.DisplayType, with the same ordering rule as status.
     */
    private static final String TABLE_COLUMN_19 = "display_type";
    private static final String TABLE_COLUMN_20 = "_a_t";
    private static final String TABLE_COLUMN_21 = "year";
    private static final String TABLE_COLUMN_22 = "clicked";
    private static final String TABLE_COLUMN_23 = "isDownloadPlay";
    private static final String TABLE_COLUMN_24 = "errorCode";
    private static final String TABLE_COLUMN_25 = "f4vJsonUrl";
    private static final String TABLE_COLUMN_26 = "downloadWay";
    private static final String TABLE_COLUMN_27 = "downloadTime";
    private static final String TABLE_COLUMN_28 = "pps";
    /**
     * Blob column written by f4vSectionsObj2Bytes and read back by bytes2F4vSectionsObj.
     */
    private static final String TABLE_COLUMN_29 = "f4vSections";
    private static final String TABLE_COLUMN_30 = "_pc";
    private static final String TABLE_COLUMN_31 = "vid";
    /**
     * Mapped to the mNeedDel field.
     */
    private static final String TABLE_COLUMN_32 = "needdel";
    private static final String TABLE_COLUMN_33 = "auto";
    private static final String TABLE_COLUMN_34 = "playrc";
    private static final String TABLE_COLUMN_35 = "ctype";
    private static final String TABLE_COLUMN_36 = "sourceId";
    private static final String TABLE_COLUMN_37 = "vipVideo";
    private static final String TABLE_COLUMN_38 = "t_pano";
    private static final String TABLE_COLUMN_39 = "t_3d";
    private static final String TABLE_COLUMN_40 = "isDubi";
    private static final String TABLE_COLUMN_41 = "showDubi";
    private static final String TABLE_COLUMN_42 = "preImgUrl";
    private static final String TABLE_COLUMN_43 = "preImgRule";
    private static final String TABLE_COLUMN_44 = "preImgInterval";
    private static final String TABLE_COLUMN_45 = "plistId";
    private static final String TABLE_COLUMN_46 = "supportStar";
    private static final String TABLE_COLUMN_47 = "starInfo";
    private static final String TABLE_COLUMN_48 = "viptype";
    private static final String TABLE_COLUMN_49 = "payMark";
    private static final String TABLE_COLUMN_50 = "dl_cache_day";
    private static final String TABLE_COLUMN_51 = "dl_complete_time";
    private static final String TABLE_COLUMN_52 = "danmakuStateOnAdd";
    private static final String TABLE_COLUMN_53 = "logo_position";
    private static final String TABLE_COLUMN_54 = "logo_hidden";
    private static final String TABLE_COLUMN_55 = "cpt_r";
    private static final String TABLE_COLUMN_56 = "logo";
    private static final String TABLE_COLUMN_57 = "videoBizType";
    private static final String TABLE_COLUMN_58 = "rates";
    private static final String TABLE_COLUMN_59 = "unlock";
    private static final String TABLE_COLUMN_60 = "play_mode";
    private static final String TABLE_COLUMN_61 = "imgUrlState";
    /**
     * Separator that getDownloadFilePath puts between the folder and the file name.
     */
    public static final String ROOT_FILE_PATH = "/";

    /**
     * Columns 62 to 66 are added by the version 102 upgrade step and isDolbyVision by the 105
     * step.
     */
    private static final String TABLE_COLUMN_62 = "lid";
    private static final String TABLE_COLUMN_63 = "cf";
    private static final String TABLE_COLUMN_64 = "ct";
    private static final String TABLE_COLUMN_65 = "exJson";
    private static final String TABLE_COLUMN_66 = "audioVid";
    private static final String TABLE_COLUMN_67 = "isDolbyVision";

    /**
     * tail_start_point maps to video_tail_start_point; both 68 and 69 are added by the version 106
     * step.
     */
    private static final String TABLE_COLUMN_68 = "tail_start_point";
    private static final String TABLE_COLUMN_69 = "bullet_num";

    /**
     * The three drm columns are added by the version 116 step; a NULL drmType is read back as
     * -999.
     */
    private static final String TABLE_COLUMN_70 = "drmType";
    private static final String TABLE_COLUMN_71 = "drmVersion";
    private static final String TABLE_COLUMN_72 = "isDrmqV31";

    /**
     * Both columns are added by the version 117 step.
     */
    private static final String TABLE_COLUMN_73 = "isHDR";
    private static final String TABLE_COLUMN_74 = "dr";

    /**
     * Text form of the object's key-value map, written by getKVMapString and parsed by
     * setKVMapByString; added by the version 118 step.
     */
    private static final String TABLE_COLUMN_75 = "kvMap";

    /**
     * Projection for every query, so cursor position i is column TABLE_COLUMNS[i]; the 76 entries
     * must keep the same order as CREATE_TABLE_SQL, cursor2DownloadObject and
     * downloadObject2HashMap, and a new column must be appended at the end of all four.
     */
    private static final String[] TABLE_COLUMNS = new String[]{
            TABLE_COLUMN_0, TABLE_COLUMN_1, TABLE_COLUMN_2,
            TABLE_COLUMN_3, TABLE_COLUMN_4, TABLE_COLUMN_5,
            TABLE_COLUMN_6, TABLE_COLUMN_7, TABLE_COLUMN_8,
            TABLE_COLUMN_9, TABLE_COLUMN_10, TABLE_COLUMN_11,
            TABLE_COLUMN_12, TABLE_COLUMN_13, TABLE_COLUMN_14,
            TABLE_COLUMN_15, TABLE_COLUMN_16, TABLE_COLUMN_17,
            TABLE_COLUMN_18, TABLE_COLUMN_19, TABLE_COLUMN_20,
            TABLE_COLUMN_21, TABLE_COLUMN_22, TABLE_COLUMN_23,
            TABLE_COLUMN_24, TABLE_COLUMN_25, TABLE_COLUMN_26,
            TABLE_COLUMN_27, TABLE_COLUMN_28, TABLE_COLUMN_29,
            TABLE_COLUMN_30, TABLE_COLUMN_31, TABLE_COLUMN_32,
            TABLE_COLUMN_33, TABLE_COLUMN_34, TABLE_COLUMN_35,
            TABLE_COLUMN_36, TABLE_COLUMN_37, TABLE_COLUMN_38,
            TABLE_COLUMN_39, TABLE_COLUMN_40, TABLE_COLUMN_41,
            TABLE_COLUMN_42, TABLE_COLUMN_43, TABLE_COLUMN_44,
            TABLE_COLUMN_45, TABLE_COLUMN_46, TABLE_COLUMN_47,
            TABLE_COLUMN_48, TABLE_COLUMN_49, TABLE_COLUMN_50,
            TABLE_COLUMN_51, TABLE_COLUMN_52, TABLE_COLUMN_53,
            TABLE_COLUMN_54, TABLE_COLUMN_55, TABLE_COLUMN_56,
            TABLE_COLUMN_57, TABLE_COLUMN_58, TABLE_COLUMN_59,
            TABLE_COLUMN_60, TABLE_COLUMN_61,
            TABLE_COLUMN_62, TABLE_COLUMN_63, TABLE_COLUMN_64,
            TABLE_COLUMN_65, TABLE_COLUMN_66, TABLE_COLUMN_67,
            TABLE_COLUMN_68, TABLE_COLUMN_69,
            TABLE_COLUMN_70, TABLE_COLUMN_71, TABLE_COLUMN_72,
            TABLE_COLUMN_73, TABLE_COLUMN_74, TABLE_COLUMN_75};

    private static final String AND = "' AND ";

    /**
     * Full current schema used only when the table is created; tables made under older versions
     * gain columns 35 onward from the alter statements in the upgrade methods instead.
     */
    private static final String CREATE_TABLE_SQL = "create table if not exists download_tbl("
            + TABLE_COLUMN_0 + " integer primary key autoincrement," //0
            + TABLE_COLUMN_1 + TEXT_NOT_NULL //1
            + TABLE_COLUMN_2 + TEXT_NOT_NULL //2
            + TABLE_COLUMN_3 + TEXT_NOT_NULL //3
            + TABLE_COLUMN_4 + TEXT_NOT_NULL //4
            + TABLE_COLUMN_5 + LONG_NOT_NULL //5
            + TABLE_COLUMN_6 + TEXT_NOT_NULL //6
            + TABLE_COLUMN_7 + INT_NOT_NULL  //7
            + TABLE_COLUMN_8 + " float not null," //8
            + TABLE_COLUMN_9 + TEXT_NOT_NULL //9
            + TABLE_COLUMN_10 + TEXT_NOT_NULL //10
            + TABLE_COLUMN_11 + INT_NOT_NULL //11
            + TABLE_COLUMN_12 + TEXT_NOT_NULL //12
            + TABLE_COLUMN_13 + INT_NOT_NULL //13
            + TABLE_COLUMN_14 + LONG_NOT_NULL //14
            + TABLE_COLUMN_15 + TEXT//15
            + TABLE_COLUMN_16 + INT_NOT_NULL //16
            + TABLE_COLUMN_17 + INT_NOT_NULL //17
            + TABLE_COLUMN_18 + INTEGER //18
            + TABLE_COLUMN_19 + INTEGER //19
            + TABLE_COLUMN_20 + TEXT //20
            + TABLE_COLUMN_21 + TEXT //21
            + TABLE_COLUMN_22 + INTEGER //22
            + TABLE_COLUMN_23 + INTEGER //23
            + TABLE_COLUMN_24 + TEXT //24
            + TABLE_COLUMN_25 + TEXT //25
            + TABLE_COLUMN_26 + INTEGER //26
            + TABLE_COLUMN_27 + LONG //27
            + TABLE_COLUMN_28 + INTEGER //28
            + TABLE_COLUMN_29 + " blob," //29
            + TABLE_COLUMN_30 + INTEGER //30
            + TABLE_COLUMN_31 + TEXT //31
            + TABLE_COLUMN_32 + INTEGER //32
            + TABLE_COLUMN_33 + INTEGER //33
            + TABLE_COLUMN_34 + INTEGER //34
            + TABLE_COLUMN_35 + INTEGER //35
            + TABLE_COLUMN_36 + TEXT //36
            + TABLE_COLUMN_37 + INTEGER //37
            + TABLE_COLUMN_38 + INTEGER //38
            + TABLE_COLUMN_39 + INTEGER //39
            + TABLE_COLUMN_40 + INTEGER //40
            + TABLE_COLUMN_41 + INTEGER //41
            + TABLE_COLUMN_42 + TEXT //42
            + TABLE_COLUMN_43 + TEXT //43
            + TABLE_COLUMN_44 + INTEGER //44
            + TABLE_COLUMN_45 + TEXT //45
            + TABLE_COLUMN_46 + INTEGER //46
            + TABLE_COLUMN_47 + TEXT //47
            + TABLE_COLUMN_48 + TEXT //48
            + TABLE_COLUMN_49 + TEXT //49
            + TABLE_COLUMN_50 + TEXT //50
            + TABLE_COLUMN_51 + LONG //51
            + TABLE_COLUMN_52 + INTEGER //52
            + TABLE_COLUMN_53 + INTEGER //53
            + TABLE_COLUMN_54 + TEXT //54
            + TABLE_COLUMN_55 + INTEGER //55
            + TABLE_COLUMN_56 + INTEGER //56
            + TABLE_COLUMN_57 + INTEGER //57
            + TABLE_COLUMN_58 + TEXT //58
            + TABLE_COLUMN_59 + INTEGER //59
            + TABLE_COLUMN_60 + INTEGER //60
            + TABLE_COLUMN_61 + INTEGER //61
            + TABLE_COLUMN_62 + TEXT //62
            + TABLE_COLUMN_63 + TEXT //63
            + TABLE_COLUMN_64 + TEXT //64
            + TABLE_COLUMN_65 + TEXT //65
            + TABLE_COLUMN_66 + TEXT //66
            + TABLE_COLUMN_67 + INTEGER //67
            + TABLE_COLUMN_68 + LONG //68
            + TABLE_COLUMN_69 + INTEGER //69
            + TABLE_COLUMN_70 + INTEGER //70
            + TABLE_COLUMN_71 + INTEGER //71
            + TABLE_COLUMN_72 + INTEGER //72
            + TABLE_COLUMN_73 + INTEGER //73
            + TABLE_COLUMN_74 + INTEGER //74
            + TABLE_COLUMN_75 + " text" //75
            + ");";

    /**
     * Index statements for cid, albumId, tvId, status and episode, built by buildIndexSql, joined
     * into one string and passed with the table statement to createTable.
     */
    private static String CREATE_INDEX_SQL = new StringBuffer().
            append(QiyiContentProvider.buildIndexSql(TABLE_NAME, TABLE_COLUMN_16)).
            append(QiyiContentProvider.buildIndexSql(TABLE_NAME, TABLE_COLUMN_1)).
            append(QiyiContentProvider.buildIndexSql(TABLE_NAME, TABLE_COLUMN_2)).
            append(QiyiContentProvider.buildIndexSql(TABLE_NAME, TABLE_COLUMN_7)).
            append(QiyiContentProvider.buildIndexSql(TABLE_NAME, TABLE_COLUMN_13)).
            toString();

    /**
     * Context whose ContentResolver carries every query and batch in this class.
     */
    private final Context mContext;

    /**
     * Each construction registers this instance as the callback for download_tbl.
     */
    public DownloadRecordOperatorExt(Context context) {
        mContext = context;
        QiyiContentProvider.register(context, TABLE_NAME, this);
    }

    /**
     * Reads every row in the provider's default order, since no sort order is passed; if the first
     * query yields null, queryAllTryAgain makes one more attempt, and if that also fails the list
     * comes back empty. The cursor is closed in finally even if mapping a row throws.
     */
    public List<DownloadObject> getDownloadRecordByAll() {
        long startTime = System.currentTimeMillis();
        List<DownloadObject> results = new ArrayList<DownloadObject>();
        Cursor cursor = queryAll();
        if (null == cursor) {
            cursor = queryAllTryAgain();
        }
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    results.add(cursor2DownloadObject(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        // Logs the elapsed wall-clock time of the whole read, retry included.
        Logger2.debug(TAG, "getDownloadRecordByAll cost time:", System.currentTimeMillis() - startTime);
        return results;
    }

    /**
     * Takes the first row whose tvId matches, whatever its status, and returns it only if the file
     * at downloadFileDir + "/" + fileName exists and is longer than 0 bytes; for example folder
     * /data/dl and name a.mp4 give /data/dl/a.mp4, and an empty file there gives null.
     */
    public DownloadObject getDownloadVideoByTvid(String tvid) {
        // String.valueOf turns a null tvid into the text "null", so the query then matches only
        // rows whose tvId is that literal text.
        DownloadObject downloadObject = getDownloadObjectByWhereCondition(TABLE_COLUMNS[2] + "=?",
                new String[]{String.valueOf(tvid)});
        if (downloadObject != null) {
            File file = new File(getDownloadFilePath(downloadObject.downloadFileDir, downloadObject.fileName));
            if (!file.exists()) {
                return null;
            }
            long length = file.length();
            if (length > 0) {
                return downloadObject;
            }
        }

        return null;
    }

    /**
     * Same lookup and file check as getDownloadVideoByTvid, but the first matching row must also
     * have status FINISHED, otherwise null is returned even when the file is present.
     */
    public DownloadObject getFinishedVideoByTvid(String tvid) {
        DownloadObject downloadObject = getDownloadObjectByWhereCondition(TABLE_COLUMNS[2] + "=?",
                new String[]{String.valueOf(tvid)});
        if (downloadObject != null && DownloadStatus.FINISHED == downloadObject.status) {
            File file = new File(getDownloadFilePath(downloadObject.downloadFileDir, downloadObject.fileName));
            if (!file.exists()) {
                return null;
            }
            long length = file.length();
            if (length > 0) {
                return downloadObject;
            }
        }

        return null;
    }

    /**
     * Matches on albumId and tvId through isFinishDownloadByWhereCondition, so a record that is
     * not finished is still returned, and a finished one is dropped only when its file is missing;
     * file length is not checked here.
     */
    public DownloadObject getFinishedVideoByAidTvid(String aid, String tvid) {
        return isFinishDownloadByWhereCondition(TABLE_COLUMNS[1] + "=? AND " + TABLE_COLUMNS[2] + "=?",
                new String[]{String.valueOf(aid), String.valueOf(tvid)});
    }
    /**
     * Same rules as the album and tvId lookup, matching on albumId and episode; the episode is
     * bound as a string argument.
     */
    public DownloadObject getFinishedVideoByAidEpisode(String aid, String episode) {
        return isFinishDownloadByWhereCondition(TABLE_COLUMNS[1] + "=? AND " + TABLE_COLUMNS[13] + "=?",
                new String[]{String.valueOf(aid), String.valueOf(episode)});
    }


    /**
     * Deletes the records matching each object's albumId and tvId pair, split into chunks of 500
     * objects; each chunk becomes one OR-joined where clause and all chunks go in one delete
     * batch. For 1201 objects, left is 201 and y is 2 + 1 = 3 chunks covering [0,500), [500,1000)
     * and [1000,1201). A null list returns at once; an empty one gives y = 0 and an empty batch.
     */
    public void deleteDownloadRecordByAlbumIdAndTvId(List<DownloadObject> downloadObjects) {
        if (downloadObjects == null) {
            return;
        }

        // Chunking keeps each where clause at no more than 500 pairs instead of one clause for the
        // whole list.
        final int unitM = 500;
        int left = downloadObjects.size() % unitM;
        int y = downloadObjects.size() / unitM;
        if (left != 0) {
            y = y + 1;
        }
        // Logs the size of the last partial chunk and the number of chunks.
        Logger2.debug(TAG, "size:", left, " count:", y);
        int current = 0;
        String[] input = new String[y];
        // y only counts the remaining chunks; current is the chunk being built and drives the
        // slice bounds.
        while (y-- > 0) {
            int start = current * unitM;
            // Math.min clamps the last chunk to the end of the list.
            int end = Math.min(start + unitM, downloadObjects.size());
            current++;
            StringBuilder sb = new StringBuilder();
            for (int i = start; i < end; i++) {
                DownloadObject downloadObject = downloadObjects.get(i);
                if (downloadObject != null) {
                    sb.append("(");
                    // Values are escaped and quoted inline with sqlEscapeString because the delete
                    // operations carry no selection arguments.
                    sb.append(TABLE_COLUMNS[1]).append("=")
                            .append(DatabaseUtils.sqlEscapeString(String.valueOf(downloadObject.getAlbumId())))
                            .append(" AND ")
                            .append(TABLE_COLUMNS[2]).append("=")
                            .append(DatabaseUtils.sqlEscapeString(String.valueOf(downloadObject.getTVId())))
                            .append(") ");
                    // The OR separator is appended after every position except the last one in the
                    // chunk.
                    if (i != (end - 1)) {
                        sb.append(" OR ");
                    }
                }
            }
            // current was already incremented above, so current - 1 is the slot of the chunk just
            // built.
            input[current - 1] = sb.toString();
        }

        deleteDownloadRecordByWhereCondition(input);
    }

    /**
     * Builds one insert per object and applies them all in one batch, returning how many results
     * carry a row id other than -1 (parseId gives -1 when the URI has no last segment). If
     * applyBatch throws, results stays null and 0 is returned. A null list throws a
     * NullPointerException in the loop; an empty list sends an empty batch and returns 0.
     */
    public int updateOrAddDownloadRecord(List<DownloadObject> downloadObjects) {
        long start = System.currentTimeMillis();

        ArrayList<ContentProviderOperation> operationArrayList = new ArrayList<>();
        for (DownloadObject downloadObject : downloadObjects) {
            operationArrayList.add(ContentProviderOperation
                    .newInsert(QiyiContentProvider.getTableUri(TABLE_NAME))
                    .withValues(downloadObject2HashMap(downloadObject))
                    .build());
        }
        ContentProviderResult[] results = null;
        try {
            results = mContext.getContentResolver()
                    .applyBatch(QiyiContentProvider.AUTHORITY, operationArrayList);
        } catch (OperationApplicationException | RemoteException e) {
            // The error is printed only; the count below then stays 0.
            ExceptionUtils.printStackTrace(e);
        }
        int insertNum = 0;
        if (results != null) {
            for (ContentProviderResult result : results) {
                if (ContentUris.parseId(result.uri) != -1) {
                    insertNum++;
                }
            }
        }
        Logger2.debug(TAG, "add task>>insertNum:", insertNum);
        Logger2.debug(TAG, "updateOrAddDownloadRecord cost time:", System.currentTimeMillis() - start);
        return insertNum;
    }

    /**
     * 在一次批量操作中删除符合各个条件的记录
     *
     * @param selectionList 删除条件
     */
    private void deleteDownloadRecordByWhereCondition(String... selectionList) {
        long start = System.currentTimeMillis();
        // Each selection becomes one delete operation with no arguments, so every string must
        // already hold escaped literal values; a null array leaves the batch empty.
        ArrayList<ContentProviderOperation> deleteList = new ArrayList<>();
        if (selectionList != null) {
            for (int i = 0; i < selectionList.length; i++) {
                deleteList.add(ContentProviderOperation.newDelete(QiyiContentProvider.getTableUri(TABLE_NAME))
                        .withSelection(selectionList[i], null)
                        .build());
            }
        }

        ContentProviderResult[] results = null;
        try {
            results = mContext.getContentResolver()
                    .applyBatch(QiyiContentProvider.AUTHORITY, deleteList);
        } catch (OperationApplicationException | RemoteException e) {
            ExceptionUtils.printStackTrace(e);
        }
        // The deleted rows are summed only when logging is enabled, because the sum is used for
        // nothing but the log line.
        if (Logger2.isEnabled()) {
            int deletedNum = 0;
            if (results != null) {
                for (ContentProviderResult result : results) {
                    deletedNum += result.count;
                }
            }
            Logger2.debug(TAG, "delete task>>deletedNum:", deletedNum);
        }

        Logger2.debug(TAG, "deleteDownloadRecordByWhereCondition cost time:", System.currentTimeMillis() - start);
    }

    /**
     * With no arguments, the condition must carry its values as literals.
     */
    private DownloadObject getDownloadObjectByWhereCondition(String whereCondition) {
        return getDownloadObjectByWhereCondition(whereCondition, null);
    }

    /**
     * Returns the object for the first row only, in the provider's default order, or null when
     * nothing matches or the query throws SQLException; the cursor is closed in finally.
     */
    private DownloadObject getDownloadObjectByWhereCondition(String whereCondition, String[] whereArgs) {
        DownloadObject downloadObject = null;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(QiyiContentProvider.getTableUri(TABLE_NAME), TABLE_COLUMNS, whereCondition, whereArgs, null);
        } catch (SQLException e) {
            ExceptionUtils.printStackTrace(e);
        }
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    downloadObject = cursor2DownloadObject(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return downloadObject;
    }

    /**
     * With no arguments, the condition must carry its values as literals.
     */
    private DownloadObject isFinishDownloadByWhereCondition(String whereCondition) {
        return isFinishDownloadByWhereCondition(whereCondition, null);
    }

    /**
     * Maps the first matching row; a row whose status is FINISHED is turned into null when its
     * file is missing, while a row in any other status is returned without a file check. No match
     * or a failed query also gives null.
     */
    private DownloadObject isFinishDownloadByWhereCondition(String whereCondition, String[] whereArgs) {
        DownloadObject downloadObject = null;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(QiyiContentProvider.getTableUri(TABLE_NAME), TABLE_COLUMNS, whereCondition, whereArgs, null);
        } catch (SQLException e) {
            ExceptionUtils.printStackTrace(e);
        }
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    DownloadObject downloadObject1 = cursor2DownloadObject(cursor);
                    downloadObject = downloadObject1;
                    // Statuses are enum constants, so the identity comparison matches the FINISHED
                    // constant exactly.
                    if (DownloadStatus.FINISHED == downloadObject1.status) {
                        String f4vFileName = getDownloadFilePath(downloadObject1.downloadFileDir, downloadObject1.fileName);
                        File file = new File(f4vFileName);
                        if (!file.exists()) {
                            downloadObject = null;
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return downloadObject;
    }

    /**
     * Queries every row with the full projection; an SQLException or NullPointerException from the
     * resolver is printed and turned into a null cursor, which getDownloadRecordByAll treats as a
     * failed first attempt.
     */
    private Cursor queryAll() {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(QiyiContentProvider.getTableUri(TABLE_NAME), TABLE_COLUMNS, null, null, null);
        } catch (SQLException | NullPointerException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return cursor;
    }

    /**
     * Before the single retry, the calling thread sleeps 100 ms if ChargeInterceptor is not ready,
     * otherwise it retries at once; SystemClock.sleep ignores interrupts, so the wait cannot be
     * cut short.
     */
    private Cursor queryAllTryAgain() {
        if (!ChargeInterceptor.isReady()) {
            SystemClock.sleep(100);
        }
        return queryAll();
    }

    /**
     * 批量更新数据库
     *
     * @param downloadObjects 需要更新的目标对象
     * @return 更新条数
     */
    public int updateDownloadRecord(List<DownloadObject> downloadObjects) {
        long start = System.currentTimeMillis();
        int updateNum = 0;
        if (downloadObjects == null || downloadObjects.size() == 0) {
            return 0;
        }

        // One update per object, selecting its albumId and tvId through bound arguments and
        // writing every column except id; updateNum sums the affected row counts, so a pair stored
        // twice counts 2. If applyBatch throws, the loop never runs and 0 is returned.
        ArrayList<ContentProviderOperation> operationArrayList = new ArrayList<>();
        for (DownloadObject downloadObject : downloadObjects) {
            operationArrayList.add(ContentProviderOperation.newUpdate(QiyiContentProvider.getTableUri(TABLE_NAME))
                    .withSelection(TABLE_COLUMNS[1] + "=? AND " + TABLE_COLUMNS[2] + "=?",
                            new String[]{String.valueOf(downloadObject.getAlbumId()), String.valueOf(downloadObject.getTVId())})
                    .withValues(downloadObject2HashMap(downloadObject))
                    .build());
        }
        try {
            ContentProviderResult[] results = mContext.getContentResolver().applyBatch(QiyiContentProvider.AUTHORITY, operationArrayList);
            for (ContentProviderResult result : results) {
                updateNum += result.count;
            }
        } catch (OperationApplicationException | RemoteException e) {
            ExceptionUtils.printStackTrace(e);
        }
        Logger2.debug(TAG, "update task>>insertNum:", updateNum);
        Logger2.debug(TAG, "updateDownloadRecord cost time:", System.currentTimeMillis() - start);
        return updateNum;
    }


    /**
     * Expects a cursor projected with TABLE_COLUMNS in order and already placed on a row, and
     * reads each field by fixed position; position 28 is not read. Being static, it can map
     * cursors from outside this class, as long as they use the same projection.
     */
    public static DownloadObject cursor2DownloadObject(Cursor cursor) {
        // albumId and tvId go to the constructor together with an empty third argument.
        DownloadObject downloadObject = new DownloadObject(cursor.getString(1), cursor.getString(2), "");
        downloadObject._id = cursor.getInt(0);
        downloadObject.imgUrl = StringCodec.getOrDefault(cursor.getString(3), "");
        downloadObject.fileName = StringCodec.getOrDefault(cursor.getString(4), "");
        downloadObject.fileSize = cursor.getLong(5);
        // The stored text is split at the first '~': "Show~Ep 2" gives text "Show" and subtitle
        // "Ep 2", while text without '~' keeps the whole string and gets an empty subtitle.
        String text = StringCodec.getOrDefault(cursor.getString(6), "");
        if (text != null && text.indexOf('~') > -1) {
            downloadObject.text = text.substring(0, text.indexOf('~'));
            downloadObject.subTitle = text.substring(text.indexOf('~') + 1);
        } else {
            downloadObject.text = text;
            downloadObject.subTitle = "";
        }
        // The stored number is used as an index into values(), with the WAITING ordinal given as
        // the fallback, so it has to be a valid ordinal of DownloadStatus.
        downloadObject.status = DownloadStatus.values()[StringCodec.valueOrDefault(cursor.getInt(7), DownloadStatus.WAITING.ordinal())];
        downloadObject.progress = cursor.getInt(8);
        downloadObject.downloadRequestUrl = StringCodec.getOrDefault(cursor.getString(9), "");
        downloadObject.downloadFileDir = StringCodec.getOrDefault(cursor.getString(10), "");
        downloadObject.video_type = cursor.getInt(11);
        downloadObject.fDownloadRequestUrl = StringCodec.getOrDefault(cursor.getString(12), "");
        downloadObject.episode = cursor.getInt(13);
        downloadObject.videoDuration = cursor.getLong(14);
        downloadObject.clm = cursor.getString(15);
        downloadObject.cid = cursor.getInt(16);
        downloadObject.res_type = cursor.getInt(17);
        // Flags are read as true only when the stored integer is exactly 1; any other value gives
        // false.
        downloadObject.is3DSource = cursor.getInt(18) == 1;
        // Same index-into-values() rule as status, with SINGLE_EPISODE as the fallback.
        downloadObject.displayType = DownloadObject.DisplayType.values()[StringCodec.valueOrDefault(cursor.getInt(19), DownloadObject.DisplayType.SINGLE_EPISODE.ordinal())];
        downloadObject._a_t = cursor.getString(20);
        downloadObject.year = cursor.getString(21);
        downloadObject.clicked = cursor.getInt(22);
        downloadObject.isDownloadPlay = cursor.getInt(23) == 1;
        downloadObject.errorCode = cursor.getString(24);
        downloadObject.f4vJsonUrl = cursor.getString(25);
        downloadObject.downloadWay = cursor.getInt(26);
        downloadObject.downloadTime = cursor.getLong(27);
        // Position 29 holds the serialized sections; position 28 is skipped.
        byte[] f4vSectionsBytes = cursor.getBlob(29);
        downloadObject.f4vSections = downloadObject.bytes2F4vSectionsObj(f4vSectionsBytes);

        downloadObject._pc = cursor.getInt(30);
        downloadObject.vid = cursor.getString(31);
        downloadObject.mNeedDel = cursor.getInt(32);
        downloadObject.auto = cursor.getInt(33);
        downloadObject.playRc = cursor.getLong(34);
        downloadObject.ctype = cursor.getInt(35);
        downloadObject.sourceId = cursor.getString(36);
        downloadObject.vipVideo = cursor.getInt(37);
        downloadObject.t_pano = cursor.getInt(38);
        downloadObject.t_3d = cursor.getInt(39);
        downloadObject.isDubi = cursor.getInt(40) == 1 ? true : false;
        downloadObject.showDubi = cursor.getInt(41) == 1 ? true : false;
        downloadObject.preImgUrl = cursor.getString(42);
        downloadObject.preImgRule = cursor.getString(43);
        downloadObject.preImgInterval = cursor.getInt(44);
        downloadObject.plistId = cursor.getString(45);
        downloadObject.supportStar = cursor.getInt(46) == 1;
        downloadObject.starInfo = cursor.getString(47);
        downloadObject.vipType = cursor.getString(48);
        downloadObject.payMark = cursor.getString(49);
        downloadObject.dl_cache_day = cursor.getString(50);
        downloadObject.dl_complete_time = cursor.getLong(51);
        downloadObject.danmakuStateOnAdd = cursor.getInt(52) == 1;
        downloadObject.logo_position = cursor.getInt(53);
        downloadObject.logo_hidden = cursor.getString(54);
        downloadObject.cpt_r = cursor.getInt(55);
        downloadObject.logo = cursor.getInt(56);
        downloadObject.videoBizType = cursor.getInt(57);
        downloadObject.rates = cursor.getString(58);
        downloadObject.unlock = cursor.getInt(59);
        downloadObject.play_mode = cursor.getInt(60);
        downloadObject.imgUrlState = cursor.getInt(61);
        downloadObject.lid = cursor.getString(62);
        downloadObject.cf = cursor.getString(63);
        downloadObject.ct = cursor.getString(64);
        downloadObject.exJson = cursor.getString(65);
        downloadObject.audioVid = cursor.getString(66);
        downloadObject.isDolbyVision = cursor.getInt(67) == 1;
        downloadObject.video_tail_start_point = cursor.getLong(68);
        downloadObject.bullet_num = cursor.getInt(69);

        // A NULL drmType, as in rows that predate the drm columns, becomes -999 instead of
        // whatever getInt returns for NULL.
        if (!cursor.isNull(70)) {
            downloadObject.drmType = cursor.getInt(70);
        } else {
            downloadObject.drmType = -999;
        }
        downloadObject.drmVersion = cursor.getInt(71);
        downloadObject.isDrmqV31 = cursor.getInt(72) == 1;
        downloadObject.isHDR = cursor.getInt(73) == 1;
        downloadObject.dr = cursor.getInt(74);

        // Parses the kvMap text written by getKVMapString back into the object.
        downloadObject.setKVMapByString(cursor.getString(75));
        return downloadObject;
    }

    /**
     * Builds values for every column except id and is used by both the insert and the update
     * batches. String fields behind NOT NULL columns fall back to "" so those constraints hold,
     * while other strings are put as they are, nulls included; status and displayType must not be
     * null because their ordinals are taken.
     */
    private ContentValues downloadObject2HashMap(DownloadObject downloadObject) {
        ContentValues valuesMap = new ContentValues();
        valuesMap.put(TABLE_COLUMNS[1], downloadObject.getAlbumId());
        valuesMap.put(TABLE_COLUMNS[2], downloadObject.getTVId());
        if (downloadObject.imgUrl != null) {
            valuesMap.put(TABLE_COLUMNS[3], downloadObject.imgUrl);
        } else {
            valuesMap.put(TABLE_COLUMNS[3], "");
        }
        String fileName = "";
        if (!TextUtils.isEmpty(downloadObject.fileName)) {
            // The stored file name drops ':' and replaces every '/' with '~', so "Ep:1/2.mp4" is
            // stored as "Ep1~2.mp4"; reading does not reverse this, and getDownloadFilePath then
            // joins the stored name.
            fileName = downloadObject.fileName.replace(":", "").replaceAll("/", "~");
        }
        valuesMap.put(TABLE_COLUMNS[4], fileName);
        valuesMap.put(TABLE_COLUMNS[5], downloadObject.fileSize);

        String textColumnValue = downloadObject.text;
        // Title and subtitle are joined only when both are non-empty, the subtitle differs from
        // the title, and the title has no '~' beyond position 0: "Show" with "E2" becomes
        // "Show~E2", while "A~B" is kept as it stands so a joined value is not joined twice.
        if (!StringCodec.isEmpty(textColumnValue)
                && !StringCodec.isEmpty(downloadObject.subTitle)
                && downloadObject.text.indexOf('~') <= 0
                && !downloadObject.subTitle.equals(downloadObject.text)) {
            textColumnValue = downloadObject.text + '~' + downloadObject.subTitle;
        }

        // The text column is NOT NULL, so a null title is stored as "".
        if (textColumnValue == null) {
            textColumnValue = "";
        }
        valuesMap.put(TABLE_COLUMNS[6], textColumnValue);

        valuesMap.put(TABLE_COLUMNS[7], downloadObject.status.ordinal());
        valuesMap.put(TABLE_COLUMNS[8], downloadObject.progress);
        if (downloadObject.downloadRequestUrl != null) {
            valuesMap.put(TABLE_COLUMNS[9], downloadObject.downloadRequestUrl);
        } else {
            valuesMap.put(TABLE_COLUMNS[9], "");
        }
        if (downloadObject.downloadFileDir != null) {
            valuesMap.put(TABLE_COLUMNS[10], downloadObject.downloadFileDir);
        } else {
            valuesMap.put(TABLE_COLUMNS[10], "");
        }
        valuesMap.put(TABLE_COLUMNS[11], downloadObject.video_type);
        if (downloadObject.fDownloadRequestUrl != null) {
            valuesMap.put(TABLE_COLUMNS[12], downloadObject.fDownloadRequestUrl);
        } else {
            valuesMap.put(TABLE_COLUMNS[12], "");
        }
        valuesMap.put(TABLE_COLUMNS[13], downloadObject.episode);
        valuesMap.put(TABLE_COLUMNS[14], downloadObject.videoDuration);

        valuesMap.put(TABLE_COLUMNS[15], downloadObject.clm);
        valuesMap.put(TABLE_COLUMNS[16], downloadObject.cid);
        valuesMap.put(TABLE_COLUMNS[17], downloadObject.res_type);
        // The Boolean overload of put is used here and for isDrmqV31 and isHDR, while the other
        // flags are turned into 1 or 0 first; both forms are read back by comparing with 1.
        valuesMap.put(TABLE_COLUMNS[18], downloadObject.is3DSource);
        valuesMap.put(TABLE_COLUMNS[19], downloadObject.displayType.ordinal());
        valuesMap.put(TABLE_COLUMNS[20], downloadObject._a_t);
        valuesMap.put(TABLE_COLUMNS[21], downloadObject.year);
        valuesMap.put(TABLE_COLUMNS[22], downloadObject.clicked);
        valuesMap.put(TABLE_COLUMNS[23], downloadObject.isDownloadPlay ? 1 : 0);
        valuesMap.put(TABLE_COLUMNS[24], downloadObject.errorCode);
        valuesMap.put(TABLE_COLUMNS[25], downloadObject.f4vJsonUrl);
        valuesMap.put(TABLE_COLUMNS[26], downloadObject.downloadWay);
        valuesMap.put(TABLE_COLUMNS[27], downloadObject.downloadTime);
        // pps 列总是写入 0
        valuesMap.put(TABLE_COLUMNS[28], 0);
        // Serialized sections for the blob column at position 29, the counterpart of
        // bytes2F4vSectionsObj.
        valuesMap.put(TABLE_COLUMNS[29], downloadObject.f4vSectionsObj2Bytes());

        valuesMap.put(TABLE_COLUMNS[30], downloadObject._pc);
        valuesMap.put(TABLE_COLUMNS[31], downloadObject.vid);
        valuesMap.put(TABLE_COLUMNS[32], downloadObject.mNeedDel);
        valuesMap.put(TABLE_COLUMNS[33], downloadObject.auto);
        valuesMap.put(TABLE_COLUMNS[34], downloadObject.playRc);
        valuesMap.put(TABLE_COLUMNS[35], downloadObject.ctype);
        valuesMap.put(TABLE_COLUMNS[36], downloadObject.sourceId);
        valuesMap.put(TABLE_COLUMNS[37], downloadObject.vipVideo);
        valuesMap.put(TABLE_COLUMNS[38], downloadObject.t_pano);
        valuesMap.put(TABLE_COLUMNS[39], downloadObject.t_3d);
        valuesMap.put(TABLE_COLUMNS[40], downloadObject.isDubi ? 1 : 0);
        valuesMap.put(TABLE_COLUMNS[41], downloadObject.showDubi ? 1 : 0);
        valuesMap.put(TABLE_COLUMNS[42], downloadObject.preImgUrl);
        valuesMap.put(TABLE_COLUMNS[43], downloadObject.preImgRule);
        valuesMap.put(TABLE_COLUMNS[44], downloadObject.preImgInterval);
        valuesMap.put(TABLE_COLUMNS[45], downloadObject.plistId);
        valuesMap.put(TABLE_COLUMNS[46], downloadObject.supportStar ? 1 : 0);
        valuesMap.put(TABLE_COLUMNS[47], downloadObject.starInfo);
        valuesMap.put(TABLE_COLUMNS[48], downloadObject.vipType);
        valuesMap.put(TABLE_COLUMNS[49], downloadObject.payMark);
        valuesMap.put(TABLE_COLUMNS[50], downloadObject.dl_cache_day);
        valuesMap.put(TABLE_COLUMNS[51], downloadObject.dl_complete_time);
        valuesMap.put(TABLE_COLUMNS[52], downloadObject.danmakuStateOnAdd ? 1 : 0);
        valuesMap.put(TABLE_COLUMNS[53], downloadObject.logo_position);
        valuesMap.put(TABLE_COLUMNS[54], downloadObject.logo_hidden);
        valuesMap.put(TABLE_COLUMNS[55], downloadObject.cpt_r);
        valuesMap.put(TABLE_COLUMNS[56], downloadObject.logo);
        valuesMap.put(TABLE_COLUMNS[57], downloadObject.videoBizType);
        valuesMap.put(TABLE_COLUMNS[58], downloadObject.rates);
        valuesMap.put(TABLE_COLUMNS[59], downloadObject.unlock);
        valuesMap.put(TABLE_COLUMNS[60], downloadObject.play_mode);
        valuesMap.put(TABLE_COLUMNS[61], downloadObject.imgUrlState);
        valuesMap.put(TABLE_COLUMNS[62], downloadObject.lid);
        valuesMap.put(TABLE_COLUMNS[63], downloadObject.cf);
        valuesMap.put(TABLE_COLUMNS[64], downloadObject.ct);
        valuesMap.put(TABLE_COLUMNS[65], downloadObject.exJson);
        valuesMap.put(TABLE_COLUMNS[66], downloadObject.audioVid);
        valuesMap.put(TABLE_COLUMNS[67], downloadObject.isDolbyVision ? 1 : 0);

        valuesMap.put(TABLE_COLUMNS[68], downloadObject.video_tail_start_point);
        valuesMap.put(TABLE_COLUMNS[69], downloadObject.bullet_num);
        // Written as it stands, so a -999 produced by cursor2DownloadObject for a NULL column is
        // stored as -999 on the next write.
        valuesMap.put(TABLE_COLUMNS[70], downloadObject.drmType);
        valuesMap.put(TABLE_COLUMNS[71], downloadObject.drmVersion);
        valuesMap.put(TABLE_COLUMNS[72], downloadObject.isDrmqV31);
        valuesMap.put(TABLE_COLUMNS[73], downloadObject.isHDR);
        valuesMap.put(TABLE_COLUMNS[74], downloadObject.dr);
        // Text form of the key-value map, read back by setKVMapByString.
        valuesMap.put(TABLE_COLUMNS[75], downloadObject.getKVMapString());
        return valuesMap;
    }

    /**
     * 获取下载文件全路径(包含文件名)
     *
     * @param downloadFileDir 下载文件所在文件夹
     * @param fileName        下载文件的文件名
     */
    public static String getDownloadFilePath(String downloadFileDir, String fileName) {
        // Plain concatenation with "/" and no normalizing: folder "/a/" and name "b.mp4" give
        // "/a//b.mp4", and a null folder gives "null/b.mp4".
        return downloadFileDir + ROOT_FILE_PATH + fileName;
    }

    /**
     * Fixed selection on albumId and tvId whatever the values; it must keep two placeholders in
     * the same order as getSelectionArgsForUpdate.
     */
    @Override
    public String getSelectionForUpdate(ContentValues values) {
        return TABLE_COLUMNS[1] + "=? AND " + TABLE_COLUMNS[2] + "=?";
    }

    @Override
    public String[] getSelectionArgsForUpdate(ContentValues values) {
        // Arguments come from the values themselves; a missing key becomes the text "null" through
        // String.valueOf.
        return new String[]{String.valueOf(values.get(TABLE_COLUMNS[1])), String.valueOf(values.get(TABLE_COLUMNS[2]))};
    }

    @Override
    public boolean endRegister() {
        // Returns false unconditionally.
        return false;
    }

    @Override
    public void onCreate(SQLiteDatabase database, QiyiContentProvider.SchemaHolder.SchemaEntry schemaEntry) {
        // Creates the table with every current column and then the indexes in one call through the
        // schema entry.
        schemaEntry.createTable(database, CREATE_TABLE_SQL, CREATE_INDEX_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion, QiyiContentProvider.SchemaHolder.SchemaEntry schemaEntry) {
        // The four groups run in ascending version order, and each step inside checks oldVersion
        // on its own, so a database at version 100 gets the 102, 105, 106, 116, 117 and 118 steps
        // in that order; newVersion only appears in this log line.
        Logger2.debug(TAG, "onUpgrade:", oldVersion, " to ", newVersion);

        onUpgradeBelow80(database, oldVersion, newVersion, schemaEntry);

        onUpgradeBelow90(database, oldVersion, newVersion, schemaEntry);

        onUpgradeBelow110(database, oldVersion, newVersion, schemaEntry);

        onUpgradeBelow140(database, oldVersion, newVersion, schemaEntry);
    }

    /**
     * Adds the drm, HDR and kvMap columns for versions below 116, 117 and 118; one try surrounds
     * all three steps, so an SQLException in an earlier step skips the later steps of this group.
     */
    private void onUpgradeBelow140(SQLiteDatabase database, int oldVersion, int newVersion, QiyiContentProvider.SchemaHolder.SchemaEntry schemaEntry) {
        try {
            if (oldVersion < 116) {
                Logger2.info(TAG, "add drm related columns");
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[70] + " integer");
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[71] + " integer");
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[72] + " integer");
            }

            if (oldVersion < 117) {
                Logger2.info(TAG, "add HDR related columns");
                Logger2.info(TAG, "add dr related columns");
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[73] + " integer");
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[74] + " integer");
            }


            if (oldVersion < 118) {
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[75] + " text");
            }
        } catch (SQLException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Handles thresholds 91 to 106, each in its own try, so a failure in one step does not stop
     * the next; inside a step, a failure skips the rest of that step's statements.
     */
    private void onUpgradeBelow110(SQLiteDatabase database, int oldVersion, int newVersion, QiyiContentProvider.SchemaHolder.SchemaEntry schemaEntry) {
        if (oldVersion < 91) {
            try {
                Logger2.info(TAG, "add column " + TABLE_COLUMNS[58]);
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[58] + " text");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        if (oldVersion < 92) {
            try {
                Logger2.info(TAG, "add column " + TABLE_COLUMNS[59]);
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[59] + " integer");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        if (oldVersion < 96) {
            try {
                Logger2.info(TAG, "add column " + TABLE_COLUMNS[60]);
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[60] + " integer");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion < 99) {
            try {
                Logger2.info(TAG, "add column " + TABLE_COLUMNS[61]);
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[61] + " integer");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        // Adds the five text columns 62 to 66; if one of them fails, the ones after it in this
        // block are not added.
        if (oldVersion < 102) {
            try {
                Logger2.info(TAG, "add column " + TABLE_COLUMNS[66]);
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[62] + " text");
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[63] + " text");
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[64] + " text");
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[65] + " text");
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[66] + " text");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        if (oldVersion < 105) {//增加Dolby vision
            try {
                Logger2.info(TAG, "add column " + TABLE_COLUMNS[67]);
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[67] + " integer");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        // Adds tail_start_point with the type name long and bullet_num as integer.
        if (oldVersion < 106) {
            try {
                Logger2.info(TAG, "add column " + TABLE_COLUMNS[68]);
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[68] + " long");
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[69] + " integer");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Handles thresholds 81 to 89, each in its own try, adding danmakuStateOnAdd, logo_position
     * with logo_hidden, cpt_r, logo and videoBizType.
     */
    private void onUpgradeBelow90(SQLiteDatabase database, int oldVersion, int newVersion, QiyiContentProvider.SchemaHolder.SchemaEntry schemaEntry) {
        if (oldVersion < 81) {
            try {
                Logger2.info(TAG, "add column " + TABLE_COLUMNS[52]);
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[52] + " integer");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        if (oldVersion < 82) {
            try {
                Logger2.info(TAG, "add column " + TABLE_COLUMNS[53]);
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[53] + " integer");
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[54] + " text");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        if (oldVersion < 84) {
            try {
                Logger2.info(TAG, "add column " + TABLE_COLUMNS[55]);
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[55] + " integer");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        if (oldVersion < 85) {
            try {
                Logger2.info(TAG, "add column " + TABLE_COLUMNS[56]);
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[56] + " integer");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        if (oldVersion < 89) {
            try {
                Logger2.info(TAG, "add column " + TABLE_COLUMNS[57]);
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[57] + " integer");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Handles thresholds 57 to 78, each in its own try; ctype and vipVideo are added with DEFAULT
     * -1 so rows that already exist read -1 from those columns instead of NULL.
     */
    private void onUpgradeBelow80(SQLiteDatabase database, int oldVersion, int newVersion, QiyiContentProvider.SchemaHolder.SchemaEntry schemaEntry) {
        if (oldVersion < 57) {
            try {
                Logger2.info(TAG, "add column " + TABLE_COLUMNS[35] + " " + TABLE_COLUMNS[36]);
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[35] + " integer DEFAULT -1");
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[36] + " text");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        if (oldVersion < 65) {//增加VipVideo标志
            try {
                Logger2.info(TAG, "add column " + TABLE_COLUMNS[37]);
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[37] + " integer DEFAULT -1");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        // Adds columns 38 to 41 together; a failure skips the rest of them.
        if (oldVersion < 66) {
            try {
                Logger2.info(TAG, "add column " + TABLE_COLUMNS[40]);
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[38] + " integer");
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[39] + " integer");
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[40] + " integer");
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[41] + " integer");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        try {
            // The preview image columns are added for any version below 67, and also at exactly 67
            // when FeatureFlag.isActive() is true; if those columns already exist, SQLite rejects
            // the duplicate, and that SQLException is caught and printed below.
            if (oldVersion < 67 || (FeatureFlag.isActive() && oldVersion <= 67)) {
                Logger2.info(TAG, "add column preImgUrl");
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[42] + " text");
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[43] + " text");
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[44] + " integer");
            }
        } catch (SQLException e) {
            ExceptionUtils.printStackTrace(e);
        }

        if (oldVersion < 69) {
            try {
                Logger2.info(TAG, "add column " + TABLE_COLUMNS[45]);
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[45] + " text");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        if (oldVersion < 72) {
            try {
                Logger2.info(TAG, "add column " + TABLE_COLUMNS[46]);
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[46] + " integer");
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[47] + " text");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        if (oldVersion < 73) {
            try {
                Logger2.info(TAG, "add column " + TABLE_COLUMNS[48]);
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[48] + " text");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        if (oldVersion < 74) {
            try {
                Logger2.info(TAG, "add column " + TABLE_COLUMNS[49]);
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[49] + " text");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        // Adds dl_cache_day as text and dl_complete_time with the type name long.
        if (oldVersion < 78) {
            try {
                Logger2.info(TAG, "add column " + TABLE_COLUMNS[50]);
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[50] + " text");
                schemaEntry.execute(database, "alter table download_tbl add column " + TABLE_COLUMNS[51] + " long");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }
}

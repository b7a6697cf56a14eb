/*
 * Stores QoS records in the pingback_qos_data table through a ContentResolver at the inherited
 * contentUri instead of using the SQLite helper directly. Each record is saved as its start and
 * end times plus its JSON form. It is read back by parsing that JSON and copying the row's _id
 * into the object's id, which delete3 later uses to find the row. Failures are caught in each call
 * and either logged or passed to the inherited onError with an event name. Callers therefore see
 * -1, no effect, or a shorter list instead of an exception.
 */
package app.pingback9;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import app.errors.ErrorLogger;
import util.log2.LogHelper;
import pingback.qos.QosData;

public class QosSqliteDataSource extends PingbackDataSource {

    private static final String TAG = "PingbackManager.QosSQLiteDataSource";

    /**
     * end_time is not read back: the stored JSON alone rebuilds the record, and start_time is
     * selected alongside the sort.
     */
    public static final String[] PROJECTION = {
            "_id",
            "start_time",
            "content_json"
    };

    public QosSqliteDataSource(Context context) {
        super(context);
    }

    @Override
    public String getTablePath() {
        // Same name as the QoS table created by PingbackSqliteHelper.
        return "pingback_qos_data";
    }

    public long insert3(QosData data) {
        if (data == null) {
            return -1;
        }

        // When the inherited enabled flag is off, nothing is written and -1 is returned.
        if (!enabled) {
            return -1;
        }

        ContentValues values = toContentValues(data);
        long id = -1;
        try {
            Uri uri = context.getContentResolver().insert(contentUri, values);
            if (uri != null) {
                // The new row id is the last path segment of the returned Uri; a null Uri leaves
                // the id at -1.
                id = ContentUris.parseId(uri);
            }
            LogHelper.verbose(TAG, "QosData saved with id: ", id);
        } catch (SQLException | IllegalArgumentException | IllegalStateException e) {
            onError(e, "PM_db_insert_failure", String.valueOf(data));
        } catch (RuntimeException | ExceptionInInitializerError e) {
            ErrorLogger.report(TAG, e);
            LogHelper.errorThrowable(TAG, e);
        }
        return id;
    }

    public void delete3(QosData data) {
        // An id of -1 marks a record that was never stored or that was read back without a row id,
        // so there is no row to match.
        if (data == null || data.id == -1) {
            return;
        }
        try {
            context.getContentResolver().delete(contentUri, "_id=?",
                    new String[]{String.valueOf(data.id)});
        } catch (SQLException | IllegalArgumentException | IllegalStateException e) {
            onError(e, "PM_DB_delete_qos_data", "");
        } catch (RuntimeException | ExceptionInInitializerError e) {
            ErrorLogger.report(TAG, e);
            LogHelper.errorThrowable(TAG, e);
        }
    }

    public List<QosData> loadAll() {
        Cursor cursor = null;
        List<QosData> dataList = new ArrayList<>();
        try {
            cursor = context.getContentResolver().query(contentUri, PROJECTION, null, null,
                    "start_time ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    QosData data = readQosData(cursor);
                    // Rows whose JSON cannot be parsed yield null and are skipped, so the load
                    // goes on.
                    if (data != null) {
                        dataList.add(data);
                    }
                }
            }
        } catch (SQLException | IllegalArgumentException | IllegalStateException e) {
            onError(e, "PM_DB_load_qos_data", "");
        } catch (RuntimeException | ExceptionInInitializerError e) {
            ErrorLogger.report(TAG, e);
            LogHelper.errorThrowable(TAG, e);
        } finally {
            // Runs on both success and failure, so the cursor is released even when reading
            // throws.
            PingbackDataSource.closeCursor(cursor);
        }
        if (LogHelper.isDebugEnabled()) {
            LogHelper.verbose(TAG, "loaded QosData: ", dataList.size(), " QosData");
        }
        return dataList;
    }

    public final QosData readQosData(Cursor cursor) {
        try {
            int primaryKeyIndex = cursor.getColumnIndexOrThrow("_id");
            // -1 is the fallback when the _id value is absent.
            long primaryKey = PingbackDataSource.getLongOrDefault(cursor, primaryKeyIndex, -1L);

            int jsonIndex = cursor.getColumnIndexOrThrow("content_json");
            String json = PingbackDataSource.getStringOrDefault(cursor, jsonIndex, "");

            QosData data = QosData.fromJson(json);
            if (data != null) {
                data.id = primaryKey;
                return data;
            }
        } catch (IllegalArgumentException e) {
            LogHelper.errorThrowable(TAG, e);
        }
        return null;
    }

    /**
     * start_time and end_time are stored as their own columns, so rows can be sorted by start_time
     * without parsing the JSON.
     */
    public final ContentValues toContentValues(QosData data) {
        ContentValues values = new ContentValues();
        values.put("start_time", data.getStartTime());
        values.put("end_time", data.getEndTime());
        values.put("content_json", data.toJson());
        return values;
    }
}

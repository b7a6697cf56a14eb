/*
 * Stores pending pingbacks in one SQLite table through the SQLiteOpenHelper from
 * AppDbHelper.getInstance(), with one row per URL holding the business type's ordinal, the create
 * time and the total time. Each call opens the database, runs one insert, delete or query, and
 * closes it in finally. Errors are printed and reported as -1 or null rather than thrown. getSql
 * supplies the CREATE TABLE statement for this table.
 */
package app.pingback2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import app.config.BusinessType;
import storage.db.AppDbHelper;
import storage.db.SqlStatementSource;

import java.util.LinkedList;

public class PingbackDao implements SqlStatementSource {

    @Override
    public String getSql() {
        // Column order matters, because queryEntries reads URL, create time and sum time by
        // indexes 2, 3 and 4. The two times are TEXT columns parsed back to long on read, and this
        // class never fills the three extend columns.
        final StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(StatisticTable.TABLE_NAME)
                .append(" (")
                .append(BaseColumns._ID).append(" INTEGER PRIMARY KEY,")
                .append(StatisticTable.Columns.PINGBACK_PLUGIN_NAME).append(" INTEGER,")
                .append(StatisticTable.Columns.PINGBACK_URL).append(" TEXT,")
                .append(StatisticTable.Columns.PINGBACK_CREATE_TIME).append(" TEXT,")
                .append(StatisticTable.Columns.PINGBACK_SUM_TIME).append(" TEXT,")
                .append(StatisticTable.Columns.PINGBACK_EXTEND_1).append(" TEXT,")
                .append(StatisticTable.Columns.PINGBACK_EXTEND_2).append(" TEXT,")
                .append(StatisticTable.Columns.PINGBACK_EXTEND_3).append(" INTEGER")
                .append(")");
        return sql.toString();
    }

    /**
     * Insert a new item into the table.
     * @param type business type
     * @param item item info
     * @return the row ID of the newly inserted row, or -1 if an error occurred
     */
    public long insertEntry(BusinessType type, PingbackEntry item) {
        final SQLiteOpenHelper manager = AppDbHelper.getInstance();
        SQLiteDatabase db = null;
        try {
            db = manager.getWritableDatabase();
            if (db != null) {
                ContentValues values = new ContentValues();
                // The type is stored as its enum ordinal, so reordering the BusinessType constants
                // would attach existing rows to a different type.
                values.put(StatisticTable.Columns.PINGBACK_PLUGIN_NAME, type.ordinal());
                values.put(StatisticTable.Columns.PINGBACK_URL, item.getUrl());
                values.put(StatisticTable.Columns.PINGBACK_CREATE_TIME, item.getCreateTime());
                values.put(StatisticTable.Columns.PINGBACK_SUM_TIME, item.getSumTime());
                final String table = StatisticTable.TABLE_NAME;
                // SQLite assigns _ID as the integer primary key, and insert returns that row id,
                // or -1 on failure.
                return db.insert(table, BaseColumns._ID, values);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        // A null database or any exception also ends with -1.
        return -1;
    }

    /**
     * Delete an item from the table.
     * @param type business type
     * @param item item info
     * @return the number of rows deleted, or -1 if an error occurred
     */
    public long deleteEntry(BusinessType type, PingbackEntry item) {
        final SQLiteOpenHelper manager = AppDbHelper.getInstance();
        SQLiteDatabase db = null;
        try {
            db = manager.getWritableDatabase();
            final String table = StatisticTable.TABLE_NAME;
            // A row matches only when URL, type, create time and sum time are all equal, so every
            // identical copy is deleted together, while a row whose total differs is kept.
            final String whereClause = StatisticTable.Columns.PINGBACK_URL + "=?" +
                    " And " + StatisticTable.Columns.PINGBACK_PLUGIN_NAME + "=?" +
                    " And " + StatisticTable.Columns.PINGBACK_CREATE_TIME + "=?" +
                    " And " + StatisticTable.Columns.PINGBACK_SUM_TIME + "=?";
            final String[] whereArgs = new String[] {
                    item.getUrl(),
                    String.valueOf(type.ordinal()),
                    String.valueOf(item.getCreateTime()),
                    String.valueOf(item.getSumTime())
            };
            // Returns the number of deleted rows, which is 0 when none matched.
            return db.delete(table, whereClause, whereArgs);
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return -1;
    }

    /**
     * Query the table for the rows matching the selection criteria.
     * @param type business type
     * @return statistics info
     */
    public LinkedList<PingbackEntry> queryEntries(BusinessType type) {
        final SQLiteOpenHelper manager = AppDbHelper.getInstance();
        // An empty list means no rows are stored for the type; null means the database, the cursor
        // or the parsing failed.
        final LinkedList<PingbackEntry> info = new LinkedList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = manager.getReadableDatabase();
            if (db != null) {
                final String table = StatisticTable.TABLE_NAME;
                final String selection = StatisticTable.Columns.PINGBACK_PLUGIN_NAME + "=?";
                final String[] selectionArgs = new String[] {
                        String.valueOf(type.ordinal())
                };
                // A null projection returns every column in table order, which the indexes below
                // rely on.
                cursor = db.query(table, null, selection, selectionArgs,
                        null, null, null, null);
            } else {
                return null;
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    final PingbackEntry.Builder holder = new PingbackEntry.Builder();
                    holder.setUrl(cursor.getString(2));
                    // A non-numeric create or sum time throws here and makes the whole query
                    // return null, even when rows were already read.
                    holder.setCreateTime(Long.parseLong(cursor.getString(3)));
                    holder.setSumTime(Long.parseLong(cursor.getString(4)));
                    info.add(holder.build());
                }
            } else {
                return null;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            return null;
        } finally {
            // The cursor is closed before the database that produced it.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return info;
    }

    private static final class StatisticTable {
        /**
         * The name of the table.
         */
        private static final String TABLE_NAME = "StatisticTable";
        /**
         * Individual columns.
         */
        private static final class Columns {
            /**
             * 业务类型序号
             */
            private static final String PINGBACK_PLUGIN_NAME = "pingback_plugin";
            /**
             * Pingback URL
             */
            private static final String PINGBACK_URL = "pingback_url";
            /**
             * 创建时间
             */
            private static final String PINGBACK_CREATE_TIME = "pingback_create_time";
            /**
             * 已经统计的总的时间
             */
            private static final String PINGBACK_SUM_TIME = "pingback_sum_time";
            /**
             * 扩展列1
             */
            private static final String PINGBACK_EXTEND_1 = "pingback_extend1";
            /**
             * 扩展列2
             */
            private static final String PINGBACK_EXTEND_2 = "pingback_extend2";
            /**
             * 扩展列3
             */
            private static final String PINGBACK_EXTEND_3 = "pingback_extend3";
        }
    }
}

/*
 * Maps PingbackRecord onto a SQLite table that is matched by its URL column. toContentValues
 * supplies the row that BaseDao inserts, exists looks a URL up, and deleteRecord removes the rows
 * with that URL. Both query methods get the writable database from the shared DatabaseHelper and
 * close it in finally.
 */
package evsatro;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.database2.BaseDao;
import app.database2.DatabaseHelper;
import app.log5.FwLogger;

public class PingbackDao extends BaseDao<PingbackRecord> {
	/** 表名 */
	private static final String TABLE_NAME = "pingback_table";

	/** 字段定义 */
	static final String COLUMN_TK_ID = "_id";
	static final String COLUMN_TK_URL = "pingback_url";
	static final String COLUMN_TK_CREAT_TIME = "pingback_creat_time";

	static final String COLUMN_TK_EXTEND_1 = "pingback_extend1";
	static final String COLUMN_TK_EXTEND_2 = "pingback_extend2";
	static final String COLUMN_TK_EXTEND_3 = "pingback_extend3";

	public void deleteRecord(PingbackRecord record) {
		SQLiteDatabase db = null;
		try {
			DatabaseHelper helper = DatabaseHelper.getInstance();
			db = helper.getWritableDatabase();
			String[] whereArgs = {record.getUrl()};
			// The ?-bound argument removes every row whose URL equals the record's, and the count
			// removed is logged below; an exception is caught and dropped, so callers see no
			// failure.
			int itemNum = db.delete(TABLE_NAME, COLUMN_TK_URL + "=?", whereArgs);
			FwLogger.logDeliverDebug("DBPingbackTable delete db url = " + record.getUrl());
			FwLogger.logTagged("tablesend", "数据库删除row num:" + itemNum);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	@Override
	public String getName() {
		return TABLE_NAME;
	}

	@Override
	public ContentValues toContentValues(PingbackRecord item) {
		ContentValues values = new ContentValues();
		// With a null URL the column is left out, so the inserted row carries no URL; no other
		// column is ever filled here.
		if (item.getUrl() != null) {
			values.put(COLUMN_TK_URL, item.getUrl());
		}
		return values;
	}

	/**
	 * 判断指定pingback是否存在数据库
	 */
	public boolean exists(PingbackRecord query) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = DatabaseHelper.getInstance().getWritableDatabase();
			cursor = db.query(TABLE_NAME,// 表名
					new String[] {COLUMN_TK_URL},// 列名集合
					COLUMN_TK_URL + "=?",
					new String[] {query.getUrl()},
					null, null, null);
			// moveToFirst is true only when at least one row matched; any exception makes the
			// method report false instead of throwing.
			return null != cursor && cursor.moveToFirst();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

	}
	
	
	@Override
	public String createTableSql() {
		// _id is INTEGER PRIMARY KEY, so SQLite assigns it from the rowid when an insert omits it,
		// as toContentValues does.
		return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
				+ COLUMN_TK_ID + " INTEGER PRIMARY KEY,"

				+ COLUMN_TK_URL + " TEXT,"

				+ COLUMN_TK_CREAT_TIME + "TEXT,"
				
				+ COLUMN_TK_EXTEND_1 + " TEXT,"
				+ COLUMN_TK_EXTEND_2 + " TEXT,"
				+ COLUMN_TK_EXTEND_3 + " INTEGER)";
	}

	@Override
	public void setup() {
		
	}
	
}

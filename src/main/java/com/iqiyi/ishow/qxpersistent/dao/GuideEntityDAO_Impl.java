package com.iqiyi.ishow.qxpersistent.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.iqiyi.ishow.qxpersistent.entity.GuideEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for GUIDE_ENTITY, the watch records of rooms: insert or replace, update by _id,
 * delete by watch date, and lists of all, of one room, or of one watch date.
 */
public final class GuideEntityDAO_Impl implements GuideEntityDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GuideEntity> __insertionAdapterOfGuideEntity;

  private final EntityDeletionOrUpdateAdapter<GuideEntity> __updateAdapterOfGuideEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUWatchDate;

  public GuideEntityDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGuideEntity = new EntityInsertionAdapter<GuideEntity>(__db) {
      @Override
      public String createQuery() {
        // An _id of 0 is bound as NULL, so a new row gets its key from SQLite.
        return "INSERT OR REPLACE INTO `GUIDE_ENTITY` (`_id`,`room_id`,`room_watch_time`,`last_watch_date`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GuideEntity value) {
        stmt.bindLong(1, value.get_id());
        bindString(stmt, 2, value.getRoomId());
        bindString(stmt, 3, value.getRoomWatchTime());
        bindString(stmt, 4, value.getLastWatchDate());
      }
    };
    this.__updateAdapterOfGuideEntity = new EntityDeletionOrUpdateAdapter<GuideEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `GUIDE_ENTITY` SET `_id` = ?,`room_id` = ?,`room_watch_time` = ?,`last_watch_date` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GuideEntity value) {
        stmt.bindLong(1, value.get_id());
        bindString(stmt, 2, value.getRoomId());
        bindString(stmt, 3, value.getRoomWatchTime());
        bindString(stmt, 4, value.getLastWatchDate());
        stmt.bindLong(5, value.get_id());
      }
    };
    this.__preparedStmtOfDeleteByUWatchDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM GUIDE_ENTITY WHERE last_watch_date = ?";
      }
    };
  }

  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insertGuideEntity(final GuideEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGuideEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final GuideEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfGuideEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByUWatchDate(final String watchDate) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUWatchDate.acquire();
    bindString(_stmt, 1, watchDate);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUWatchDate.release(_stmt);
    }
  }

  @Override
  public List<GuideEntity> getAll() {
    return query(RoomSQLiteQuery.acquire("SELECT * FROM GUIDE_ENTITY", 0));
  }

  @Override
  public List<GuideEntity> loadGuideEntityByRoomId(final String id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM GUIDE_ENTITY WHERE room_id = ?", 1);
    bindString(_statement, 1, id);
    return query(_statement);
  }

  @Override
  public List<GuideEntity> loadGuideEntityByWatchDate(final String watchDate) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM GUIDE_ENTITY WHERE last_watch_date = ?", 1);
    bindString(_statement, 1, watchDate);
    return query(_statement);
  }

  private static void bindString(RoomSQLiteQuery query, int index, String value) {
    if (value == null) {
      query.bindNull(index);
    } else {
      query.bindString(index, value);
    }
  }

  private List<GuideEntity> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "room_id");
      final int _cursorIndexOfRoomWatchTime = CursorUtil.getColumnIndexOrThrow(_cursor, "room_watch_time");
      final int _cursorIndexOfLastWatchDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_watch_date");
      final List<GuideEntity> _result = new ArrayList<GuideEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GuideEntity _item = new GuideEntity();
        _item.set_id(_cursor.getLong(_cursorIndexOfId));
        _item.setRoomId(_cursor.isNull(_cursorIndexOfRoomId) ? null : _cursor.getString(_cursorIndexOfRoomId));
        _item.setRoomWatchTime(_cursor.isNull(_cursorIndexOfRoomWatchTime) ? null : _cursor.getString(_cursorIndexOfRoomWatchTime));
        _item.setLastWatchDate(_cursor.isNull(_cursorIndexOfLastWatchDate) ? null : _cursor.getString(_cursorIndexOfLastWatchDate));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Stores and fetches VirtualProfiles rows in the VIRTUAL_PROFILES table using the RoomDatabase
 * passed to the constructor. Writes go through two prebuilt adapters, insert-or-replace keyed on
 * _id and update by _id. Each write is wrapped in a transaction that is rolled back if the adapter
 * throws. Reads acquire a pooled query, resolve column indices by name, copy each row into a fresh
 * VirtualProfiles, and close the cursor and release the query afterwards. All columns other than
 * _id are nullable Strings.
 */
package com.iqiyi.ishow.qxpersistent.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.iqiyi.ishow.qxpersistent.entity.VirtualProfiles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class VirtualProfilesDAO_Impl implements VirtualProfilesDAO {
  /**
   * One database serves both adapters and all four operations.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE for a whole entity and is reused across insert calls.
   */
  private final EntityInsertionAdapter<VirtualProfiles> __insertionAdapterOfVirtualProfiles;

  /**
   * Holds the UPDATE that rewrites every column of the row whose _id equals the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<VirtualProfiles> __updateAdapterOfVirtualProfiles;

  public VirtualProfilesDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVirtualProfiles = new EntityInsertionAdapter<VirtualProfiles>(__db) {
      @Override
      public String createQuery() {
        // nullif sends an id of 0 as NULL, letting SQLite assign the key when _id is an integer
        // primary key. Any other id, say 12, is inserted as is and replaces an existing row 12.
        return "INSERT OR REPLACE INTO `VIRTUAL_PROFILES` (`_id`,`virtual_id`,`update_time`,`virtual_url`,`file_name`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statemnt, VirtualProfiles value) {
        // Bind positions 1 to 5 follow the column list above in order: _id, virtual_id,
        // update_time, virtual_url, file_name.
        statemnt.bindLong(1, value.get_id());
        if (value.getVirtualId() == null) {
          statemnt.bindNull(2);
        } else {
          statemnt.bindString(2, value.getVirtualId());
        }
        if (value.getUpdateTime() == null) {
          statemnt.bindNull(3);
        } else {
          statemnt.bindString(3, value.getUpdateTime());
        }
        if (value.getVirtualUrl() == null) {
          statemnt.bindNull(4);
        } else {
          statemnt.bindString(4, value.getVirtualUrl());
        }
        if (value.getFileName() == null) {
          statemnt.bindNull(5);
        } else {
          statemnt.bindString(5, value.getFileName());
        }
      }
    };
    this.__updateAdapterOfVirtualProfiles = new EntityDeletionOrUpdateAdapter<VirtualProfiles>(__db) {
      @Override
      public String createQuery() {
        // A row with no matching _id is left untouched without error. A constraint violation
        // aborts only this statement and throws.
        return "UPDATE OR ABORT `VIRTUAL_PROFILES` SET `_id` = ?,`virtual_id` = ?,`update_time` = ?,`virtual_url` = ?,`file_name` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statemnt, VirtualProfiles value) {
        statemnt.bindLong(1, value.get_id());
        if (value.getVirtualId() == null) {
          statemnt.bindNull(2);
        } else {
          statemnt.bindString(2, value.getVirtualId());
        }
        if (value.getUpdateTime() == null) {
          statemnt.bindNull(3);
        } else {
          statemnt.bindString(3, value.getUpdateTime());
        }
        if (value.getVirtualUrl() == null) {
          statemnt.bindNull(4);
        } else {
          statemnt.bindString(4, value.getVirtualUrl());
        }
        if (value.getFileName() == null) {
          statemnt.bindNull(5);
        } else {
          statemnt.bindString(5, value.getFileName());
        }
        // Position 6 is the WHERE key. It is the same id as position 1, so the row keeps its key.
        statemnt.bindLong(6, value.get_id());
      }
    };
  }

  @Override
  public void insertVirtualProfiles(VirtualProfiles p) {
    // Throws before opening a transaction if the thread is inside a suspending Room transaction it
    // does not own.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An exception here skips setTransactionSuccessful, so endTransaction below rolls the write
      // back.
      __insertionAdapterOfVirtualProfiles.insert(p);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(VirtualProfiles p) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is ignored, so to the caller, updating a row that does
      // not exist looks the same as success.
      __updateAdapterOfVirtualProfiles.handle(p);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<VirtualProfiles> getAll() {
    final String _sql = "SELECT * FROM VIRTUAL_PROFILES";
    // Pooled query with no arguments; it goes back to the pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // A missing column makes this throw before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfVirtualId = CursorUtil.getColumnIndexOrThrow(_cursor, "virtual_id");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfVirtualUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "virtual_url");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      // Presized to the row count; an empty table gives an empty list.
      final List<VirtualProfiles> _result = new ArrayList<VirtualProfiles>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VirtualProfiles _item;
        _item = new VirtualProfiles();
        final long _tmp;
        // _id has no null check because the entity holds it as a long.
        _tmp = _cursor.getLong(_cursorIndexOfId);
        _item.set_id(_tmp);
        final String _tmpVirtualId;
        // NULL values stay null in the entity instead of being converted.
        if (_cursor.isNull(_cursorIndexOfVirtualId)) {
          _tmpVirtualId = null;
        } else {
          _tmpVirtualId = _cursor.getString(_cursorIndexOfVirtualId);
        }
        _item.setVirtualId(_tmpVirtualId);
        final String _tmpUpdateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        }
        _item.setUpdateTime(_tmpUpdateTime);
        final String _tmpVirtualUrl;
        if (_cursor.isNull(_cursorIndexOfVirtualUrl)) {
          _tmpVirtualUrl = null;
        } else {
          _tmpVirtualUrl = _cursor.getString(_cursorIndexOfVirtualUrl);
        }
        _item.setVirtualUrl(_tmpVirtualUrl);
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        _item.setFileName(_tmpFileName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so the cursor is closed and the query released in every
      // case.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VirtualProfiles> getVirtualProfilesById(String id) {
    final String _sql = "SELECT * FROM VIRTUAL_PROFILES WHERE virtual_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding NULL makes the comparison virtual_id = NULL, which SQL never treats as true, so a
    // null id returns an empty list.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfVirtualId = CursorUtil.getColumnIndexOrThrow(_cursor, "virtual_id");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfVirtualUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "virtual_url");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      // All rows with the given virtual_id are returned, in the order SQLite yields them, since
      // the query has no ORDER BY.
      final List<VirtualProfiles> _result = new ArrayList<VirtualProfiles>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VirtualProfiles _item;
        _item = new VirtualProfiles();
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfId);
        _item.set_id(_tmp);
        final String _tmpVirtualId;
        if (_cursor.isNull(_cursorIndexOfVirtualId)) {
          _tmpVirtualId = null;
        } else {
          _tmpVirtualId = _cursor.getString(_cursorIndexOfVirtualId);
        }
        _item.setVirtualId(_tmpVirtualId);
        final String _tmpUpdateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        }
        _item.setUpdateTime(_tmpUpdateTime);
        final String _tmpVirtualUrl;
        if (_cursor.isNull(_cursorIndexOfVirtualUrl)) {
          _tmpVirtualUrl = null;
        } else {
          _tmpVirtualUrl = _cursor.getString(_cursorIndexOfVirtualUrl);
        }
        _item.setVirtualUrl(_tmpVirtualUrl);
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        _item.setFileName(_tmpFileName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because every column is a long or a String, and neither needs a converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

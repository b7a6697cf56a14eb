/*
 * Persists and reads VirtualModules rows in the VIRTUAL_MODULES table through a RoomDatabase
 * handed in at construction. The constructor builds two statement adapters, one for
 * insert-or-replace and one for update by _id. Each write method runs its adapter inside its own
 * transaction, which commits only when the adapter returns without throwing. Both read methods
 * acquire a pooled query, map every cursor row into a new VirtualModules by column name, and
 * release the cursor and the query in a finally block. Every column except _id is bound and read
 * as a nullable String, including files_count.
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

import com.iqiyi.ishow.qxpersistent.entity.VirtualModules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class VirtualModulesDAO_Impl implements VirtualModulesDAO {
  /**
   * Database shared by both adapters and all four query methods; every read and write goes through
   * it.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole entity as one INSERT OR REPLACE; it is built once here and reused for each
   * insert call.
   */
  private final EntityInsertionAdapter<VirtualModules> __insertionAdapterOfVirtualModules;

  /**
   * Writes a whole entity back over the row whose _id matches the entity's own id.
   */
  private final EntityDeletionOrUpdateAdapter<VirtualModules> __updateAdapterOfVirtualModules;

  public VirtualModulesDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVirtualModules = new EntityInsertionAdapter<VirtualModules>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL. When _id is an integer primary key, an entity
        // with id 0 then gets a key chosen by SQLite. A non-zero id such as 5 is kept, and through
        // OR REPLACE it overwrites any existing row 5 instead of failing.
        return "INSERT OR REPLACE INTO `VIRTUAL_MODULES` (`_id`,`module_id`,`update_time`,`module_url`,`file_name`,`md5`,`files_count`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statemnt, VirtualModules value) {
        // Placeholder order must match the column list in the query above: position 1 is _id, then
        // module_id through files_count take positions 2 to 7.
        statemnt.bindLong(1, value.get_id());
        // Null fields go through bindNull, so bindString only ever receives a non-null value; the
        // same pattern repeats for each String column.
        if (value.getModuleId() == null) {
          statemnt.bindNull(2);
        } else {
          statemnt.bindString(2, value.getModuleId());
        }
        if (value.getUpdateTime() == null) {
          statemnt.bindNull(3);
        } else {
          statemnt.bindString(3, value.getUpdateTime());
        }
        if (value.getModuleUrl() == null) {
          statemnt.bindNull(4);
        } else {
          statemnt.bindString(4, value.getModuleUrl());
        }
        if (value.getFileName() == null) {
          statemnt.bindNull(5);
        } else {
          statemnt.bindString(5, value.getFileName());
        }
        if (value.getMd5() == null) {
          statemnt.bindNull(6);
        } else {
          statemnt.bindString(6, value.getMd5());
        }
        if (value.getFilesCount() == null) {
          statemnt.bindNull(7);
        } else {
          statemnt.bindString(7, value.getFilesCount());
        }
      }
    };
    this.__updateAdapterOfVirtualModules = new EntityDeletionOrUpdateAdapter<VirtualModules>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation abort this statement and throw. If no row has the
        // given _id, nothing is changed and no error is raised.
        return "UPDATE OR ABORT `VIRTUAL_MODULES` SET `_id` = ?,`module_id` = ?,`update_time` = ?,`module_url` = ?,`file_name` = ?,`md5` = ?,`files_count` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statemnt, VirtualModules value) {
        // Positions 1 to 7 match the insert; the eighth, bound last, is the WHERE key.
        statemnt.bindLong(1, value.get_id());
        if (value.getModuleId() == null) {
          statemnt.bindNull(2);
        } else {
          statemnt.bindString(2, value.getModuleId());
        }
        if (value.getUpdateTime() == null) {
          statemnt.bindNull(3);
        } else {
          statemnt.bindString(3, value.getUpdateTime());
        }
        if (value.getModuleUrl() == null) {
          statemnt.bindNull(4);
        } else {
          statemnt.bindString(4, value.getModuleUrl());
        }
        if (value.getFileName() == null) {
          statemnt.bindNull(5);
        } else {
          statemnt.bindString(5, value.getFileName());
        }
        if (value.getMd5() == null) {
          statemnt.bindNull(6);
        } else {
          statemnt.bindString(6, value.getMd5());
        }
        if (value.getFilesCount() == null) {
          statemnt.bindNull(7);
        } else {
          statemnt.bindString(7, value.getFilesCount());
        }
        // The id is bound both as the new _id and as the WHERE key, so an update never moves a row
        // to a different key.
        statemnt.bindLong(8, value.get_id());
      }
    };
  }

  @Override
  public void insertVirtualModules(VirtualModules p) {
    // Throws if the current thread is inside a suspending Room transaction it does not own, before
    // any transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
      // block rolls the insert back.
      __insertionAdapterOfVirtualModules.insert(p);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(VirtualModules p) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, but the count is dropped, so a missing row is
      // not reported to the caller.
      __updateAdapterOfVirtualModules.handle(p);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<VirtualModules> getAll() {
    final String _sql = "SELECT * FROM VIRTUAL_MODULES";
    // The query object is taken from a shared pool with zero bind arguments. It must be released
    // once the cursor is done, which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as is rather than a copied one, and null means the query has no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up by name once before the loop, so the table's column order does not
      // matter. A missing column throws instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "module_id");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfModuleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "module_url");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfFilesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "files_count");
      // Sized from the cursor's row count; an empty table returns an empty list, never null.
      final List<VirtualModules> _result = new ArrayList<VirtualModules>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VirtualModules _item;
        _item = new VirtualModules();
        final long _tmp;
        // _id is read as a plain long with no null check, matching the primitive id the entity
        // holds.
        _tmp = _cursor.getLong(_cursorIndexOfId);
        _item.set_id(_tmp);
        final String _tmpModuleId;
        // SQL NULL is checked first and kept as Java null in the entity; the same check repeats
        // for each String column.
        if (_cursor.isNull(_cursorIndexOfModuleId)) {
          _tmpModuleId = null;
        } else {
          _tmpModuleId = _cursor.getString(_cursorIndexOfModuleId);
        }
        _item.setModuleId(_tmpModuleId);
        final String _tmpUpdateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        }
        _item.setUpdateTime(_tmpUpdateTime);
        final String _tmpModuleUrl;
        if (_cursor.isNull(_cursorIndexOfModuleUrl)) {
          _tmpModuleUrl = null;
        } else {
          _tmpModuleUrl = _cursor.getString(_cursorIndexOfModuleUrl);
        }
        _item.setModuleUrl(_tmpModuleUrl);
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        _item.setFileName(_tmpFileName);
        final String _tmpMd5;
        if (_cursor.isNull(_cursorIndexOfMd5)) {
          _tmpMd5 = null;
        } else {
          _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        }
        _item.setMd5(_tmpMd5);
        final String _tmpFilesCount;
        if (_cursor.isNull(_cursorIndexOfFilesCount)) {
          _tmpFilesCount = null;
        } else {
          _tmpFilesCount = _cursor.getString(_cursorIndexOfFilesCount);
        }
        _item.setFilesCount(_tmpFilesCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query run even if mapping throws, so neither
      // leaks.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VirtualModules> getVirtualModulesById(String id) {
    final String _sql = "SELECT * FROM VIRTUAL_MODULES WHERE module_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and module_id = NULL is never true in SQL. A null id therefore always
    // yields an empty list, not the rows whose module_id is null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "module_id");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfModuleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "module_url");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfFilesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "files_count");
      // Several rows may share one module_id, so every match is returned; no match gives an empty
      // list.
      final List<VirtualModules> _result = new ArrayList<VirtualModules>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VirtualModules _item;
        _item = new VirtualModules();
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfId);
        _item.set_id(_tmp);
        final String _tmpModuleId;
        if (_cursor.isNull(_cursorIndexOfModuleId)) {
          _tmpModuleId = null;
        } else {
          _tmpModuleId = _cursor.getString(_cursorIndexOfModuleId);
        }
        _item.setModuleId(_tmpModuleId);
        final String _tmpUpdateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        }
        _item.setUpdateTime(_tmpUpdateTime);
        final String _tmpModuleUrl;
        if (_cursor.isNull(_cursorIndexOfModuleUrl)) {
          _tmpModuleUrl = null;
        } else {
          _tmpModuleUrl = _cursor.getString(_cursorIndexOfModuleUrl);
        }
        _item.setModuleUrl(_tmpModuleUrl);
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        _item.setFileName(_tmpFileName);
        final String _tmpMd5;
        if (_cursor.isNull(_cursorIndexOfMd5)) {
          _tmpMd5 = null;
        } else {
          _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        }
        _item.setMd5(_tmpMd5);
        final String _tmpFilesCount;
        if (_cursor.isNull(_cursorIndexOfFilesCount)) {
          _tmpFilesCount = null;
        } else {
          _tmpFilesCount = _cursor.getString(_cursorIndexOfFilesCount);
        }
        _item.setFilesCount(_tmpFilesCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed because every column maps to a long or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

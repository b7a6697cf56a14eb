package com.iqiyi.ishow.qxpersistent.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.iqiyi.ishow.qxpersistent.entity.im.IMAttachmentEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for IM_ATTACHMENT: insert or replace by uuid, delete one, all, or those of some
 * conversations, and list all.
 */
public final class IMAttachmentDAO_Impl implements IMAttachmentDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<IMAttachmentEntity> __insertionAdapterOfIMAttachmentEntity;

  private final EntityDeletionOrUpdateAdapter<IMAttachmentEntity> __deletionAdapterOfIMAttachmentEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public IMAttachmentDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIMAttachmentEntity = new EntityInsertionAdapter<IMAttachmentEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `IM_ATTACHMENT` (`uuid`,`message_id`,`conversation_id`,`url`,`thumbnails`,`display_name`,`file_size`,`duration`,`width`,`height`,`status`,`type`,`mime`,`publish_timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IMAttachmentEntity value) {
        bindString(stmt, 1, value.getUuid());
        bindString(stmt, 2, value.getMessageId());
        bindString(stmt, 3, value.getConversationId());
        bindString(stmt, 4, value.getUrl());
        bindString(stmt, 5, value.getThumbnails());
        bindString(stmt, 6, value.getDisplayName());
        stmt.bindLong(7, value.getFileSize());
        stmt.bindLong(8, value.getDuration());
        stmt.bindLong(9, value.getWidth());
        stmt.bindLong(10, value.getHeight());
        stmt.bindLong(11, value.getStatus());
        stmt.bindLong(12, value.getType());
        bindString(stmt, 13, value.getMime());
        stmt.bindLong(14, value.getPublishTimestamp());
      }
    };
    this.__deletionAdapterOfIMAttachmentEntity = new EntityDeletionOrUpdateAdapter<IMAttachmentEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `IM_ATTACHMENT` WHERE `uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IMAttachmentEntity value) {
        bindString(stmt, 1, value.getUuid());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM IM_ATTACHMENT";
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
  public void insertAttachment(final IMAttachmentEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfIMAttachmentEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final IMAttachmentEntity attachment) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfIMAttachmentEntity.handle(attachment);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Deletes the attachments of the conversations whose ids are given.
   */
  @Override
  public void deleteByIds(final List<String> ids) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM IM_ATTACHMENT WHERE conversation_id IN (");
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    int _argIndex = 1;
    for (String _item : ids) {
      bindString(_stmt, _argIndex, _item);
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<IMAttachmentEntity> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM IM_ATTACHMENT", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfThumbnails = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMime = CursorUtil.getColumnIndexOrThrow(_cursor, "mime");
      final int _cursorIndexOfPublishTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "publish_timestamp");
      final List<IMAttachmentEntity> _result = new ArrayList<IMAttachmentEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final IMAttachmentEntity _item = new IMAttachmentEntity(
            _cursor.getString(_cursorIndexOfUuid),
            _cursor.getString(_cursorIndexOfMessageId),
            _cursor.getString(_cursorIndexOfConversationId),
            _cursor.isNull(_cursorIndexOfUrl) ? null : _cursor.getString(_cursorIndexOfUrl),
            _cursor.isNull(_cursorIndexOfThumbnails) ? null : _cursor.getString(_cursorIndexOfThumbnails),
            _cursor.isNull(_cursorIndexOfDisplayName) ? null : _cursor.getString(_cursorIndexOfDisplayName),
            _cursor.getInt(_cursorIndexOfFileSize),
            _cursor.getInt(_cursorIndexOfDuration),
            _cursor.getInt(_cursorIndexOfWidth),
            _cursor.getInt(_cursorIndexOfHeight),
            _cursor.getInt(_cursorIndexOfStatus),
            _cursor.getInt(_cursorIndexOfType),
            _cursor.isNull(_cursorIndexOfMime) ? null : _cursor.getString(_cursorIndexOfMime),
            _cursor.getLong(_cursorIndexOfPublishTimestamp));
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

/*
 * Stores and reads the rows of the IM_MESSAGE table through Room. Some reads also join each
 * message with the IM_USERINFO row of its sender and the IM_ATTACHMENT row of its attachment.
 * Writes go through three entity adapters and one shared delete-all statement, all built once in
 * the constructor, and each write runs in its own transaction. Reads bind their arguments into a
 * pooled RoomSQLiteQuery, turn the cursor into IMMessageEntity objects column by column, and close
 * the cursor and release the query in finally blocks. The detail reads make two passes over one
 * cursor inside one transaction: the first collects sender and attachment keys, two private fetch
 * methods fill those keys with one IN query per table (split at 999 keys), and the second builds
 * MessageWithDetails objects from the filled maps.
 */
package com.iqiyi.ishow.qxpersistent.dao;

import android.database.Cursor;

import com.iqiyi.ishow.qxpersistent.contract.MessageWithDetails;
import com.iqiyi.ishow.qxpersistent.entity.im.IMAttachmentEntity;
import com.iqiyi.ishow.qxpersistent.entity.im.IMMessageEntity;
import com.iqiyi.ishow.qxpersistent.entity.im.IMUserInfoEntity;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import androidx.collection.ArrayMap;

/**
 * Implements IMMessageDAO on top of one RoomDatabase. Every method runs synchronously on the
 * calling thread and returns only after its database work and any transaction it opened have
 * finished. Nothing here hands work to another thread or returns observable results.
 */
public final class IMMessageDAO_Impl implements IMMessageDAO {
  /**
   * Database that owns the connection. Each method checks against it, opens its transactions on it
   * and compiles or runs statements through it. The three adapters and the shared statement are
   * tied to it in the constructor, so all of them work on this one database.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole IMMessageEntity as one row. With INSERT OR REPLACE, a row that clashes with an
   * existing row on a unique or primary key is deleted and the new one takes its place. Calling
   * insertMessage twice with the same key therefore leaves one row that holds the later values,
   * not two rows and not an error.
   */
  private final EntityInsertionAdapter<IMMessageEntity> __insertionAdapterOfIMMessageEntity;

  /**
   * Deletes by message_id alone. The other fields of the entity passed in are never read, so an
   * entity that carries only the right id is enough to remove the stored row.
   */
  private final EntityDeletionOrUpdateAdapter<IMMessageEntity> __deletionAdapterOfIMMessageEntity;

  /**
   * Rewrites all nineteen columns of the row picked by the entity's message_id. OR ABORT means a
   * constraint violation stops the statement and throws, rather than replacing or skipping the
   * row.
   */
  private final EntityDeletionOrUpdateAdapter<IMMessageEntity> __updateAdapterOfIMMessageEntity;

  /**
   * One compiled DELETE for the whole table, shared across deleteAll calls. Each call takes it
   * with acquire and gives it back with release, so the statement can be reused instead of being
   * compiled again each time.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only builds the adapters and the shared statement. Each one supplies its SQL text and, where
   * needed, how to bind an entity; the database is not read or written until a DAO method uses one
   * of them.
   */
  public IMMessageDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIMMessageEntity = new EntityInsertionAdapter<IMMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // Nineteen columns in a fixed order. The bind method below must fill parameter 1 with
        // message_id through parameter 19 with version in exactly this order, so adding or moving
        // a column means changing this string and the binder together.
        return "INSERT OR REPLACE INTO `IM_MESSAGE` (`message_id`,`persistent`,`countable`,`readable`,`sub_type`,`status`,`sender_userid`,`message`,`target_type`,`conversation_id`,`seqid`,`draft_status`,`cnt_seqid`,`alert_type`,`request_id`,`message_type`,`attachment_id`,`create_time`,`version`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, IMMessageEntity value) {
        // Nullable string fields are bound as SQL NULL instead of being passed to bindString,
        // which rejects a null value. Every string column below follows this same pattern.
        if (value.getMessageId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getMessageId());
        }
        // Booleans are stored as 1 or 0. The read methods turn them back with a != 0 test, so any
        // stored value other than zero reads as true.
        final int _tmp = value.getPersistent() ? 1 : 0;
        statement.bindLong(2, _tmp);
        final int _tmp_1 = value.getCountable() ? 1 : 0;
        statement.bindLong(3, _tmp_1);
        final int _tmp_2 = value.getReadable() ? 1 : 0;
        statement.bindLong(4, _tmp_2);
        if (value.getSubType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getSubType());
        }
        // status and draft_status are primitive ints, so they are bound straight away with no null
        // branch.
        statement.bindLong(6, value.getStatus());
        if (value.getSenderUserId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getSenderUserId());
        }
        if (value.getMessage() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getMessage());
        }
        if (value.getTargetType() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getTargetType());
        }
        if (value.getConversationId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getConversationId());
        }
        if (value.getSeqId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getSeqId());
        }
        statement.bindLong(12, value.getDraftStatus());
        if (value.getCntSeqId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getCntSeqId());
        }
        if (value.getAlertType() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getAlertType());
        }
        if (value.getRequestId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getRequestId());
        }
        if (value.getMessageType() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getMessageType());
        }
        if (value.getAttachmentId() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getAttachmentId());
        }
        // create_time goes in as an integer and version as a floating-point number.
        // queryAssignedMessageByVersion later compares this stored version with a double argument,
        // and the detail queries sort on create_time.
        statement.bindLong(18, value.getCreateTime());
        statement.bindDouble(19, value.getVersion());
      }
    };
    this.__deletionAdapterOfIMMessageEntity = new EntityDeletionOrUpdateAdapter<IMMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches on message_id only. If the entity's id is null, the bound NULL equals nothing,
        // so no row is deleted and no error is raised.
        return "DELETE FROM `IM_MESSAGE` WHERE `message_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, IMMessageEntity value) {
        if (value.getMessageId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getMessageId());
        }
      }
    };
    this.__updateAdapterOfIMMessageEntity = new EntityDeletionOrUpdateAdapter<IMMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // Parameters 1 to 19 set the new values and parameter 20 picks the row. Both come from the
        // same entity's message_id, so this update cannot move a row to a new id. An entity whose
        // id matches no row changes nothing.
        return "UPDATE OR ABORT `IM_MESSAGE` SET `message_id` = ?,`persistent` = ?,`countable` = ?,`readable` = ?,`sub_type` = ?,`status` = ?,`sender_userid` = ?,`message` = ?,`target_type` = ?,`conversation_id` = ?,`seqid` = ?,`draft_status` = ?,`cnt_seqid` = ?,`alert_type` = ?,`request_id` = ?,`message_type` = ?,`attachment_id` = ?,`create_time` = ?,`version` = ? WHERE `message_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, IMMessageEntity value) {
        // Same binding order as the insert adapter for parameters 1 to 19. A column change must be
        // made in both binders and in both SQL strings, or values land in the wrong columns.
        if (value.getMessageId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getMessageId());
        }
        final int _tmp = value.getPersistent() ? 1 : 0;
        statement.bindLong(2, _tmp);
        final int _tmp_1 = value.getCountable() ? 1 : 0;
        statement.bindLong(3, _tmp_1);
        final int _tmp_2 = value.getReadable() ? 1 : 0;
        statement.bindLong(4, _tmp_2);
        if (value.getSubType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getSubType());
        }
        statement.bindLong(6, value.getStatus());
        if (value.getSenderUserId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getSenderUserId());
        }
        if (value.getMessage() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getMessage());
        }
        if (value.getTargetType() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getTargetType());
        }
        if (value.getConversationId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getConversationId());
        }
        if (value.getSeqId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getSeqId());
        }
        statement.bindLong(12, value.getDraftStatus());
        if (value.getCntSeqId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getCntSeqId());
        }
        if (value.getAlertType() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getAlertType());
        }
        if (value.getRequestId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getRequestId());
        }
        if (value.getMessageType() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getMessageType());
        }
        if (value.getAttachmentId() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getAttachmentId());
        }
        statement.bindLong(18, value.getCreateTime());
        statement.bindDouble(19, value.getVersion());
        // Parameter 20 feeds the WHERE clause. When the id is null no row matches, because NULL
        // never compares equal to anything.
        if (value.getMessageId() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, value.getMessageId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so running it removes every row of IM_MESSAGE whatever its
        // conversation or type.
        final String _query = "DELETE  FROM IM_MESSAGE";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one message inside its own transaction. If the insert throws,
   * setTransactionSuccessful is skipped, endTransaction rolls the change back, and the exception
   * reaches the caller.
   */
  @Override
  public void insertMessage(final IMMessageEntity msgDO) {
    // Room's guard that throws if this blocking call is made from inside a suspending
    // transaction's context. Every DAO method here makes the same check before its first database
    // access.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfIMMessageEntity.insert(msgDO);
      // Marks the work to be kept. It must come last in the try block so that any earlier
      // exception leaves the transaction unmarked.
      __db.setTransactionSuccessful();
    } finally {
      // Commits if the transaction was marked successful and rolls back otherwise. Because it sits
      // in finally, the transaction is closed even when the insert throws.
      __db.endTransaction();
    }
  }

  /**
   * Removes the row whose message_id equals that of the given entity, in its own transaction. A
   * missing row is not an error, and the count of deleted rows that handle returns is dropped.
   */
  @Override
  public void delete(final IMMessageEntity message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfIMMessageEntity.handle(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties the message table through the shared statement, in one transaction, and reports
   * nothing back to the caller.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction begins and released after it ends in finally. This way the
    // shared statement is handed back for reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns how many rows were removed; that count is not used here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Every acquire needs a matching release. Without it the shared statement stays marked in
      // use, and later deleteAll calls would compile a fresh statement each time instead of
      // reusing this one.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Deletes every message whose conversation_id is in convIds, using one statement with one
   * placeholder per list item. Null items are bound as NULL and match nothing, and duplicates just
   * repeat a placeholder. An empty list gives IN (), which SQLite treats as false, so nothing is
   * deleted. Unlike the relation fetches further down, the list is not split into groups of 999,
   * so its whole size goes into one statement.
   */
  @Override
  public void deleteByIds(final List<String> convIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM IM_MESSAGE WHERE conversation_id IN (");
    final int _inputSize = convIds.size();
    // appendPlaceholders writes question marks separated by commas. For three ids the SQL ends in
    // IN (?,?,?), and the closing bracket is added next.
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled before the transaction starts. Its text depends on the list size, so it is built
    // fresh for each call rather than shared like the delete-all statement.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // SQLite parameters are 1-based, so the first id goes to index 1 and the last to index
    // convIds.size(), matching the placeholders one to one.
    int _argIndex = 1;
    for (String _item : convIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Only the execution runs inside the transaction. A throw from executeUpdateDelete skips
    // setTransactionSuccessful and rolls the delete back.
    __db.beginTransaction();
    try {
      // All messages of every listed conversation go in this one statement; conversations whose id
      // is not listed are left untouched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same shape as deleteByIds, but it matches message_id, so it removes chosen messages rather
   * than whole conversations. For messageIds a and b it runs DELETE FROM IM_MESSAGE WHERE
   * message_id IN (?,?) with a and b bound in list order. An empty list deletes nothing, and null
   * items match nothing.
   */
  @Override
  public void deleteByMessageIds(final List<String> messageIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM IM_MESSAGE WHERE message_id IN (");
    final int _inputSize = messageIds.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Ids that match no row are ignored, so a list that mixes stored and unknown ids deletes just
    // the stored ones.
    for (String _item : messageIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites the stored row that has the entity's message_id with all of the entity's field
   * values, inside one transaction. If no row has that id, the call changes nothing, and the
   * caller cannot tell from this method whether a row was changed.
   */
  @Override
  public void update(final IMMessageEntity message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds all twenty parameters from this one entity and runs the UPDATE. A constraint
      // error aborts it, and the exception passes through the finally block to the caller after
      // the rollback.
      __updateAdapterOfIMMessageEntity.handle(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Reads every message row with no ORDER BY, no transaction and no joins to user or attachment
   * data, so the order is whatever SQLite returns. An empty table gives an empty list, never null.
   */
  @Override
  public List<IMMessageEntity> getAll() {
    final String _sql = "SELECT * FROM IM_MESSAGE";
    // acquire takes a query from Room's pool, sized for zero arguments. It goes back to the pool
    // through release in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The null cancellation signal means the query cannot be cancelled from outside. The cursor
    // has to be closed by this method.
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop. getColumnIndexOrThrow throws
      // if a column is absent, so a table missing any of these nineteen columns fails here rather
      // than in the middle of a row.
      final int _cursorIndexOfMessageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfPersistent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "persistent");
      final int _cursorIndexOfCountable = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "countable");
      final int _cursorIndexOfReadable = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "readable");
      final int _cursorIndexOfSubType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sub_type");
      final int _cursorIndexOfStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSenderUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sender_userid");
      final int _cursorIndexOfMessage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfTargetType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "target_type");
      final int _cursorIndexOfConversationId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
      final int _cursorIndexOfSeqId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "seqid");
      final int _cursorIndexOfDraftStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "draft_status");
      final int _cursorIndexOfCntSeqId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cnt_seqid");
      final int _cursorIndexOfAlertType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "alert_type");
      final int _cursorIndexOfRequestId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "request_id");
      final int _cursorIndexOfMessageType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
      final int _cursorIndexOfAttachmentId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
      final int _cursorIndexOfCreateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      // Sized from the cursor's row count so the list does not need to grow while rows are
      // appended.
      final List<IMMessageEntity> _result = new ArrayList<IMMessageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final IMMessageEntity _item;
        final String _tmpMessageId;
        // Each nullable text column is checked with isNull first, so a stored NULL becomes a Java
        // null instead of going through getString.
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _tmpMessageId = null;
        } else {
          _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        final boolean _tmpPersistent;
        // persistent, countable and readable come back as ints and become booleans through != 0.
        // This reverses the 1 or 0 written by the adapters.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPersistent);
        _tmpPersistent = _tmp != 0;
        final boolean _tmpCountable;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCountable);
        _tmpCountable = _tmp_1 != 0;
        final boolean _tmpReadable;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfReadable);
        _tmpReadable = _tmp_2 != 0;
        final String _tmpSubType;
        if (_cursor.isNull(_cursorIndexOfSubType)) {
          _tmpSubType = null;
        } else {
          _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
        }
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmpSenderUserId;
        if (_cursor.isNull(_cursorIndexOfSenderUserId)) {
          _tmpSenderUserId = null;
        } else {
          _tmpSenderUserId = _cursor.getString(_cursorIndexOfSenderUserId);
        }
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        final String _tmpTargetType;
        if (_cursor.isNull(_cursorIndexOfTargetType)) {
          _tmpTargetType = null;
        } else {
          _tmpTargetType = _cursor.getString(_cursorIndexOfTargetType);
        }
        final String _tmpConversationId;
        if (_cursor.isNull(_cursorIndexOfConversationId)) {
          _tmpConversationId = null;
        } else {
          _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
        }
        final String _tmpSeqId;
        if (_cursor.isNull(_cursorIndexOfSeqId)) {
          _tmpSeqId = null;
        } else {
          _tmpSeqId = _cursor.getString(_cursorIndexOfSeqId);
        }
        final int _tmpDraftStatus;
        _tmpDraftStatus = _cursor.getInt(_cursorIndexOfDraftStatus);
        final String _tmpCntSeqId;
        if (_cursor.isNull(_cursorIndexOfCntSeqId)) {
          _tmpCntSeqId = null;
        } else {
          _tmpCntSeqId = _cursor.getString(_cursorIndexOfCntSeqId);
        }
        final String _tmpAlertType;
        if (_cursor.isNull(_cursorIndexOfAlertType)) {
          _tmpAlertType = null;
        } else {
          _tmpAlertType = _cursor.getString(_cursorIndexOfAlertType);
        }
        final String _tmpRequestId;
        if (_cursor.isNull(_cursorIndexOfRequestId)) {
          _tmpRequestId = null;
        } else {
          _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
        }
        final String _tmpMessageType;
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _tmpMessageType = null;
        } else {
          _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
        }
        final String _tmpAttachmentId;
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _tmpAttachmentId = null;
        } else {
          _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        final long _tmpCreateTime;
        // create_time and version are read as long and double, matching how the adapters bound
        // them.
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final double _tmpVersion;
        _tmpVersion = _cursor.getDouble(_cursorIndexOfVersion);
        // Arguments follow the constructor's order, which here matches the order of the table
        // columns. Swapping two string arguments would still compile and would put values into the
        // wrong fields.
        _item = new IMMessageEntity(_tmpMessageId,_tmpPersistent,_tmpCountable,_tmpReadable,_tmpSubType,_tmpStatus,_tmpSenderUserId,_tmpMessage,_tmpTargetType,_tmpConversationId,_tmpSeqId,_tmpDraftStatus,_tmpCntSeqId,_tmpAlertType,_tmpRequestId,_tmpMessageType,_tmpAttachmentId,_tmpCreateTime,_tmpVersion);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when reading throws. release returns the
      // pooled RoomSQLiteQuery so later calls can reuse it.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the newest 'MESG' message of a conversation together with its sender's user info and
   * its attachment. Because of LIMIT 1, the list has zero or one element. A null conversationId is
   * bound as NULL, which equals nothing, so it yields an empty list. The whole read, the two
   * related fetches included, runs in one transaction, so the message and the rows it points to
   * are read as one unit.
   */
  @Override
  public List<MessageWithDetails> getLastMessagesWithDetailsByConversationId(
      final String conversationId) {
    // create_time+0 makes the sort key numeric. For rows with equal create_time the SQL fixes no
    // order, so which of two messages stamped at the same time counts as the last one is left to
    // SQLite.
    final String _sql = "SELECT * FROM IM_MESSAGE WHERE conversation_id = ? AND message_type = 'MESG' ORDER BY create_time+0 DESC LIMIT 1";
    // One argument slot, for the conversation id. The message type filter is a literal in the SQL,
    // not a parameter.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationId);
    }
    __db.assertNotSuspendingTransaction();
    // The transaction is opened before the query and closed in the outer finally.
    // setTransactionSuccessful is reached only after both passes complete, so a throw anywhere in
    // between ends the transaction without marking it successful.
    __db.beginTransaction();
    try {
      // Opened inside the transaction, so the later IN queries for users and attachments run in
      // the same transaction as this read.
      final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfMessageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
        final int _cursorIndexOfPersistent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "persistent");
        final int _cursorIndexOfCountable = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "countable");
        final int _cursorIndexOfReadable = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "readable");
        final int _cursorIndexOfSubType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sub_type");
        final int _cursorIndexOfStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfSenderUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sender_userid");
        final int _cursorIndexOfMessage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message");
        final int _cursorIndexOfTargetType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "target_type");
        final int _cursorIndexOfConversationId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
        final int _cursorIndexOfSeqId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "seqid");
        final int _cursorIndexOfDraftStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "draft_status");
        final int _cursorIndexOfCntSeqId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cnt_seqid");
        final int _cursorIndexOfAlertType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "alert_type");
        final int _cursorIndexOfRequestId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "request_id");
        final int _cursorIndexOfMessageType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
        final int _cursorIndexOfAttachmentId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
        final int _cursorIndexOfCreateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "version");
        // Keys are collected into ArrayMaps with null values first. A key seen on several rows is
        // stored once, so ten messages from one sender lead to a single user lookup.
        final ArrayMap<String, IMUserInfoEntity> _collectionPeerUserInfo = new ArrayMap<String, IMUserInfoEntity>();
        final ArrayMap<String, IMAttachmentEntity> _collectionAttachment = new ArrayMap<String, IMAttachmentEntity>();
        while (_cursor.moveToNext()) {
          // Rows with a NULL sender id or attachment id add no key. In the second pass those rows
          // get a null peer user or a null attachment.
          if (!_cursor.isNull(_cursorIndexOfSenderUserId)) {
            final String _tmpKey = _cursor.getString(_cursorIndexOfSenderUserId);
            _collectionPeerUserInfo.put(_tmpKey, null);
          }
          if (!_cursor.isNull(_cursorIndexOfAttachmentId)) {
            final String _tmpKey_1 = _cursor.getString(_cursorIndexOfAttachmentId);
            _collectionAttachment.put(_tmpKey_1, null);
          }
        }
        // Rewinds to before the first row, so the second pass, driven by moveToNext, visits the
        // same rows again from the start.
        _cursor.moveToPosition(-1);
        // Fills the map values in place. Afterwards each key maps to its IMUserInfoEntity, or
        // stays null if no IM_USERINFO row has that user_id.
        __fetchRelationshipIMUSERINFOAscomIqiyiIshowQxpersistentEntityImIMUserInfoEntity(_collectionPeerUserInfo);
        // Same step for attachments, matching IM_ATTACHMENT.uuid against each message's
        // attachment_id.
        __fetchRelationshipIMATTACHMENTAscomIqiyiIshowQxpersistentEntityImIMAttachmentEntity(_collectionAttachment);
        // One MessageWithDetails per cursor row, kept in the cursor's descending create_time
        // order.
        final List<MessageWithDetails> _result = new ArrayList<MessageWithDetails>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final IMMessageEntity _tmpCurrentMessage;
          // A row with every column NULL carries no message
          if (! (_cursor.isNull(_cursorIndexOfMessageId) && _cursor.isNull(_cursorIndexOfPersistent) && _cursor.isNull(_cursorIndexOfCountable) && _cursor.isNull(_cursorIndexOfReadable) && _cursor.isNull(_cursorIndexOfSubType) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfSenderUserId) && _cursor.isNull(_cursorIndexOfMessage) && _cursor.isNull(_cursorIndexOfTargetType) && _cursor.isNull(_cursorIndexOfConversationId) && _cursor.isNull(_cursorIndexOfSeqId) && _cursor.isNull(_cursorIndexOfDraftStatus) && _cursor.isNull(_cursorIndexOfCntSeqId) && _cursor.isNull(_cursorIndexOfAlertType) && _cursor.isNull(_cursorIndexOfRequestId) && _cursor.isNull(_cursorIndexOfMessageType) && _cursor.isNull(_cursorIndexOfAttachmentId) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfVersion))) {
            final String _tmpMessageId;
            if (_cursor.isNull(_cursorIndexOfMessageId)) {
              _tmpMessageId = null;
            } else {
              _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            }
            final boolean _tmpPersistent;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPersistent);
            _tmpPersistent = _tmp != 0;
            final boolean _tmpCountable;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCountable);
            _tmpCountable = _tmp_1 != 0;
            final boolean _tmpReadable;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfReadable);
            _tmpReadable = _tmp_2 != 0;
            final String _tmpSubType;
            if (_cursor.isNull(_cursorIndexOfSubType)) {
              _tmpSubType = null;
            } else {
              _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpSenderUserId;
            if (_cursor.isNull(_cursorIndexOfSenderUserId)) {
              _tmpSenderUserId = null;
            } else {
              _tmpSenderUserId = _cursor.getString(_cursorIndexOfSenderUserId);
            }
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final String _tmpTargetType;
            if (_cursor.isNull(_cursorIndexOfTargetType)) {
              _tmpTargetType = null;
            } else {
              _tmpTargetType = _cursor.getString(_cursorIndexOfTargetType);
            }
            final String _tmpConversationId;
            if (_cursor.isNull(_cursorIndexOfConversationId)) {
              _tmpConversationId = null;
            } else {
              _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            }
            final String _tmpSeqId;
            if (_cursor.isNull(_cursorIndexOfSeqId)) {
              _tmpSeqId = null;
            } else {
              _tmpSeqId = _cursor.getString(_cursorIndexOfSeqId);
            }
            final int _tmpDraftStatus;
            _tmpDraftStatus = _cursor.getInt(_cursorIndexOfDraftStatus);
            final String _tmpCntSeqId;
            if (_cursor.isNull(_cursorIndexOfCntSeqId)) {
              _tmpCntSeqId = null;
            } else {
              _tmpCntSeqId = _cursor.getString(_cursorIndexOfCntSeqId);
            }
            final String _tmpAlertType;
            if (_cursor.isNull(_cursorIndexOfAlertType)) {
              _tmpAlertType = null;
            } else {
              _tmpAlertType = _cursor.getString(_cursorIndexOfAlertType);
            }
            final String _tmpRequestId;
            if (_cursor.isNull(_cursorIndexOfRequestId)) {
              _tmpRequestId = null;
            } else {
              _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
            }
            final String _tmpMessageType;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessageType = null;
            } else {
              _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            }
            final String _tmpAttachmentId;
            if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
              _tmpAttachmentId = null;
            } else {
              _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
            }
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final double _tmpVersion;
            _tmpVersion = _cursor.getDouble(_cursorIndexOfVersion);
            _tmpCurrentMessage = new IMMessageEntity(_tmpMessageId,_tmpPersistent,_tmpCountable,_tmpReadable,_tmpSubType,_tmpStatus,_tmpSenderUserId,_tmpMessage,_tmpTargetType,_tmpConversationId,_tmpSeqId,_tmpDraftStatus,_tmpCntSeqId,_tmpAlertType,_tmpRequestId,_tmpMessageType,_tmpAttachmentId,_tmpCreateTime,_tmpVersion);
          } else {
            _tmpCurrentMessage = null;
          }
          // Looked up with the same sender id that was used as a key in the first pass. A message
          // whose sender has no stored user info gets null here rather than failing.
          IMUserInfoEntity _tmpPeerUserInfo = null;
          if (!_cursor.isNull(_cursorIndexOfSenderUserId)) {
            final String _tmpKey_2 = _cursor.getString(_cursorIndexOfSenderUserId);
            _tmpPeerUserInfo = _collectionPeerUserInfo.get(_tmpKey_2);
          }
          IMAttachmentEntity _tmpAttachment = null;
          if (!_cursor.isNull(_cursorIndexOfAttachmentId)) {
            final String _tmpKey_3 = _cursor.getString(_cursorIndexOfAttachmentId);
            _tmpAttachment = _collectionAttachment.get(_tmpKey_3);
          }
          // Each result carries the message, its user info and its attachment, and any of the
          // three may be null.
          final MessageWithDetails _item = new MessageWithDetails();
          _item.setCurrentMessage(_tmpCurrentMessage);
          _item.setPeerUserInfo(_tmpPeerUserInfo);
          _item.setAttachment(_tmpAttachment);
          _result.add(_item);
        }
        // Reached only after both passes have finished. endTransaction in the outer finally then
        // closes the transaction as successful.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Loads up to twenty of the newest 'MESG' messages of one conversation with sender info and
   * attachments. It uses the same two-pass scheme and single transaction as
   * getLastMessagesWithDetailsByConversationId. The list runs newest first: with 25 matching
   * messages it holds the 20 with the highest numeric create_time, and the oldest five are left
   * out.
   */
  @Override
  public List<MessageWithDetails> getMessagesWithDetailsByConversationId(
      final String conversationId) {
    // Differs from the single-message query only in LIMIT 20. Messages of other types are filtered
    // out before the limit applies, so the twenty are all 'MESG' rows.
    final String _sql = "SELECT * FROM IM_MESSAGE WHERE conversation_id = ? AND message_type = 'MESG' ORDER BY create_time+0 DESC LIMIT 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfMessageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
        final int _cursorIndexOfPersistent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "persistent");
        final int _cursorIndexOfCountable = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "countable");
        final int _cursorIndexOfReadable = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "readable");
        final int _cursorIndexOfSubType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sub_type");
        final int _cursorIndexOfStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfSenderUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sender_userid");
        final int _cursorIndexOfMessage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message");
        final int _cursorIndexOfTargetType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "target_type");
        final int _cursorIndexOfConversationId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
        final int _cursorIndexOfSeqId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "seqid");
        final int _cursorIndexOfDraftStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "draft_status");
        final int _cursorIndexOfCntSeqId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cnt_seqid");
        final int _cursorIndexOfAlertType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "alert_type");
        final int _cursorIndexOfRequestId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "request_id");
        final int _cursorIndexOfMessageType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
        final int _cursorIndexOfAttachmentId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
        final int _cursorIndexOfCreateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "version");
        final ArrayMap<String, IMUserInfoEntity> _collectionPeerUserInfo = new ArrayMap<String, IMUserInfoEntity>();
        final ArrayMap<String, IMAttachmentEntity> _collectionAttachment = new ArrayMap<String, IMAttachmentEntity>();
        // The first pass only collects keys and builds no entities. The cursor is read twice, but
        // each related table is queried once per call, or once per 999 keys.
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfSenderUserId)) {
            final String _tmpKey = _cursor.getString(_cursorIndexOfSenderUserId);
            _collectionPeerUserInfo.put(_tmpKey, null);
          }
          if (!_cursor.isNull(_cursorIndexOfAttachmentId)) {
            final String _tmpKey_1 = _cursor.getString(_cursorIndexOfAttachmentId);
            _collectionAttachment.put(_tmpKey_1, null);
          }
        }
        // Without this rewind, the second loop would start after the last row and return an empty
        // list.
        _cursor.moveToPosition(-1);
        __fetchRelationshipIMUSERINFOAscomIqiyiIshowQxpersistentEntityImIMUserInfoEntity(_collectionPeerUserInfo);
        __fetchRelationshipIMATTACHMENTAscomIqiyiIshowQxpersistentEntityImIMAttachmentEntity(_collectionAttachment);
        final List<MessageWithDetails> _result = new ArrayList<MessageWithDetails>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final IMMessageEntity _tmpCurrentMessage;
          // A row with every column NULL carries no message
          if (! (_cursor.isNull(_cursorIndexOfMessageId) && _cursor.isNull(_cursorIndexOfPersistent) && _cursor.isNull(_cursorIndexOfCountable) && _cursor.isNull(_cursorIndexOfReadable) && _cursor.isNull(_cursorIndexOfSubType) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfSenderUserId) && _cursor.isNull(_cursorIndexOfMessage) && _cursor.isNull(_cursorIndexOfTargetType) && _cursor.isNull(_cursorIndexOfConversationId) && _cursor.isNull(_cursorIndexOfSeqId) && _cursor.isNull(_cursorIndexOfDraftStatus) && _cursor.isNull(_cursorIndexOfCntSeqId) && _cursor.isNull(_cursorIndexOfAlertType) && _cursor.isNull(_cursorIndexOfRequestId) && _cursor.isNull(_cursorIndexOfMessageType) && _cursor.isNull(_cursorIndexOfAttachmentId) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfVersion))) {
            final String _tmpMessageId;
            if (_cursor.isNull(_cursorIndexOfMessageId)) {
              _tmpMessageId = null;
            } else {
              _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            }
            final boolean _tmpPersistent;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPersistent);
            _tmpPersistent = _tmp != 0;
            final boolean _tmpCountable;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCountable);
            _tmpCountable = _tmp_1 != 0;
            final boolean _tmpReadable;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfReadable);
            _tmpReadable = _tmp_2 != 0;
            final String _tmpSubType;
            if (_cursor.isNull(_cursorIndexOfSubType)) {
              _tmpSubType = null;
            } else {
              _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpSenderUserId;
            if (_cursor.isNull(_cursorIndexOfSenderUserId)) {
              _tmpSenderUserId = null;
            } else {
              _tmpSenderUserId = _cursor.getString(_cursorIndexOfSenderUserId);
            }
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final String _tmpTargetType;
            if (_cursor.isNull(_cursorIndexOfTargetType)) {
              _tmpTargetType = null;
            } else {
              _tmpTargetType = _cursor.getString(_cursorIndexOfTargetType);
            }
            final String _tmpConversationId;
            if (_cursor.isNull(_cursorIndexOfConversationId)) {
              _tmpConversationId = null;
            } else {
              _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            }
            final String _tmpSeqId;
            if (_cursor.isNull(_cursorIndexOfSeqId)) {
              _tmpSeqId = null;
            } else {
              _tmpSeqId = _cursor.getString(_cursorIndexOfSeqId);
            }
            final int _tmpDraftStatus;
            _tmpDraftStatus = _cursor.getInt(_cursorIndexOfDraftStatus);
            final String _tmpCntSeqId;
            if (_cursor.isNull(_cursorIndexOfCntSeqId)) {
              _tmpCntSeqId = null;
            } else {
              _tmpCntSeqId = _cursor.getString(_cursorIndexOfCntSeqId);
            }
            final String _tmpAlertType;
            if (_cursor.isNull(_cursorIndexOfAlertType)) {
              _tmpAlertType = null;
            } else {
              _tmpAlertType = _cursor.getString(_cursorIndexOfAlertType);
            }
            final String _tmpRequestId;
            if (_cursor.isNull(_cursorIndexOfRequestId)) {
              _tmpRequestId = null;
            } else {
              _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
            }
            final String _tmpMessageType;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessageType = null;
            } else {
              _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            }
            final String _tmpAttachmentId;
            if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
              _tmpAttachmentId = null;
            } else {
              _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
            }
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final double _tmpVersion;
            _tmpVersion = _cursor.getDouble(_cursorIndexOfVersion);
            _tmpCurrentMessage = new IMMessageEntity(_tmpMessageId,_tmpPersistent,_tmpCountable,_tmpReadable,_tmpSubType,_tmpStatus,_tmpSenderUserId,_tmpMessage,_tmpTargetType,_tmpConversationId,_tmpSeqId,_tmpDraftStatus,_tmpCntSeqId,_tmpAlertType,_tmpRequestId,_tmpMessageType,_tmpAttachmentId,_tmpCreateTime,_tmpVersion);
          } else {
            _tmpCurrentMessage = null;
          }
          // These lookups never touch the database; they only read the maps filled before this
          // loop.
          IMUserInfoEntity _tmpPeerUserInfo = null;
          if (!_cursor.isNull(_cursorIndexOfSenderUserId)) {
            final String _tmpKey_2 = _cursor.getString(_cursorIndexOfSenderUserId);
            _tmpPeerUserInfo = _collectionPeerUserInfo.get(_tmpKey_2);
          }
          IMAttachmentEntity _tmpAttachment = null;
          if (!_cursor.isNull(_cursorIndexOfAttachmentId)) {
            final String _tmpKey_3 = _cursor.getString(_cursorIndexOfAttachmentId);
            _tmpAttachment = _collectionAttachment.get(_tmpKey_3);
          }
          final MessageWithDetails _item = new MessageWithDetails();
          _item.setCurrentMessage(_tmpCurrentMessage);
          _item.setPeerUserInfo(_tmpPeerUserInfo);
          _item.setAttachment(_tmpAttachment);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed and the query released before the outer finally ends the
        // transaction.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the row with the given message id only when its stored version is strictly lower than
   * the version passed in, with no related data and no transaction. For a stored version of 1.5, a
   * call with 2.0 returns that row, while a call with 1.5 or 1.0 returns an empty list. An empty
   * list therefore means either that no such id exists or that the stored version is at or above
   * the argument.
   */
  @Override
  public List<IMMessageEntity> queryAssignedMessageByVersion(final String messageId,
      final double version) {
    final String _sql = "SELECT * FROM IM_MESSAGE WHERE message_id = ? AND version < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    // The version goes to the second placeholder as a double, so the comparison is numeric even
    // for fractional versions such as 1.25 against 1.5.
    _argIndex = 2;
    _statement.bindDouble(_argIndex, version);
    __db.assertNotSuspendingTransaction();
    // Runs outside a transaction, since this single SELECT is the only read the method makes.
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMessageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfPersistent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "persistent");
      final int _cursorIndexOfCountable = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "countable");
      final int _cursorIndexOfReadable = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "readable");
      final int _cursorIndexOfSubType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sub_type");
      final int _cursorIndexOfStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSenderUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sender_userid");
      final int _cursorIndexOfMessage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfTargetType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "target_type");
      final int _cursorIndexOfConversationId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
      final int _cursorIndexOfSeqId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "seqid");
      final int _cursorIndexOfDraftStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "draft_status");
      final int _cursorIndexOfCntSeqId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cnt_seqid");
      final int _cursorIndexOfAlertType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "alert_type");
      final int _cursorIndexOfRequestId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "request_id");
      final int _cursorIndexOfMessageType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
      final int _cursorIndexOfAttachmentId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
      final int _cursorIndexOfCreateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final List<IMMessageEntity> _result = new ArrayList<IMMessageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final IMMessageEntity _item;
        final String _tmpMessageId;
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _tmpMessageId = null;
        } else {
          _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        final boolean _tmpPersistent;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPersistent);
        _tmpPersistent = _tmp != 0;
        final boolean _tmpCountable;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCountable);
        _tmpCountable = _tmp_1 != 0;
        final boolean _tmpReadable;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfReadable);
        _tmpReadable = _tmp_2 != 0;
        final String _tmpSubType;
        if (_cursor.isNull(_cursorIndexOfSubType)) {
          _tmpSubType = null;
        } else {
          _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
        }
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmpSenderUserId;
        if (_cursor.isNull(_cursorIndexOfSenderUserId)) {
          _tmpSenderUserId = null;
        } else {
          _tmpSenderUserId = _cursor.getString(_cursorIndexOfSenderUserId);
        }
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        final String _tmpTargetType;
        if (_cursor.isNull(_cursorIndexOfTargetType)) {
          _tmpTargetType = null;
        } else {
          _tmpTargetType = _cursor.getString(_cursorIndexOfTargetType);
        }
        final String _tmpConversationId;
        if (_cursor.isNull(_cursorIndexOfConversationId)) {
          _tmpConversationId = null;
        } else {
          _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
        }
        final String _tmpSeqId;
        if (_cursor.isNull(_cursorIndexOfSeqId)) {
          _tmpSeqId = null;
        } else {
          _tmpSeqId = _cursor.getString(_cursorIndexOfSeqId);
        }
        final int _tmpDraftStatus;
        _tmpDraftStatus = _cursor.getInt(_cursorIndexOfDraftStatus);
        final String _tmpCntSeqId;
        if (_cursor.isNull(_cursorIndexOfCntSeqId)) {
          _tmpCntSeqId = null;
        } else {
          _tmpCntSeqId = _cursor.getString(_cursorIndexOfCntSeqId);
        }
        final String _tmpAlertType;
        if (_cursor.isNull(_cursorIndexOfAlertType)) {
          _tmpAlertType = null;
        } else {
          _tmpAlertType = _cursor.getString(_cursorIndexOfAlertType);
        }
        final String _tmpRequestId;
        if (_cursor.isNull(_cursorIndexOfRequestId)) {
          _tmpRequestId = null;
        } else {
          _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
        }
        final String _tmpMessageType;
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _tmpMessageType = null;
        } else {
          _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
        }
        final String _tmpAttachmentId;
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _tmpAttachmentId = null;
        } else {
          _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final double _tmpVersion;
        _tmpVersion = _cursor.getDouble(_cursorIndexOfVersion);
        _item = new IMMessageEntity(_tmpMessageId,_tmpPersistent,_tmpCountable,_tmpReadable,_tmpSubType,_tmpStatus,_tmpSenderUserId,_tmpMessage,_tmpTargetType,_tmpConversationId,_tmpSeqId,_tmpDraftStatus,_tmpCntSeqId,_tmpAlertType,_tmpRequestId,_tmpMessageType,_tmpAttachmentId,_tmpCreateTime,_tmpVersion);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a message by id together with its sender info and attachment. There is no
   * message_type filter and no limit, so a message of any type matches. The result holds one
   * element per stored row with that id and is empty when the id is absent or null.
   */
  @Override
  public List<MessageWithDetails> getMessagesWithDetailsByMessageId(final String messageId) {
    // No ORDER BY: rows come in whatever order SQLite produces them.
    final String _sql = "SELECT * FROM IM_MESSAGE WHERE message_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfMessageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
        final int _cursorIndexOfPersistent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "persistent");
        final int _cursorIndexOfCountable = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "countable");
        final int _cursorIndexOfReadable = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "readable");
        final int _cursorIndexOfSubType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sub_type");
        final int _cursorIndexOfStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfSenderUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sender_userid");
        final int _cursorIndexOfMessage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message");
        final int _cursorIndexOfTargetType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "target_type");
        final int _cursorIndexOfConversationId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
        final int _cursorIndexOfSeqId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "seqid");
        final int _cursorIndexOfDraftStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "draft_status");
        final int _cursorIndexOfCntSeqId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cnt_seqid");
        final int _cursorIndexOfAlertType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "alert_type");
        final int _cursorIndexOfRequestId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "request_id");
        final int _cursorIndexOfMessageType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
        final int _cursorIndexOfAttachmentId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
        final int _cursorIndexOfCreateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "version");
        final ArrayMap<String, IMUserInfoEntity> _collectionPeerUserInfo = new ArrayMap<String, IMUserInfoEntity>();
        final ArrayMap<String, IMAttachmentEntity> _collectionAttachment = new ArrayMap<String, IMAttachmentEntity>();
        // The same key collection as in the conversation queries. With one message, this puts at
        // most one key into each map.
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfSenderUserId)) {
            final String _tmpKey = _cursor.getString(_cursorIndexOfSenderUserId);
            _collectionPeerUserInfo.put(_tmpKey, null);
          }
          if (!_cursor.isNull(_cursorIndexOfAttachmentId)) {
            final String _tmpKey_1 = _cursor.getString(_cursorIndexOfAttachmentId);
            _collectionAttachment.put(_tmpKey_1, null);
          }
        }
        _cursor.moveToPosition(-1);
        // Even for a single message these run as IN queries with one key each, or make no query at
        // all when the key column is NULL.
        __fetchRelationshipIMUSERINFOAscomIqiyiIshowQxpersistentEntityImIMUserInfoEntity(_collectionPeerUserInfo);
        __fetchRelationshipIMATTACHMENTAscomIqiyiIshowQxpersistentEntityImIMAttachmentEntity(_collectionAttachment);
        final List<MessageWithDetails> _result = new ArrayList<MessageWithDetails>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final IMMessageEntity _tmpCurrentMessage;
          // A row with every column NULL carries no message
          if (! (_cursor.isNull(_cursorIndexOfMessageId) && _cursor.isNull(_cursorIndexOfPersistent) && _cursor.isNull(_cursorIndexOfCountable) && _cursor.isNull(_cursorIndexOfReadable) && _cursor.isNull(_cursorIndexOfSubType) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfSenderUserId) && _cursor.isNull(_cursorIndexOfMessage) && _cursor.isNull(_cursorIndexOfTargetType) && _cursor.isNull(_cursorIndexOfConversationId) && _cursor.isNull(_cursorIndexOfSeqId) && _cursor.isNull(_cursorIndexOfDraftStatus) && _cursor.isNull(_cursorIndexOfCntSeqId) && _cursor.isNull(_cursorIndexOfAlertType) && _cursor.isNull(_cursorIndexOfRequestId) && _cursor.isNull(_cursorIndexOfMessageType) && _cursor.isNull(_cursorIndexOfAttachmentId) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfVersion))) {
            final String _tmpMessageId;
            if (_cursor.isNull(_cursorIndexOfMessageId)) {
              _tmpMessageId = null;
            } else {
              _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            }
            final boolean _tmpPersistent;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPersistent);
            _tmpPersistent = _tmp != 0;
            final boolean _tmpCountable;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCountable);
            _tmpCountable = _tmp_1 != 0;
            final boolean _tmpReadable;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfReadable);
            _tmpReadable = _tmp_2 != 0;
            final String _tmpSubType;
            if (_cursor.isNull(_cursorIndexOfSubType)) {
              _tmpSubType = null;
            } else {
              _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpSenderUserId;
            if (_cursor.isNull(_cursorIndexOfSenderUserId)) {
              _tmpSenderUserId = null;
            } else {
              _tmpSenderUserId = _cursor.getString(_cursorIndexOfSenderUserId);
            }
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final String _tmpTargetType;
            if (_cursor.isNull(_cursorIndexOfTargetType)) {
              _tmpTargetType = null;
            } else {
              _tmpTargetType = _cursor.getString(_cursorIndexOfTargetType);
            }
            final String _tmpConversationId;
            if (_cursor.isNull(_cursorIndexOfConversationId)) {
              _tmpConversationId = null;
            } else {
              _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            }
            final String _tmpSeqId;
            if (_cursor.isNull(_cursorIndexOfSeqId)) {
              _tmpSeqId = null;
            } else {
              _tmpSeqId = _cursor.getString(_cursorIndexOfSeqId);
            }
            final int _tmpDraftStatus;
            _tmpDraftStatus = _cursor.getInt(_cursorIndexOfDraftStatus);
            final String _tmpCntSeqId;
            if (_cursor.isNull(_cursorIndexOfCntSeqId)) {
              _tmpCntSeqId = null;
            } else {
              _tmpCntSeqId = _cursor.getString(_cursorIndexOfCntSeqId);
            }
            final String _tmpAlertType;
            if (_cursor.isNull(_cursorIndexOfAlertType)) {
              _tmpAlertType = null;
            } else {
              _tmpAlertType = _cursor.getString(_cursorIndexOfAlertType);
            }
            final String _tmpRequestId;
            if (_cursor.isNull(_cursorIndexOfRequestId)) {
              _tmpRequestId = null;
            } else {
              _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
            }
            final String _tmpMessageType;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessageType = null;
            } else {
              _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            }
            final String _tmpAttachmentId;
            if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
              _tmpAttachmentId = null;
            } else {
              _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
            }
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final double _tmpVersion;
            _tmpVersion = _cursor.getDouble(_cursorIndexOfVersion);
            _tmpCurrentMessage = new IMMessageEntity(_tmpMessageId,_tmpPersistent,_tmpCountable,_tmpReadable,_tmpSubType,_tmpStatus,_tmpSenderUserId,_tmpMessage,_tmpTargetType,_tmpConversationId,_tmpSeqId,_tmpDraftStatus,_tmpCntSeqId,_tmpAlertType,_tmpRequestId,_tmpMessageType,_tmpAttachmentId,_tmpCreateTime,_tmpVersion);
          } else {
            _tmpCurrentMessage = null;
          }
          // A row with a sender id but no matching IM_USERINFO row gets null peer info, because
          // the fetch left that key's value null.
          IMUserInfoEntity _tmpPeerUserInfo = null;
          if (!_cursor.isNull(_cursorIndexOfSenderUserId)) {
            final String _tmpKey_2 = _cursor.getString(_cursorIndexOfSenderUserId);
            _tmpPeerUserInfo = _collectionPeerUserInfo.get(_tmpKey_2);
          }
          IMAttachmentEntity _tmpAttachment = null;
          if (!_cursor.isNull(_cursorIndexOfAttachmentId)) {
            final String _tmpKey_3 = _cursor.getString(_cursorIndexOfAttachmentId);
            _tmpAttachment = _collectionAttachment.get(_tmpKey_3);
          }
          final MessageWithDetails _item = new MessageWithDetails();
          _item.setCurrentMessage(_tmpCurrentMessage);
          _item.setPeerUserInfo(_tmpPeerUserInfo);
          _item.setAttachment(_tmpAttachment);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Pages backwards through a conversation. It returns up to twenty 'MESG' messages whose seqid is
   * numerically below lastSeq, newest create_time first, each with sender info and attachment, all
   * read in one transaction. With lastSeq 100, rows with seqid '99' or '57' qualify, while '100'
   * and '150' do not.
   */
  @Override
  public List<MessageWithDetails> getMessagesWithDetailsByConversationIdAndSeqId(
      final String conversationId, final int lastSeq) {
    // seqid is stored as text, so +0 turns it into a number before the comparison: '99'+0 is 99,
    // which is below 100. A NULL seqid gives NULL and never passes the test. Text with no leading
    // number converts to 0, so such rows pass for any lastSeq above 0.
    final String _sql = "SELECT * FROM IM_MESSAGE WHERE conversation_id = ? AND seqid+0 < ? AND message_type = 'MESG' ORDER BY create_time+0 DESC LIMIT 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationId);
    }
    _argIndex = 2;
    // Rows are selected by seqid but ordered and cut to twenty by create_time. If the two columns
    // rise in different orders, the twenty kept are the latest by create_time among all rows below
    // lastSeq.
    _statement.bindLong(_argIndex, lastSeq);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfMessageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
        final int _cursorIndexOfPersistent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "persistent");
        final int _cursorIndexOfCountable = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "countable");
        final int _cursorIndexOfReadable = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "readable");
        final int _cursorIndexOfSubType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sub_type");
        final int _cursorIndexOfStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfSenderUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sender_userid");
        final int _cursorIndexOfMessage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message");
        final int _cursorIndexOfTargetType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "target_type");
        final int _cursorIndexOfConversationId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
        final int _cursorIndexOfSeqId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "seqid");
        final int _cursorIndexOfDraftStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "draft_status");
        final int _cursorIndexOfCntSeqId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cnt_seqid");
        final int _cursorIndexOfAlertType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "alert_type");
        final int _cursorIndexOfRequestId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "request_id");
        final int _cursorIndexOfMessageType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
        final int _cursorIndexOfAttachmentId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
        final int _cursorIndexOfCreateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "version");
        final ArrayMap<String, IMUserInfoEntity> _collectionPeerUserInfo = new ArrayMap<String, IMUserInfoEntity>();
        final ArrayMap<String, IMAttachmentEntity> _collectionAttachment = new ArrayMap<String, IMAttachmentEntity>();
        // At most twenty rows feed these maps, so each relation fetch made by this method stays
        // well below the 999-key split.
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfSenderUserId)) {
            final String _tmpKey = _cursor.getString(_cursorIndexOfSenderUserId);
            _collectionPeerUserInfo.put(_tmpKey, null);
          }
          if (!_cursor.isNull(_cursorIndexOfAttachmentId)) {
            final String _tmpKey_1 = _cursor.getString(_cursorIndexOfAttachmentId);
            _collectionAttachment.put(_tmpKey_1, null);
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshipIMUSERINFOAscomIqiyiIshowQxpersistentEntityImIMUserInfoEntity(_collectionPeerUserInfo);
        __fetchRelationshipIMATTACHMENTAscomIqiyiIshowQxpersistentEntityImIMAttachmentEntity(_collectionAttachment);
        final List<MessageWithDetails> _result = new ArrayList<MessageWithDetails>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final IMMessageEntity _tmpCurrentMessage;
          // A row with every column NULL carries no message
          if (! (_cursor.isNull(_cursorIndexOfMessageId) && _cursor.isNull(_cursorIndexOfPersistent) && _cursor.isNull(_cursorIndexOfCountable) && _cursor.isNull(_cursorIndexOfReadable) && _cursor.isNull(_cursorIndexOfSubType) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfSenderUserId) && _cursor.isNull(_cursorIndexOfMessage) && _cursor.isNull(_cursorIndexOfTargetType) && _cursor.isNull(_cursorIndexOfConversationId) && _cursor.isNull(_cursorIndexOfSeqId) && _cursor.isNull(_cursorIndexOfDraftStatus) && _cursor.isNull(_cursorIndexOfCntSeqId) && _cursor.isNull(_cursorIndexOfAlertType) && _cursor.isNull(_cursorIndexOfRequestId) && _cursor.isNull(_cursorIndexOfMessageType) && _cursor.isNull(_cursorIndexOfAttachmentId) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfVersion))) {
            final String _tmpMessageId;
            if (_cursor.isNull(_cursorIndexOfMessageId)) {
              _tmpMessageId = null;
            } else {
              _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            }
            final boolean _tmpPersistent;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPersistent);
            _tmpPersistent = _tmp != 0;
            final boolean _tmpCountable;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCountable);
            _tmpCountable = _tmp_1 != 0;
            final boolean _tmpReadable;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfReadable);
            _tmpReadable = _tmp_2 != 0;
            final String _tmpSubType;
            if (_cursor.isNull(_cursorIndexOfSubType)) {
              _tmpSubType = null;
            } else {
              _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpSenderUserId;
            if (_cursor.isNull(_cursorIndexOfSenderUserId)) {
              _tmpSenderUserId = null;
            } else {
              _tmpSenderUserId = _cursor.getString(_cursorIndexOfSenderUserId);
            }
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final String _tmpTargetType;
            if (_cursor.isNull(_cursorIndexOfTargetType)) {
              _tmpTargetType = null;
            } else {
              _tmpTargetType = _cursor.getString(_cursorIndexOfTargetType);
            }
            final String _tmpConversationId;
            if (_cursor.isNull(_cursorIndexOfConversationId)) {
              _tmpConversationId = null;
            } else {
              _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            }
            final String _tmpSeqId;
            if (_cursor.isNull(_cursorIndexOfSeqId)) {
              _tmpSeqId = null;
            } else {
              _tmpSeqId = _cursor.getString(_cursorIndexOfSeqId);
            }
            final int _tmpDraftStatus;
            _tmpDraftStatus = _cursor.getInt(_cursorIndexOfDraftStatus);
            final String _tmpCntSeqId;
            if (_cursor.isNull(_cursorIndexOfCntSeqId)) {
              _tmpCntSeqId = null;
            } else {
              _tmpCntSeqId = _cursor.getString(_cursorIndexOfCntSeqId);
            }
            final String _tmpAlertType;
            if (_cursor.isNull(_cursorIndexOfAlertType)) {
              _tmpAlertType = null;
            } else {
              _tmpAlertType = _cursor.getString(_cursorIndexOfAlertType);
            }
            final String _tmpRequestId;
            if (_cursor.isNull(_cursorIndexOfRequestId)) {
              _tmpRequestId = null;
            } else {
              _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
            }
            final String _tmpMessageType;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessageType = null;
            } else {
              _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            }
            final String _tmpAttachmentId;
            if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
              _tmpAttachmentId = null;
            } else {
              _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
            }
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final double _tmpVersion;
            _tmpVersion = _cursor.getDouble(_cursorIndexOfVersion);
            _tmpCurrentMessage = new IMMessageEntity(_tmpMessageId,_tmpPersistent,_tmpCountable,_tmpReadable,_tmpSubType,_tmpStatus,_tmpSenderUserId,_tmpMessage,_tmpTargetType,_tmpConversationId,_tmpSeqId,_tmpDraftStatus,_tmpCntSeqId,_tmpAlertType,_tmpRequestId,_tmpMessageType,_tmpAttachmentId,_tmpCreateTime,_tmpVersion);
          } else {
            _tmpCurrentMessage = null;
          }
          IMUserInfoEntity _tmpPeerUserInfo = null;
          if (!_cursor.isNull(_cursorIndexOfSenderUserId)) {
            final String _tmpKey_2 = _cursor.getString(_cursorIndexOfSenderUserId);
            _tmpPeerUserInfo = _collectionPeerUserInfo.get(_tmpKey_2);
          }
          IMAttachmentEntity _tmpAttachment = null;
          if (!_cursor.isNull(_cursorIndexOfAttachmentId)) {
            final String _tmpKey_3 = _cursor.getString(_cursorIndexOfAttachmentId);
            _tmpAttachment = _collectionAttachment.get(_tmpKey_3);
          }
          final MessageWithDetails _item = new MessageWithDetails();
          _item.setCurrentMessage(_tmpCurrentMessage);
          _item.setPeerUserInfo(_tmpPeerUserInfo);
          _item.setAttachment(_tmpAttachment);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Fills a map whose keys are attachment uuids with the matching IM_ATTACHMENT rows, changing
   * only the values. An empty map returns at once without a query, and a map over 999 keys is
   * handled in pieces. Otherwise one SELECT with an IN list of all the keys runs, and each
   * returned row whose uuid is a key replaces that key's value. Keys with no row keep whatever
   * value they had, which is null when called from the detail queries.
   */
  private void __fetchRelationshipIMATTACHMENTAscomIqiyiIshowQxpersistentEntityImIMAttachmentEntity(
      final ArrayMap<String, IMAttachmentEntity> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Large key sets are fetched in chunks of 999 bound arguments
    if (_map.size() > 999) {
      // Scratch map reused for every chunk; it holds at most 999 keys at a time.
      final ArrayMap<String, IMAttachmentEntity> _tmpInnerMap = new ArrayMap<String, IMAttachmentEntity>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // keyAt walks _map by index. putAll below only overwrites values of keys _map already has,
        // so no key is added or moved and the indices stay valid while the loop runs.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        // When a chunk is full, a recursive call fetches it. That call takes the direct query path
        // because it holds exactly 999 keys, and its results are copied back into _map. For 2500
        // keys this gives chunks of 999, 999 and 502.
        if (_tmpIndex == 999) {
          __fetchRelationshipIMATTACHMENTAscomIqiyiIshowQxpersistentEntityImIMAttachmentEntity(_tmpInnerMap);
          _map.putAll((java.util.Map<String, IMAttachmentEntity>) _tmpInnerMap);
          _tmpInnerMap.clear();
          _tmpIndex = 0;
        }
      }
      // Sends the last partial chunk. With exactly 1998 keys, _tmpIndex is 0 here and no extra
      // query runs.
      if (_tmpIndex > 0) {
        __fetchRelationshipIMATTACHMENTAscomIqiyiIshowQxpersistentEntityImIMAttachmentEntity(_tmpInnerMap);
        _map.putAll((java.util.Map<String, IMAttachmentEntity>) _tmpInnerMap);
      }
      // Returning here keeps the full key set from reaching the single IN query below.
      return;
    }
    StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    // The column list must match the IMAttachmentEntity constructor call further down. The WHERE
    // uuid IN list is completed by the placeholders that follow.
    _stringBuilder.append("SELECT `uuid`,`message_id`,`conversation_id`,`url`,`thumbnails`,`display_name`,`file_size`,`duration`,`width`,`height`,`status`,`type`,`mime`,`publish_timestamp` FROM `IM_ATTACHMENT` WHERE `uuid` IN (");
    final int _inputSize = __mapKeySet.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One argument per key, from 1 up to 999. The 0 + shows that no other arguments come before
    // the keys.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the key set's iteration order. That order does not matter, because results
    // are matched back by uuid, not by position.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // When called from a detail query, this read runs inside that query's open transaction.
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 instead of throwing. If uuid is absent, the method returns with
      // every value left as it was, and the finally block still closes the cursor.
      final int _itemKeyIndex = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "uuid");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfUuid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfMessageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfConversationId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
      final int _cursorIndexOfUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfThumbnails = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnails");
      final int _cursorIndexOfDisplayName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
      final int _cursorIndexOfFileSize = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfWidth = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "mime");
      final int _cursorIndexOfPublishTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "publish_timestamp");
      while (_cursor.moveToNext()) {
        // Rows with a NULL uuid are skipped, and the containsKey test drops any row whose uuid is
        // not a requested key, so only the entries asked for change.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          if (_map.containsKey(_tmpKey)) {
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final String _tmpMessageId;
            if (_cursor.isNull(_cursorIndexOfMessageId)) {
              _tmpMessageId = null;
            } else {
              _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            }
            final String _tmpConversationId;
            if (_cursor.isNull(_cursorIndexOfConversationId)) {
              _tmpConversationId = null;
            } else {
              _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpThumbnails;
            if (_cursor.isNull(_cursorIndexOfThumbnails)) {
              _tmpThumbnails = null;
            } else {
              _tmpThumbnails = _cursor.getString(_cursorIndexOfThumbnails);
            }
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            // Numeric columns have no null branch; they are read straight as int or long.
            final int _tmpFileSize;
            _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
            final int _tmpDuration;
            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            final int _tmpWidth;
            _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
            final int _tmpHeight;
            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpMime;
            if (_cursor.isNull(_cursorIndexOfMime)) {
              _tmpMime = null;
            } else {
              _tmpMime = _cursor.getString(_cursorIndexOfMime);
            }
            final long _tmpPublishTimestamp;
            _tmpPublishTimestamp = _cursor.getLong(_cursorIndexOfPublishTimestamp);
            // Constructor arguments follow the order of the SELECT column list above.
            final IMAttachmentEntity _item_1 = new IMAttachmentEntity(_tmpUuid,_tmpMessageId,_tmpConversationId,_tmpUrl,_tmpThumbnails,_tmpDisplayName,_tmpFileSize,_tmpDuration,_tmpWidth,_tmpHeight,_tmpStatus,_tmpType,_tmpMime,_tmpPublishTimestamp);
            // put on an existing key replaces its value in place. If the table held two rows with
            // the same uuid, the one read last would win.
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      // Only the cursor is closed here; the map keeps the entities after the method returns.
      _cursor.close();
    }
  }

  /**
   * Uses the same fill-in-place scheme as the attachment fetch, here for IM_USERINFO rows keyed by
   * user_id. The detail queries use that key as each message's sender id. Keys with no user row
   * stay null, so a caller sees a MessageWithDetails with null peer user info rather than an
   * error. An empty map returns before any query is built.
   */
  private void __fetchRelationshipIMUSERINFOAscomIqiyiIshowQxpersistentEntityImIMUserInfoEntity(
      final ArrayMap<String, IMUserInfoEntity> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Large key sets are fetched in chunks of 999 bound arguments
    if (_map.size() > 999) {
      // Holds one chunk of up to 999 user ids. It is reused after clear, so only one scratch map
      // is allocated per call.
      final ArrayMap<String, IMUserInfoEntity> _tmpInnerMap = new ArrayMap<String, IMUserInfoEntity>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        // At 999 keys the chunk is fetched and merged. For 1200 senders this makes two queries,
        // one of 999 ids and one of 201.
        if (_tmpIndex == 999) {
          __fetchRelationshipIMUSERINFOAscomIqiyiIshowQxpersistentEntityImIMUserInfoEntity(_tmpInnerMap);
          _map.putAll((java.util.Map<String, IMUserInfoEntity>) _tmpInnerMap);
          _tmpInnerMap.clear();
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipIMUSERINFOAscomIqiyiIshowQxpersistentEntityImIMUserInfoEntity(_tmpInnerMap);
        _map.putAll((java.util.Map<String, IMUserInfoEntity>) _tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    // Nineteen columns are named explicitly rather than using *, so the result carries exactly
    // these names for the index lookups below.
    _stringBuilder.append("SELECT `user_id`,`user_name`,`user_icon`,`gender`,`brand_id`,`tag_name`,`role`,`tag_bg_imgs`,`user_charm_icon`,`user_fram_icon`,`on_live`,`on_mic`,`room_id`,`on_line`,`last_onlineat`,`last_activeat`,`last_modified`,`show_in_conversation_list`,`system_user_subtype` FROM `IM_USERINFO` WHERE `user_id` IN (");
    final int _inputSize = __mapKeySet.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _stmt, false, null);
    try {
      // The key column decides which map entry a row fills. A value of -1 means the column is
      // missing, and the map is returned unchanged.
      final int _itemKeyIndex = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "user_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfUserName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfUserIcon = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "user_icon");
      final int _cursorIndexOfGender = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfFblvBrandId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "brand_id");
      final int _cursorIndexOfTagName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tag_name");
      final int _cursorIndexOfRole = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      final int _cursorIndexOfTagBgImgs = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tag_bg_imgs");
      final int _cursorIndexOfUserCharmIcon = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "user_charm_icon");
      final int _cursorIndexOfUserFramIcon = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "user_fram_icon");
      final int _cursorIndexOfOnLive = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "on_live");
      final int _cursorIndexOfOnMic = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "on_mic");
      final int _cursorIndexOfRoomId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "room_id");
      final int _cursorIndexOfOnline = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "on_line");
      final int _cursorIndexOfLastOnlineAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "last_onlineat");
      final int _cursorIndexOfLastActiveAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "last_activeat");
      final int _cursorIndexOfLastModified = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified");
      final int _cursorIndexOfShowInConversationList = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_conversation_list");
      final int _cursorIndexOfSystemUserSubtype = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "system_user_subtype");
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          if (_map.containsKey(_tmpKey)) {
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpUserName;
            if (_cursor.isNull(_cursorIndexOfUserName)) {
              _tmpUserName = null;
            } else {
              _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            }
            final String _tmpUserIcon;
            if (_cursor.isNull(_cursorIndexOfUserIcon)) {
              _tmpUserIcon = null;
            } else {
              _tmpUserIcon = _cursor.getString(_cursorIndexOfUserIcon);
            }
            final int _tmpGender;
            _tmpGender = _cursor.getInt(_cursorIndexOfGender);
            final String _tmpFblvBrandId;
            if (_cursor.isNull(_cursorIndexOfFblvBrandId)) {
              _tmpFblvBrandId = null;
            } else {
              _tmpFblvBrandId = _cursor.getString(_cursorIndexOfFblvBrandId);
            }
            final String _tmpTagName;
            if (_cursor.isNull(_cursorIndexOfTagName)) {
              _tmpTagName = null;
            } else {
              _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
            }
            final String _tmpRole;
            if (_cursor.isNull(_cursorIndexOfRole)) {
              _tmpRole = null;
            } else {
              _tmpRole = _cursor.getString(_cursorIndexOfRole);
            }
            final String _tmpTagBgImgs;
            if (_cursor.isNull(_cursorIndexOfTagBgImgs)) {
              _tmpTagBgImgs = null;
            } else {
              _tmpTagBgImgs = _cursor.getString(_cursorIndexOfTagBgImgs);
            }
            final String _tmpUserCharmIcon;
            if (_cursor.isNull(_cursorIndexOfUserCharmIcon)) {
              _tmpUserCharmIcon = null;
            } else {
              _tmpUserCharmIcon = _cursor.getString(_cursorIndexOfUserCharmIcon);
            }
            final String _tmpUserFramIcon;
            if (_cursor.isNull(_cursorIndexOfUserFramIcon)) {
              _tmpUserFramIcon = null;
            } else {
              _tmpUserFramIcon = _cursor.getString(_cursorIndexOfUserFramIcon);
            }
            // on_live, on_mic, on_line and show_in_conversation_list are stored as integers and
            // read as true for any value other than zero.
            final boolean _tmpOnLive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfOnLive);
            _tmpOnLive = _tmp != 0;
            final boolean _tmpOnMic;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOnMic);
            _tmpOnMic = _tmp_1 != 0;
            final String _tmpRoomId;
            if (_cursor.isNull(_cursorIndexOfRoomId)) {
              _tmpRoomId = null;
            } else {
              _tmpRoomId = _cursor.getString(_cursorIndexOfRoomId);
            }
            final boolean _tmpOnline;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfOnline);
            _tmpOnline = _tmp_2 != 0;
            // The three timestamps are read as long with no null branch.
            final long _tmpLastOnlineAt;
            _tmpLastOnlineAt = _cursor.getLong(_cursorIndexOfLastOnlineAt);
            final long _tmpLastActiveAt;
            _tmpLastActiveAt = _cursor.getLong(_cursorIndexOfLastActiveAt);
            final long _tmpLastModified;
            _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
            final boolean _tmpShowInConversationList;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfShowInConversationList);
            _tmpShowInConversationList = _tmp_3 != 0;
            final int _tmpSystemUserSubtype;
            _tmpSystemUserSubtype = _cursor.getInt(_cursorIndexOfSystemUserSubtype);
            // Arguments follow the SELECT column order, so the entity's constructor and the column
            // list must change together.
            final IMUserInfoEntity _item_1 = new IMUserInfoEntity(_tmpUserId,_tmpUserName,_tmpUserIcon,_tmpGender,_tmpFblvBrandId,_tmpTagName,_tmpRole,_tmpTagBgImgs,_tmpUserCharmIcon,_tmpUserFramIcon,_tmpOnLive,_tmpOnMic,_tmpRoomId,_tmpOnline,_tmpLastOnlineAt,_tmpLastActiveAt,_tmpLastModified,_tmpShowInConversationList,_tmpSystemUserSubtype);
            // Replaces the null placed by the caller's first pass, so the detail query's second
            // pass can find the user by sender id.
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Lists the type converters this DAO needs. It is empty because every column here maps directly
   * to a string, int, long, double or boolean.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

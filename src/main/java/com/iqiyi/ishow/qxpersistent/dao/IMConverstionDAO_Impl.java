/*
 * Stores and reads conversation rows of the IM_CONVERSATION table through Room, turning each row
 * into an IMConverstionEntity and back by fixed column order. Writes go through one insertion
 * adapter, two per-row adapters for delete and update, and six shared statements for targeted
 * column updates, each run inside a transaction. Plain reads map every cursor row into an entity.
 * The three detail queries instead walk their cursor twice: first they collect message and user
 * ids into maps, then they fill those maps with IN queries against IM_MESSAGE and IM_USERINFO, and
 * only then do they assemble ConversationWithDetails objects. Message lookups load their senders
 * and attachments the same way, so one detail call can run several queries inside a single
 * transaction.
 */
package com.iqiyi.ishow.qxpersistent.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.iqiyi.ishow.qxpersistent.contract.ConversationWithDetails;
import com.iqiyi.ishow.qxpersistent.contract.MessageWithDetails;
import com.iqiyi.ishow.qxpersistent.entity.im.IMAttachmentEntity;
import com.iqiyi.ishow.qxpersistent.entity.im.IMConverstionEntity;
import com.iqiyi.ishow.qxpersistent.entity.im.IMMessageEntity;
import com.iqiyi.ishow.qxpersistent.entity.im.IMUserInfoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Implements IMConverstionDAO on the RoomDatabase passed to the constructor. It keeps no state
 * besides that database and the statement helpers built once at construction. Every public method
 * runs synchronously on the calling thread and checks the suspending-transaction guard first.
 * Plain row reads open no transaction of their own, while every write and every detail query
 * brackets its work with beginTransaction and endTransaction.
 */
public final class IMConverstionDAO_Impl implements IMConverstionDAO {
  /**
   * Every adapter and shared statement below is bound to this database, so all of them share its
   * transaction state; a call made inside a caller's open transaction nests into it.
   */
  private final RoomDatabase __db;

  /**
   * Builds and reuses the INSERT OR REPLACE statement for whole conversation rows; only
   * insertConverstion uses it.
   */
  private final EntityInsertionAdapter<IMConverstionEntity> __insertionAdapterOfIMConverstionEntity;

  /**
   * Deletes one row chosen by conversation_id; every other field of the passed entity is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<IMConverstionEntity> __deletionAdapterOfIMConverstionEntity;

  /**
   * Rewrites all columns of the row whose conversation_id equals the entity's own id.
   */
  private final EntityDeletionOrUpdateAdapter<IMConverstionEntity> __updateAdapterOfIMConverstionEntity;

  /**
   * Each SharedSQLiteStatement compiles its SQL on first use and hands the same compiled statement
   * to later callers once the previous caller has released it. Every method below pairs acquire
   * with release in a finally block so the cached statement becomes free again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateViewCntSeqId;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePeerViewCntSeqId;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePinnindField;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAllViewCntSeqId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastReadableMessageIdAndSortTime;

  /**
   * Only creates the helper objects. No SQL is compiled here, because each helper asks its
   * createQuery method for SQL when a statement is first needed, so construction does no database
   * work.
   */
  public IMConverstionDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIMConverstionEntity = new EntityInsertionAdapter<IMConverstionEntity>(__db) {
      @Override
      public String createQuery() {
        // If the new row conflicts with an existing row on a unique or primary key, SQLite removes
        // the old row and inserts this one, so all 22 columns take the entity's values. An entity
        // read earlier will overwrite fields changed since then, such as view_cnt_seqid set by the
        // shared updates below.
        return "INSERT OR REPLACE INTO `IM_CONVERSATION` (`conversation_id`,`peer_user_id`,`last_readable_message_id`,`unread_gift_message_id`,`view_cnt_seqid`,`peer_view_cnt_seqid`,`view_seqid`,`min_seqid`,`cnt_seqid`,`seqid`,`user_count`,`pinned`,`role`,`is_one_to_one`,`message_flag`,`group_type`,`can_uninterest`,`can_recommend`,`in_blacklist`,`guard_level`,`sort_timestamp`,`joined_at_timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills placeholders 1 to 22 in exactly the column order of the INSERT above; moving a
      // column in one place without the other would store values in the wrong columns without any
      // error. Null strings become SQL NULL rather than empty text, so a null field reads back as
      // null.
      @Override
      public void bind(SupportSQLiteStatement statement, IMConverstionEntity entity) {
        if (entity.getConversationId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getConversationId());
        }
        if (entity.getPeerUserId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPeerUserId());
        }
        if (entity.getLastReadableMessageId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLastReadableMessageId());
        }
        if (entity.getUnReadGiftMessageId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getUnReadGiftMessageId());
        }
        if (entity.getViewCntSeqId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getViewCntSeqId());
        }
        if (entity.getPeerViewCntSeqId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getPeerViewCntSeqId());
        }
        if (entity.getViewSeqId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getViewSeqId());
        }
        if (entity.getMinSeqId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getMinSeqId());
        }
        if (entity.getCntSeqId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getCntSeqId());
        }
        if (entity.getSeqId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getSeqId());
        }
        // User count is bound with no null check, so this statement always writes a number into
        // user_count.
        statement.bindLong(11, entity.getUserCount());
        final int _tmp;
        // Booleans are stored as 1 or 0; the readers below treat any non-zero value as true.
        _tmp = entity.getPinned() ? 1 : 0;
        statement.bindLong(12, _tmp);
        if (entity.getRole() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getRole());
        }
        final int _tmp_1;
        _tmp_1 = entity.isOneToOne() ? 1 : 0;
        statement.bindLong(14, _tmp_1);
        // message_flag is bound as a plain number, like user_count, and read back with getInt.
        statement.bindLong(15, entity.getMessageFlag());
        if (entity.getGroup() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getGroup());
        }
        final int _tmp_2;
        _tmp_2 = entity.getCanUninterest() ? 1 : 0;
        statement.bindLong(17, _tmp_2);
        final int _tmp_3;
        _tmp_3 = entity.getCanRecommend() ? 1 : 0;
        statement.bindLong(18, _tmp_3);
        final int _tmp_4;
        _tmp_4 = entity.getInBlacklist() ? 1 : 0;
        statement.bindLong(19, _tmp_4);
        if (entity.getGuardLevel() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getGuardLevel());
        }
        if (entity.getSortTimeStamp() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getSortTimeStamp());
        }
        if (entity.getJoinedAtTimeStamp() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getJoinedAtTimeStamp());
        }
      }
    };
    this.__deletionAdapterOfIMConverstionEntity = new EntityDeletionOrUpdateAdapter<IMConverstionEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so a caller can delete using an entity that holds nothing but
        // conversation_id. A missing row is not an error; nothing is deleted.
        return "DELETE FROM `IM_CONVERSATION` WHERE `conversation_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, IMConverstionEntity entity) {
        if (entity.getConversationId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getConversationId());
        }
      }
    };
    this.__updateAdapterOfIMConverstionEntity = new EntityDeletionOrUpdateAdapter<IMConverstionEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation undo this statement and raise an error instead of
        // replacing or skipping rows. The WHERE clause matches on the entity's id, so an entity
        // with no existing row updates nothing and no row is created.
        return "UPDATE OR ABORT `IM_CONVERSATION` SET `conversation_id` = ?,`peer_user_id` = ?,`last_readable_message_id` = ?,`unread_gift_message_id` = ?,`view_cnt_seqid` = ?,`peer_view_cnt_seqid` = ?,`view_seqid` = ?,`min_seqid` = ?,`cnt_seqid` = ?,`seqid` = ?,`user_count` = ?,`pinned` = ?,`role` = ?,`is_one_to_one` = ?,`message_flag` = ?,`group_type` = ?,`can_uninterest` = ?,`can_recommend` = ?,`in_blacklist` = ?,`guard_level` = ?,`sort_timestamp` = ?,`joined_at_timestamp` = ? WHERE `conversation_id` = ?";
      }

      // Uses the same 22-column binding as the insert adapter plus one extra placeholder for the
      // WHERE clause. Both bind methods must change together whenever the table gains or loses a
      // column.
      @Override
      public void bind(SupportSQLiteStatement statement, IMConverstionEntity entity) {
        if (entity.getConversationId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getConversationId());
        }
        if (entity.getPeerUserId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPeerUserId());
        }
        if (entity.getLastReadableMessageId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLastReadableMessageId());
        }
        if (entity.getUnReadGiftMessageId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getUnReadGiftMessageId());
        }
        if (entity.getViewCntSeqId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getViewCntSeqId());
        }
        if (entity.getPeerViewCntSeqId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getPeerViewCntSeqId());
        }
        if (entity.getViewSeqId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getViewSeqId());
        }
        if (entity.getMinSeqId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getMinSeqId());
        }
        if (entity.getCntSeqId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getCntSeqId());
        }
        if (entity.getSeqId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getSeqId());
        }
        statement.bindLong(11, entity.getUserCount());
        final int _tmp;
        _tmp = entity.getPinned() ? 1 : 0;
        statement.bindLong(12, _tmp);
        if (entity.getRole() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getRole());
        }
        final int _tmp_1;
        _tmp_1 = entity.isOneToOne() ? 1 : 0;
        statement.bindLong(14, _tmp_1);
        statement.bindLong(15, entity.getMessageFlag());
        if (entity.getGroup() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getGroup());
        }
        final int _tmp_2;
        _tmp_2 = entity.getCanUninterest() ? 1 : 0;
        statement.bindLong(17, _tmp_2);
        final int _tmp_3;
        _tmp_3 = entity.getCanRecommend() ? 1 : 0;
        statement.bindLong(18, _tmp_3);
        final int _tmp_4;
        _tmp_4 = entity.getInBlacklist() ? 1 : 0;
        statement.bindLong(19, _tmp_4);
        if (entity.getGuardLevel() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getGuardLevel());
        }
        if (entity.getSortTimeStamp() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getSortTimeStamp());
        }
        if (entity.getJoinedAtTimeStamp() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getJoinedAtTimeStamp());
        }
        // Placeholder 23 repeats the id from placeholder 1 for the WHERE clause. Both come from
        // the same getter, so this update cannot change a row's conversation_id.
        if (entity.getConversationId() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getConversationId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, every conversation row is removed. The statement names only this
        // table, so message and user rows are not deleted by it.
        final String _query = "DELETE  FROM IM_CONVERSATION";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateViewCntSeqId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Copies each row's own cnt_seqid into view_cnt_seqid inside SQLite, so the caller passes
        // no sequence value. For example, cnt_seqid '57' and view_cnt_seqid '50' leave both at
        // '57'. A null cnt_seqid makes view_cnt_seqid null too.
        final String _query = "UPDATE IM_CONVERSATION SET view_cnt_seqid = cnt_seqid WHERE conversation_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePeerViewCntSeqId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Here the new value comes from the caller and fills the first placeholder, ahead of the
        // id in the WHERE clause.
        final String _query = "UPDATE IM_CONVERSATION SET peer_view_cnt_seqid = ? WHERE conversation_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePinnindField = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE IM_CONVERSATION SET pinned = ? WHERE conversation_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAllViewCntSeqId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery lists every conversation_id in the table, so the copy applies to each row
        // whose id is not NULL; a NULL id never satisfies IN.
        final String _query = "UPDATE IM_CONVERSATION SET view_cnt_seqid = cnt_seqid WHERE conversation_id IN (SELECT conversation_id FROM IM_CONVERSATION )";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastReadableMessageIdAndSortTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The placeholder order is message id, sort time, then conversation id. That differs from
        // the order of the Java parameters, and the method below binds in this SQL order.
        final String _query = "UPDATE IM_CONVERSATION SET last_readable_message_id= ?,sort_timestamp =? WHERE conversation_id =?";
        return _query;
      }
    };
  }

  /**
   * Runs the insert in its own transaction so a failure inside the adapter leaves the table
   * unchanged. When a caller already holds a transaction, this one nests inside it, and the
   * outermost transaction decides whether anything is committed.
   */
  @Override
  public void insertConverstion(final IMConverstionEntity t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfIMConverstionEntity.insert(t);
      // Skipped when insert throws, so endTransaction in the finally block rolls the insert back;
      // on success the same endTransaction commits.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes by the entity's id alone. The affected-row count returned by handle is dropped, so
   * callers cannot tell whether a row existed.
   */
  @Override
  public void delete(final IMConverstionEntity t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfIMConverstionEntity.handle(t);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same transaction pattern as insertConverstion. An entity with no matching row leaves the table
   * as it was and reports nothing.
   */
  @Override
  public void update(final IMConverstionEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfIMConverstionEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The shared statement is acquired before the transaction starts and released only after
   * endTransaction, so the compiled statement stays reserved for this call for the whole
   * transaction.
   */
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
   * Builds the IN list at call time with one placeholder per id, so this statement cannot be
   * shared and is compiled again on every call. For three ids the SQL ends in IN (?,?,?), with the
   * ids bound at positions 1 to 3.
   */
  @Override
  public void deleteByIds(final List<String> ids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM IM_CONVERSATION WHERE conversation_id IN (");
    // An empty list appends no placeholder, giving IN (), which SQLite accepts and which matches
    // no row. Long lists are not split into batches here, unlike the fetch helpers further down.
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // A null element binds SQL NULL, and conversation_id IN (NULL) matches nothing, so a null in
    // the list removes no row.
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // All binding happens before the transaction begins; only execution runs inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateViewCntSeqId(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateViewCntSeqId.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and conversation_id = NULL is never true, so the call changes no row.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateViewCntSeqId.release(_stmt);
    }
  }

  @Override
  public void updatePeerViewCntSeqId(final String id, final String viewCntSeqId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePeerViewCntSeqId.acquire();
    // viewCntSeqId goes to placeholder 1 and id to placeholder 2, the reverse of the parameter
    // list. This follows the SET-before-WHERE order of the SQL.
    int _argIndex = 1;
    if (viewCntSeqId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, viewCntSeqId);
    }
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePeerViewCntSeqId.release(_stmt);
    }
  }

  @Override
  public void updatePinnindField(final String id, final boolean value) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePinnindField.acquire();
    int _argIndex = 1;
    final int _tmp;
    // The boolean becomes 1 or 0 to match how the insert and update adapters store pinned.
    _tmp = value ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePinnindField.release(_stmt);
    }
  }

  /**
   * The statement has no placeholders, so nothing is bound before it runs. One call updates every
   * row at once, within a single transaction.
   */
  @Override
  public void updateAllViewCntSeqId() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllViewCntSeqId.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAllViewCntSeqId.release(_stmt);
    }
  }

  @Override
  public void updateLastReadableMessageIdAndSortTime(final String conversationId,
      final String messageId, final String sortTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastReadableMessageIdAndSortTime.acquire();
    int _argIndex = 1;
    if (messageId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, messageId);
    }
    _argIndex = 2;
    if (sortTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sortTime);
    }
    // The conversation id is bound last, into the WHERE placeholder. A null here leaves every row
    // untouched, while a null messageId or sortTime still writes NULL into the matched row.
    _argIndex = 3;
    if (conversationId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, conversationId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastReadableMessageIdAndSortTime.release(_stmt);
    }
  }

  /**
   * Returns every conversation whose group_type is the literal 'stranger', in whatever order
   * SQLite yields. There is no limit, and no related messages or users are loaded.
   */
  @Override
  public List<IMConverstionEntity> queryStrangerGroupConversation() {
    final String _sql = "SELECT * FROM IM_CONVERSATION WHERE group_type = 'stranger' ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // With false, the cursor is used as returned; its rows are read in one forward pass, and no
    // transaction is opened for this single read.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. The lookup throws if a
      // column is missing, so a table lacking any of these 22 names fails here instead of
      // producing partial entities.
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
      final int _cursorIndexOfPeerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "peer_user_id");
      final int _cursorIndexOfLastReadableMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_readable_message_id");
      final int _cursorIndexOfUnReadGiftMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_gift_message_id");
      final int _cursorIndexOfViewCntSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "view_cnt_seqid");
      final int _cursorIndexOfPeerViewCntSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "peer_view_cnt_seqid");
      final int _cursorIndexOfViewSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "view_seqid");
      final int _cursorIndexOfMinSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "min_seqid");
      final int _cursorIndexOfCntSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "cnt_seqid");
      final int _cursorIndexOfSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "seqid");
      final int _cursorIndexOfUserCount = CursorUtil.getColumnIndexOrThrow(_cursor, "user_count");
      final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
      final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      final int _cursorIndexOfIsOneToOne = CursorUtil.getColumnIndexOrThrow(_cursor, "is_one_to_one");
      final int _cursorIndexOfMessageFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "message_flag");
      final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group_type");
      final int _cursorIndexOfCanUninterest = CursorUtil.getColumnIndexOrThrow(_cursor, "can_uninterest");
      final int _cursorIndexOfCanRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "can_recommend");
      final int _cursorIndexOfInBlacklist = CursorUtil.getColumnIndexOrThrow(_cursor, "in_blacklist");
      final int _cursorIndexOfGuardLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "guard_level");
      final int _cursorIndexOfSortTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_timestamp");
      final int _cursorIndexOfJoinedAtTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "joined_at_timestamp");
      // Sized from the row count so the list never has to grow; an empty result gives an empty
      // list, never null.
      final List<IMConverstionEntity> _result = new ArrayList<IMConverstionEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final IMConverstionEntity _item;
        final String _tmpConversationId;
        if (_cursor.isNull(_cursorIndexOfConversationId)) {
          _tmpConversationId = null;
        } else {
          _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
        }
        final String _tmpPeerUserId;
        if (_cursor.isNull(_cursorIndexOfPeerUserId)) {
          _tmpPeerUserId = null;
        } else {
          _tmpPeerUserId = _cursor.getString(_cursorIndexOfPeerUserId);
        }
        final String _tmpLastReadableMessageId;
        if (_cursor.isNull(_cursorIndexOfLastReadableMessageId)) {
          _tmpLastReadableMessageId = null;
        } else {
          _tmpLastReadableMessageId = _cursor.getString(_cursorIndexOfLastReadableMessageId);
        }
        final String _tmpUnReadGiftMessageId;
        if (_cursor.isNull(_cursorIndexOfUnReadGiftMessageId)) {
          _tmpUnReadGiftMessageId = null;
        } else {
          _tmpUnReadGiftMessageId = _cursor.getString(_cursorIndexOfUnReadGiftMessageId);
        }
        final String _tmpViewCntSeqId;
        if (_cursor.isNull(_cursorIndexOfViewCntSeqId)) {
          _tmpViewCntSeqId = null;
        } else {
          _tmpViewCntSeqId = _cursor.getString(_cursorIndexOfViewCntSeqId);
        }
        final String _tmpPeerViewCntSeqId;
        if (_cursor.isNull(_cursorIndexOfPeerViewCntSeqId)) {
          _tmpPeerViewCntSeqId = null;
        } else {
          _tmpPeerViewCntSeqId = _cursor.getString(_cursorIndexOfPeerViewCntSeqId);
        }
        final String _tmpViewSeqId;
        if (_cursor.isNull(_cursorIndexOfViewSeqId)) {
          _tmpViewSeqId = null;
        } else {
          _tmpViewSeqId = _cursor.getString(_cursorIndexOfViewSeqId);
        }
        final String _tmpMinSeqId;
        if (_cursor.isNull(_cursorIndexOfMinSeqId)) {
          _tmpMinSeqId = null;
        } else {
          _tmpMinSeqId = _cursor.getString(_cursorIndexOfMinSeqId);
        }
        final String _tmpCntSeqId;
        if (_cursor.isNull(_cursorIndexOfCntSeqId)) {
          _tmpCntSeqId = null;
        } else {
          _tmpCntSeqId = _cursor.getString(_cursorIndexOfCntSeqId);
        }
        final String _tmpSeqId;
        if (_cursor.isNull(_cursorIndexOfSeqId)) {
          _tmpSeqId = null;
        } else {
          _tmpSeqId = _cursor.getString(_cursorIndexOfSeqId);
        }
        final int _tmpUserCount;
        // user_count is read with getInt and has no null branch, unlike the string columns around
        // it.
        _tmpUserCount = _cursor.getInt(_cursorIndexOfUserCount);
        final boolean _tmpPinned;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPinned);
        // Any non-zero integer counts as true, so a stored 2 reads back as true, just like 1.
        _tmpPinned = _tmp != 0;
        final String _tmpRole;
        if (_cursor.isNull(_cursorIndexOfRole)) {
          _tmpRole = null;
        } else {
          _tmpRole = _cursor.getString(_cursorIndexOfRole);
        }
        final boolean _tmpIsOneToOne;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsOneToOne);
        _tmpIsOneToOne = _tmp_1 != 0;
        final int _tmpMessageFlag;
        _tmpMessageFlag = _cursor.getInt(_cursorIndexOfMessageFlag);
        final String _tmpGroup;
        if (_cursor.isNull(_cursorIndexOfGroup)) {
          _tmpGroup = null;
        } else {
          _tmpGroup = _cursor.getString(_cursorIndexOfGroup);
        }
        final boolean _tmpCanUninterest;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCanUninterest);
        _tmpCanUninterest = _tmp_2 != 0;
        final boolean _tmpCanRecommend;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfCanRecommend);
        _tmpCanRecommend = _tmp_3 != 0;
        final boolean _tmpInBlacklist;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfInBlacklist);
        _tmpInBlacklist = _tmp_4 != 0;
        final String _tmpGuardLevel;
        if (_cursor.isNull(_cursorIndexOfGuardLevel)) {
          _tmpGuardLevel = null;
        } else {
          _tmpGuardLevel = _cursor.getString(_cursorIndexOfGuardLevel);
        }
        final String _tmpSortTimeStamp;
        if (_cursor.isNull(_cursorIndexOfSortTimeStamp)) {
          _tmpSortTimeStamp = null;
        } else {
          _tmpSortTimeStamp = _cursor.getString(_cursorIndexOfSortTimeStamp);
        }
        final String _tmpJoinedAtTimeStamp;
        if (_cursor.isNull(_cursorIndexOfJoinedAtTimeStamp)) {
          _tmpJoinedAtTimeStamp = null;
        } else {
          _tmpJoinedAtTimeStamp = _cursor.getString(_cursorIndexOfJoinedAtTimeStamp);
        }
        // Arguments follow the entity constructor's parameter order. All 22 values are passed by
        // position, so swapping two string columns would still compile and would mix up the
        // fields.
        _item = new IMConverstionEntity(_tmpConversationId,_tmpPeerUserId,_tmpLastReadableMessageId,_tmpUnReadGiftMessageId,_tmpViewCntSeqId,_tmpPeerViewCntSeqId,_tmpViewSeqId,_tmpMinSeqId,_tmpCntSeqId,_tmpSeqId,_tmpUserCount,_tmpPinned,_tmpRole,_tmpIsOneToOne,_tmpMessageFlag,_tmpGroup,_tmpCanUninterest,_tmpCanRecommend,_tmpInBlacklist,_tmpGuardLevel,_tmpSortTimeStamp,_tmpJoinedAtTimeStamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query object released whether mapping succeeds or
      // throws. A released RoomSQLiteQuery may be handed out again by a later acquire, so it must
      // not be used afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Loads the 20 conversations with the highest numeric sort_timestamp. Each is paired with its
   * last readable message, its peer's user info and its unread gift message. Each relation is
   * resolved with one IN query per key set rather than one query per row, so these 20 rows cost at
   * most eight queries: this one, three relation loads, and the sender and attachment loads nested
   * in each of the two message loads.
   */
  @Override
  public List<ConversationWithDetails> getConversationWithDetails() {
    // sort_timestamp is written as a string, and adding 0 makes SQLite compare it as a number. As
    // text in descending order, '9' would come before '100'; as numbers, 100 comes first. A NULL
    // stays NULL and sorts after all numbers in DESC order, and text with no leading number counts
    // as 0.
    final String _sql = "SELECT * FROM IM_CONVERSATION ORDER BY sort_timestamp+0 DESC LIMIT 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The transaction keeps the conversation rows consistent with the message, user and attachment
    // rows read afterwards, since no other write can commit between those queries.
    __db.beginTransaction();
    try {
      // true lets the helper return a copy of the cursor; the rows are walked twice below, once to
      // gather keys and once to build results.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
        final int _cursorIndexOfPeerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "peer_user_id");
        final int _cursorIndexOfLastReadableMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_readable_message_id");
        final int _cursorIndexOfUnReadGiftMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_gift_message_id");
        final int _cursorIndexOfViewCntSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "view_cnt_seqid");
        final int _cursorIndexOfPeerViewCntSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "peer_view_cnt_seqid");
        final int _cursorIndexOfViewSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "view_seqid");
        final int _cursorIndexOfMinSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "min_seqid");
        final int _cursorIndexOfCntSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "cnt_seqid");
        final int _cursorIndexOfSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "seqid");
        final int _cursorIndexOfUserCount = CursorUtil.getColumnIndexOrThrow(_cursor, "user_count");
        final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
        final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
        final int _cursorIndexOfIsOneToOne = CursorUtil.getColumnIndexOrThrow(_cursor, "is_one_to_one");
        final int _cursorIndexOfMessageFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "message_flag");
        final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group_type");
        final int _cursorIndexOfCanUninterest = CursorUtil.getColumnIndexOrThrow(_cursor, "can_uninterest");
        final int _cursorIndexOfCanRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "can_recommend");
        final int _cursorIndexOfInBlacklist = CursorUtil.getColumnIndexOrThrow(_cursor, "in_blacklist");
        final int _cursorIndexOfGuardLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "guard_level");
        final int _cursorIndexOfSortTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_timestamp");
        final int _cursorIndexOfJoinedAtTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "joined_at_timestamp");
        // Each map holds one entry per distinct key, first mapped to null; the fetch helpers
        // replace the nulls with loaded objects. The maps remove duplicate keys, so ten
        // conversations with the same peer cause a single lookup for that user.
        final ArrayMap<String, MessageWithDetails> _collectionCurrentMessage = new ArrayMap<String, MessageWithDetails>();
        final ArrayMap<String, IMUserInfoEntity> _collectionPeerUserInfo = new ArrayMap<String, IMUserInfoEntity>();
        final ArrayMap<String, MessageWithDetails> _collectionUnreadMessage = new ArrayMap<String, MessageWithDetails>();
        // The first pass only collects keys. A row with a null id column adds nothing to a map, so
        // it later gets a null relation.
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfLastReadableMessageId)) {
            final String _tmpKey = _cursor.getString(_cursorIndexOfLastReadableMessageId);
            _collectionCurrentMessage.put(_tmpKey, null);
          }
          if (!_cursor.isNull(_cursorIndexOfPeerUserId)) {
            final String _tmpKey_1 = _cursor.getString(_cursorIndexOfPeerUserId);
            _collectionPeerUserInfo.put(_tmpKey_1, null);
          }
          if (!_cursor.isNull(_cursorIndexOfUnReadGiftMessageId)) {
            final String _tmpKey_2 = _cursor.getString(_cursorIndexOfUnReadGiftMessageId);
            _collectionUnreadMessage.put(_tmpKey_2, null);
          }
        }
        // Rewinds to before the first row so the second moveToNext loop starts again at row 0.
        // Without it, the build loop would see no rows and return an empty list.
        _cursor.moveToPosition(-1);
        // Current and unread messages use separate maps but the same loader, so each map gets its
        // own query and its own MessageWithDetails objects.
        __fetchRelationshipIMMESSAGEAscomIqiyiIshowQxpersistentContractMessageWithDetails(_collectionCurrentMessage);
        __fetchRelationshipIMUSERINFOAscomIqiyiIshowQxpersistentEntityImIMUserInfoEntity(_collectionPeerUserInfo);
        __fetchRelationshipIMMESSAGEAscomIqiyiIshowQxpersistentContractMessageWithDetails(_collectionUnreadMessage);
        // After the rewind, getCount still reports the total row count, which is at most 20 here.
        final List<ConversationWithDetails> _result = new ArrayList<ConversationWithDetails>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ConversationWithDetails _item;
          final IMConverstionEntity _tmpConversationEntity;
          // The conversation entity is null only when all 22 of its columns are NULL in this row;
          // a single non-null column is enough to build it.
          if (! (_cursor.isNull(_cursorIndexOfConversationId) && _cursor.isNull(_cursorIndexOfPeerUserId) && _cursor.isNull(_cursorIndexOfLastReadableMessageId) && _cursor.isNull(_cursorIndexOfUnReadGiftMessageId) && _cursor.isNull(_cursorIndexOfViewCntSeqId) && _cursor.isNull(_cursorIndexOfPeerViewCntSeqId) && _cursor.isNull(_cursorIndexOfViewSeqId) && _cursor.isNull(_cursorIndexOfMinSeqId) && _cursor.isNull(_cursorIndexOfCntSeqId) && _cursor.isNull(_cursorIndexOfSeqId) && _cursor.isNull(_cursorIndexOfUserCount) && _cursor.isNull(_cursorIndexOfPinned) && _cursor.isNull(_cursorIndexOfRole) && _cursor.isNull(_cursorIndexOfIsOneToOne) && _cursor.isNull(_cursorIndexOfMessageFlag) && _cursor.isNull(_cursorIndexOfGroup) && _cursor.isNull(_cursorIndexOfCanUninterest) && _cursor.isNull(_cursorIndexOfCanRecommend) && _cursor.isNull(_cursorIndexOfInBlacklist) && _cursor.isNull(_cursorIndexOfGuardLevel) && _cursor.isNull(_cursorIndexOfSortTimeStamp) && _cursor.isNull(_cursorIndexOfJoinedAtTimeStamp))) {
            final String _tmpConversationId;
            if (_cursor.isNull(_cursorIndexOfConversationId)) {
              _tmpConversationId = null;
            } else {
              _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            }
            final String _tmpPeerUserId;
            if (_cursor.isNull(_cursorIndexOfPeerUserId)) {
              _tmpPeerUserId = null;
            } else {
              _tmpPeerUserId = _cursor.getString(_cursorIndexOfPeerUserId);
            }
            final String _tmpLastReadableMessageId;
            if (_cursor.isNull(_cursorIndexOfLastReadableMessageId)) {
              _tmpLastReadableMessageId = null;
            } else {
              _tmpLastReadableMessageId = _cursor.getString(_cursorIndexOfLastReadableMessageId);
            }
            final String _tmpUnReadGiftMessageId;
            if (_cursor.isNull(_cursorIndexOfUnReadGiftMessageId)) {
              _tmpUnReadGiftMessageId = null;
            } else {
              _tmpUnReadGiftMessageId = _cursor.getString(_cursorIndexOfUnReadGiftMessageId);
            }
            final String _tmpViewCntSeqId;
            if (_cursor.isNull(_cursorIndexOfViewCntSeqId)) {
              _tmpViewCntSeqId = null;
            } else {
              _tmpViewCntSeqId = _cursor.getString(_cursorIndexOfViewCntSeqId);
            }
            final String _tmpPeerViewCntSeqId;
            if (_cursor.isNull(_cursorIndexOfPeerViewCntSeqId)) {
              _tmpPeerViewCntSeqId = null;
            } else {
              _tmpPeerViewCntSeqId = _cursor.getString(_cursorIndexOfPeerViewCntSeqId);
            }
            final String _tmpViewSeqId;
            if (_cursor.isNull(_cursorIndexOfViewSeqId)) {
              _tmpViewSeqId = null;
            } else {
              _tmpViewSeqId = _cursor.getString(_cursorIndexOfViewSeqId);
            }
            final String _tmpMinSeqId;
            if (_cursor.isNull(_cursorIndexOfMinSeqId)) {
              _tmpMinSeqId = null;
            } else {
              _tmpMinSeqId = _cursor.getString(_cursorIndexOfMinSeqId);
            }
            final String _tmpCntSeqId;
            if (_cursor.isNull(_cursorIndexOfCntSeqId)) {
              _tmpCntSeqId = null;
            } else {
              _tmpCntSeqId = _cursor.getString(_cursorIndexOfCntSeqId);
            }
            final String _tmpSeqId;
            if (_cursor.isNull(_cursorIndexOfSeqId)) {
              _tmpSeqId = null;
            } else {
              _tmpSeqId = _cursor.getString(_cursorIndexOfSeqId);
            }
            final int _tmpUserCount;
            _tmpUserCount = _cursor.getInt(_cursorIndexOfUserCount);
            final boolean _tmpPinned;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPinned);
            _tmpPinned = _tmp != 0;
            final String _tmpRole;
            if (_cursor.isNull(_cursorIndexOfRole)) {
              _tmpRole = null;
            } else {
              _tmpRole = _cursor.getString(_cursorIndexOfRole);
            }
            final boolean _tmpIsOneToOne;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsOneToOne);
            _tmpIsOneToOne = _tmp_1 != 0;
            final int _tmpMessageFlag;
            _tmpMessageFlag = _cursor.getInt(_cursorIndexOfMessageFlag);
            final String _tmpGroup;
            if (_cursor.isNull(_cursorIndexOfGroup)) {
              _tmpGroup = null;
            } else {
              _tmpGroup = _cursor.getString(_cursorIndexOfGroup);
            }
            final boolean _tmpCanUninterest;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfCanUninterest);
            _tmpCanUninterest = _tmp_2 != 0;
            final boolean _tmpCanRecommend;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfCanRecommend);
            _tmpCanRecommend = _tmp_3 != 0;
            final boolean _tmpInBlacklist;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfInBlacklist);
            _tmpInBlacklist = _tmp_4 != 0;
            final String _tmpGuardLevel;
            if (_cursor.isNull(_cursorIndexOfGuardLevel)) {
              _tmpGuardLevel = null;
            } else {
              _tmpGuardLevel = _cursor.getString(_cursorIndexOfGuardLevel);
            }
            final String _tmpSortTimeStamp;
            if (_cursor.isNull(_cursorIndexOfSortTimeStamp)) {
              _tmpSortTimeStamp = null;
            } else {
              _tmpSortTimeStamp = _cursor.getString(_cursorIndexOfSortTimeStamp);
            }
            final String _tmpJoinedAtTimeStamp;
            if (_cursor.isNull(_cursorIndexOfJoinedAtTimeStamp)) {
              _tmpJoinedAtTimeStamp = null;
            } else {
              _tmpJoinedAtTimeStamp = _cursor.getString(_cursorIndexOfJoinedAtTimeStamp);
            }
            _tmpConversationEntity = new IMConverstionEntity(_tmpConversationId,_tmpPeerUserId,_tmpLastReadableMessageId,_tmpUnReadGiftMessageId,_tmpViewCntSeqId,_tmpPeerViewCntSeqId,_tmpViewSeqId,_tmpMinSeqId,_tmpCntSeqId,_tmpSeqId,_tmpUserCount,_tmpPinned,_tmpRole,_tmpIsOneToOne,_tmpMessageFlag,_tmpGroup,_tmpCanUninterest,_tmpCanRecommend,_tmpInBlacklist,_tmpGuardLevel,_tmpSortTimeStamp,_tmpJoinedAtTimeStamp);
          } else {
            _tmpConversationEntity = null;
          }
          // Each relation lookup reads the key column from the cursor again and takes the value
          // from the filled map. A key with no matching row in the other table maps to null, so
          // callers must expect a null current message, peer user info or unread message even when
          // the id column is set.
          final MessageWithDetails _tmpCurrentMessage;
          if (!_cursor.isNull(_cursorIndexOfLastReadableMessageId)) {
            final String _tmpKey_3 = _cursor.getString(_cursorIndexOfLastReadableMessageId);
            _tmpCurrentMessage = _collectionCurrentMessage.get(_tmpKey_3);
          } else {
            _tmpCurrentMessage = null;
          }
          final IMUserInfoEntity _tmpPeerUserInfo;
          if (!_cursor.isNull(_cursorIndexOfPeerUserId)) {
            final String _tmpKey_4 = _cursor.getString(_cursorIndexOfPeerUserId);
            _tmpPeerUserInfo = _collectionPeerUserInfo.get(_tmpKey_4);
          } else {
            _tmpPeerUserInfo = null;
          }
          final MessageWithDetails _tmpUnreadMessage;
          if (!_cursor.isNull(_cursorIndexOfUnReadGiftMessageId)) {
            final String _tmpKey_5 = _cursor.getString(_cursorIndexOfUnReadGiftMessageId);
            _tmpUnreadMessage = _collectionUnreadMessage.get(_tmpKey_5);
          } else {
            _tmpUnreadMessage = null;
          }
          _item = new ConversationWithDetails(_tmpConversationEntity, _tmpCurrentMessage, _tmpPeerUserInfo, _tmpUnreadMessage);
          _result.add(_item);
        }
        // Marked successful only after every row has been built; an exception before this point
        // ends the transaction unsuccessfully and reaches the caller.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The inner finally closes the cursor and releases the query before the outer finally ends
        // the transaction, so the cursor is never read outside the transaction it came from.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Pairs each conversation with its messages and peer just as getConversationWithDetails does,
   * but only for one group_type value, with the page size chosen by the caller.
   */
  @Override
  public List<ConversationWithDetails> getConversationWithDetailsByGroup(final String group,
      final int limit) {
    final String _sql = "SELECT * FROM IM_CONVERSATION WHERE group_type = ?  ORDER BY sort_timestamp+0 DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null group binds NULL, and group_type = NULL is never true, so the result is empty rather
    // than the conversations that have no group.
    if (group == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group);
    }
    _argIndex = 2;
    // limit is bound as a number. SQLite treats a negative LIMIT as no limit, so -1 returns every
    // conversation in the group, while 0 returns none.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    // The arguments are bound before the transaction begins; the query object carries them into
    // DBUtil.query.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
        final int _cursorIndexOfPeerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "peer_user_id");
        final int _cursorIndexOfLastReadableMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_readable_message_id");
        final int _cursorIndexOfUnReadGiftMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_gift_message_id");
        final int _cursorIndexOfViewCntSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "view_cnt_seqid");
        final int _cursorIndexOfPeerViewCntSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "peer_view_cnt_seqid");
        final int _cursorIndexOfViewSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "view_seqid");
        final int _cursorIndexOfMinSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "min_seqid");
        final int _cursorIndexOfCntSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "cnt_seqid");
        final int _cursorIndexOfSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "seqid");
        final int _cursorIndexOfUserCount = CursorUtil.getColumnIndexOrThrow(_cursor, "user_count");
        final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
        final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
        final int _cursorIndexOfIsOneToOne = CursorUtil.getColumnIndexOrThrow(_cursor, "is_one_to_one");
        final int _cursorIndexOfMessageFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "message_flag");
        final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group_type");
        final int _cursorIndexOfCanUninterest = CursorUtil.getColumnIndexOrThrow(_cursor, "can_uninterest");
        final int _cursorIndexOfCanRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "can_recommend");
        final int _cursorIndexOfInBlacklist = CursorUtil.getColumnIndexOrThrow(_cursor, "in_blacklist");
        final int _cursorIndexOfGuardLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "guard_level");
        final int _cursorIndexOfSortTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_timestamp");
        final int _cursorIndexOfJoinedAtTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "joined_at_timestamp");
        // The maps are created fresh on each call, so nothing loaded here is kept for the next
        // call, and repeated calls read the related rows again.
        final ArrayMap<String, MessageWithDetails> _collectionCurrentMessage = new ArrayMap<String, MessageWithDetails>();
        final ArrayMap<String, IMUserInfoEntity> _collectionPeerUserInfo = new ArrayMap<String, IMUserInfoEntity>();
        final ArrayMap<String, MessageWithDetails> _collectionUnreadMessage = new ArrayMap<String, MessageWithDetails>();
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfLastReadableMessageId)) {
            final String _tmpKey = _cursor.getString(_cursorIndexOfLastReadableMessageId);
            _collectionCurrentMessage.put(_tmpKey, null);
          }
          if (!_cursor.isNull(_cursorIndexOfPeerUserId)) {
            final String _tmpKey_1 = _cursor.getString(_cursorIndexOfPeerUserId);
            _collectionPeerUserInfo.put(_tmpKey_1, null);
          }
          if (!_cursor.isNull(_cursorIndexOfUnReadGiftMessageId)) {
            final String _tmpKey_2 = _cursor.getString(_cursorIndexOfUnReadGiftMessageId);
            _collectionUnreadMessage.put(_tmpKey_2, null);
          }
        }
        // Rewind needed because the first pass has moved the cursor past the last row.
        _cursor.moveToPosition(-1);
        // With a large limit, the key sets can exceed 999 entries, which is the case where the
        // fetch helpers split their work into batches.
        __fetchRelationshipIMMESSAGEAscomIqiyiIshowQxpersistentContractMessageWithDetails(_collectionCurrentMessage);
        __fetchRelationshipIMUSERINFOAscomIqiyiIshowQxpersistentEntityImIMUserInfoEntity(_collectionPeerUserInfo);
        __fetchRelationshipIMMESSAGEAscomIqiyiIshowQxpersistentContractMessageWithDetails(_collectionUnreadMessage);
        final List<ConversationWithDetails> _result = new ArrayList<ConversationWithDetails>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ConversationWithDetails _item;
          final IMConverstionEntity _tmpConversationEntity;
          if (! (_cursor.isNull(_cursorIndexOfConversationId) && _cursor.isNull(_cursorIndexOfPeerUserId) && _cursor.isNull(_cursorIndexOfLastReadableMessageId) && _cursor.isNull(_cursorIndexOfUnReadGiftMessageId) && _cursor.isNull(_cursorIndexOfViewCntSeqId) && _cursor.isNull(_cursorIndexOfPeerViewCntSeqId) && _cursor.isNull(_cursorIndexOfViewSeqId) && _cursor.isNull(_cursorIndexOfMinSeqId) && _cursor.isNull(_cursorIndexOfCntSeqId) && _cursor.isNull(_cursorIndexOfSeqId) && _cursor.isNull(_cursorIndexOfUserCount) && _cursor.isNull(_cursorIndexOfPinned) && _cursor.isNull(_cursorIndexOfRole) && _cursor.isNull(_cursorIndexOfIsOneToOne) && _cursor.isNull(_cursorIndexOfMessageFlag) && _cursor.isNull(_cursorIndexOfGroup) && _cursor.isNull(_cursorIndexOfCanUninterest) && _cursor.isNull(_cursorIndexOfCanRecommend) && _cursor.isNull(_cursorIndexOfInBlacklist) && _cursor.isNull(_cursorIndexOfGuardLevel) && _cursor.isNull(_cursorIndexOfSortTimeStamp) && _cursor.isNull(_cursorIndexOfJoinedAtTimeStamp))) {
            final String _tmpConversationId;
            if (_cursor.isNull(_cursorIndexOfConversationId)) {
              _tmpConversationId = null;
            } else {
              _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            }
            final String _tmpPeerUserId;
            if (_cursor.isNull(_cursorIndexOfPeerUserId)) {
              _tmpPeerUserId = null;
            } else {
              _tmpPeerUserId = _cursor.getString(_cursorIndexOfPeerUserId);
            }
            final String _tmpLastReadableMessageId;
            if (_cursor.isNull(_cursorIndexOfLastReadableMessageId)) {
              _tmpLastReadableMessageId = null;
            } else {
              _tmpLastReadableMessageId = _cursor.getString(_cursorIndexOfLastReadableMessageId);
            }
            final String _tmpUnReadGiftMessageId;
            if (_cursor.isNull(_cursorIndexOfUnReadGiftMessageId)) {
              _tmpUnReadGiftMessageId = null;
            } else {
              _tmpUnReadGiftMessageId = _cursor.getString(_cursorIndexOfUnReadGiftMessageId);
            }
            final String _tmpViewCntSeqId;
            if (_cursor.isNull(_cursorIndexOfViewCntSeqId)) {
              _tmpViewCntSeqId = null;
            } else {
              _tmpViewCntSeqId = _cursor.getString(_cursorIndexOfViewCntSeqId);
            }
            final String _tmpPeerViewCntSeqId;
            if (_cursor.isNull(_cursorIndexOfPeerViewCntSeqId)) {
              _tmpPeerViewCntSeqId = null;
            } else {
              _tmpPeerViewCntSeqId = _cursor.getString(_cursorIndexOfPeerViewCntSeqId);
            }
            final String _tmpViewSeqId;
            if (_cursor.isNull(_cursorIndexOfViewSeqId)) {
              _tmpViewSeqId = null;
            } else {
              _tmpViewSeqId = _cursor.getString(_cursorIndexOfViewSeqId);
            }
            final String _tmpMinSeqId;
            if (_cursor.isNull(_cursorIndexOfMinSeqId)) {
              _tmpMinSeqId = null;
            } else {
              _tmpMinSeqId = _cursor.getString(_cursorIndexOfMinSeqId);
            }
            final String _tmpCntSeqId;
            if (_cursor.isNull(_cursorIndexOfCntSeqId)) {
              _tmpCntSeqId = null;
            } else {
              _tmpCntSeqId = _cursor.getString(_cursorIndexOfCntSeqId);
            }
            final String _tmpSeqId;
            if (_cursor.isNull(_cursorIndexOfSeqId)) {
              _tmpSeqId = null;
            } else {
              _tmpSeqId = _cursor.getString(_cursorIndexOfSeqId);
            }
            final int _tmpUserCount;
            _tmpUserCount = _cursor.getInt(_cursorIndexOfUserCount);
            final boolean _tmpPinned;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPinned);
            _tmpPinned = _tmp != 0;
            final String _tmpRole;
            if (_cursor.isNull(_cursorIndexOfRole)) {
              _tmpRole = null;
            } else {
              _tmpRole = _cursor.getString(_cursorIndexOfRole);
            }
            final boolean _tmpIsOneToOne;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsOneToOne);
            _tmpIsOneToOne = _tmp_1 != 0;
            final int _tmpMessageFlag;
            _tmpMessageFlag = _cursor.getInt(_cursorIndexOfMessageFlag);
            final String _tmpGroup;
            if (_cursor.isNull(_cursorIndexOfGroup)) {
              _tmpGroup = null;
            } else {
              _tmpGroup = _cursor.getString(_cursorIndexOfGroup);
            }
            final boolean _tmpCanUninterest;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfCanUninterest);
            _tmpCanUninterest = _tmp_2 != 0;
            final boolean _tmpCanRecommend;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfCanRecommend);
            _tmpCanRecommend = _tmp_3 != 0;
            final boolean _tmpInBlacklist;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfInBlacklist);
            _tmpInBlacklist = _tmp_4 != 0;
            final String _tmpGuardLevel;
            if (_cursor.isNull(_cursorIndexOfGuardLevel)) {
              _tmpGuardLevel = null;
            } else {
              _tmpGuardLevel = _cursor.getString(_cursorIndexOfGuardLevel);
            }
            final String _tmpSortTimeStamp;
            if (_cursor.isNull(_cursorIndexOfSortTimeStamp)) {
              _tmpSortTimeStamp = null;
            } else {
              _tmpSortTimeStamp = _cursor.getString(_cursorIndexOfSortTimeStamp);
            }
            final String _tmpJoinedAtTimeStamp;
            if (_cursor.isNull(_cursorIndexOfJoinedAtTimeStamp)) {
              _tmpJoinedAtTimeStamp = null;
            } else {
              _tmpJoinedAtTimeStamp = _cursor.getString(_cursorIndexOfJoinedAtTimeStamp);
            }
            _tmpConversationEntity = new IMConverstionEntity(_tmpConversationId,_tmpPeerUserId,_tmpLastReadableMessageId,_tmpUnReadGiftMessageId,_tmpViewCntSeqId,_tmpPeerViewCntSeqId,_tmpViewSeqId,_tmpMinSeqId,_tmpCntSeqId,_tmpSeqId,_tmpUserCount,_tmpPinned,_tmpRole,_tmpIsOneToOne,_tmpMessageFlag,_tmpGroup,_tmpCanUninterest,_tmpCanRecommend,_tmpInBlacklist,_tmpGuardLevel,_tmpSortTimeStamp,_tmpJoinedAtTimeStamp);
          } else {
            _tmpConversationEntity = null;
          }
          final MessageWithDetails _tmpCurrentMessage;
          if (!_cursor.isNull(_cursorIndexOfLastReadableMessageId)) {
            final String _tmpKey_3 = _cursor.getString(_cursorIndexOfLastReadableMessageId);
            _tmpCurrentMessage = _collectionCurrentMessage.get(_tmpKey_3);
          } else {
            _tmpCurrentMessage = null;
          }
          final IMUserInfoEntity _tmpPeerUserInfo;
          if (!_cursor.isNull(_cursorIndexOfPeerUserId)) {
            final String _tmpKey_4 = _cursor.getString(_cursorIndexOfPeerUserId);
            _tmpPeerUserInfo = _collectionPeerUserInfo.get(_tmpKey_4);
          } else {
            _tmpPeerUserInfo = null;
          }
          final MessageWithDetails _tmpUnreadMessage;
          if (!_cursor.isNull(_cursorIndexOfUnReadGiftMessageId)) {
            final String _tmpKey_5 = _cursor.getString(_cursorIndexOfUnReadGiftMessageId);
            _tmpUnreadMessage = _collectionUnreadMessage.get(_tmpKey_5);
          } else {
            _tmpUnreadMessage = null;
          }
          // Each item wraps the conversation entity, or null, together with its three looked-up
          // relations; the list keeps the query's descending numeric sort order.
          _item = new ConversationWithDetails(_tmpConversationEntity, _tmpCurrentMessage, _tmpPeerUserInfo, _tmpUnreadMessage);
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
   * Pages backwards through one group. It returns up to 20 conversations whose numeric sort time
   * is strictly below time, newest first, with the same related messages and peer user info as the
   * other detail queries.
   */
  @Override
  public List<ConversationWithDetails> getConversationWithDetailsByGroupAndTime(
      final String group, final long time) {
    // The strict < leaves out any row whose sort time equals time. For rows with sort times
    // '1700', '1600' and '1500' and a time of 1600, only the '1500' row is returned. A NULL
    // sort_timestamp never passes the comparison.
    final String _sql = "SELECT * FROM IM_CONVERSATION WHERE group_type = ? AND sort_timestamp+0 < ?  ORDER BY sort_timestamp+0 DESC LIMIT 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (group == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group);
    }
    _argIndex = 2;
    // time is bound as an integer, so the comparison with sort_timestamp+0 is numeric on both
    // sides.
    _statement.bindLong(_argIndex, time);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
        final int _cursorIndexOfPeerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "peer_user_id");
        final int _cursorIndexOfLastReadableMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_readable_message_id");
        final int _cursorIndexOfUnReadGiftMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_gift_message_id");
        final int _cursorIndexOfViewCntSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "view_cnt_seqid");
        final int _cursorIndexOfPeerViewCntSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "peer_view_cnt_seqid");
        final int _cursorIndexOfViewSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "view_seqid");
        final int _cursorIndexOfMinSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "min_seqid");
        final int _cursorIndexOfCntSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "cnt_seqid");
        final int _cursorIndexOfSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "seqid");
        final int _cursorIndexOfUserCount = CursorUtil.getColumnIndexOrThrow(_cursor, "user_count");
        final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
        final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
        final int _cursorIndexOfIsOneToOne = CursorUtil.getColumnIndexOrThrow(_cursor, "is_one_to_one");
        final int _cursorIndexOfMessageFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "message_flag");
        final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group_type");
        final int _cursorIndexOfCanUninterest = CursorUtil.getColumnIndexOrThrow(_cursor, "can_uninterest");
        final int _cursorIndexOfCanRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "can_recommend");
        final int _cursorIndexOfInBlacklist = CursorUtil.getColumnIndexOrThrow(_cursor, "in_blacklist");
        final int _cursorIndexOfGuardLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "guard_level");
        final int _cursorIndexOfSortTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_timestamp");
        final int _cursorIndexOfJoinedAtTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "joined_at_timestamp");
        final ArrayMap<String, MessageWithDetails> _collectionCurrentMessage = new ArrayMap<String, MessageWithDetails>();
        final ArrayMap<String, IMUserInfoEntity> _collectionPeerUserInfo = new ArrayMap<String, IMUserInfoEntity>();
        final ArrayMap<String, MessageWithDetails> _collectionUnreadMessage = new ArrayMap<String, MessageWithDetails>();
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfLastReadableMessageId)) {
            final String _tmpKey = _cursor.getString(_cursorIndexOfLastReadableMessageId);
            _collectionCurrentMessage.put(_tmpKey, null);
          }
          if (!_cursor.isNull(_cursorIndexOfPeerUserId)) {
            final String _tmpKey_1 = _cursor.getString(_cursorIndexOfPeerUserId);
            _collectionPeerUserInfo.put(_tmpKey_1, null);
          }
          if (!_cursor.isNull(_cursorIndexOfUnReadGiftMessageId)) {
            final String _tmpKey_2 = _cursor.getString(_cursorIndexOfUnReadGiftMessageId);
            _collectionUnreadMessage.put(_tmpKey_2, null);
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshipIMMESSAGEAscomIqiyiIshowQxpersistentContractMessageWithDetails(_collectionCurrentMessage);
        __fetchRelationshipIMUSERINFOAscomIqiyiIshowQxpersistentEntityImIMUserInfoEntity(_collectionPeerUserInfo);
        __fetchRelationshipIMMESSAGEAscomIqiyiIshowQxpersistentContractMessageWithDetails(_collectionUnreadMessage);
        // Holds at most 20 entries, because the SQL caps the rows with LIMIT 20.
        final List<ConversationWithDetails> _result = new ArrayList<ConversationWithDetails>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ConversationWithDetails _item;
          final IMConverstionEntity _tmpConversationEntity;
          if (! (_cursor.isNull(_cursorIndexOfConversationId) && _cursor.isNull(_cursorIndexOfPeerUserId) && _cursor.isNull(_cursorIndexOfLastReadableMessageId) && _cursor.isNull(_cursorIndexOfUnReadGiftMessageId) && _cursor.isNull(_cursorIndexOfViewCntSeqId) && _cursor.isNull(_cursorIndexOfPeerViewCntSeqId) && _cursor.isNull(_cursorIndexOfViewSeqId) && _cursor.isNull(_cursorIndexOfMinSeqId) && _cursor.isNull(_cursorIndexOfCntSeqId) && _cursor.isNull(_cursorIndexOfSeqId) && _cursor.isNull(_cursorIndexOfUserCount) && _cursor.isNull(_cursorIndexOfPinned) && _cursor.isNull(_cursorIndexOfRole) && _cursor.isNull(_cursorIndexOfIsOneToOne) && _cursor.isNull(_cursorIndexOfMessageFlag) && _cursor.isNull(_cursorIndexOfGroup) && _cursor.isNull(_cursorIndexOfCanUninterest) && _cursor.isNull(_cursorIndexOfCanRecommend) && _cursor.isNull(_cursorIndexOfInBlacklist) && _cursor.isNull(_cursorIndexOfGuardLevel) && _cursor.isNull(_cursorIndexOfSortTimeStamp) && _cursor.isNull(_cursorIndexOfJoinedAtTimeStamp))) {
            final String _tmpConversationId;
            if (_cursor.isNull(_cursorIndexOfConversationId)) {
              _tmpConversationId = null;
            } else {
              _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            }
            final String _tmpPeerUserId;
            if (_cursor.isNull(_cursorIndexOfPeerUserId)) {
              _tmpPeerUserId = null;
            } else {
              _tmpPeerUserId = _cursor.getString(_cursorIndexOfPeerUserId);
            }
            final String _tmpLastReadableMessageId;
            if (_cursor.isNull(_cursorIndexOfLastReadableMessageId)) {
              _tmpLastReadableMessageId = null;
            } else {
              _tmpLastReadableMessageId = _cursor.getString(_cursorIndexOfLastReadableMessageId);
            }
            final String _tmpUnReadGiftMessageId;
            if (_cursor.isNull(_cursorIndexOfUnReadGiftMessageId)) {
              _tmpUnReadGiftMessageId = null;
            } else {
              _tmpUnReadGiftMessageId = _cursor.getString(_cursorIndexOfUnReadGiftMessageId);
            }
            final String _tmpViewCntSeqId;
            if (_cursor.isNull(_cursorIndexOfViewCntSeqId)) {
              _tmpViewCntSeqId = null;
            } else {
              _tmpViewCntSeqId = _cursor.getString(_cursorIndexOfViewCntSeqId);
            }
            final String _tmpPeerViewCntSeqId;
            if (_cursor.isNull(_cursorIndexOfPeerViewCntSeqId)) {
              _tmpPeerViewCntSeqId = null;
            } else {
              _tmpPeerViewCntSeqId = _cursor.getString(_cursorIndexOfPeerViewCntSeqId);
            }
            final String _tmpViewSeqId;
            if (_cursor.isNull(_cursorIndexOfViewSeqId)) {
              _tmpViewSeqId = null;
            } else {
              _tmpViewSeqId = _cursor.getString(_cursorIndexOfViewSeqId);
            }
            final String _tmpMinSeqId;
            if (_cursor.isNull(_cursorIndexOfMinSeqId)) {
              _tmpMinSeqId = null;
            } else {
              _tmpMinSeqId = _cursor.getString(_cursorIndexOfMinSeqId);
            }
            final String _tmpCntSeqId;
            if (_cursor.isNull(_cursorIndexOfCntSeqId)) {
              _tmpCntSeqId = null;
            } else {
              _tmpCntSeqId = _cursor.getString(_cursorIndexOfCntSeqId);
            }
            final String _tmpSeqId;
            if (_cursor.isNull(_cursorIndexOfSeqId)) {
              _tmpSeqId = null;
            } else {
              _tmpSeqId = _cursor.getString(_cursorIndexOfSeqId);
            }
            final int _tmpUserCount;
            _tmpUserCount = _cursor.getInt(_cursorIndexOfUserCount);
            final boolean _tmpPinned;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPinned);
            _tmpPinned = _tmp != 0;
            final String _tmpRole;
            if (_cursor.isNull(_cursorIndexOfRole)) {
              _tmpRole = null;
            } else {
              _tmpRole = _cursor.getString(_cursorIndexOfRole);
            }
            final boolean _tmpIsOneToOne;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsOneToOne);
            _tmpIsOneToOne = _tmp_1 != 0;
            final int _tmpMessageFlag;
            _tmpMessageFlag = _cursor.getInt(_cursorIndexOfMessageFlag);
            final String _tmpGroup;
            if (_cursor.isNull(_cursorIndexOfGroup)) {
              _tmpGroup = null;
            } else {
              _tmpGroup = _cursor.getString(_cursorIndexOfGroup);
            }
            final boolean _tmpCanUninterest;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfCanUninterest);
            _tmpCanUninterest = _tmp_2 != 0;
            final boolean _tmpCanRecommend;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfCanRecommend);
            _tmpCanRecommend = _tmp_3 != 0;
            final boolean _tmpInBlacklist;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfInBlacklist);
            _tmpInBlacklist = _tmp_4 != 0;
            final String _tmpGuardLevel;
            if (_cursor.isNull(_cursorIndexOfGuardLevel)) {
              _tmpGuardLevel = null;
            } else {
              _tmpGuardLevel = _cursor.getString(_cursorIndexOfGuardLevel);
            }
            final String _tmpSortTimeStamp;
            if (_cursor.isNull(_cursorIndexOfSortTimeStamp)) {
              _tmpSortTimeStamp = null;
            } else {
              _tmpSortTimeStamp = _cursor.getString(_cursorIndexOfSortTimeStamp);
            }
            final String _tmpJoinedAtTimeStamp;
            if (_cursor.isNull(_cursorIndexOfJoinedAtTimeStamp)) {
              _tmpJoinedAtTimeStamp = null;
            } else {
              _tmpJoinedAtTimeStamp = _cursor.getString(_cursorIndexOfJoinedAtTimeStamp);
            }
            _tmpConversationEntity = new IMConverstionEntity(_tmpConversationId,_tmpPeerUserId,_tmpLastReadableMessageId,_tmpUnReadGiftMessageId,_tmpViewCntSeqId,_tmpPeerViewCntSeqId,_tmpViewSeqId,_tmpMinSeqId,_tmpCntSeqId,_tmpSeqId,_tmpUserCount,_tmpPinned,_tmpRole,_tmpIsOneToOne,_tmpMessageFlag,_tmpGroup,_tmpCanUninterest,_tmpCanRecommend,_tmpInBlacklist,_tmpGuardLevel,_tmpSortTimeStamp,_tmpJoinedAtTimeStamp);
          } else {
            _tmpConversationEntity = null;
          }
          final MessageWithDetails _tmpCurrentMessage;
          if (!_cursor.isNull(_cursorIndexOfLastReadableMessageId)) {
            final String _tmpKey_3 = _cursor.getString(_cursorIndexOfLastReadableMessageId);
            _tmpCurrentMessage = _collectionCurrentMessage.get(_tmpKey_3);
          } else {
            _tmpCurrentMessage = null;
          }
          final IMUserInfoEntity _tmpPeerUserInfo;
          if (!_cursor.isNull(_cursorIndexOfPeerUserId)) {
            final String _tmpKey_4 = _cursor.getString(_cursorIndexOfPeerUserId);
            _tmpPeerUserInfo = _collectionPeerUserInfo.get(_tmpKey_4);
          } else {
            _tmpPeerUserInfo = null;
          }
          final MessageWithDetails _tmpUnreadMessage;
          if (!_cursor.isNull(_cursorIndexOfUnReadGiftMessageId)) {
            final String _tmpKey_5 = _cursor.getString(_cursorIndexOfUnReadGiftMessageId);
            _tmpUnreadMessage = _collectionUnreadMessage.get(_tmpKey_5);
          } else {
            _tmpUnreadMessage = null;
          }
          // Every relation key is one of the 22 conversation columns, so a null conversation
          // entity always comes with three null relations.
          _item = new ConversationWithDetails(_tmpConversationEntity, _tmpCurrentMessage, _tmpPeerUserInfo, _tmpUnreadMessage);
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
   * Returns every conversation row with no ordering, filter or related rows. The whole table is
   * held in memory at once, so the list grows with the number of stored conversations.
   */
  @Override
  public List<IMConverstionEntity> getAll() {
    final String _sql = "SELECT * FROM IM_CONVERSATION";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // No transaction is opened: a single SELECT already sees one consistent state of the table.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
      final int _cursorIndexOfPeerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "peer_user_id");
      final int _cursorIndexOfLastReadableMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_readable_message_id");
      final int _cursorIndexOfUnReadGiftMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_gift_message_id");
      final int _cursorIndexOfViewCntSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "view_cnt_seqid");
      final int _cursorIndexOfPeerViewCntSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "peer_view_cnt_seqid");
      final int _cursorIndexOfViewSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "view_seqid");
      final int _cursorIndexOfMinSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "min_seqid");
      final int _cursorIndexOfCntSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "cnt_seqid");
      final int _cursorIndexOfSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "seqid");
      final int _cursorIndexOfUserCount = CursorUtil.getColumnIndexOrThrow(_cursor, "user_count");
      final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
      final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      final int _cursorIndexOfIsOneToOne = CursorUtil.getColumnIndexOrThrow(_cursor, "is_one_to_one");
      final int _cursorIndexOfMessageFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "message_flag");
      final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group_type");
      final int _cursorIndexOfCanUninterest = CursorUtil.getColumnIndexOrThrow(_cursor, "can_uninterest");
      final int _cursorIndexOfCanRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "can_recommend");
      final int _cursorIndexOfInBlacklist = CursorUtil.getColumnIndexOrThrow(_cursor, "in_blacklist");
      final int _cursorIndexOfGuardLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "guard_level");
      final int _cursorIndexOfSortTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_timestamp");
      final int _cursorIndexOfJoinedAtTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "joined_at_timestamp");
      final List<IMConverstionEntity> _result = new ArrayList<IMConverstionEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final IMConverstionEntity _item;
        final String _tmpConversationId;
        if (_cursor.isNull(_cursorIndexOfConversationId)) {
          _tmpConversationId = null;
        } else {
          _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
        }
        final String _tmpPeerUserId;
        if (_cursor.isNull(_cursorIndexOfPeerUserId)) {
          _tmpPeerUserId = null;
        } else {
          _tmpPeerUserId = _cursor.getString(_cursorIndexOfPeerUserId);
        }
        final String _tmpLastReadableMessageId;
        if (_cursor.isNull(_cursorIndexOfLastReadableMessageId)) {
          _tmpLastReadableMessageId = null;
        } else {
          _tmpLastReadableMessageId = _cursor.getString(_cursorIndexOfLastReadableMessageId);
        }
        final String _tmpUnReadGiftMessageId;
        if (_cursor.isNull(_cursorIndexOfUnReadGiftMessageId)) {
          _tmpUnReadGiftMessageId = null;
        } else {
          _tmpUnReadGiftMessageId = _cursor.getString(_cursorIndexOfUnReadGiftMessageId);
        }
        final String _tmpViewCntSeqId;
        if (_cursor.isNull(_cursorIndexOfViewCntSeqId)) {
          _tmpViewCntSeqId = null;
        } else {
          _tmpViewCntSeqId = _cursor.getString(_cursorIndexOfViewCntSeqId);
        }
        final String _tmpPeerViewCntSeqId;
        if (_cursor.isNull(_cursorIndexOfPeerViewCntSeqId)) {
          _tmpPeerViewCntSeqId = null;
        } else {
          _tmpPeerViewCntSeqId = _cursor.getString(_cursorIndexOfPeerViewCntSeqId);
        }
        final String _tmpViewSeqId;
        if (_cursor.isNull(_cursorIndexOfViewSeqId)) {
          _tmpViewSeqId = null;
        } else {
          _tmpViewSeqId = _cursor.getString(_cursorIndexOfViewSeqId);
        }
        final String _tmpMinSeqId;
        if (_cursor.isNull(_cursorIndexOfMinSeqId)) {
          _tmpMinSeqId = null;
        } else {
          _tmpMinSeqId = _cursor.getString(_cursorIndexOfMinSeqId);
        }
        final String _tmpCntSeqId;
        if (_cursor.isNull(_cursorIndexOfCntSeqId)) {
          _tmpCntSeqId = null;
        } else {
          _tmpCntSeqId = _cursor.getString(_cursorIndexOfCntSeqId);
        }
        final String _tmpSeqId;
        if (_cursor.isNull(_cursorIndexOfSeqId)) {
          _tmpSeqId = null;
        } else {
          _tmpSeqId = _cursor.getString(_cursorIndexOfSeqId);
        }
        final int _tmpUserCount;
        _tmpUserCount = _cursor.getInt(_cursorIndexOfUserCount);
        final boolean _tmpPinned;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPinned);
        _tmpPinned = _tmp != 0;
        final String _tmpRole;
        if (_cursor.isNull(_cursorIndexOfRole)) {
          _tmpRole = null;
        } else {
          _tmpRole = _cursor.getString(_cursorIndexOfRole);
        }
        final boolean _tmpIsOneToOne;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsOneToOne);
        _tmpIsOneToOne = _tmp_1 != 0;
        final int _tmpMessageFlag;
        _tmpMessageFlag = _cursor.getInt(_cursorIndexOfMessageFlag);
        final String _tmpGroup;
        if (_cursor.isNull(_cursorIndexOfGroup)) {
          _tmpGroup = null;
        } else {
          _tmpGroup = _cursor.getString(_cursorIndexOfGroup);
        }
        final boolean _tmpCanUninterest;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCanUninterest);
        _tmpCanUninterest = _tmp_2 != 0;
        final boolean _tmpCanRecommend;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfCanRecommend);
        _tmpCanRecommend = _tmp_3 != 0;
        final boolean _tmpInBlacklist;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfInBlacklist);
        _tmpInBlacklist = _tmp_4 != 0;
        final String _tmpGuardLevel;
        if (_cursor.isNull(_cursorIndexOfGuardLevel)) {
          _tmpGuardLevel = null;
        } else {
          _tmpGuardLevel = _cursor.getString(_cursorIndexOfGuardLevel);
        }
        final String _tmpSortTimeStamp;
        if (_cursor.isNull(_cursorIndexOfSortTimeStamp)) {
          _tmpSortTimeStamp = null;
        } else {
          _tmpSortTimeStamp = _cursor.getString(_cursorIndexOfSortTimeStamp);
        }
        final String _tmpJoinedAtTimeStamp;
        if (_cursor.isNull(_cursorIndexOfJoinedAtTimeStamp)) {
          _tmpJoinedAtTimeStamp = null;
        } else {
          _tmpJoinedAtTimeStamp = _cursor.getString(_cursorIndexOfJoinedAtTimeStamp);
        }
        _item = new IMConverstionEntity(_tmpConversationId,_tmpPeerUserId,_tmpLastReadableMessageId,_tmpUnReadGiftMessageId,_tmpViewCntSeqId,_tmpPeerViewCntSeqId,_tmpViewSeqId,_tmpMinSeqId,_tmpCntSeqId,_tmpSeqId,_tmpUserCount,_tmpPinned,_tmpRole,_tmpIsOneToOne,_tmpMessageFlag,_tmpGroup,_tmpCanUninterest,_tmpCanRecommend,_tmpInBlacklist,_tmpGuardLevel,_tmpSortTimeStamp,_tmpJoinedAtTimeStamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a list of every row matching the id rather than a single entity; an unknown or null id
   * gives an empty list.
   */
  @Override
  public List<IMConverstionEntity> queryConversationById(final String id) {
    final String _sql = "SELECT * FROM IM_CONVERSATION WHERE conversation_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
      final int _cursorIndexOfPeerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "peer_user_id");
      final int _cursorIndexOfLastReadableMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_readable_message_id");
      final int _cursorIndexOfUnReadGiftMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_gift_message_id");
      final int _cursorIndexOfViewCntSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "view_cnt_seqid");
      final int _cursorIndexOfPeerViewCntSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "peer_view_cnt_seqid");
      final int _cursorIndexOfViewSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "view_seqid");
      final int _cursorIndexOfMinSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "min_seqid");
      final int _cursorIndexOfCntSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "cnt_seqid");
      final int _cursorIndexOfSeqId = CursorUtil.getColumnIndexOrThrow(_cursor, "seqid");
      final int _cursorIndexOfUserCount = CursorUtil.getColumnIndexOrThrow(_cursor, "user_count");
      final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
      final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      final int _cursorIndexOfIsOneToOne = CursorUtil.getColumnIndexOrThrow(_cursor, "is_one_to_one");
      final int _cursorIndexOfMessageFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "message_flag");
      final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group_type");
      final int _cursorIndexOfCanUninterest = CursorUtil.getColumnIndexOrThrow(_cursor, "can_uninterest");
      final int _cursorIndexOfCanRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "can_recommend");
      final int _cursorIndexOfInBlacklist = CursorUtil.getColumnIndexOrThrow(_cursor, "in_blacklist");
      final int _cursorIndexOfGuardLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "guard_level");
      final int _cursorIndexOfSortTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_timestamp");
      final int _cursorIndexOfJoinedAtTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "joined_at_timestamp");
      final List<IMConverstionEntity> _result = new ArrayList<IMConverstionEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final IMConverstionEntity _item;
        final String _tmpConversationId;
        if (_cursor.isNull(_cursorIndexOfConversationId)) {
          _tmpConversationId = null;
        } else {
          _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
        }
        final String _tmpPeerUserId;
        if (_cursor.isNull(_cursorIndexOfPeerUserId)) {
          _tmpPeerUserId = null;
        } else {
          _tmpPeerUserId = _cursor.getString(_cursorIndexOfPeerUserId);
        }
        final String _tmpLastReadableMessageId;
        if (_cursor.isNull(_cursorIndexOfLastReadableMessageId)) {
          _tmpLastReadableMessageId = null;
        } else {
          _tmpLastReadableMessageId = _cursor.getString(_cursorIndexOfLastReadableMessageId);
        }
        final String _tmpUnReadGiftMessageId;
        if (_cursor.isNull(_cursorIndexOfUnReadGiftMessageId)) {
          _tmpUnReadGiftMessageId = null;
        } else {
          _tmpUnReadGiftMessageId = _cursor.getString(_cursorIndexOfUnReadGiftMessageId);
        }
        final String _tmpViewCntSeqId;
        if (_cursor.isNull(_cursorIndexOfViewCntSeqId)) {
          _tmpViewCntSeqId = null;
        } else {
          _tmpViewCntSeqId = _cursor.getString(_cursorIndexOfViewCntSeqId);
        }
        final String _tmpPeerViewCntSeqId;
        if (_cursor.isNull(_cursorIndexOfPeerViewCntSeqId)) {
          _tmpPeerViewCntSeqId = null;
        } else {
          _tmpPeerViewCntSeqId = _cursor.getString(_cursorIndexOfPeerViewCntSeqId);
        }
        final String _tmpViewSeqId;
        if (_cursor.isNull(_cursorIndexOfViewSeqId)) {
          _tmpViewSeqId = null;
        } else {
          _tmpViewSeqId = _cursor.getString(_cursorIndexOfViewSeqId);
        }
        final String _tmpMinSeqId;
        if (_cursor.isNull(_cursorIndexOfMinSeqId)) {
          _tmpMinSeqId = null;
        } else {
          _tmpMinSeqId = _cursor.getString(_cursorIndexOfMinSeqId);
        }
        final String _tmpCntSeqId;
        if (_cursor.isNull(_cursorIndexOfCntSeqId)) {
          _tmpCntSeqId = null;
        } else {
          _tmpCntSeqId = _cursor.getString(_cursorIndexOfCntSeqId);
        }
        final String _tmpSeqId;
        if (_cursor.isNull(_cursorIndexOfSeqId)) {
          _tmpSeqId = null;
        } else {
          _tmpSeqId = _cursor.getString(_cursorIndexOfSeqId);
        }
        final int _tmpUserCount;
        _tmpUserCount = _cursor.getInt(_cursorIndexOfUserCount);
        final boolean _tmpPinned;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPinned);
        _tmpPinned = _tmp != 0;
        final String _tmpRole;
        if (_cursor.isNull(_cursorIndexOfRole)) {
          _tmpRole = null;
        } else {
          _tmpRole = _cursor.getString(_cursorIndexOfRole);
        }
        final boolean _tmpIsOneToOne;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsOneToOne);
        _tmpIsOneToOne = _tmp_1 != 0;
        final int _tmpMessageFlag;
        _tmpMessageFlag = _cursor.getInt(_cursorIndexOfMessageFlag);
        final String _tmpGroup;
        if (_cursor.isNull(_cursorIndexOfGroup)) {
          _tmpGroup = null;
        } else {
          _tmpGroup = _cursor.getString(_cursorIndexOfGroup);
        }
        final boolean _tmpCanUninterest;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCanUninterest);
        _tmpCanUninterest = _tmp_2 != 0;
        final boolean _tmpCanRecommend;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfCanRecommend);
        _tmpCanRecommend = _tmp_3 != 0;
        final boolean _tmpInBlacklist;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfInBlacklist);
        _tmpInBlacklist = _tmp_4 != 0;
        final String _tmpGuardLevel;
        if (_cursor.isNull(_cursorIndexOfGuardLevel)) {
          _tmpGuardLevel = null;
        } else {
          _tmpGuardLevel = _cursor.getString(_cursorIndexOfGuardLevel);
        }
        final String _tmpSortTimeStamp;
        if (_cursor.isNull(_cursorIndexOfSortTimeStamp)) {
          _tmpSortTimeStamp = null;
        } else {
          _tmpSortTimeStamp = _cursor.getString(_cursorIndexOfSortTimeStamp);
        }
        final String _tmpJoinedAtTimeStamp;
        if (_cursor.isNull(_cursorIndexOfJoinedAtTimeStamp)) {
          _tmpJoinedAtTimeStamp = null;
        } else {
          _tmpJoinedAtTimeStamp = _cursor.getString(_cursorIndexOfJoinedAtTimeStamp);
        }
        _item = new IMConverstionEntity(_tmpConversationId,_tmpPeerUserId,_tmpLastReadableMessageId,_tmpUnReadGiftMessageId,_tmpViewCntSeqId,_tmpPeerViewCntSeqId,_tmpViewSeqId,_tmpMinSeqId,_tmpCntSeqId,_tmpSeqId,_tmpUserCount,_tmpPinned,_tmpRole,_tmpIsOneToOne,_tmpMessageFlag,_tmpGroup,_tmpCanUninterest,_tmpCanRecommend,_tmpInBlacklist,_tmpGuardLevel,_tmpSortTimeStamp,_tmpJoinedAtTimeStamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are involved, since every column in this file maps directly to a String,
   * int, long, double or boolean read.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Fills each key of _map, in place, with the IM_USERINFO row whose user_id equals that key; keys
   * without a matching row keep their null value. The map is both input and output, so callers
   * read the results from the same map they passed in.
   */
  private void __fetchRelationshipIMUSERINFOAscomIqiyiIshowQxpersistentEntityImIMUserInfoEntity(
      final ArrayMap<String, IMUserInfoEntity> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // Nothing to look up; returning here also avoids building an IN () query.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Large key sets are fetched in batches of 999 keys.
    if (_map.size() > 999) {
      // For 2500 keys, the loop copies keys into a 999-slot inner map. When the count reaches 999
      // it calls this method recursively, merges the results back and starts a new inner map. That
      // happens twice, and the check after the loop handles the remaining 502 keys. Each recursive
      // call gets at most 999 keys, so it takes the direct query path below, staying within
      // SQLite's long-standing default limit of 999 bound parameters.
      ArrayMap<String, IMUserInfoEntity> _tmpInnerMap = new ArrayMap<String, IMUserInfoEntity>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      // The size is fixed before the loop. putAll only replaces values of keys already present, so
      // the key count and the keyAt positions stay stable during the loop.
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipIMUSERINFOAscomIqiyiIshowQxpersistentEntityImIMUserInfoEntity(_tmpInnerMap);
          // Copies the loaded users back into the caller's map, replacing the nulls for this
          // batch. Keys that were not found stay null, because the inner map kept null for them.
          _map.putAll((java.util.Map<String, IMUserInfoEntity>) _tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, IMUserInfoEntity>(999);
          _tmpIndex = 0;
        }
      }
      // Handles the last partial batch. When the key count is an exact multiple of 999, the
      // counter is 0 here and no further query runs.
      if (_tmpIndex > 0) {
        __fetchRelationshipIMUSERINFOAscomIqiyiIshowQxpersistentEntityImIMUserInfoEntity(_tmpInnerMap);
        _map.putAll((java.util.Map<String, IMUserInfoEntity>) _tmpInnerMap);
      }
      // Returns without a query of its own; all the work was done by the recursive calls.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The column list is explicit rather than SELECT *, so the cursor holds exactly the 19 fields
    // the IMUserInfoEntity constructor below takes.
    _stringBuilder.append("SELECT `user_id`,`user_name`,`user_icon`,`gender`,`brand_id`,`tag_name`,`role`,`tag_bg_imgs`,`user_charm_icon`,`user_fram_icon`,`on_live`,`on_mic`,`room_id`,`on_line`,`last_onlineat`,`last_activeat`,`last_modified`,`show_in_conversation_list`,`system_user_subtype` FROM `IM_USERINFO` WHERE `user_id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // There is one bound argument per key and no others, so the argument count equals the key
    // count, at most 999 on this path.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in key-set order, one per placeholder. IN does not depend on order, so rows
    // come back in whatever order SQLite chooses.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // With false, the cursor is read once as returned. This helper opens no transaction itself;
    // when called from the detail queries it runs inside theirs.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // The non-throwing lookup returns -1 when user_id is absent; in that case every key keeps
      // its null value and no error is raised.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "user_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfUserIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "user_icon");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfBrandId = CursorUtil.getColumnIndexOrThrow(_cursor, "brand_id");
      final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_name");
      final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      final int _cursorIndexOfTagBgImgs = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_bg_imgs");
      final int _cursorIndexOfUserCharmIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "user_charm_icon");
      final int _cursorIndexOfUserFramIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "user_fram_icon");
      final int _cursorIndexOfOnLive = CursorUtil.getColumnIndexOrThrow(_cursor, "on_live");
      final int _cursorIndexOfOnMic = CursorUtil.getColumnIndexOrThrow(_cursor, "on_mic");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "room_id");
      final int _cursorIndexOfOnLine = CursorUtil.getColumnIndexOrThrow(_cursor, "on_line");
      final int _cursorIndexOfLastOnlineAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_onlineat");
      final int _cursorIndexOfLastActiveAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activeat");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified");
      final int _cursorIndexOfShowInConversationList = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_conversation_list");
      final int _cursorIndexOfSystemUserSubtype = CursorUtil.getColumnIndexOrThrow(_cursor, "system_user_subtype");
      while (_cursor.moveToNext()) {
        // A row with a null user_id cannot be matched to a key, so it is skipped.
        if (_cursor.isNull(_itemKeyIndex)) {
          continue;
        }
        final String _tmpKey;
        _tmpKey = _cursor.getString(_itemKeyIndex);
        // Only rows for requested keys are stored. If two rows share a user_id, the later row
        // overwrites the earlier one in the map.
        if (_map.containsKey(_tmpKey)) {
          final IMUserInfoEntity _item_1;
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
          // gender, like the other numeric columns here, has no null branch; only the string
          // columns distinguish NULL.
          _tmpGender = _cursor.getInt(_cursorIndexOfGender);
          final String _tmpBrandId;
          if (_cursor.isNull(_cursorIndexOfBrandId)) {
            _tmpBrandId = null;
          } else {
            _tmpBrandId = _cursor.getString(_cursorIndexOfBrandId);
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
          final boolean _tmpOnLine;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfOnLine);
          _tmpOnLine = _tmp_2 != 0;
          final long _tmpLastOnlineAt;
          // The three time-like columns are read as long, so they keep values beyond int range.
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
          _item_1 = new IMUserInfoEntity(_tmpUserId,_tmpUserName,_tmpUserIcon,_tmpGender,_tmpBrandId,_tmpTagName,_tmpRole,_tmpTagBgImgs,_tmpUserCharmIcon,_tmpUserFramIcon,_tmpOnLive,_tmpOnMic,_tmpRoomId,_tmpOnLine,_tmpLastOnlineAt,_tmpLastActiveAt,_tmpLastModified,_tmpShowInConversationList,_tmpSystemUserSubtype);
          // Replaces the null for this key with the built entity. Because the map belongs to the
          // caller, the result reaches it without any return value.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Uses the same fill-in-place scheme as the user loader, keyed by attachment uuid and building
   * IMAttachmentEntity objects. Only the message loader calls it, passing the attachment ids of
   * the messages it read.
   */
  private void __fetchRelationshipIMATTACHMENTAscomIqiyiIshowQxpersistentEntityImIMAttachmentEntity(
      final ArrayMap<String, IMAttachmentEntity> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Large key sets are fetched in batches of 999 keys.
    if (_map.size() > 999) {
      // Same batch loop as the user loader: up to 999 keys per recursive call, results merged back
      // with putAll, and a final partial batch handled after the loop.
      ArrayMap<String, IMAttachmentEntity> _tmpInnerMap = new ArrayMap<String, IMAttachmentEntity>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipIMATTACHMENTAscomIqiyiIshowQxpersistentEntityImIMAttachmentEntity(_tmpInnerMap);
          _map.putAll((java.util.Map<String, IMAttachmentEntity>) _tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, IMAttachmentEntity>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipIMATTACHMENTAscomIqiyiIshowQxpersistentEntityImIMAttachmentEntity(_tmpInnerMap);
        _map.putAll((java.util.Map<String, IMAttachmentEntity>) _tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Lists 14 explicit columns, matching the 14 arguments of the IMAttachmentEntity constructor
    // below; uuid is both the lookup key and the first field.
    _stringBuilder.append("SELECT `uuid`,`message_id`,`conversation_id`,`url`,`thumbnails`,`display_name`,`file_size`,`duration`,`width`,`height`,`status`,`type`,`mime`,`publish_timestamp` FROM `IM_ATTACHMENT` WHERE `uuid` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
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
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // If the uuid column is missing from the result, the loader stops and every attachment id
      // keeps null, so messages get a null attachment.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "uuid");
      if (_itemKeyIndex == -1) {
        return;
      }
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
      while (_cursor.moveToNext()) {
        if (_cursor.isNull(_itemKeyIndex)) {
          continue;
        }
        final String _tmpKey;
        _tmpKey = _cursor.getString(_itemKeyIndex);
        if (_map.containsKey(_tmpKey)) {
          final IMAttachmentEntity _item_1;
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
          final int _tmpFileSize;
          // file_size, duration, width, height, status and type are read as int, while
          // publish_timestamp below is read as long.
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
          _item_1 = new IMAttachmentEntity(_tmpUuid,_tmpMessageId,_tmpConversationId,_tmpUrl,_tmpThumbnails,_tmpDisplayName,_tmpFileSize,_tmpDuration,_tmpWidth,_tmpHeight,_tmpStatus,_tmpType,_tmpMime,_tmpPublishTimestamp);
          // Stored under the uuid read from this row, which is the key that was requested.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Loads IM_MESSAGE rows for the ids in _map. For each one it builds a MessageWithDetails holding
   * the message entity, its sender's user info and its attachment. It uses the same two-pass
   * pattern as the conversation queries: gather sender and attachment ids, load both through the
   * other loaders, then build the results. Each direct batch therefore adds up to two further
   * queries.
   */
  private void __fetchRelationshipIMMESSAGEAscomIqiyiIshowQxpersistentContractMessageWithDetails(
      final ArrayMap<String, MessageWithDetails> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Large key sets are fetched in batches of 999 keys.
    if (_map.size() > 999) {
      ArrayMap<String, MessageWithDetails> _tmpInnerMap = new ArrayMap<String, MessageWithDetails>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipIMMESSAGEAscomIqiyiIshowQxpersistentContractMessageWithDetails(_tmpInnerMap);
          _map.putAll((java.util.Map<String, MessageWithDetails>) _tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, MessageWithDetails>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipIMMESSAGEAscomIqiyiIshowQxpersistentContractMessageWithDetails(_tmpInnerMap);
        _map.putAll((java.util.Map<String, MessageWithDetails>) _tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The 19 explicit message columns feed the IMMessageEntity constructor and supply the keys for
    // the two nested lookups, sender_userid and attachment_id.
    _stringBuilder.append("SELECT `message_id`,`persistent`,`countable`,`readable`,`sub_type`,`status`,`sender_userid`,`message`,`target_type`,`conversation_id`,`seqid`,`draft_status`,`cnt_seqid`,`alert_type`,`request_id`,`message_type`,`attachment_id`,`create_time`,`version` FROM `IM_MESSAGE` WHERE `message_id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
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
      _argIndex++;
    }
    // Unlike the two other loaders, this passes true, because this cursor is walked twice: first
    // for sender and attachment ids, then to build results.
    final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "message_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfPersistent = CursorUtil.getColumnIndexOrThrow(_cursor, "persistent");
      final int _cursorIndexOfCountable = CursorUtil.getColumnIndexOrThrow(_cursor, "countable");
      final int _cursorIndexOfReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "readable");
      final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSenderUserid = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_userid");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfTargetType = CursorUtil.getColumnIndexOrThrow(_cursor, "target_type");
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
      final int _cursorIndexOfSeqid = CursorUtil.getColumnIndexOrThrow(_cursor, "seqid");
      final int _cursorIndexOfDraftStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "draft_status");
      final int _cursorIndexOfCntSeqid = CursorUtil.getColumnIndexOrThrow(_cursor, "cnt_seqid");
      final int _cursorIndexOfAlertType = CursorUtil.getColumnIndexOrThrow(_cursor, "alert_type");
      final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "request_id");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      // The sender is stored under the peerUserInfo name on MessageWithDetails, but the key here
      // is the message's sender_userid, not a conversation's peer_user_id.
      final ArrayMap<String, IMUserInfoEntity> _collectionPeerUserInfo = new ArrayMap<String, IMUserInfoEntity>();
      final ArrayMap<String, IMAttachmentEntity> _collectionAttachment = new ArrayMap<String, IMAttachmentEntity>();
      // The first pass over the messages gathers distinct sender and attachment ids; null ids add
      // nothing.
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_cursorIndexOfSenderUserid)) {
          final String _tmpKey = _cursor.getString(_cursorIndexOfSenderUserid);
          _collectionPeerUserInfo.put(_tmpKey, null);
        }
        if (!_cursor.isNull(_cursorIndexOfAttachmentId)) {
          final String _tmpKey_1 = _cursor.getString(_cursorIndexOfAttachmentId);
          _collectionAttachment.put(_tmpKey_1, null);
        }
      }
      // Rewinds so the build loop reads every message row again. The nested loaders work on their
      // own cursors, so they do not move this one.
      _cursor.moveToPosition(-1);
      // Sender and attachment lookups finish before any MessageWithDetails is built, so each item
      // can be completed in a single pass.
      __fetchRelationshipIMUSERINFOAscomIqiyiIshowQxpersistentEntityImIMUserInfoEntity(_collectionPeerUserInfo);
      __fetchRelationshipIMATTACHMENTAscomIqiyiIshowQxpersistentEntityImIMAttachmentEntity(_collectionAttachment);
      while (_cursor.moveToNext()) {
        if (_cursor.isNull(_itemKeyIndex)) {
          continue;
        }
        final String _tmpKey_2;
        _tmpKey_2 = _cursor.getString(_itemKeyIndex);
        // Only requested ids are built. A requested id missing from IM_MESSAGE keeps null in _map,
        // so the conversation gets a null MessageWithDetails rather than an empty one.
        if (_map.containsKey(_tmpKey_2)) {
          final MessageWithDetails _item_1;
          _item_1 = new MessageWithDetails();
          final IMMessageEntity _tmpCurrentMessage;
          // The key column and message_id are the same column, and null keys were skipped above.
          // This all-null test is therefore always false here, and a message entity is always
          // built.
          if (! (_cursor.isNull(_cursorIndexOfMessageId) && _cursor.isNull(_cursorIndexOfPersistent) && _cursor.isNull(_cursorIndexOfCountable) && _cursor.isNull(_cursorIndexOfReadable) && _cursor.isNull(_cursorIndexOfSubType) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfSenderUserid) && _cursor.isNull(_cursorIndexOfMessage) && _cursor.isNull(_cursorIndexOfTargetType) && _cursor.isNull(_cursorIndexOfConversationId) && _cursor.isNull(_cursorIndexOfSeqid) && _cursor.isNull(_cursorIndexOfDraftStatus) && _cursor.isNull(_cursorIndexOfCntSeqid) && _cursor.isNull(_cursorIndexOfAlertType) && _cursor.isNull(_cursorIndexOfRequestId) && _cursor.isNull(_cursorIndexOfMessageType) && _cursor.isNull(_cursorIndexOfAttachmentId) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfVersion))) {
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
            final String _tmpSenderUserid;
            if (_cursor.isNull(_cursorIndexOfSenderUserid)) {
              _tmpSenderUserid = null;
            } else {
              _tmpSenderUserid = _cursor.getString(_cursorIndexOfSenderUserid);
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
            final String _tmpSeqid;
            if (_cursor.isNull(_cursorIndexOfSeqid)) {
              _tmpSeqid = null;
            } else {
              _tmpSeqid = _cursor.getString(_cursorIndexOfSeqid);
            }
            final int _tmpDraftStatus;
            _tmpDraftStatus = _cursor.getInt(_cursorIndexOfDraftStatus);
            final String _tmpCntSeqid;
            if (_cursor.isNull(_cursorIndexOfCntSeqid)) {
              _tmpCntSeqid = null;
            } else {
              _tmpCntSeqid = _cursor.getString(_cursorIndexOfCntSeqid);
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
            // version is read as a double, the only floating-point column in these loaders.
            _tmpVersion = _cursor.getDouble(_cursorIndexOfVersion);
            _tmpCurrentMessage = new IMMessageEntity(_tmpMessageId,_tmpPersistent,_tmpCountable,_tmpReadable,_tmpSubType,_tmpStatus,_tmpSenderUserid,_tmpMessage,_tmpTargetType,_tmpConversationId,_tmpSeqid,_tmpDraftStatus,_tmpCntSeqid,_tmpAlertType,_tmpRequestId,_tmpMessageType,_tmpAttachmentId,_tmpCreateTime,_tmpVersion);
          } else {
            _tmpCurrentMessage = null;
          }
          // ConversationWithDetails gets all its parts through its constructor, but this object is
          // created empty and then filled through setters.
          _item_1.setCurrentMessage(_tmpCurrentMessage);
          final IMUserInfoEntity _tmpPeerUserInfo;
          // A sender id with no IM_USERINFO row gives a null peer user info.
          if (!_cursor.isNull(_cursorIndexOfSenderUserid)) {
            final String _tmpKey_3 = _cursor.getString(_cursorIndexOfSenderUserid);
            _tmpPeerUserInfo = _collectionPeerUserInfo.get(_tmpKey_3);
          } else {
            _tmpPeerUserInfo = null;
          }
          _item_1.setPeerUserInfo(_tmpPeerUserInfo);
          final IMAttachmentEntity _tmpAttachment;
          if (!_cursor.isNull(_cursorIndexOfAttachmentId)) {
            final String _tmpKey_4 = _cursor.getString(_cursorIndexOfAttachmentId);
            _tmpAttachment = _collectionAttachment.get(_tmpKey_4);
          } else {
            _tmpAttachment = null;
          }
          _item_1.setAttachment(_tmpAttachment);
          // The put goes into the caller's map, so the current-message and unread-message maps of
          // a conversation query each receive their own objects.
          _map.put(_tmpKey_2, _item_1);
        }
      }
    } finally {
      // Closing the cursor is the last step; the nested loaders closed their own cursors before
      // the build loop ran.
      _cursor.close();
    }
  }
}

/*
 * Keeps LiveFlowEntity records, each with an event id, content and creation time, in the
 * LIVE_FLOW_ENTITY table. Inserts go through a prepared insert-or-replace that returns the row id.
 * Rows are pruned either by a create_time cutoff or by a list of event ids, and each write runs in
 * its own transaction. Two readers build entities through the no-argument constructor and setters.
 * One returns the whole table; the other returns the first ten rows when ordered by create_time
 * descending.
 */
package com.iqiyi.ishow.qxpersistent.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.iqiyi.ishow.qxpersistent.entity.LiveFlowEntity;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All fields are final and set in the constructor. The delete-by-ids SQL is built per call rather
 * than stored.
 */
public final class LiveFlowEntityDAO_Impl implements LiveFlowEntityDAO {
    private final RoomDatabase __db;

    /**
     * Binds _id, event id, content and create time for the insert. Only insertLiveFlowEntity uses
     * it.
     */
    private final EntityInsertionAdapter<LiveFlowEntity> __insertionAdapterOfLiveFlowEntity;

    /**
     * Cutoff delete with a single time parameter, reused across calls through acquire and release.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByTime;

    public LiveFlowEntityDAO_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLiveFlowEntity = new EntityInsertionAdapter<LiveFlowEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an _id of 0 into NULL. If _id is an integer primary key,
                // SQLite then picks a new row id for an entity that was never saved. A non-zero
                // _id that already exists has its row replaced.
                return "INSERT OR REPLACE INTO `LIVE_FLOW_ENTITY` (`_id`,`event_id`,`content`,`create_time`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final LiveFlowEntity entity) {
                // _id is bound even when it is 0; the nullif in the SQL handles that case.
                statement.bindLong(1, entity.get_id());
                if (entity.getEventId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getEventId());
                }
                if (entity.getContent() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getContent());
                }
                if (entity.getCreateTime() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getCreateTime());
                }
            }
        };
        this.__preparedStmtOfDeleteByTime = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row whose create_time is below the cutoff. Rows with a NULL
                // create_time are kept, because NULL < ? is never true.
                final String _query = "DELETE FROM LIVE_FLOW_ENTITY WHERE create_time < ?";
                return _query;
            }
        };
    }

    /**
     * Returns the row id that SQLite used, for example a freshly assigned id when the entity's _id
     * was 0.
     */
    @Override
    public long insertLiveFlowEntity(final LiveFlowEntity liveFlowEntity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfLiveFlowEntity.insertAndReturnId(liveFlowEntity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByTime(final long time) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTime.acquire();
        int _argIndex = 1;
        // The cutoff is bound before the transaction starts. The shared statement is rebound on
        // every call, so no value carries over from an earlier call.
        _stmt.bindLong(_argIndex, time);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByTime.release(_stmt);
        }
    }

    /**
     * Returns the number of deleted rows. The IN list is built at call time because its length
     * depends on the list passed in.
     */
    @Override
    public int deleteListByIds(final List<String> eventIdList) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM  LIVE_FLOW_ENTITY WHERE event_id IN (");
        // A null list throws here. An empty list produces IN (), which SQLite accepts and which
        // matches no row, so the method returns 0.
        final int _inputSize = eventIdList.size();
        // one "?" placeholder per id
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled fresh on each call instead of being taken from a shared statement, since the
        // SQL text changes with the list size.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : eventIdList) {
            // A null id binds NULL, which never matches in an IN list.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns every row in whatever order SQLite yields. An empty table gives an empty list.
     */
    @Override
    public List<LiveFlowEntity> getAll() {
        final String _sql = "SELECT * FROM LIVE_FLOW_ENTITY";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_id");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final List<LiveFlowEntity> _result = new ArrayList<LiveFlowEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LiveFlowEntity _item;
                // Built with the no-argument constructor and then filled through setters, one per
                // column.
                _item = new LiveFlowEntity();
                final long _tmpId;
                // _id is read as a long without a NULL check.
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.set_id(_tmpId);
                final String _tmpEventId;
                if (_cursor.isNull(_cursorIndexOfEventId)) {
                    _tmpEventId = null;
                } else {
                    _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
                }
                _item.setEventId(_tmpEventId);
                final String _tmpContent;
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null;
                } else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent);
                }
                _item.setContent(_tmpContent);
                final String _tmpCreateTime;
                if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmpCreateTime = null;
                } else {
                    _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
                }
                _item.setCreateTime(_tmpCreateTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<LiveFlowEntity> getListByTime() {
        // Returns at most ten rows, and fewer when the table holds fewer; the mapping below
        // matches getAll.
        final String _sql = "SELECT * FROM LIVE_FLOW_ENTITY ORDER BY create_time DESC limit 10";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_id");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final List<LiveFlowEntity> _result = new ArrayList<LiveFlowEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LiveFlowEntity _item;
                _item = new LiveFlowEntity();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.set_id(_tmpId);
                final String _tmpEventId;
                if (_cursor.isNull(_cursorIndexOfEventId)) {
                    _tmpEventId = null;
                } else {
                    _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
                }
                _item.setEventId(_tmpEventId);
                final String _tmpContent;
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null;
                } else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent);
                }
                _item.setContent(_tmpContent);
                final String _tmpCreateTime;
                if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmpCreateTime = null;
                } else {
                    _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
                }
                _item.setCreateTime(_tmpCreateTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * No type converters are needed because every field is stored as a plain SQLite integer or
     * text value.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

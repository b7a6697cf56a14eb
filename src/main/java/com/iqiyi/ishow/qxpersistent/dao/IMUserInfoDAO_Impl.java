/*
 * Stores and reads chat user profiles in the IM_USERINFO table through Room. The constructor
 * prepares four statements once: an insert-or-replace, a delete and an update both keyed on
 * user_id, and a clear-all. Each of the four write methods runs one of these statements inside its
 * own transaction on the shared database. The three read methods each take a pooled query, walk
 * its cursor and build a new IMUserInfoEntity per row with the same 19-column mapping. The column
 * lists in the insert, the update and the readers must therefore stay in step with each other and
 * with the entity's constructor.
 */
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

import com.iqiyi.ishow.qxpersistent.entity.im.IMUserInfoEntity;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements IMUserInfoDAO over a single RoomDatabase. Every field is final and assigned in the
 * constructor, and no method keeps data between calls apart from the reusable statements held by
 * the adapters.
 */
public final class IMUserInfoDAO_Impl implements IMUserInfoDAO {
    /**
     * Database that every method checks with assertNotSuspendingTransaction, opens transactions on
     * and runs its SQL through.
     */
    private final RoomDatabase __db;

    /**
     * Fills the 19 placeholders of the INSERT OR REPLACE from one entity. Only insertUserInfo uses
     * it.
     */
    private final EntityInsertionAdapter<IMUserInfoEntity> __insertionAdapterOfIMUserInfoEntity;

    /**
     * Deletes the row whose user_id equals the entity's. Only the key is bound, so the entity's
     * other fields make no difference.
     */
    private final EntityDeletionOrUpdateAdapter<IMUserInfoEntity> __deletionAdapterOfIMUserInfoEntity;

    /**
     * Overwrites all 19 columns of the row whose user_id matches the entity's. Only update uses
     * it.
     */
    private final EntityDeletionOrUpdateAdapter<IMUserInfoEntity> __updateAdapterOfIMUserInfoEntity;

    /**
     * Clear-table statement used by deleteAll. Acquire and release let each call reuse one
     * compiled statement instead of compiling the SQL again.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Each adapter and statement only records its SQL text here. Room compiles that text when the
     * statement is first acquired, so building this object runs no SQL.
     */
    public IMUserInfoDAO_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfIMUserInfoEntity = new EntityInsertionAdapter<IMUserInfoEntity>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes an insert whose key already exists remove the old row and write
                // this one, so insertUserInfo works as an upsert. The update and delete adapters
                // treat user_id as that key. bind fills the placeholders in the order of this
                // column list.
                return "INSERT OR REPLACE INTO `IM_USERINFO` (`user_id`,`user_name`,`user_icon`,`gender`,`brand_id`,`tag_name`,`role`,`tag_bg_imgs`,`user_charm_icon`,`user_fram_icon`,`on_live`,`on_mic`,`room_id`,`on_line`,`last_onlineat`,`last_activeat`,`last_modified`,`show_in_conversation_list`,`system_user_subtype`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final IMUserInfoEntity entity) {
                // Each reference field binds SQL NULL when it is null instead of failing. The
                // index in every bind call is the 1-based position in the column list above; for
                // example, user_name is 2 and room_id is 13.
                if (entity.getUserId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getUserId());
                }
                if (entity.getUserName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getUserName());
                }
                if (entity.getUserIcon() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getUserIcon());
                }
                // Primitive fields such as gender, the three last_* longs and the subtype cannot
                // be null, so they are bound directly without a null check.
                statement.bindLong(4, entity.getGender());
                if (entity.getBrandId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getBrandId());
                }
                if (entity.getTagName() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getTagName());
                }
                if (entity.getRole() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getRole());
                }
                if (entity.getTagBgImgs() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getTagBgImgs());
                }
                if (entity.getCharmIcon() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getCharmIcon());
                }
                if (entity.getFramIcon() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getFramIcon());
                }
                // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for
                // false. The readers turn any non-zero value back into true.
                final int _tmp = entity.getOnLive() ? 1 : 0;
                statement.bindLong(11, _tmp);
                final int _tmp_1 = entity.getOnMic() ? 1 : 0;
                statement.bindLong(12, _tmp_1);
                if (entity.getRoomId() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getRoomId());
                }
                final int _tmp_2 = entity.getOnline() ? 1 : 0;
                statement.bindLong(14, _tmp_2);
                statement.bindLong(15, entity.getLastOnlineAt());
                statement.bindLong(16, entity.getLastActiveAt());
                statement.bindLong(17, entity.getLastModified());
                final int _tmp_3 = entity.getShowInConversationList() ? 1 : 0;
                statement.bindLong(18, _tmp_3);
                // Last of the 19 parameters. A new column needs a placeholder in the SQL, a bind
                // here at the next index, and a matching read in all three query methods.
                statement.bindLong(19, entity.getSystemUserSubType());
            }
        };
        this.__deletionAdapterOfIMUserInfoEntity = new EntityDeletionOrUpdateAdapter<IMUserInfoEntity>(__db) {
            @Override
            public String createQuery() {
                // A null user id binds NULL. Because user_id = NULL is never true in SQL, that
                // call deletes nothing.
                return "DELETE FROM `IM_USERINFO` WHERE `user_id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final IMUserInfoEntity entity) {
                // The only placeholder in the delete statement.
                if (entity.getUserId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getUserId());
                }
            }
        };
        this.__updateAdapterOfIMUserInfoEntity = new EntityDeletionOrUpdateAdapter<IMUserInfoEntity>(__db) {
            @Override
            public String createQuery() {
                // Parameters 1 to 19 carry the new values and parameter 20 is the WHERE key. Both
                // come from the same getUserId, so update never changes a row's user_id. OR ABORT
                // makes a constraint violation throw; update then skips setTransactionSuccessful
                // and the change is rolled back.
                return "UPDATE OR ABORT `IM_USERINFO` SET `user_id` = ?,`user_name` = ?,`user_icon` = ?,`gender` = ?,`brand_id` = ?,`tag_name` = ?,`role` = ?,`tag_bg_imgs` = ?,`user_charm_icon` = ?,`user_fram_icon` = ?,`on_live` = ?,`on_mic` = ?,`room_id` = ?,`on_line` = ?,`last_onlineat` = ?,`last_activeat` = ?,`last_modified` = ?,`show_in_conversation_list` = ?,`system_user_subtype` = ? WHERE `user_id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final IMUserInfoEntity entity) {
                // Indexes 1 to 19 use the same values in the same order as the insert adapter.
                if (entity.getUserId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getUserId());
                }
                if (entity.getUserName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getUserName());
                }
                if (entity.getUserIcon() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getUserIcon());
                }
                statement.bindLong(4, entity.getGender());
                if (entity.getBrandId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getBrandId());
                }
                if (entity.getTagName() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getTagName());
                }
                if (entity.getRole() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getRole());
                }
                if (entity.getTagBgImgs() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getTagBgImgs());
                }
                if (entity.getCharmIcon() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getCharmIcon());
                }
                if (entity.getFramIcon() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getFramIcon());
                }
                final int _tmp = entity.getOnLive() ? 1 : 0;
                statement.bindLong(11, _tmp);
                final int _tmp_1 = entity.getOnMic() ? 1 : 0;
                statement.bindLong(12, _tmp_1);
                if (entity.getRoomId() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getRoomId());
                }
                final int _tmp_2 = entity.getOnline() ? 1 : 0;
                statement.bindLong(14, _tmp_2);
                statement.bindLong(15, entity.getLastOnlineAt());
                statement.bindLong(16, entity.getLastActiveAt());
                statement.bindLong(17, entity.getLastModified());
                final int _tmp_3 = entity.getShowInConversationList() ? 1 : 0;
                statement.bindLong(18, _tmp_3);
                statement.bindLong(19, entity.getSystemUserSubType());
                // Key for the WHERE clause. If no row has this id, the update changes nothing and
                // raises no error.
                if (entity.getUserId() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.getUserId());
                }
            }
        };
        // Statement behind deleteAll. It has no parameters, so the same compiled statement can run
        // again without rebinding.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row but keeps the table and its schema.
                final String _query = "DELETE  FROM IM_USERINFO";
                return _query;
            }
        };
    }

    /**
     * Writes one entity and replaces any row with the same key. Because the write happens inside a
     * transaction, a failure leaves the table as it was.
     */
    @Override
    public void insertUserInfo(final IMUserInfoEntity imUserInfoEntity) {
        // Fails before any SQL runs if the call is made from a suspending Room transaction's
        // context on a thread that holds no transaction.
        __db.assertNotSuspendingTransaction();
        // If a transaction is already open on this thread, this one nests inside it and commits
        // only when the outer one does.
        __db.beginTransaction();
        try {
            __insertionAdapterOfIMUserInfoEntity.insert(imUserInfoEntity);
            // Marks success only after the insert returns. If the insert throws, this line is
            // skipped and endTransaction rolls back.
            __db.setTransactionSuccessful();
        } finally {
            // Runs on every path. It commits when the transaction was marked successful and rolls
            // back otherwise.
            __db.endTransaction();
        }
    }

    /**
     * Removes the row keyed by the entity's user id. A row that does not exist is not an error.
     */
    @Override
    public void delete(final IMUserInfoEntity imUserInfoEntity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of deleted rows, but the count is dropped, so callers
            // cannot tell whether anything was removed.
            __deletionAdapterOfIMUserInfoEntity.handle(imUserInfoEntity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Uses the same transaction pattern as insertUserInfo but touches only an existing row. An
     * entity whose id is not stored is not inserted.
     */
    @Override
    public void update(final IMUserInfoEntity imUserInfoEntity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The affected-row count from handle is dropped, so updating an unknown user quietly
            // does nothing.
            __updateAdapterOfIMUserInfoEntity.handle(imUserInfoEntity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Empties the whole table with one statement in one transaction.
     */
    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction begins and released in finally after it
        // ends. This returns it for reuse even when execution throws.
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
     * Loads every stored user into a new list, in whatever order SQLite yields the rows. An empty
     * table gives an empty list, not null.
     */
    @Override
    public List<IMUserInfoEntity> getAll() {
        final String _sql = "SELECT * FROM IM_USERINFO";
        // Takes a query object from Room's pool with zero bind arguments. It must be returned with
        // release, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Runs the query on the calling thread. The false argument asks for the live cursor rather
        // than an in-memory copy, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop, so SELECT * works
            // whatever the table's column order. A missing column throws IllegalArgumentException
            // here.
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
            final int _cursorIndexOfUserIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "user_icon");
            final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
            final int _cursorIndexOfBrandId = CursorUtil.getColumnIndexOrThrow(_cursor, "brand_id");
            final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_name");
            final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
            final int _cursorIndexOfTagBgImgs = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_bg_imgs");
            final int _cursorIndexOfCharmIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "user_charm_icon");
            final int _cursorIndexOfFramIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "user_fram_icon");
            final int _cursorIndexOfOnLive = CursorUtil.getColumnIndexOrThrow(_cursor, "on_live");
            final int _cursorIndexOfOnMic = CursorUtil.getColumnIndexOrThrow(_cursor, "on_mic");
            final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "room_id");
            final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "on_line");
            final int _cursorIndexOfLastOnlineAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_onlineat");
            final int _cursorIndexOfLastActiveAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activeat");
            final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified");
            final int _cursorIndexOfShowInConversationList = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_conversation_list");
            final int _cursorIndexOfSystemUserSubtype = CursorUtil.getColumnIndexOrThrow(_cursor, "system_user_subtype");
            // Sized from the row count so the list does not have to grow while rows are added.
            final List<IMUserInfoEntity> _result = new ArrayList<IMUserInfoEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final IMUserInfoEntity _item;
                final String _tmpUserId;
                // Each text column is checked for NULL first, so a NULL value becomes null in the
                // entity.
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
                // Numeric columns are read without a NULL check, unlike the text columns above.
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
                final String _tmpCharmIcon;
                if (_cursor.isNull(_cursorIndexOfCharmIcon)) {
                    _tmpCharmIcon = null;
                } else {
                    _tmpCharmIcon = _cursor.getString(_cursorIndexOfCharmIcon);
                }
                final String _tmpFramIcon;
                if (_cursor.isNull(_cursorIndexOfFramIcon)) {
                    _tmpFramIcon = null;
                } else {
                    _tmpFramIcon = _cursor.getString(_cursorIndexOfFramIcon);
                }
                final boolean _tmpOnLive;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfOnLive);
                // Any non-zero stored value reads as true, not just 1; for example, 2 also gives
                // true.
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
                // Arguments must follow the order of the IMUserInfoEntity constructor's
                // parameters. Swapping two String columns would still compile but put each value
                // in the wrong field.
                _item = new IMUserInfoEntity(_tmpUserId,_tmpUserName,_tmpUserIcon,_tmpGender,_tmpBrandId,_tmpTagName,_tmpRole,_tmpTagBgImgs,_tmpCharmIcon,_tmpFramIcon,_tmpOnLive,_tmpOnMic,_tmpRoomId,_tmpOnline,_tmpLastOnlineAt,_tmpLastActiveAt,_tmpLastModified,_tmpShowInConversationList,_tmpSystemUserSubtype);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even if reading a row throws. It closes the cursor and returns the pooled
            // query.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns a list of rows whose user_id equals id, not a single entity. A null id gives an
     * empty list because user_id = NULL matches no row.
     */
    @Override
    public List<IMUserInfoEntity> queryUserInfoByUserId(final String id) {
        final String _sql = "SELECT * FROM IM_USERINFO WHERE user_id = ?";
        // Pooled query with one bind slot, for the id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id is bound as SQL NULL rather than causing an exception.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
            final int _cursorIndexOfUserIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "user_icon");
            final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
            final int _cursorIndexOfBrandId = CursorUtil.getColumnIndexOrThrow(_cursor, "brand_id");
            final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_name");
            final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
            final int _cursorIndexOfTagBgImgs = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_bg_imgs");
            final int _cursorIndexOfCharmIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "user_charm_icon");
            final int _cursorIndexOfFramIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "user_fram_icon");
            final int _cursorIndexOfOnLive = CursorUtil.getColumnIndexOrThrow(_cursor, "on_live");
            final int _cursorIndexOfOnMic = CursorUtil.getColumnIndexOrThrow(_cursor, "on_mic");
            final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "room_id");
            final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "on_line");
            final int _cursorIndexOfLastOnlineAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_onlineat");
            final int _cursorIndexOfLastActiveAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activeat");
            final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified");
            final int _cursorIndexOfShowInConversationList = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_conversation_list");
            final int _cursorIndexOfSystemUserSubtype = CursorUtil.getColumnIndexOrThrow(_cursor, "system_user_subtype");
            // From here the row mapping is the same as in getAll. A change to it must be repeated
            // in all three readers.
            final List<IMUserInfoEntity> _result = new ArrayList<IMUserInfoEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final IMUserInfoEntity _item;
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
                final String _tmpCharmIcon;
                if (_cursor.isNull(_cursorIndexOfCharmIcon)) {
                    _tmpCharmIcon = null;
                } else {
                    _tmpCharmIcon = _cursor.getString(_cursorIndexOfCharmIcon);
                }
                final String _tmpFramIcon;
                if (_cursor.isNull(_cursorIndexOfFramIcon)) {
                    _tmpFramIcon = null;
                } else {
                    _tmpFramIcon = _cursor.getString(_cursorIndexOfFramIcon);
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
                final boolean _tmpOnline;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfOnline);
                _tmpOnline = _tmp_2 != 0;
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
                // Same argument order as the constructor call in getAll.
                _item = new IMUserInfoEntity(_tmpUserId,_tmpUserName,_tmpUserIcon,_tmpGender,_tmpBrandId,_tmpTagName,_tmpRole,_tmpTagBgImgs,_tmpCharmIcon,_tmpFramIcon,_tmpOnLive,_tmpOnMic,_tmpRoomId,_tmpOnline,_tmpLastOnlineAt,_tmpLastActiveAt,_tmpLastModified,_tmpShowInConversationList,_tmpSystemUserSubtype);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Lists the users whose role column is not 'system', in no guaranteed order.
     */
    @Override
    public List<IMUserInfoEntity> queryAllUserInfoNonSystem() {
        // In SQL, NULL != 'system' is not true, so users with a NULL role are left out along with
        // system users.
        final String _sql = "SELECT * FROM IM_USERINFO WHERE role != 'system'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Same query call, mapping and cleanup as getAll. Only the WHERE clause differs.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
            final int _cursorIndexOfUserIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "user_icon");
            final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
            final int _cursorIndexOfBrandId = CursorUtil.getColumnIndexOrThrow(_cursor, "brand_id");
            final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_name");
            final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
            final int _cursorIndexOfTagBgImgs = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_bg_imgs");
            final int _cursorIndexOfCharmIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "user_charm_icon");
            final int _cursorIndexOfFramIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "user_fram_icon");
            final int _cursorIndexOfOnLive = CursorUtil.getColumnIndexOrThrow(_cursor, "on_live");
            final int _cursorIndexOfOnMic = CursorUtil.getColumnIndexOrThrow(_cursor, "on_mic");
            final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "room_id");
            final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "on_line");
            final int _cursorIndexOfLastOnlineAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_onlineat");
            final int _cursorIndexOfLastActiveAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activeat");
            final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified");
            final int _cursorIndexOfShowInConversationList = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_conversation_list");
            final int _cursorIndexOfSystemUserSubtype = CursorUtil.getColumnIndexOrThrow(_cursor, "system_user_subtype");
            final List<IMUserInfoEntity> _result = new ArrayList<IMUserInfoEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final IMUserInfoEntity _item;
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
                final String _tmpCharmIcon;
                if (_cursor.isNull(_cursorIndexOfCharmIcon)) {
                    _tmpCharmIcon = null;
                } else {
                    _tmpCharmIcon = _cursor.getString(_cursorIndexOfCharmIcon);
                }
                final String _tmpFramIcon;
                if (_cursor.isNull(_cursorIndexOfFramIcon)) {
                    _tmpFramIcon = null;
                } else {
                    _tmpFramIcon = _cursor.getString(_cursorIndexOfFramIcon);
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
                final boolean _tmpOnline;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfOnline);
                _tmpOnline = _tmp_2 != 0;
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
                _item = new IMUserInfoEntity(_tmpUserId,_tmpUserName,_tmpUserIcon,_tmpGender,_tmpBrandId,_tmpTagName,_tmpRole,_tmpTagBgImgs,_tmpCharmIcon,_tmpFramIcon,_tmpOnLive,_tmpOnMic,_tmpRoomId,_tmpOnline,_tmpLastOnlineAt,_tmpLastActiveAt,_tmpLastModified,_tmpShowInConversationList,_tmpSystemUserSubtype);
                _result.add(_item);
            }
            // May be empty when every stored user is a system user or has a NULL role.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * No type converters are needed because every field maps directly to a SQLite text or integer
     * value.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

/*
 * Room implementation of PreferenceDao over a RoomDatabase. Inserts go through an adapter whose
 * statement replaces a conflicting row, all inside a transaction. Lookups bind one argument, read
 * at most the first row, then close the cursor and release the statement in a finally block.
 */
package work.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class PreferenceDaoImpl implements PreferenceDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<Preference> __insertionAdapterOfPreference;
    public PreferenceDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPreference = new EntityInsertionAdapter<Preference>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE deletes an existing row that the new one conflicts with on a
                // uniqueness constraint, so if key is unique, inserting a key twice keeps the
                // latest value.
                return "INSERT OR REPLACE INTO `Preference` (`key`,`long_value`) VALUES (?,?)";
            }

            // key binds to parameter 1 and longValue to parameter 2; a null field binds SQL NULL.
            @Override
            public void bind(SupportSQLiteStatement stmt,
                    Preference value) {
                if (value.key == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.key);
                }
                if (value.longValue == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.longValue);
                }
            }
        };
    }

    @Override
    public void insert(final Preference preference) {
        // setTransactionSuccessful runs only if the insert returned normally. endTransaction then
        // commits, or rolls back after an exception, which still reaches the caller.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfPreference.insert(preference);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public Long findLongValue(final String key) {
        // The statement comes from Room's shared pool and must be released, which the finally
        // block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT long_value FROM Preference where `key`=?", 1);
        int _argIndex = 1;
        // A null key binds NULL, and key = NULL matches no row, so the result is then null.
        if (key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, key);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final Long _result;
            // Null means either that no row matched or that the stored value is NULL, and callers
            // cannot tell these apart; further matching rows are ignored.
            if (_cursor.moveToFirst()) {
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getLong(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}

package app.pingback9;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.pingback.Pingback;

import serialization.ObjectSerializer;
import util.log2.LogHelper;

/**
 * The SQLite pingback store (table pingback_storage of pingback.db, reached through
 * PingbackContentProvider): one row a pingback, its timing policy as type, its sequence as state,
 * its delay target and creation time, and the serialized pingback. The operations keep the
 * meanings the MMKV store (storage.pingback.PingbackStore2) gives the same PingbackStorage names:
 * insertOne removes a sent pingback's row, deleteById drops the rows created before a time.
 */
public class PingbackDatabase extends PingbackDataSource {

    private static final String TAG = "PingbackManager.PingbackDatabase";
    private static final String[] PROJECTION = {"_id", "object"};

    public PingbackDatabase(Context context) {
        super(context);
    }

    @Override
    public String getTablePath() {
        return "pingback_storage";
    }

    private ContentValues toValues(Pingback pingback) {
        ContentValues values = new ContentValues();
        values.put("uuid", pingback.getUuidString());
        values.put("state", pingback.getSequence());
        values.put("type", pingback.getTimingPolicy());
        values.put("target_timestamp", pingback.getDelayTarget());
        values.put("create_at", pingback.getCreateAt());
        values.put("object", ObjectSerializer.serialize(pingback));
        return values;
    }

    private int countWhere(String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, new String[]{"_id"}, selection, args, null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (SQLException | IllegalArgumentException | IllegalStateException e) {
            onError(e, "PM_db_count_failure", selection);
            return -1;
        } finally {
            closeCursor(cursor);
        }
    }

    private List<Pingback> load(String selection, String[] args, int limit) {
        List<Pingback> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, PROJECTION, selection, args, "create_at ASC");
            while (cursor != null && cursor.moveToNext() && (limit <= 0 || list.size() < limit)) {
                byte[] blob = getBlobOrNull(cursor, 1);
                Pingback pingback = blob == null ? null : (Pingback) ObjectSerializer.deserialize(blob);
                if (pingback != null) {
                    pingback.setId(getLongOrDefault(cursor, 0, -1L));
                    list.add(pingback);
                }
            }
        } catch (SQLException | IllegalArgumentException | IllegalStateException e) {
            onError(e, "PM_db_load_failure", selection);
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    private int delete(String selection, String[] args) {
        try {
            return context.getContentResolver().delete(contentUri, selection, args);
        } catch (SQLException | IllegalArgumentException | IllegalStateException e) {
            onError(e, "PM_db_delete_failure", selection);
            return -1;
        }
    }

    /** Rows of a timing policy (-1: any) and sequence. */
    private int countByTypeAndState(int type, int state) {
        return type < 0 ? countWhere("state=?", new String[]{String.valueOf(state)})
                : countWhere("type=? AND state=?", new String[]{String.valueOf(type), String.valueOf(state)});
    }

    public int count() {
        return countWhere(null, null);
    }

    public int countAll() {
        return countByTypeAndState(-1, 0);
    }

    public int countByType(int type) {
        return countByTypeAndState(type, 0);
    }

    /** Removes the stored row of a pingback that has been sent. */
    public void insertOne(Pingback pingback) {
        delete("uuid=?", new String[]{pingback.getUuidString()});
    }

    public int insertAll(List<Pingback> pingbacks) {
        if (pingbacks == null) {
            return 0;
        }
        int count = 0;
        for (Pingback pingback : pingbacks) {
            if (insertAndGetId(pingback) > 0) {
                count++;
            }
        }
        return count;
    }

    public long insertAndGetId(Pingback pingback) {
        if (pingback == null || !enabled) {
            return -1;
        }
        long id = -1;
        try {
            Uri uri = context.getContentResolver().insert(contentUri, toValues(pingback));
            if (uri != null) {
                id = ContentUris.parseId(uri);
                pingback.setId(id);
            }
            LogHelper.verbose(TAG, "Pingback saved with id: ", id);
        } catch (SQLException | IllegalArgumentException | IllegalStateException e) {
            onError(e, "PM_db_insert_failure", pingback.getUrl());
        }
        return id;
    }

    public int deleteList(List<Pingback> pingbacks) {
        if (pingbacks == null) {
            return 0;
        }
        for (Pingback pingback : pingbacks) {
            insertOne(pingback);
        }
        return pingbacks.size();
    }

    /** Drops the rows created before the given time (the max-age sweep). */
    public void deleteById(long before) {
        delete("create_at<?", new String[]{String.valueOf(before)});
    }

    /** Up to pageSize pingbacks of a timing policy (-1: any) and sequence 0 that are due by time. */
    public List<Pingback> loadPage(int type, int pageSize, long time) {
        if (type < 0) {
            return load("state=0 AND target_timestamp<=?", new String[]{String.valueOf(time)}, pageSize);
        }
        return load("type=? AND state=0 AND target_timestamp<=?",
                new String[]{String.valueOf(type), String.valueOf(time)}, pageSize);
    }

    public List<Pingback> loadRange(int type, int pageSize) {
        return loadPage(type, pageSize, System.currentTimeMillis());
    }

    /** The immediate (policy 0, sequence 0) pingbacks whose delay ends by time. */
    public List<Pingback> loadBefore(long time) {
        List<Pingback> due = new ArrayList<>();
        for (Pingback pingback : load("type=0 AND state=0", null, 0)) {
            if (pingback.getDelayTarget() <= time) {
                due.add(pingback);
            }
        }
        return due;
    }

    /** Up to limit pingbacks whose delay target is before time. */
    public List<Pingback> loadSince(long time, int limit) {
        return load("target_timestamp<?", new String[]{String.valueOf(time)}, limit);
    }
}

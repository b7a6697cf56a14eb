/*
 * Implements PingbackStorage by passing each call, with its arguments and result unchanged, to a
 * single PingbackDatabase built from the given Context at construction. The adapter adds no
 * caching, checks or error handling of its own. Every return value and failure therefore comes
 * straight from PingbackDatabase.
 */
package app.pingback9;

import android.content.Context;

import java.util.List;

import org.velreren.android.pingback.Pingback;

public class PingbackStorageAdapter implements PingbackStorage {

    /**
     * Created once per adapter and used by all of its calls; two adapters hold two separate
     * PingbackDatabase objects.
     */
    public final PingbackDatabase database;

    public PingbackStorageAdapter(Context context) {
        database = new PingbackDatabase(context);
    }

    @Override
    public int count() {
        return database.count();
    }

    @Override
    public int countAll() {
        return database.countAll();
    }

    @Override
    public int countByType(int type) {
        return database.countByType(type);
    }

    @Override
    public void insertOne(Pingback pingback) {
        database.insertOne(pingback);
    }

    @Override
    public int insertAll(List<Pingback> pingbacks) {
        return database.insertAll(pingbacks);
    }

    @Override
    public long insertAndGetId(Pingback pingback) {
        return database.insertAndGetId(pingback);
    }

    @Override
    public int deleteList(List<Pingback> pingbacks) {
        return database.deleteList(pingbacks);
    }

    @Override
    public void deleteById(long id) {
        database.deleteById(id);
    }

    @Override
    public List<Pingback> loadPage(int type, int pageSize, long lastTimestamp) {
        return database.loadPage(type, pageSize, lastTimestamp);
    }

    /**
     * The interface names the second argument pageSize; here it is passed on as the limit.
     */
    @Override
    public List<Pingback> loadRange(int offset, int limit) {
        return database.loadRange(offset, limit);
    }

    @Override
    public List<Pingback> loadBefore(long time) {
        return database.loadBefore(time);
    }

    @Override
    public List<Pingback> loadSince(long time, int limit) {
        return database.loadSince(time, limit);
    }
}

/*
 * Declares the operations for keeping pingbacks in persistent storage: counting them, inserting
 * one or many, deleting by list or id, and loading them by page, offset range or time window.
 */
package app.pingback9;

import java.util.List;

import org.velreren.android.pingback.Pingback;

public interface PingbackStorage {

    int count();

    int countAll();

    int countByType(int type);

    void insertOne(Pingback pingback);

    int insertAll(List<Pingback> pingbacks);

    long insertAndGetId(Pingback pingback);

    int deleteList(List<Pingback> pingbacks);

    void deleteById(long id);

    List<Pingback> loadPage(int type, int pageSize, long lastTimestamp);

    List<Pingback> loadRange(int offset, int pageSize);

    List<Pingback> loadBefore(long time);

    List<Pingback> loadSince(long time, int limit);
}

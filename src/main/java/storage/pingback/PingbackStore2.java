/*
 * Persists Pingback objects in an MMKV store named "pingback", keyed by the decimal string of each
 * pingback's createAt and valued with ObjectSerializer bytes. Every query reads all keys, decodes
 * and deserializes each value, skips null bytes or null objects, and filters in memory, so its
 * cost grows with the store size. When MMKV initialization was reported failed the store stays
 * null, and every method returns -1, null or nothing. Most methods are synchronized on the
 * instance.
 */
package storage.pingback;

import android.text.TextUtils;

import serialization.ObjectSerializer;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.pingback.Pingback;

import app.pingback9.PingbackStorage;

import util.log2.LogHelper;

public class PingbackStore2 implements PingbackStorage {
    public MMKV store;

    public PingbackStore2() {
        if (!MmkvInitializer.isInitFailed()) {
            // isInitFailed only reports a failure already recorded, so this depends on
            // MmkvInitializer.initMmkv having run first.
            store = MMKV.mmkvWithID("pingback", 2);
        }
    }

    @Override
    public int countByType(int type) {
        if (store == null) return -1;
        // Counts only entries whose timingPolicy equals type and whose sequence is 0.
        return countByTypeAndSubtype(type, 0);
    }

    @Override
    public synchronized int insertAll(List<Pingback> list) {
        if (store == null) return -1;
        if (list == null || list.isEmpty()) {
            return 0;
        }
        for (Pingback pingback : list) {
            // The id is set to createAt, the same value as the key, so a pingback with an already
            // stored createAt replaces that entry. The return is the list size, not a count of new
            // keys.
            pingback.setId(pingback.getCreateAt());
            store.encode(String.valueOf(pingback.getCreateAt()), ObjectSerializer.serialize(pingback));
        }
        return list.size();
    }

    @Override
    public synchronized List<Pingback> loadBefore(long time) {
        if (store == null) return null;
        List<Pingback> ret = new ArrayList<>();
        String[] keys = store.allKeys();
        if (keys == null || keys.length == 0) {
            return ret;
        }
        for (String key : keys) {
            //可能value为null
            byte[] values = store.decodeBytes(key);
            if (values == null) {
                continue;
            }
            Pingback pingback = (Pingback) ObjectSerializer.deserialize(values);
            if (pingback == null) continue;
            // Matches only timingPolicy 0 and sequence 0 whose delay target is due by time.
            if (pingback.getTimingPolicy() == 0
                    && pingback.getSequence() == 0
                    && pingback.getDelayTarget() <= time) {
                ret.add(pingback);
            }
        }
        return ret;

    }

    @Override
    public synchronized int count() {
        if (store == null) return -1;
        String[] keys = store.allKeys();
        // Counts raw keys, including ones whose value is null or does not deserialize, unlike the
        // filtered counts.
        if (keys == null) {
            return 0;
        }
        return keys.length;
    }

    @Override
    public List<Pingback> loadPage(int type, int limit, long time) {
        if (store == null) return null;
        // Delegates with subtype 0, so it returns only sequence-0 entries with delayTarget at or
        // before time, capped at limit.
        return loadBatch(type, limit, time, 0);
    }

    @Override
    public List<Pingback> loadRange(int type, int limit) {
        if (store == null) return null;
        // Uses the current wall-clock time as the due cutoff.
        return loadPage(type, limit, System.currentTimeMillis());
    }

    @Override
    public synchronized void deleteById(long before) {
        if (store == null) return;

        String[] keys = store.allKeys();
        if (keys == null || keys.length == 0) {
            return;
        }

        for (String key : keys) {
            byte[] values = store.decodeBytes(key);
            if (values == null) continue;
            Pingback pingback = (Pingback) ObjectSerializer.deserialize(values);
            if (pingback == null) continue;
            // The comparison is strict: with before = 1000, an entry created at 1000 stays and one
            // created at 999 is removed. Removing by createAt works because inserts use it as the
            // key.
            if (pingback.getCreateAt() < before) {
                store.removeValueForKey(String.valueOf(pingback.getCreateAt()));
            }
        }
    }

    @Override
    public void insertOne(Pingback pingback) {
        if (store == null) return;

        String key = String.valueOf(pingback.getCreateAt());
        if (TextUtils.isEmpty(key)) {
            return;
        }
        store.removeValueForKey(key);
    }

    @Override
    public int countAll() {
        if (store == null) return -1;
        return countByTypeAndSubtype(-1, 0);
    }

    @Override
    public synchronized List<Pingback> loadSince(long time, int maxNum) {
        if (store == null) return null;
        List<Pingback> ret = new ArrayList<>();
        String[] keys = store.allKeys();
        if (keys == null || keys.length == 0) {
            return ret;
        }

        for (String key : keys) {
            //可能value为null
            byte[] values = store.decodeBytes(key);
            if (values == null) continue;
            Pingback pingback = (Pingback) ObjectSerializer.deserialize(values);
            if (pingback == null) {
                continue;
            }
            // Unlike loadBefore, the delay cutoff is strict and any timingPolicy or sequence
            // matches. After maxNum entries the loop still decodes the remaining keys but adds
            // none.
            if ((pingback.getDelayTarget() < time) && ret.size() < maxNum) {
                ret.add(pingback);
            }
        }
        return ret;
    }

    @Override
    public synchronized int deleteList(List<Pingback> list) {
        if (store == null) return -1;

        if (list == null || list.isEmpty()) {
            return 0;
        }

        for (Pingback pingback : list) {
            // Each entry is removed by its createAt key through insertOne. The return is the list
            // size whether or not the keys existed.
            insertOne(pingback);
        }
        return list.size();
    }

    @Override
    public long insertAndGetId(Pingback pb) {
        if (store == null) return -1L;
        pb.setId(pb.getCreateAt());
        // Same keying as insertAll, so the returned id equals createAt.
        store.encode(String.valueOf(pb.getCreateAt()), ObjectSerializer.serialize(pb));
        LogHelper.debug("PingbackManager", "Pingback inserted with id: ", pb.getId());
        return pb.getId();
    }

    public synchronized int countByTypeAndSubtype(int type, int subtype) {
        if (store == null) return -1;

        String[] keys = store.allKeys();
        if (keys == null || keys.length == 0) {
            return 0;
        }

        int ret = 0;

        for (String key : keys) {
            byte[] values = store.decodeBytes(key);
            if (values == null) continue;
            Pingback pingback = (Pingback) ObjectSerializer.deserialize(values);
            if (pingback == null) continue;
            // Both fields must match exactly; with type 1 and subtype 0, an entry with
            // timingPolicy 1 and sequence 2 is not counted.
            if (pingback.getTimingPolicy() == type && pingback.getSequence() == subtype) {
                ret++;
            }
        }
        return ret;
    }

    public synchronized List<Pingback> loadBatch(int type, int limit, long time, int subtype) {
        if (store == null) return null;
        List<Pingback> ret = new ArrayList<>();
        String[] keys = store.allKeys();
        if (keys == null || keys.length == 0) {
            return ret;
        }

        for (String key : keys) {
            //可能value为null
            byte[] values = store.decodeBytes(key);
            if (values == null) continue;
            Pingback pingback = (Pingback) ObjectSerializer.deserialize(values);
            if (pingback == null) continue;
            // Keys arrive in allKeys order with no sorting, so when more than limit entries match,
            // that order decides which ones are returned. A limit of 0 or less yields an empty
            // list.
            if ((pingback.getTimingPolicy() == type
                    && pingback.getSequence() == subtype
                    && pingback.getDelayTarget() <= time)
                    && ret.size() < limit) {
                ret.add(pingback);
            }
        }
        return ret;
    }
}

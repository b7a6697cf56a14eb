package pingback.qos;

import android.util.SparseArray;

import org.velreren.android.pingback.Pingback;

import app.pingback9.QosDataManager;

/**
 * The QoS counters of the running period, one record per key: key 0 holds what belongs to no one
 * pingback (adds, drops, batches, times), the other keys one endpoint's pingbacks each. Used on
 * the QoS handler thread only.
 */
public class StatsBuffer {

    private final SparseArray<QosData> records = new SparseArray<>();

    /** The key of a pingback's counters: its endpoint (never 0, which is the totals' key). */
    public static int getKey(Pingback pingback) {
        String url = pingback == null ? null : pingback.getUrl();
        int key = url == null ? 1 : url.hashCode();
        return key == 0 ? 1 : key;
    }

    /** The record of the key, made on first use. */
    public QosData get(int key) {
        QosData data = records.get(key);
        if (data == null) {
            data = new QosData();
            records.put(key, data);
        }
        return data;
    }

    public boolean isEmpty() {
        return records.size() == 0;
    }

    /** Stores each record, closed now, for a later upload. */
    public void dump() {
        QosDataManager manager = QosDataManager.getInstance();
        for (int i = 0; i < records.size(); i++) {
            QosData data = records.valueAt(i);
            data.finish();
            manager.add(data);
        }
    }

    /** Stores the records, starts over empty, and uploads what is stored. */
    public void flush() {
        dump();
        records.clear();
        QosMonitor.getInstance().uploadStats();
    }
}

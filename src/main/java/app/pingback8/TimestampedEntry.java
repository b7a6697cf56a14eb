/*
 * Pairs an id with a string payload and stamps it with System.currentTimeMillis at construction;
 * all three fields stay public and writable.
 */
package app.pingback8;

public class TimestampedEntry {
    public long entryId;
    public String data;
    public long timestamp;

    public TimestampedEntry(long entryId, String data) {
        this.entryId = entryId;
        this.data = data;
        timestamp = System.currentTimeMillis();
    }

    public long getEntryId() {
        return entryId;
    }

    public String getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }
}

package work.db;

import androidx.work.Data;

/**
 * Pairs an id with a Data value; both fields are fixed at construction.
 */
public class WorkRecord {
    public final String id;

    public final Data data;

    public WorkRecord(String id, Data data) {
        this.id = id;
        this.data = data;
    }
}

package work.db;

import androidx.work.con;

/**
 * Pairs an id with a con value; both fields are fixed at construction.
 */
public class WorkRecord {
    public final String id;

    public final con data;

    public WorkRecord(String id, con data) {
        this.id = id;
        this.data = data;
    }
}

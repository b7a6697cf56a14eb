package work.db;

/**
 * Row of the Preference table: a key and its long value, either of which may be null.
 */
public class Preference {
    public final String key;
    public final Long longValue;

    public Preference(String key, Long longValue) {
        this.key = key;
        this.longValue = longValue;
    }
}

/*
 * Contract for storing a Preference and reading its long value by key.
 */
package work.db;

public interface PreferenceDao {
    void insert(Preference preference);

    Long findLongValue(String key);
}

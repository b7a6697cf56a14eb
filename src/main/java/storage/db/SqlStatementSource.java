/*
 * Supplies one SQL string for AppDbHelper.executeStatement to run.
 */
package storage.db;

public interface SqlStatementSource {
    String getSql();
}

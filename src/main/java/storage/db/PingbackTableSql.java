/*
 * Supplies the CREATE statement for PingBackTable with an integer _id key and pingback columns; IF
 * NOT EXISTS leaves an existing table untouched.
 */
package storage.db;

public class PingbackTableSql implements SqlStatementSource {
    @Override
    public String getSql() {
        String sql = "CREATE TABLE IF NOT EXISTS PingBackTable (" +
                "_id INTEGER PRIMARY KEY," +
                "pingback_plugin INTEGER," +
                "pingback_url TEXT," +
                "pingback_create_time TEXT," +
                "pingback_extend1 TEXT," +
                "pingback_extend2 TEXT," +
                "pingback_extend3 INTEGER" +
                ")";
        return sql;
    }
}

package tables;

/**
 * The "recom" table of RecomContentProvider: one row per recommendation key, the first column,
 * which inserts update in place.
 */
public final class RecomTable {

    public static final String[] COLUMNS = {"recom_key", "content", "update_time"};

    public static final String CREATE_TABLE_SQL = "create table if not exists recom("
            + COLUMNS[0] + " text primary key, "
            + COLUMNS[1] + " text, "
            + COLUMNS[2] + " integer)";

    private RecomTable() {
    }
}

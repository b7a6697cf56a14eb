/*
 * Reads EvriNix's stored config on the database thread and returns it as the result with code
 * 1003.
 */
package app.db;

import app.evrinix.EvriNix;

public class QueryTask extends DbTask {

    public QueryTask(TaskCallback callback) {
        super(callback);
    }

    @Override
    public void execute() {
        resultCode = 1003;
        result = EvriNix.getInstance().readFromConfig();
    }
}

/*
 * Base for start-up work: init() simply runs the subclass's realInit(), and each subclass supplies
 * that body.
 */
package app.passport2;

import android.content.Context;

public abstract class LazyInitializer {
    private static final String TAG = "LazyInit";
    public String processName;

    public Context context;

    private static final boolean PRINT_TIME_COST = false;

    public void init() {
        realInit();
    }

    public abstract void realInit();
}

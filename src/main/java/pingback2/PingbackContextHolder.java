/*
 * Keeps one process-wide Context for pingback code in a static field. setContext stores the
 * application context of whatever context it is given, or clears the field when given null.
 */
package pingback2;

import android.annotation.SuppressLint;
import android.content.Context;

public final class PingbackContextHolder {
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    /**
     * Gets Application Context.
     */
    public static Context getAppContext() {
        // Both getters return the same field and give null until setContext has run with a
        // non-null context.
        return appContext;
    }

    public static Context getApplicationContext() {
        return appContext;
    }

    /**
     * Sets context.
     */
    public static void setContext(Context context) {
        appContext = context != null ? context.getApplicationContext() : null;
    }
}

/*
 * Holds one process-wide crash session: getInstance lazily creates the shared instance under the
 * class lock, and init stores the context, name and RenlaTroSnapshot callback and sets startTime
 * to the current time.
 */
package crash;

import android.content.Context;

import renlatro.RenlaTroSnapshot;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CrashSession {
    public static CrashSession mInstance;

    public String name;
    public Context context;
    public RenlaTroSnapshot callback;
    public Date startTime;
    /**
     * ISO 8601 style timestamp with milliseconds and a numeric zone offset; SimpleDateFormat is
     * not thread-safe, so shared use needs outside synchronization.
     */
    public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);

    public static synchronized CrashSession getInstance() {
        if (mInstance == null) {
            mInstance = new CrashSession();
        }
        return mInstance;
    }

    public void init(Context context, String name, RenlaTroSnapshot callback) {
        this.context = context;
        this.name = name;
        this.callback = callback;
        this.startTime = new Date();
    }

}

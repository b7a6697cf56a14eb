package report;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The pingback SDK's error reports (a key such as "PM_PingbackDropped" and a message), handed on to
 * the app's reporting hook, app.error.ErrorReporter.
 */
public final class ErrorReporter {
    private static final Random SAMPLER = new Random();

    /** Reports with the throwable's stack trace attached when withStack is set. */
    public static void report(String key, String message, Throwable throwable, boolean withStack) {
        Map<String, String> data = new HashMap<>(2);
        data.put("msg", message);
        if (withStack && throwable != null) {
            data.put("stack", Log.getStackTraceString(throwable));
        }
        app.error.ErrorReporter.report(throwable, key, data);
    }

    /** Reports one time in a hundred per point of samplePercent (100: always). */
    public static void report(String key, String message, int samplePercent) {
        if (SAMPLER.nextInt(100) < samplePercent) {
            report(key, message, null, false);
        }
    }
}

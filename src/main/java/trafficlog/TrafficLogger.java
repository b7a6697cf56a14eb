package trafficlog;

import android.util.Log;

/**
 * The traffic module's record: what its start, requests and cache clears did, one line each, to
 * logcat. Unlike app.stats4.Logger2, which only logs while debugging is on, the record is always
 * written.
 */
public final class TrafficLogger {

    private static final String TAG = "ObreRix_record";

    private TrafficLogger() {
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void record(String message) {
        log(message);
    }

    public static void logEvent(String event) {
        log(event);
    }

    /** A request of the module and what came back (the response or the error). */
    public static void logRequest(String url, String result) {
        log(url + " -> " + result);
    }

    public static void logTraffic(String url, String result) {
        logRequest(url, result);
    }
}

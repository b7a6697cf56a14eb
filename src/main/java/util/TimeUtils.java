package util;

import android.os.SystemClock;

/**
 * The clocks of the uploader: wall time for records kept across runs, elapsed time (since boot)
 * for durations.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    public static long elapsedMillis() {
        return SystemClock.elapsedRealtime();
    }
}

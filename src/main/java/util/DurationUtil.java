package util;

import android.content.Context;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Durations of the pay flow. A start is a System.nanoTime() value; what has passed since is given
 * as whole milliseconds in a string, as the pay records carry it.
 */
public class DurationUtil {

    public static String elapsedSince(long startNanos) {
        return String.valueOf(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos));
    }

    public static String formatElapsed(long startNanos) {
        return elapsedSince(startNanos);
    }

    public static String getElapsedTime(long startNanos) {
        return elapsedSince(startNanos);
    }

    public static String elapsedMillis(long startNanos) {
        return elapsedSince(startNanos);
    }

    public static String elapsed(long startNanos) {
        return elapsedSince(startNanos);
    }

    public static String sinceNanos(long startNanos) {
        return elapsedSince(startNanos);
    }

    public static String format(long startNanos) {
        return elapsedSince(startNanos);
    }

    /** Time left as minutes and seconds, e.g. "04:59". */
    public static String formatCountdown(Context context, long millisLeft) {
        long seconds = Math.max(0, millisLeft) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Seconds left, e.g. "59s". */
    public static String formatTime(Context context, long millisLeft) {
        return Math.max(0, millisLeft) / 1000 + "s";
    }

    /** The current wall-clock time in milliseconds, as the pay records carry it. */
    public static String currentTimeString() {
        return String.valueOf(System.currentTimeMillis());
    }
}

package util;

import android.util.Log;

import log2.LogUtils2;

/** The image fetcher's log: on while the host runs a debug build (log2.LogUtils2.isLoggable). */
public class Log2 {

    public static boolean isLoggable() {
        return LogUtils2.isLoggable();
    }

    public static void debug(String tag, String message) {
        if (isLoggable()) {
            Log.d(tag, message);
        }
    }

    public static void error(String tag, String message, Throwable error) {
        if (isLoggable()) {
            Log.e(tag, message, error);
        }
    }
}

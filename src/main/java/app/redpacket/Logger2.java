package app.redpacket;

import android.util.Log;

/** The filter chain's log: debug lines only while enabled, errors and info always. */
public final class Logger2 {

    private static volatile boolean debugEnabled;

    private Logger2() {
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void d(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

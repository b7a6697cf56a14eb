/*
 * Static logging switch: warn and info discard their messages. error and errorWithThrowable write
 * to Logcat only after setEnabled(true), since enabled starts false.
 */
package app.log11;

import android.util.Log;

public class Logger2 {

    public static boolean enabled;

    public static void warn(String module, String msg) {
        // no-op
    }

    public static void info(String module, String msg) {
        // no-op
    }

    public static void error(String module, String msg) {
        if (enabled) {
        Log.e(module, msg);
        }
    }

    public static void errorWithThrowable(String module, String msg, Throwable th) {
        if (enabled) {
        Log.e(module, msg, th);
        }
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }
}

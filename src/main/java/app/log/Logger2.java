/*
 * Minimal static logger gated by one mutable level threshold that defaults to WARN. format builds
 * the text, and error writes it to Android's error log when ERROR passes the threshold. debug and
 * its aliases d and log only build the text. setLevel changes the threshold for every caller.
 */
package app.log;

import android.annotation.SuppressLint;
import android.util.Log;

public class Logger2 {
    public static int level = Log.WARN;

    /**
     * Appends arguments after "[tag]:" with no separator. A Throwable adds a newline and its stack
     * trace, and null becomes "null". For example, format("T", "id=", 5, null) gives
     * "[T]:id=5null".
     */
    public static String format(String tag, Object... args) {
        StringBuilder parts = new StringBuilder(10);
        parts.append("[").append(tag).append("]:");

        if (args != null && args.length > 0) {
            for (Object arg : args) {
                if (arg instanceof Throwable) {
                    parts.append("\n").append(Log.getStackTraceString((Throwable) arg));
                    continue;
                }

                if (arg instanceof String) {
                    parts.append((String) arg);
                } else if (arg != null) {
                    parts.append(arg.toString());
                } else {
                    parts.append("null");
                }
            }
        }

        return parts.toString();
    }

    @SuppressLint("LogTagMismatch")
    public static void debug(String tag, Object... args) {
        if (isLoggable(Log.DEBUG)) {
            // the message is built but not written anywhere
            format(tag, args);
        }
    }

    public static void d(String tag, Object... args) {
        debug(tag, args);
    }

    public static void log(String tag, Object... args) {
        debug(tag, args);
    }

    public static void error(String tag, Object... args) {
        if (isLoggable(Log.ERROR)) {
            Log.e(tag, format(tag, args));
        }
    }

    /**
     * With the default WARN, DEBUG is rejected and ERROR passes.
     */
    public static boolean isLoggable(int lvl) {
        return lvl >= level;
    }

    public static void setLevel(int lvl) {
        level = lvl;
    }
}

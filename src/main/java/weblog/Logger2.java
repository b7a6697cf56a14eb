package weblog;

import android.util.Log;

/**
 * Log of the web container: each call writes its tag and the pieces of its message, joined, to
 * the Android log at the call's level. A Throwable among the pieces is written with its stack.
 */
public class Logger2 {

    public static void verbose(String tag, Object... msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void debug(String tag, Object... msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void d(String tag, Object... msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void log(String tag, Object... msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void logDebug(String tag, Object... msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, Object... msg) {
        print(Log.INFO, tag, msg);
    }

    public static void warn(String tag, Object... msg) {
        print(Log.WARN, tag, msg);
    }

    public static void error(String tag, Object... msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void logError(String tag, Object... msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void logException(String tag, Throwable e) {
        print(Log.ERROR, tag, e);
    }

    public static void print(int priority, String tag, Object... msg) {
        StringBuilder sb = new StringBuilder();
        for (Object piece : msg) {
            sb.append(piece instanceof Throwable ? Log.getStackTraceString((Throwable) piece) : String.valueOf(piece));
        }
        Log.println(priority, tag == null ? "Web" : tag, sb.toString());
    }
}

/*
 * Implements Logger2 on top of Android's Log. Only error and errorThrowable write anything, at
 * error level; debug, info, warn and verbose build the message and discard it, and warnThrowable
 * does nothing. The debug flag is one static field shared by all instances, so setDebug on any
 * instance changes isDebug for every instance.
 */
package util.log2;

import android.util.Log;


public final class DefaultLogger implements Logger2 {
    public static boolean debugEnabled = false;
    /**
     * Each thread gets its own builder, cleared before each use, so concurrent concat calls never
     * share a buffer.
     */
    public static ThreadLocal<StringBuilder> builderCache = new ThreadLocal<StringBuilder>() {
        @Override
        public StringBuilder initialValue() {
            return new StringBuilder();
        }
    };

    // Joins the non-null parts into one string, reusing a per-thread builder
    public static String concat(Object... arr) {
        if (arr.length == 0) {
            return "";
        }
        // A single part goes through String.valueOf, so a lone null becomes "null", while nulls
        // among several parts are dropped.
        if (arr.length == 1) {
            return String.valueOf(arr[0]);
        }
        StringBuilder builder = builderCache.get();
        if (null == builder) {
            builder = new StringBuilder();
        } else {
            builder.setLength(0);
        }
        for (Object o : arr) {
            if (o != null) {
                builder.append(o);
            }
        }
        return builder.toString();
    }

    public static void setDebugFlag(boolean enable) {
        DefaultLogger.debugEnabled = enable;
    }

    @Override
    public boolean isDebug() {
        return debugEnabled;
    }

    @Override
    public void setDebug(boolean debug) {
        setDebugFlag(debug);
    }

    @Override
    public void debug(String tag, Object... message) {
        concat(message);
    }

    @Override
    public void errorThrowable(String tag, Throwable throwable) {
        Log.e(tag, "Error: ", throwable);
    }

    @Override
    public void error(String tag, Object... message) {
        Log.e(tag, concat(message));
    }

    @Override
    public void info(String tag, Object... message) {
        concat(message);
    }

    @Override
    public void warn(String tag, Object... message) {
        concat(message);
    }

    @Override
    public void warnThrowable(String tag, Throwable throwable) {

    }

    @Override
    public void verbose(String tag, Object... message) {
        concat(message);
    }
}

package org.velreren.net;

import android.util.Log;

import java.util.Locale;

/**
 * The network library's log: printf-style messages under one tag, written only while DEBUG is on.
 */
public class NetLog {

    public static final String TAG = "HttpManager";

    public static boolean DEBUG = false;
    public static boolean isDebug = false;

    static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(Locale.US, msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }

    public static void log(String msg, Object... args) {
        if (DEBUG || isDebug) {
            Log.i(TAG, format(msg, args));
        }
    }

    public static void debug(String msg, Object... args) {
        if (DEBUG || isDebug) {
            Log.d(TAG, format(msg, args));
        }
    }

    public static void verbose(String msg, Object... args) {
        if (DEBUG || isDebug) {
            Log.v(TAG, format(msg, args));
        }
    }

    public static void warn(String msg, Object... args) {
        if (DEBUG || isDebug) {
            Log.w(TAG, format(msg, args));
        }
    }

    public static void error(String msg, Object... args) {
        if (DEBUG || isDebug) {
            Log.e(TAG, format(msg, args));
        }
    }

    public static void logDebug(String msg, Object... args) {
        debug(msg, args);
    }

    public static void logError(String msg, Object... args) {
        error(msg, args);
    }

    public static void logThrowable(Throwable t, String msg, Object... args) {
        if (DEBUG || isDebug) {
            Log.e(TAG, format(msg, args), t);
        }
    }
}

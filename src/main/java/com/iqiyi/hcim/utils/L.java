package com.iqiyi.hcim.utils;

import android.util.Log;

/** The IM SDK's log, under one tag; debug lines only while debugging is on. */
public final class L {
    private static final String TAG = "HCSDK";
    private static volatile boolean debug = true;

    private L() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(Throwable e) {
        Log.w(TAG, e);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /** Logs a received message, which the caller keeps short. */
    public static void printProtoReceived(Object msg) {
        if (debug) {
            Log.d(TAG, "[Recv] " + msg);
        }
    }
}

package com.velreren.baselib.utils;

import android.util.Log;

/**
 * Reports an error that a page or module caught: its category, detail (such as a stack) and extra
 * context, written to the error log.
 */
public final class ErrorReportUtils {

    private static final String TAG = "ErrorReport";

    private ErrorReportUtils() {
    }

    public static void report(String category, String detail, String extra) {
        Log.e(TAG, category + "\n" + detail + "\n" + extra);
    }
}

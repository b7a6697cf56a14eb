/*
 * Logs throwables and forwards each one to CommonInteractUtils.reportBizError, notifying a custom
 * handler first when one is set. handle notifies that handler and then picks a printStackTrace
 * overload. Each overload logs the message, prints the trace only in Logger2 debug mode, and
 * reports with fixed model and type values. isCausedByUnknownHost walks the cause chain for
 * getStackTraceString.
 */
package org.velreren.basecore.utils;

import android.text.TextUtils;
import android.util.Log;

import app.log3.Logger2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class ExceptionUtils {
    private final static String TAG = "ExceptionUtils";

    private static IExceptionHandler sCustomeHandler;

    public static String getStackTraceString(Throwable t) {
        // Log.getStackTraceString yields an empty string for UnknownHostException chains
        if (isCausedByUnknownHost(t)) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        }
        return Log.getStackTraceString(t);
    }

    /**
     * The custom handler, if set, runs before the local logging and reporting, which always
     * happen. The name defaults to "unknown" only for the handler.
     */
    public static void handle(String name, String extraInfo, Throwable throwable,
                              boolean fixed) {
        if (sCustomeHandler != null) {
            if (TextUtils.isEmpty(name)) {
                name = "unknown";
            }
            sCustomeHandler.handle(name, extraInfo, throwable, fixed);
        }
        if (TextUtils.isEmpty(extraInfo)) {
            printStackTrace(throwable);
        } else if (throwable instanceof Exception) {
            printStackTrace(extraInfo, (Exception) throwable);
        } else {
            printStackTrace(throwable);
        }
    }

    public static void handle(String name, Throwable throwable, boolean fixed) {
        // A null extraInfo sends every call through the untagged printStackTrace(Throwable) path.
        handle(name, null, throwable, fixed);
    }

    public static void handle(String name, Throwable throwable) {
        handle(name, throwable, true);
    }

    public static void handle(String name, String extraInfo, Throwable throwable) {
        handle(name, extraInfo, throwable, true);
    }

    public static boolean isCausedByUnknownHost(Throwable throwable) {
        Throwable cause = throwable;
        // Follows getCause links starting from the throwable itself. For example, a
        // RuntimeException wrapping an IOException wrapping an UnknownHostException returns true
        // on the third step. Null input returns false.
        while (cause != null) {
            if (cause instanceof UnknownHostException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    public static void print(Throwable th) {
        printStackTrace(th);
    }

    public static void logException(Throwable th) {
        printStackTrace(th);
    }

    /**
     * Accepts null: the log and trace steps are skipped, but reportBizError is still called with a
     * null throwable.
     */
    public static void printStackTrace(Throwable th) {
        if (th != null && th.getMessage() != null) {
            Logger2.log(TAG, th.getMessage());
        }
        if (th != null && Logger2.isDebug()) {
            th.printStackTrace();
        }
        CommonInteractUtils.reportBizError(th, TAG, TAG, "3", null);
    }

    public static void printStackTrace(Error err) {
        if (err != null && err.getMessage() != null) {
            Logger2.log(TAG, err.getMessage());
        }
        if (err != null && Logger2.isDebug()) {
            err.printStackTrace();
        }
        CommonInteractUtils.reportBizError(err, TAG, TAG, "3", null);
    }

    public static void printStackTrace(Exception e) {
        if (e != null && e.getMessage() != null) {
            Logger2.log(TAG, e.getMessage());
        }
        if (e != null && Logger2.isDebug()) {
            e.printStackTrace();
        }
        CommonInteractUtils.reportBizError(e, TAG, TAG, "3", null);
    }

    public static void printStackTrace(String tag, Throwable th) {
        if (th != null && th.getMessage() != null) {
            // A null or empty tag falls back to TAG for the log line, while the report below
            // always uses TAG.
            Logger2.log(TextUtils.isEmpty(tag) ? TAG : tag, th.getMessage());
        }
        if (th != null && Logger2.isDebug()) {
            th.printStackTrace();
        }
        CommonInteractUtils.reportBizError(th, TAG, TAG, "3", null);
    }

    public static void setCustomeHandler(IExceptionHandler customeHandler) {
        sCustomeHandler = customeHandler;
    }
}

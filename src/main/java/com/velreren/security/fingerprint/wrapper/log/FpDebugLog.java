package com.velreren.security.fingerprint.wrapper.log;

/** Logs through the app's fingerprint log once the config hands one in; before that, nothing. */
public final class FpDebugLog {
    private static volatile IFingerPrintDebugLog logger;

    private FpDebugLog() {
    }

    public static void setLogger(IFingerPrintDebugLog debugLog) {
        logger = debugLog;
    }

    public static void setDebug(boolean debug) {
        IFingerPrintDebugLog l = logger;
        if (l != null) {
            l.setDebug(debug);
        }
    }

    public static void log(String tag, Object... msg) {
        IFingerPrintDebugLog l = logger;
        if (l != null && l.isDebug()) {
            l.log(tag, msg.length == 0 ? new Object[]{tag} : msg);
        }
    }

    /** A caught failure, logged under the log's own tag. */
    public static void log(Throwable error) {
        log("FpDebugLog", error);
    }
}

package com.velreren.security.fingerprint.pingback;

import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

/**
 * The fingerprint SDK's error reports: a value that could not be stored, a server's logic error, an
 * HTTP failure. They go to the SDK's log (the app's fingerprint log once configured).
 */
public final class FingerPrintPingBackManager {

    private FingerPrintPingBackManager() {
    }

    public static void sendWithSaveDfpError(String key, String value, String reason) {
        FpDebugLog.log("fp_pingback", "save error: key=", key, " reason=", reason);
    }

    public static void sendWithServerLogicError(String errorCode) {
        FpDebugLog.log("fp_pingback", "server logic error: ", errorCode);
    }

    public static void sendWithHttpError(int code, String status) {
        FpDebugLog.log("fp_pingback", "http error: ", code, " ", status);
    }
}

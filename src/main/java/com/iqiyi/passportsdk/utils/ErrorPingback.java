package com.iqiyi.passportsdk.utils;

import analytics.PingbackReporter;

/** Error codes the sign-in screens met, sent as clicks of the error block. */
public final class ErrorPingback {

    private ErrorPingback() {
    }

    public static void sendErrorCode(String rpage, String code) {
        PassportPingback.sendErrorCode(rpage, code);
    }

    public static void send(String rpage, String code) { sendErrorCode(rpage, code); }
    public static void sendError(String rpage, String code) { sendErrorCode(rpage, code); }
    public static void report(String rpage, String code) { sendErrorCode(rpage, code); }
    public static void reportError(String rpage, String code) { sendErrorCode(rpage, code); }
    public static void recordFailure(String rpage, String code) { sendErrorCode(rpage, code); }
    public static void reportErrorCode(String rpage, String[] codes) { sendErrorCodes(rpage, codes); }

    public static void sendErrorCodes(String rpage, String[] codes) {
        if (codes != null) {
            for (String code : codes) {
                sendErrorCode(rpage, code);
            }
        }
    }

    /** An error code with the step it happened at (e.g. "1/1"). */
    public static void sendErrorCodeClick(String rpage, String code, String step) {
        PingbackReporter.sendClick(rpage, "psprt_errcode", code + "_" + step);
    }

    public static void sendErrorCodeWithSuffix(String rpage, String code, String step) { sendErrorCodeClick(rpage, code, step); }
    public static void sendErrorWithExtra(String rpage, String code, String step) { sendErrorCodeClick(rpage, code, step); }
    public static void reportVerifyFail(String rpage, String code, String step) { sendErrorCodeClick(rpage, code, step); }
}

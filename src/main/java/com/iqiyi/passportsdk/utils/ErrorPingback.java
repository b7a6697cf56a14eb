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
}

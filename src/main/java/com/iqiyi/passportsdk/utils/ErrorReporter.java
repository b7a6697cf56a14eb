package com.iqiyi.passportsdk.utils;

/** Error codes of the sign-in pages, reported like ErrorPingback. */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void reportError(String rpage, String code) {
        ErrorPingback.sendErrorCode(rpage, code);
    }

    public static void reportErrorCode(String rpage, String[] codes) {
        ErrorPingback.sendErrorCodes(rpage, codes);
    }
}

package com.iqiyi.passportsdk.utils;

/** Error codes of the phone and binding pages, reported like ErrorPingback. */
public final class AppConfigManager {

    private AppConfigManager() {
    }

    public static void reportError(String rpage, String code) {
        ErrorPingback.sendErrorCode(rpage, code);
    }

    public static void recordFailure(String rpage, String code) {
        ErrorPingback.sendErrorCode(rpage, code);
    }
}

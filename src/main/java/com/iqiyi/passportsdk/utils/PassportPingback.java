package com.iqiyi.passportsdk.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import analytics.PingbackReporter;

/** The sign-in screens' pingbacks, sent through the app's pingback reporter. */
public final class PassportPingback {

    private PassportPingback() {
    }

    public static void sendPageShow(String rpage) {
        PingbackReporter.sendPageShow(rpage);
    }

    /** A block shown on a page, with a flag (e.g. "1" for a field already filled in). */
    public static void sendBlockShow(String block, String rpage, String flag) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "21");
        map.put("rpage", rpage);
        map.put("block", block);
        map.put("flag", flag);
        PingbackReporter.sendBlockBatch(Collections.singletonList(PingbackReporter.addCommonParams(map)));
    }

    public static void clickPingback(String rseat, String rpage) {
        PingbackReporter.sendClick(rpage, "", rseat);
    }

    /** A server error code shown on the page. */
    public static void sendErrorCode(String rpage, String code) {
        PingbackReporter.sendClick(rpage, "psprt_errcode", code);
    }

    public static void sendError(String rpage, String code) { sendErrorCode(rpage, code); }
    public static void sendFailure(String rpage, String code) { sendErrorCode(rpage, code); }
}

package analytics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Short forms of PingbackReporter's events: clicks named by page, block and seat, and events with
 * a pingback type t ("20" a click, others such as "21" and "22" shows) that go out as a click or in
 * a block batch. Null parts are left out.
 */
public final class Analytics {

    public static void sendClick(String rpage, String block, String rseat) {
        PingbackReporter.sendClick(rpage, block, rseat);
    }

    public static void sendClickEvent(String rpage, String block, String rseat) {
        PingbackReporter.sendClick(rpage, block, rseat);
    }

    public static void trackClick(String rpage, String block, String rseat) {
        PingbackReporter.sendClick(rpage, block, rseat);
    }

    /** A page shown. */
    public static void trackPageShow(String rpage) {
        PingbackReporter.sendPageShow(rpage);
    }

    public static void sendPingback(String t, String rpage, String block, String rseat) {
        Map<String, String> params = new HashMap<>();
        putIfPresent(params, "t", t);
        putIfPresent(params, "rpage", rpage);
        putIfPresent(params, "block", block);
        putIfPresent(params, "rseat", rseat);
        send(t, params);
    }

    public static void sendEvent(String t, String rpage, String block, String rseat) {
        sendPingback(t, rpage, block, rseat);
    }

    public static void track(String t, String rpage, String block, String rseat) {
        sendPingback(t, rpage, block, rseat);
    }

    public static void trackEvent(String t, String rpage, String block, String rseat) {
        sendPingback(t, rpage, block, rseat);
    }

    public static void send(String t, String rpage, String block, String rseat) {
        sendPingback(t, rpage, block, rseat);
    }

    /** The time spent on a page since startMillis. */
    public static void trackPageEnd(String t, String rpage, long startMillis) {
        sendDuration(t, rpage, System.currentTimeMillis() - startMillis);
    }

    /** The time spent on a page, in milliseconds, as "rtime". */
    public static void sendDuration(String t, String rpage, long millis) {
        Map<String, String> params = new HashMap<>();
        putIfPresent(params, "t", t);
        putIfPresent(params, "rpage", rpage);
        params.put("rtime", String.valueOf(millis));
        send(t, params);
    }

    private static void send(String t, Map<String, String> params) {
        if ("20".equals(t)) {
            PingbackReporter.sendClickEvent(params);
        } else {
            PingbackReporter.sendBlockBatch(Collections.singletonList(PingbackReporter.addCommonParams(params)));
        }
    }

    private static void putIfPresent(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}

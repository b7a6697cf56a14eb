package app.analytics;

import java.util.HashMap;
import java.util.Map;

import analytics.PingbackReporter;

/**
 * Pingbacks of the pay and recording screens: clicks, page shows, events of a type t, and the
 * time that a page stayed visible.
 */
public class Analytics {

    /** The name of a reporter's info; a reporter object that sends one gives it. */
    public String getInfoName() {
        return null;
    }

    public static void sendClick(String rpage, String block, String rseat) {
        PingbackReporter.sendClick(rpage, block, rseat);
    }

    public static void trackClick(String rpage, String block, String rseat) {
        PingbackReporter.sendClick(rpage, block, rseat);
    }

    public static void reportClick(String rpage, String block, String rseat) {
        PingbackReporter.sendClick(rpage, block, rseat);
    }

    /** A page show. */
    public static void track(String rpage) {
        PingbackReporter.sendPageShow(rpage);
    }

    /** An event of type t on a page; null values are left out. */
    public static void sendEvent(String t, String rpage, String block, String rseat) {
        builder("t", t).add("rpage", rpage).add("block", block).add("rseat", rseat).send();
    }

    /** How long, in ms, the page stayed visible. */
    public static void sendStayTime(String t, String rpage, long duration) {
        builder("t", t).add("rpage", rpage).add("rtime", String.valueOf(duration)).send();
    }

    /** A click on the pay pages: the page, the block and the seat. */
    public static void clickEvent(String rpage, String block, String rseat) {
        PingbackReporter.sendClick(rpage, block, rseat);
    }

    public static void blockShow(String rpage, String block) {
        PingbackReporter.sendBlockShow(rpage, block);
    }

    public static void pageShow(String rpage) {
        PingbackReporter.sendPageShow(rpage);
    }

    /** How long, in ms, a pay page stayed visible. */
    public static void pageStay(String rpage, long duration) {
        builder("t", "30").add("rpage", rpage).add("rtime", String.valueOf(duration)).send();
    }

    /** The extra parameters of an event, for sendEvent. */
    public static Map<String, String> newParams() {
        return new HashMap<>();
    }

    /** An event of type t with extra parameters. */
    public static void sendEvent(String t, String rpage, String block, String rseat, Map<String, String> extra) {
        Builder builder = builder("t", t).add("rpage", rpage).add("block", block).add("rseat", rseat);
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        builder.send();
    }

    public static Builder builder(String key, String value) {
        return new Builder().add(key, value);
    }

    public static class Builder {
        private final Map<String, String> params = new HashMap<>();

        public Builder add(String key, String value) {
            if (value != null) {
                params.put(key, value);
            }
            return this;
        }

        public void send() {
            PingbackReporter.sendEvent(params);
        }
    }
}

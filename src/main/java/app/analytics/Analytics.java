package app.analytics;

import java.util.HashMap;
import java.util.Map;

import analytics.PingbackReporter;

/**
 * Pingbacks of the pay and recording screens: clicks, page shows, events of a type t, and the
 * time that a page stayed visible.
 */
public class Analytics {

    public static void sendClick(String rpage, String block, String rseat) {
        PingbackReporter.sendClick(rpage, block, rseat);
    }

    public static void trackClick(String rpage, String block, String rseat) {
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

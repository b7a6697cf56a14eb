package app.stats;

import app.pingback7.PingbackFactory;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's click (t=20) and block show (t=21) statistics, and a builder for a page's stay time
 * (t=30) with its own parameters.
 */
public final class EventTracker {

    private final Map<String, String> params = new HashMap<>();

    private EventTracker() {
    }

    /** A stay-time record to fill with {@link #put} and {@link #send}. */
    public static EventTracker create() {
        return new EventTracker();
    }

    public EventTracker put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public void send() {
        PingbackFactory.create("30", params.get("rpage"), params.get("block"), params.get("rseat"), params).send();
    }

    public static void trackClick(String rpage, String block, String rseat) {
        PingbackFactory.create("20", rpage, block, rseat, new HashMap<String, String>()).send();
    }

    public static void trackShow(String rpage, String block) {
        PingbackFactory.create("21", rpage, block, null, new HashMap<String, String>()).send();
    }
}

package util.log2;

import java.util.ArrayList;
import java.util.List;

/**
 * The trail of what happened to the pingback business keys (set, set again, a manager put or
 * missing), kept for diagnosis and logged as it grows.
 */
public class BizKeyTracker {
    public static final int MAX_EVENTS = 50;
    public static final List<String> events = new ArrayList<>();

    /** Starts a new trail. */
    public static synchronized void init() {
        events.clear();
    }

    public static synchronized void track(String event, String bizKey) {
        if (events.size() == MAX_EVENTS) {
            events.remove(0);
        }
        events.add(event + ":" + bizKey);
        LogHelper.debug("BizKeyTracker", event, " ", bizKey);
    }
}

package app.tracker;

import app.pingback7.PingbackFactory;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's start and exit statistics, sent as the start-up and launch-exit pingbacks.
 */
public final class EventTracker {

    private static long startTime;

    private EventTracker() {
    }

    /** The home is up; a cold start is the first of its process. */
    public static void reportStart(boolean coldStart) {
        startTime = System.currentTimeMillis();
        Map<String, String> params = new HashMap<>();
        params.put("cold", coldStart ? "1" : "0");
        PingbackFactory.startupExitPingback(params).send();
    }

    /** The home closes: who was signed in and how long the app was used. */
    public static void reportExit(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("pu", userId == null ? "" : userId);
        if (startTime > 0) {
            params.put("tm", String.valueOf(System.currentTimeMillis() - startTime));
        }
        PingbackFactory.launchExitPingback(params).send();
    }
}

package eventtrack;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import analytics.PingbackReporter;

/**
 * Reports the app coming to the foreground and going to the background as click events of the
 * "app" page; the background event carries the time spent in the foreground since the last
 * foreground report and the account's email status.
 */
public final class EventTracker {

    private static long foregroundSince = SystemClock.elapsedRealtime();

    public static void onAppForeground(boolean coldStart) {
        foregroundSince = SystemClock.elapsedRealtime();
        Map<String, String> params = new HashMap<>();
        params.put("rpage", "app");
        params.put("block", "app_foreground");
        params.put("rseat", coldStart ? "cold" : "warm");
        PingbackReporter.sendEvent(params);
    }

    public static void onAppBackground(int emailActiveStatus) {
        Map<String, String> params = new HashMap<>();
        params.put("rpage", "app");
        params.put("block", "app_background");
        params.put("duration", String.valueOf((SystemClock.elapsedRealtime() - foregroundSince) / 1000));
        params.put("email_status", String.valueOf(emailActiveStatus));
        PingbackReporter.sendEvent(params);
    }
}

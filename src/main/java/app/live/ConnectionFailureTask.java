/*
 * Runnable that SubscribeStatsCallback posts with a subscription's JSON stats report; it passes
 * the report to the listener's connection status callback with the flags false and true.
 */
package app.live;

import com.syroro.api.RTCClientType;
import com.syroro.api.RTCConfig;

public class ConnectionFailureTask implements Runnable {
    public final SubscribeStatsCallback owner;
    public final String report;

    public ConnectionFailureTask(SubscribeStatsCallback callback, String reportParam) {
        owner = callback;
        report = reportParam;
    }

    public void run() {
        if (owner.manager.listener != null) {
            // Live-show clients skip this callback entirely.
            if (RTCConfig.getInstance().getClientType() != RTCClientType.LIVE_SHOW) {
                owner.manager.listener.onConnectionStatus(report, false, true);
            }
        }
    }
}

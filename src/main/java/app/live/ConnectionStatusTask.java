/*
 * Runnable that PublishStatsCallback posts with both forms of a publish stats report. Live-show
 * clients receive the ConnectionStats object with true; other client types receive the JSON string
 * with true, true. Nothing happens when no listener is set.
 */
package app.live;

import com.syroro.api.ConnectionStats;
import com.syroro.api.RTCClientType;
import com.syroro.api.RTCConfig;

public class ConnectionStatusTask implements Runnable {
    public final PublishStatsCallback owner;
    public final ConnectionStats stats;
    public final String report;

    public ConnectionStatusTask(PublishStatsCallback callback, ConnectionStats statsParam, String reportParam) {
        owner = callback;
        stats = statsParam;
        report = reportParam;
    }

    public void run() {
        if (owner.manager.listener != null) {
            // The client type is read when the task runs on the handler, not when the stats
            // arrived.
            if (RTCConfig.getInstance().getClientType() == RTCClientType.LIVE_SHOW) {
                owner.manager.listener.onConnectionStatus(stats, true);
            } else {
                owner.manager.listener.onConnectionStatus(report, true, true);
            }
        }
    }
}

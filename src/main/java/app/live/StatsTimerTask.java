/*
 * Timer task that requests stats from the publication and from each non-null subscription, each
 * with its own callback. Once per run it decides whether those callbacks send flux reports.
 */
package app.live;

import com.syroro.conference.Subscription;

import java.util.Map;
import java.util.TimerTask;

public class StatsTimerTask extends TimerTask {
    public final LiveRoomManager manager;

    public StatsTimerTask(LiveRoomManager parent) {
        manager = parent;
    }

    @Override
    public void run() {  // 主播、嘉宾请求速率流量、网络特征指标
        boolean reportEnabled = false;
        // Reporting turns on once more than reportIntervalMs has passed since createTimeMs; e.g.
        // with an interval of 5000, a run 5001 ms after the mark reports.
        if (System.currentTimeMillis() - manager.createTimeMs > manager.reportIntervalMs) {
            reportEnabled = true;
        }

        if (manager.publication != null) {
            manager.publication.getStats(new PublishStatsCallback(manager, reportEnabled));
        }

        for (Map.Entry<String, Subscription> entry : manager.subscriptions.entrySet()) {
            Subscription sub = entry.getValue();
            if (sub != null) {
                sub.getStats(new SubscribeStatsCallback(manager, sub, reportEnabled));
            }
        }

        // The mark moves only on reporting runs, so the interval is measured from the last report.
        if (reportEnabled) manager.createTimeMs = System.currentTimeMillis();
    }
}

/*
 * Receives the publication's WebRTC stats report and converts it to JSON. When the manager has an
 * ice reporter, it parses that JSON to clear the retry flag, bind the audio quality tag to the
 * local stream uid and, on reporting ticks, send a flux report for the local stream through the
 * conference client. On success it then posts a ConnectionStatusTask carrying both the raw stats
 * and the JSON to the callback handler.
 */
package app.live;

import android.os.Handler;

import com.syroro.api.ConnectionStats;
import com.syroro.base.ActionCallback;
import com.syroro.base.SyroRoError;
import com.syroro.utils.RTCStatsUtils;

import org.webrtc.RTCStatsReport;

import app.rtc.stats.StatsReporter;

public class PublishStatsCallback implements ActionCallback {

    public final LiveRoomManager manager;
    /**
     * Set by StatsTimerTask once the report interval has passed; decides whether this call builds
     * and sends a flux report.
     */
    public final boolean reportEnabled;

    public PublishStatsCallback(LiveRoomManager parent, boolean reportEnabled) {
        manager = parent;
        this.reportEnabled = reportEnabled;
    }

    @Override
    public void onSuccess(Object obj) {
        RTCStatsReport statsReport = (RTCStatsReport) obj;
        ConnectionStats originStats = new ConnectionStats(statsReport);
        String json = RTCStatsUtils.prasePublishReport(statsReport);
        String qualityTag;

        // Without an ice reporter there is no parsing, no tag binding and no flux report; only the
        // status task is posted.
        if (manager.iceReporter != null) {
            StatsReporter reporter = new StatsReporter();
            manager.iceReporter.parseStats(json, reporter);

            qualityTag = reporter.audioStats.qualityTag;
            long bytesReceived = reporter.audioStats.bytesReceived;
            // Any audio bytes received after a republish clear publishRetried.
            if (manager.publishRetried && bytesReceived > 0) { // 主播端第一次收到数据
                manager.publishRetried = false;
            }

            if (qualityTag != null && qualityTag.length() > 0) {
                // The first uid bound to a tag is kept; later reports do not overwrite it, and
                // nothing is bound while there is no local stream.
                if (!manager.streamUidMap.containsKey(qualityTag) && manager.localStream != null) {
                    manager.streamUidMap.put(qualityTag, manager.localStream.getStreamUid());
                }
            }

            if (reportEnabled) {
                // Publish reports pass five zeroed render-interval slots; SubscribeStatsCallback
                // is where these arrays are filled.
                int[] interval = new int[5];
                int[] intervalCount = new int[5];
                for (int i = 0; i < 5; i++) {
                    interval[i] = 0;
                    intervalCount[i] = 0;
                }

                manager.statsReporter.buildReport(reporter.audioStats, reporter.videoStats, reporter.networkStats, true, interval, intervalCount);
                // buildReport leaves its result in the reporter's report field, which is sent only
                // when the local stream has an id.
                String statsReportStr = manager.statsReporter.report;
                if (manager.localStream != null && manager.localStream.getId() != null) {
                    manager.conferenceClient.sendNetFlux(manager.localStream.getId(), statsReportStr);
                }
            } else {
                manager.iceReporter.parseStats(json, reporter);
            }
        }

        Handler handler = manager.callbackHandler;
        if (handler != null) {
            // Posted whether or not an ice reporter exists, so the listener gets a status on every
            // successful tick.
            handler.post(new ConnectionStatusTask(this, originStats, json));
        }
    }

    @Override
    public void onFailure(SyroRoError error) {
        final Runnable task = new Runnable() {
            public void run() {
                if (manager.listener != null) {
                }
            }
        };
        Handler handler = manager.callbackHandler;
        if (handler != null) {
            handler.post(task);
        }
    }
}

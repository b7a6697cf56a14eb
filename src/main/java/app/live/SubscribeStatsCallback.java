/*
 * Handles the stats report for one subscription and converts it to JSON. When an ice reporter
 * exists, it parses the transport, video and audio sections into StatsReporter value objects and
 * records video and audio samples. It binds the audio quality tag to the subscription's uid and,
 * on reporting ticks, builds and sends a flux report with render-interval data. Each subscription
 * id keeps its own StatsReporter in the manager's subscriptionCallbacks map, so reporter state
 * carries from one tick to the next. After success a ConnectionFailureTask posts the JSON to the
 * listener.
 */
package app.live;

import android.os.Handler;

import com.syroro.base.ActionCallback;
import com.syroro.base.SyroRoError;
import com.syroro.conference.RemoteStream;
import com.syroro.conference.Subscription;
import com.syroro.utils.RTCStatsUtils;

import org.webrtc.RTCStatsReport;
import org.json.JSONException;
import org.json.JSONObject;

import app.rtc.stats.StatsReporter;

public class SubscribeStatsCallback implements ActionCallback {
    public final LiveRoomManager manager;
    public final Subscription subscription;
    /**
     * True on reporting ticks, as decided by StatsTimerTask.
     */
    public final boolean withStats;

    public SubscribeStatsCallback(LiveRoomManager parent, Subscription subscription, boolean withStats) {
        manager = parent;
        this.subscription = subscription;
        this.withStats = withStats;
    }

    @Override
    public void onSuccess(Object obj) {
        RTCStatsReport statsReport = (RTCStatsReport) obj;
        String json = RTCStatsUtils.praseSubscribeReport(statsReport);

        // A reporter is created and reset the first time a subscription id is seen; later calls
        // reuse the same one.
        if (!manager.subscriptionCallbacks.containsKey(subscription.id)) {
            manager.subscriptionCallbacks.put(subscription.id, new StatsReporter());
            manager.subscriptionCallbacks.get(subscription.id).reset();
        }

        if (manager.iceReporter != null) {
            // Defaults used for any section that is missing or not reached: opus audio with an
            // empty ssrc, and h264 video at 30 frames per second, with all counters zero.
            StatsReporter.AudioStats audioStats = new StatsReporter.AudioStats("opus", 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, "", 0, 0, 0, 0, 0, 0);
            StatsReporter.VideoStats videoStats = new StatsReporter.VideoStats("h264", 0, 0, 30, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0,0, 0);
            StatsReporter.NetworkStats2 networkStats = new StatsReporter.NetworkStats2(0, 0, 0, 0);

            try {
                // A JSONException on any required key abandons the rest of the parsing, but the
                // objects already built are kept and the report is still sent.
                JSONObject jsonObj = new JSONObject(json);
                if (jsonObj.has("transport")) {
                    JSONObject transport = jsonObj.getJSONObject("transport");
                    long bytesSent = transport.getLong("bytesSent");
                    long bytesReceived = transport.getLong("bytesReceived");
                    double tatalRoundTripTime = transport.getDouble("totalRoundTripTime");
                    // Multiplied by 1000 and truncated, e.g. 0.0425 becomes 42.
                    long currentRoundTripTime = (long) (transport.getDouble("currentRoundTripTime") * 1000);
                    long availableOutgoingBitrate = 0;
                    // Optional key; it stays 0 when absent.
                    if (transport.has("availableOutgoingBitrate")) {
                        availableOutgoingBitrate = transport.getLong("availableOutgoingBitrate");
                    }

                    // Only round-trip time and available outgoing bitrate are carried; the first
                    // two fields stay 0.
                    networkStats = new StatsReporter.NetworkStats2(0, 0, currentRoundTripTime, availableOutgoingBitrate);
                }
                if (jsonObj.has("video")) {
                    JSONObject video = jsonObj.getJSONObject("video");
                    String ssrc = video.getString("ssrc");
                    String codec = video.getString("codec");
                    int frameWidth = video.getInt("frameWidth");
                    int frameHeight = video.getInt("frameHeight");
                    // Fractional rates are truncated, e.g. 29.97 gives 29; the same value is
                    // reused as frames received per second.
                    long frameRate = (long) video.getDouble("framesPerSecond");
                    long framesDecoded = video.getLong("framesDecoded");
                    long framesReceived = video.getLong("framesReceived");

                    // These rates do not come from the JSON and are passed as 0.
                    long frameRateOutput = 0;
                    long framesOutput = 0;
                    long framesPerSecond = 0;
                    long frameRateInput = 0;

                    long keyFramesDecoded = video.getLong("keyFramesDecoded");

                    long packetsReceived = video.getLong("packetsReceived");
                    long packetsLost = video.getLong("packetsLost");
                    long bytesReceived = video.getLong("bytesReceived");
                    long framesDropped = video.getLong("framesDropped");

                    long framesReceivedPerSecond = frameRate;
                    int firCount = video.getInt("firCount");
                    int plicount = video.getInt("pliCount");
                    int nackCount = video.getInt("nackCount");
                    int currentDelayMs = video.getInt("currentDelayMs");
                    int jitter = video.getInt("jitter");
                    int renderDelayMS = video.getInt("renderDelayMs");

                    videoStats = new StatsReporter.VideoStats(codec, frameWidth, frameHeight, frameRate,
                            framesDecoded, framesOutput, keyFramesDecoded,
                            frameRateInput, frameRateOutput, frameRateInput, framesPerSecond,
                            firCount,
                            plicount, nackCount, currentDelayMs, framesReceived,
                            packetsReceived, packetsLost, bytesReceived, framesDropped,
                            (int)framesReceivedPerSecond, jitter, renderDelayMS);

                    // trace here
                    if (manager.iceReporter.videoStats != null) {
                        // The video sample is recorded only when the ice reporter has a video
                        // stats holder; the fields that have no source are passed as "0".
                        manager.iceReporter.videoStats.recordVideoSample(Long.toString(bytesReceived), Long.toString(packetsReceived), Long.toString(packetsLost), Long.toString(nackCount), Long.toString(plicount),
                                Long.toString(frameRate), "0", "0", "0", codec);
                    }
                }
                if (jsonObj.has("audio")) {
                    JSONObject audio = jsonObj.getJSONObject("audio");
                    String ssrc = audio.getString("ssrc");
                    String codecId = audio.getString("codecId");
                    String codec = audio.getString("codec");
                    long packetsReceived = audio.getLong("packetsReceived");
                    long packetsReceivedFec = audio.getLong("fecPacketsReceived");
                    long bytesReceived = audio.getLong("bytesReceived");
                    long packetsLost = audio.getLong("packetsLost");
                    long rtt =  audio.getLong("delay_estimate_ms");
                    int audioLagCount = audio.getInt("audioLagCount");
                    int audioLagValue = audio.getInt("audioLagValue");
                    int audioLagCountLessFH = audio.getInt("audioLagCountLessFH");
                    int audioLagValueLessFH = audio.getInt("audioLagValueLessFH");
                    int audioLagCountGreaterFH = audio.getInt("audioLagCountGreaterFH");
                    int audioLagValueGreaterFH = audio.getInt("audioLagValueGreaterFH");

                    // Sending-side positions are passed as 0, and delay_estimate_ms fills the rtt
                    // position.
                    audioStats = new StatsReporter.AudioStats(codec, 0, 0, 0, 0,
                            packetsReceived, packetsReceivedFec, bytesReceived,
                            0, rtt, packetsLost, ssrc,
                            audioLagCount, audioLagValue, audioLagCountLessFH, audioLagValueLessFH, audioLagCountGreaterFH, audioLagValueGreaterFH);

                    // trace here
                    manager.iceReporter.audioStats.recordVideoSample(Long.toString(bytesReceived), Long.toString(packetsReceived), Long.toString(packetsLost), "0", "0",
                            "0", "0", "0", "0", codec);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // When the audio section is missing or fails to parse, the tag is read from the
            // default audio stats; the first uid bound to a non-empty tag is kept.
            String qualityTag = audioStats.qualityTag;
            if (!manager.streamUidMap.containsKey(qualityTag) && qualityTag != null && qualityTag.length() > 0) {
                manager.streamUidMap.put(qualityTag, subscription.uid);
            }

            if (withStats) {
                // Five zeroed slots remain when no render source matches.
                int[] interval = new int[5];
                int[] intervalCount = new int[5];
                for (int i = 0; i < 5; i++) {
                    interval[i] = 0;
                    intervalCount[i] = 0;
                }
                // In pk mode the intervals come from the single pk remote stream, whatever the
                // subscription id. Reading clears them, so each report covers only the time since
                // the previous one.
                if (manager.roomMode == LiveRoomManager.RoomMode.RTC_PK) {
                    //获取渲染间隔数据
                    interval = manager.pkRemoteStream.getStreamRender().getRenderInterval();
                    intervalCount = manager.pkRemoteStream.getStreamRender().getRenderIntervalCount();
                    //获取渲染间隔数据后，清空渲染间隔，下次重新获取
                    manager.pkRemoteStream.getStreamRender().CleanRenderInterval();
                } else if (manager.roomMode == LiveRoomManager.RoomMode.RTC_CONFERENCE_SHOW) {
                    // In conference-show mode the forwarded stream whose id equals the
                    // subscription id supplies the intervals; other modes keep zeros.
                    for (RemoteStream remoteStream: manager.forwardStreams) {
                        if (remoteStream.getId().equals(subscription.id)) {
                            //获取渲染间隔数据
                            interval = remoteStream.getStreamRender().getRenderInterval();
                            intervalCount = remoteStream.getStreamRender().getRenderIntervalCount();
                            //获取渲染间隔数据后，清空渲染间隔，下次重新获取
                            remoteStream.getStreamRender().CleanRenderInterval();
                            break;
                        }
                    }
                }
                // This reporter exists because it was put into the map at the start of this call,
                // if it was not already there.
                StatsReporter statsReport2 = manager.subscriptionCallbacks.get(subscription.id);
                statsReport2.buildReport(audioStats, videoStats, networkStats, false, interval, intervalCount);
                String statsReportStr = statsReport2.report;
                // The flux report is keyed by the subscription id, not the uid.
                manager.conferenceClient.sendNetFlux(subscription.id, statsReportStr);
            }
        }

        Handler handler = manager.callbackHandler;
        if (handler != null) {
            // Posted even without an ice reporter, so the listener receives the JSON on every
            // successful tick.
            handler.post(new ConnectionFailureTask(this, json));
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

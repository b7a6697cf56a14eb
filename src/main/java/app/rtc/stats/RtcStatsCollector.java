/*
 * Parses a JSON stats string into the objects held by a StatsReporter and feeds per-track samples
 * into MediaTrackStats trackers. The constructor always creates an audio tracker with peer id "1",
 * and creates a video tracker with "0" only when hasRemote is true. setNetworkInfo stores session
 * details and sets hasNetInfo. parseStats reads optional transport, video and audio sections in
 * that order, and the round-trip time taken from transport is reused in both track samples.
 */
package app.rtc.stats;

import android.content.Context;

import com.syroro.api.RTCClientType;

import org.json.JSONException;
import org.json.JSONObject;

public class RtcStatsCollector {

  public String TAG = "GroupPingBack";

  public boolean flagE;
  public boolean flagD;
  public MediaTrackStats videoStats;
  public MediaTrackStats audioStats;

  public boolean hasNetInfo;
  public boolean hasRemote;
  public Context context;
  public long startTime;
  public long endTime;
  public String mediaType;
  public String network;
  public String roomId;
  public String clientVersion;
  public String deviceId;
  public String userId;
  public long lastTime;
  public boolean flagF;
  public long reportCount = 0;
  public boolean started = false;

  public RtcStatsCollector(Context context, boolean hasRemote, RTCClientType clientType) {
    this.context = context;
    this.hasRemote = hasRemote;
    audioStats = new MediaTrackStats("1");
    // Without a remote side the video tracker is null, which is why parseStats checks it before
    // recording.
    videoStats = (hasRemote)?(new MediaTrackStats("0")):(null);
    // mediaType holds the decimal string of the client type's value.
    mediaType = Integer.toString(clientType.value());
  }

  public void setNetworkInfo(int networkType, long stime, long etime, String roomId, String appVersion, String deviceId) {
    // networkType 2 means "mobile", and any other value, such as 1, means "wifi".
    this.network = networkType == 2 ? "mobile" : "wifi";
    this.startTime = stime;
    this.endTime = etime;
    this.roomId = roomId;
    this.clientVersion = appVersion;
    this.deviceId = deviceId;
    this.hasNetInfo = true;
  }

  /**
   * Any JSONException, from a malformed string or a missing required key, is caught and printed.
   * That ends the parse, but whatever was already assigned to statsReporter is kept. For example,
   * if video lacks pliCount, the network stats are set but the video and audio stats are not
   * updated.
   */
  public void parseStats(String reports, StatsReporter statsReporter){
    JSONObject json = null;
    try {
      json = new JSONObject(reports);
      //Transport
      long bytesReceivedTran = 0, bytesSentTran = 0;
      long rttTran = 0;
      if (json.has("transport")) {
        JSONObject transport = json.getJSONObject("transport");
        bytesSentTran = transport.getLong("bytesSent");
        bytesReceivedTran = transport.getLong("bytesReceived");
        // Both round-trip keys are required, because getDouble throws when a key is absent. The
        // current value is multiplied by 1000 and truncated, so 0.0456 becomes 45.
        double totalRoundTripTime = transport.getDouble("totalRoundTripTime");
        double currentRoundTripTime = transport.getDouble("currentRoundTripTime");
        rttTran = (long)(currentRoundTripTime * 1000);
        long availableOutgoingBitrate = 0;
        // The outgoing bitrate key is optional and defaults to 0.
        if (transport.has("availableOutgoingBitrate")) {
          availableOutgoingBitrate = transport.getLong("availableOutgoingBitrate");
        }
        statsReporter.networkStats = new StatsReporter.NetworkStats2(bytesSentTran, bytesReceivedTran,
                rttTran, availableOutgoingBitrate);
      }

      String ssrc, codecId, codecName;
      //Video encoder stats, including frameWidth, frameHeight, firCount, pliCount, nackCount
      if (json.has("video")) {
        JSONObject video = json.getJSONObject("video");
        ssrc = video.getString("ssrc");
        codecId = video.getString("codecId");
        codecName = video.getString("codec");
        // Frame width and height are optional and default to 0, while every other video key read
        // here is required.
        int frameWidth = 0, frameHeight = 0;
        if (video.has("frameWidth")) {
          frameWidth = video.getInt("frameWidth");
        }
        if (video.has("frameHeight")) {
          frameHeight = video.getInt("frameHeight");
        }
        double framesPerSecond = video.getDouble("framesPerSecond");
        long framesEncoded = video.getLong("framesEncoded");
        long framesSent = video.getLong("framesSent");
        long keyFramesEncoded = video.getLong("keyFramesEncoded");
        long packetsSent = video.getLong("packetsSent");
        long retransmittedPacketsSent = video.getLong("retransmittedPacketsSent");
        long bytesSent = video.getLong("bytesSent");
        long headerBytesSent = video.getLong("headerBytesSent");
        long retransmittedBytesSent = video.getLong("retransmittedBytesSent");

        int firCount = video.getInt("firCount");;
        int pliCount = video.getInt("pliCount");
        int nackCount = video.getInt("nackCount");
        statsReporter.videoStats = new StatsReporter.VideoStats(codecName, frameWidth, frameHeight, framesPerSecond, framesEncoded, framesSent,
                headerBytesSent, packetsSent, retransmittedPacketsSent,
                bytesSent, retransmittedBytesSent,firCount, pliCount,nackCount, 0, 0L, 0L,
                0L, 0L, 0L, 0, 0, 0);
        // The video counters are passed as strings in this order: bytes, packets, retransmitted
        // packets, NACK, PLI, RTT and codec.
        if (null != videoStats) {
          videoStats.recordAudioSample(Long.toString(bytesSent), Long.toString(packetsSent), Long.toString(retransmittedPacketsSent),
                  Long.toString(nackCount), Long.toString(pliCount), Long.toString(rttTran), codecName);
        }
      }

      // audio sender stats: ssrc, codecName, packetsSent, bytesSent
      if (json.has("audio")) {
        JSONObject audio = json.getJSONObject("audio");;
        ssrc = audio.getString("ssrc");
        codecId = audio.getString("codecId");
        codecName = audio.getString("codec");
        long packetsSent = audio.getLong("packetsSent");

        long retransmittedPacketsSent = audio.getLong("retransmittedPacketsSent");
        long bytesSent = audio.getLong("bytesSent");
        long retransmittedBytesSent = audio.getLong("retransmittedBytesSent");
        statsReporter.audioStats = new StatsReporter.AudioStats(codecName, retransmittedPacketsSent, packetsSent,
                bytesSent, retransmittedBytesSent, 0, 0, 0, 0,
                    0, 0, ssrc, 0, 0, 0, 0, 0, 0);
        // The audio section reads no NACK or PLI counts, so "0" fills those positions. The audio
        // tracker is always present, so no null check is needed.
        audioStats.recordAudioSample(Long.toString(bytesSent), Long.toString(packetsSent), Long.toString(retransmittedPacketsSent),
                Long.toString(0),Long.toString(0), Long.toString(rttTran), codecName);
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}

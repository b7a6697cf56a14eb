/*
 * Builds a report for one media track from a MediaTrackStats snapshot. The constructor chooses the
 * superclass tag from peerId, copies device details and caller strings, and then runs buildParams,
 * whose map is stored in params and passed to setExtras. candidateType and codecType turn names
 * into numeric code strings. A snapshot whose fresh flag is set gets only the common keys.
 * Otherwise, send-side and receive-side blocks are added, and each block falls back to "0" values
 * when its counters fail to parse or fail their range checks.
 */
package app.rtc.stats;

import com.syroro.utils.SdkUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class MediaReport extends ExtraParams2 {

  public String platform; // 客户端平台
  public String deviceId; // 客户端设备号
  public String clientVersion; // 客户端版本
  public String devModel; // 设备型号
  public String network; // 网络类型
  public String type; // 类型
  public String ctype; // 直播类型
  public String sdkVersion; // sdk 版本
  public String userId; //用户id
  public String roomId; // roomId
  public String netDetail; // 网络详细

  public Map<String, String> params;
  public MediaTrackStats stats;
  public long startTime;

  public MediaReport(
    SdkUtils.SdkOptions options,
    MediaTrackStats stats,
    String type,
    String network,
    long startTime,
    String ctype,
    String userId,
    String roomId,
    String netDetail
  ) {
    // peerId must be non-null because equals is called on it. The value "1" selects the audio tag,
    // and any other value selects the video tag.
    super(stats.peerId.equals("1") ? "hydata_audio" : "hydata_video");
    this.platform = options.platform;
    this.deviceId = options.deviceId;
    this.clientVersion = options.clientVersion;
    this.devModel = options.devModel;
    this.network = network;
    this.type = type;
    this.startTime = startTime;
    this.stats = stats;
    this.ctype = ctype;
    this.sdkVersion = options.sdkVersion;
    this.userId = userId;
    this.roomId = roomId;

    this.netDetail = netDetail;


    this.params = buildParams();
    this.setExtras(this.params);
  }

  /**
   * host, stun, relay and prflx map to "0" through "3", and any other value also gives "0". A null
   * argument throws NullPointerException, as a switch on a String does.
   */
  public final String candidateType(String orignal){
    String result = "0";
    switch (orignal) {
      case "host":
        result = "0";
        break;
      case "stun":
        result = "1";
        break;
      case "relay":
        result = "2";
        break;
      case "prflx":
        result = "3";
        break;
      default:
        break;
    }
    return result;
  }

  /**
   * H264 and opus both give "1", and H265 gives "2". The H265 case runs into default, which only
   * breaks, so "2" is kept. Other names give "0".
   */
  public final String codecType(String orignal) {
    String result = "0";
    switch (orignal) {
      case "H264":
        result = "1";
        break;
      case "opus":
        result = "1";
        break;
      case "H265":
        result = "2";

      default:
        break;
    }
    return result;
  }

  public final Map<String, String> buildParams() {
    Map<String, String> params = new HashMap<>();
    params.put("p1", platform);
    params.put("u", userId); //userId
    params.put("v", clientVersion);
    params.put("dev", devModel);
    params.put("net", network);
    params.put("type", type);

    params.put("ctype", ctype); //ctype
    params.put("sv", sdkVersion);
    params.put("dev_id", deviceId);
    params.put("ctime", roomId); //roomId
    params.put("net_d", netDetail);

    MediaTrackStats currentAudioStats = stats;
    // Send-side keys are added only for snapshots that are not fresh.
    if (!currentAudioStats.fresh) {
      // send side parameters
      params.put("av", stats.peerId);
      params.put("sendc", codecType(stats.codecName));
      params.put("recvc", codecType(stats.audioCodecName));
      params.put("sendcon", candidateType(stats.audioRole));
      params.put("recvcon", candidateType(stats.videoRole));

      boolean checkPass = true;
      float pliCount = 0;
      try {
        // sessionId and localIp must parse to positive ints, and localPort and remoteIp to at
        // least -1. startTime must be positive, which also guards the bitrate division, and
        // remotePort must be present. A value that does not parse, including null, throws
        // NumberFormatException, and that fails the check.
        if (Integer.valueOf(currentAudioStats.sessionId) > 0 && Integer.valueOf(currentAudioStats.localIp)
          > 0 && Integer.valueOf(currentAudioStats.localPort) >= -1 && Integer.valueOf(currentAudioStats.remoteIp) >= -1 && startTime > 0
          && currentAudioStats.remotePort != null) {
          // remotePort, parsed as a float, becomes the PLI count used below.
          pliCount = Float.valueOf(currentAudioStats.remotePort);
          checkPass = true;
        } else {
          checkPass = false;
        }
      } catch (NumberFormatException ignore) {
        checkPass = false;
        ignore.printStackTrace();
      }
      if (checkPass) {
        //calculate the resource percentage of sender side
        int loss = Integer.valueOf(stats.localIp);
        int sent = Integer.valueOf(stats.localPort);
        if (sent < 0)
          sent = 0;
        int total = loss + sent;
        float packetLossRatio = 0;
        float packetNACKRatio = 0;
        float packetPLIRatio = 0;
        // When total is 0, all three ratios stay 0, so the division is never attempted.
        if (total > 0) {
          packetLossRatio = (Float.valueOf(sent) * 100) / total;
          packetNACKRatio = (Float.valueOf(stats.remoteIp) * 100) / total;
          packetPLIRatio = (pliCount * 100) / total;
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.000");
        //calculate the bitrate according to bytes and report time
        long bitrate = (Integer.valueOf(currentAudioStats.sessionId) * 8) / startTime;
        // send side parameters in consecutive 5 items
        params.put("sendbr", String.valueOf(bitrate));
        params.put("sendpl", decimalFormat.format(packetLossRatio));
        params.put("recvnack", decimalFormat.format(packetNACKRatio));
        params.put("recvpli", decimalFormat.format(packetPLIRatio));
        params.put("sendartt", decimalFormat.format(stats.averageDelay));
      } else {
        // On failure, all five send keys are still written as "0", so the set of keys stays the
        // same either way.
        params.put("sendbr", "0");
        params.put("sendpl", "0");
        params.put("recvnack", "0");
        params.put("recvpli", "0");
        params.put("sendartt", "0");
      }
    }

    if (currentAudioStats.fresh) {
      // nothing to add for fresh stats
    } else {
      boolean checkPass = true;
      try {
        // Same pattern as the send side: streamId and rttMs must be positive, jitterMs and
        // packetLoss must be at least -1, and startTime must be positive.
        if (Integer.valueOf(currentAudioStats.streamId) > 0 && Integer.valueOf(currentAudioStats.rttMs) > 0
          && Integer.valueOf(currentAudioStats.jitterMs) >= -1 && Integer.valueOf(currentAudioStats.packetLoss) >= -1 && startTime > 0) {
          checkPass = true;
        } else {
          checkPass = false;
        }
      } catch (NumberFormatException ignore) {
        checkPass = false;
        ignore.printStackTrace();
      }
      if (checkPass) {
        //calculate the resource percentage of receive side
        int miss = Integer.valueOf(currentAudioStats.rttMs);
        int get = Integer.valueOf(currentAudioStats.jitterMs);
        if (get < 0)
          get = 0;

        int total = miss + get;
        float packetLossRatio = 0;
        float packetNACKRatio = 0;
        float packetPLIRatio = 0;
        if (total > 0) {
          packetLossRatio = (Float.valueOf(get) * 100) / total;
          packetNACKRatio = (Float.valueOf(currentAudioStats.packetLoss) * 100) / total;
          packetPLIRatio = (Float.valueOf(currentAudioStats.packetLoss) * 100) / total;
        }

        //calculate the bit-rate
        long bitrate = (Integer.valueOf(currentAudioStats.streamId) * 8) / startTime;

        DecimalFormat decimalFormat = new DecimalFormat("0.000");

        // send the receive parameters in consecutive 9 items
        params.put("recvbr", String.valueOf(bitrate));
        params.put("recvpl", decimalFormat.format(packetLossRatio));
        params.put("sendnack", decimalFormat.format(packetNACKRatio));
        params.put("sendpli", decimalFormat.format(packetPLIRatio));
        // These five values are copied from the snapshot fields with three decimals, not derived
        // from totals.
        params.put("arfps", decimalFormat.format(currentAudioStats.avgFrameWidth));
        params.put("vrfps", decimalFormat.format(currentAudioStats.frameVariance));
        params.put("recvacdm", decimalFormat.format(currentAudioStats.bitrateKbps));
        params.put("recvardm", decimalFormat.format(currentAudioStats.framesPerSecond));
        params.put("recvajbm", decimalFormat.format(currentAudioStats.frameDelay));
      } else {
        // On failure, all nine receive keys are still written as "0".
        params.put("recvbr", "0");
        params.put("recvpl", "0");
        params.put("sendnack", "0");
        params.put("sendpli", "0");
        params.put("arfps", "0");
        params.put("vrfps", "0");
        params.put("recvacdm", "0");
        params.put("recvardm", "0");
        params.put("recvajbm", "0");
      }
    }
    return params;
  }
}

/*
 * Builds one connection event report. The constructor passes a fixed tag string to ExtraParams2,
 * then copies platform, device, version and model details from the SDK options along with the
 * caller's strings into fields. buildParams turns those fields into a map with short keys, which
 * is kept in params and handed to setExtras.
 */
package app.rtc.stats;

import com.syroro.utils.SdkUtils;

import java.util.HashMap;
import java.util.Map;

public class ConnectionReport extends ExtraParams2 {

  public String platform; // 客户端平台
  public String deviceId; // 客户端设备号
  public String clientVersion; // 客户端版本
  public String devModel; // 设备型号
  public String network; // 网络类型
  public String type; // 类型
  public String resolution; // 分辨率
  public String time; // 耗时
  public String ctype; // 直播类型
  public String sdkVersion; // sdk 版本
  public String userId; //用户id
  public String roomId; // roomId
  public String createTime; // 客户端创建时间
  public String connectTime; // 客户端连接时间
  public String netDetail; // 网络详细
  public String errorCode; // 错误码

  public Map<String, String> params;

  public ConnectionReport(
    SdkUtils.SdkOptions options,
    String type,
    String network,
    String resolution,
    String time,
    String ctype,
    String userId,
    String roomId,
    String createTime,
    String connectTime,
    String netDetail,
    String errorCode
  ) {
    super("hyice");
    this.platform = options.platform;
    this.deviceId = options.deviceId;
    this.clientVersion = options.clientVersion;
    this.devModel = options.devModel;
    this.network = network;
    this.type = type;
    this.resolution = resolution;
    this.time = time;
    this.ctype = ctype;
    this.sdkVersion = options.sdkVersion;
    this.userId = userId;
    this.roomId = roomId;

    this.createTime = createTime;
    this.connectTime = connectTime;

    this.netDetail = netDetail;

    this.errorCode = errorCode;

    // buildParams reads the fields, so it must run after every assignment above. If it ran
    // earlier, the map would hold nulls.
    this.params = buildParams();
    this.setExtras(this.params);
  }

  /**
   * Each field goes under a short key, and null values are stored as they are. The "ecode" entry
   * is added only when resolution is not exactly "0". For example, "0" leaves the error code out,
   * while "720" or a null resolution puts it in.
   */
  public final Map<String, String> buildParams() {
    Map<String, String> params = new HashMap<>();
    params.put("p1", platform);
    params.put("u", userId); //userId
    params.put("v", clientVersion);
    params.put("dev", devModel);
    params.put("net", network);
    params.put("type", type);
    params.put("res", resolution);
    params.put("time", time);
    params.put("ctype", ctype); //ctype
    params.put("sv", sdkVersion);
    params.put("dev_id", deviceId);
    params.put("ctime", createTime); //createTime
    params.put("net_d", netDetail);
    params.put("roomid", roomId); //roomId
    params.put("con_time", connectTime); //connectTime
    if (!"0".equals(resolution)) {
      params.put("ecode", errorCode);
    }

    return params;
  }
}

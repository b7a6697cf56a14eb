/*
 * Connection outcomes, each carrying a numeric code and a message string. The 9000xx codes number
 * the known states in order, and UNKNOWN stands apart at 800000.
 */
package com.iqiyi.ishow.chat.livechat.api;

public enum ConnectionState {
  CONNECTION_SUCCEED(900000, "连接成功"),
  IP_SCHEDULING_FAILED(900001, "Ip 调度接口请求失败"),
  CLIENT_EXCEPTION(900002, "客户端错误"),
  STOPPED_BY_CLIENT(900003, "用户主动断开"),
  ROOM_CLOSED(900004, "房间关闭"),
  BLACK_LIST(900005, "已在黑名单"),
  CLIENT_TIMEOUT(900006, "连接超时"),
  MESSAGE_DECOMPRESSED_FAILED(900007, "消息解压失败"),
  CONNECTION_LOST(900008, "连接丢失"),
  ILLEGAL_ARGUMENT_ROOM_ID(900009, "roomId 为空"),
  ILLEGAL_ARGUMENT_UID(900010, "uid 为空"),
  UNKNOWN(800000, "未知错误");

  private final int code;
  private final String message;

  ConnectionState(int code, String message) {
    this.code = code;
    this.message = message;
  }

  public int code() {
    return code;
  }

  public String message() {
    return message;
  }

  /**
   * Prints both fields; for example, CONNECTION_SUCCEED renders as code=900000 followed by its
   * message in single quotes.
   */
  @Override
  public String toString() {
    return "ConnectionState{" +
        "code=" + code +
        ", message='" + message + '\'' +
        '}';
  }
}

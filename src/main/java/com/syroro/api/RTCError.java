/*
 * Defines the integer error codes that the RTC layer reports, grouped by area, and keeps a static
 * table that maps some of those codes to readable messages. parseErrorCode joins a code and its
 * table entry into one display string. The table is filled once, when the class is loaded, so
 * lookups see every entry without any setup call. Only the RTC_ codes from 101 to 306 have
 * messages, except the screen capture code 211.
 */
package com.syroro.api;

import android.util.SparseArray;

public class RTCError {
    // init error
    public static final int LIVE_RTC_ERROR_UNKNOWN = 0;
    /**
     * The init group counts up from 1, with 0 meaning an unknown error. These values are unique
     * across the class, so a code alone tells which area raised it.
     */
    public static final int LIVE_RTC_INIT_DISPATCH_ERROR = 1;
    public static final int LIVE_RTC_INIT_SUBSCRIBE_URL_ERROR = 2;
    public static final int LIVE_RTC_MQTT_CONNECT_ERROR = 3;
    public static final int LIVE_RTC_GET_ROOM_STREAMS_ERROR = 4;

    // signal error
    public static final int LIVE_RTC_SIGNAL_UNKNOWN_ERROR = 1000;           // 信令未知错误
    public static final int LIVE_RTC_SIGNAL_ERROR_CODE = 1001;              // 信令错误码
    public static final int LIVE_RTC_SIGNAL_TIMEOUT_ERROR = 1002;           // 信令超时
    public static final int LIVE_RTC_SIGNAL_IO_ERROR = 1003;                // 信令IO错误
    public static final int LIVE_RTC_SIGNAL_STREAM_NO_EXISTS_ERROR = 1004;  // 信令流不存在
    public static final int LIVE_RTC_SIGNAL_OTHER_ERROR = 1005;             // 其它信令错误
    public static final int LIVE_RTC_SIGNAL_PARSE_ERROR = 1006;             // 信令解析错误
    public static final int LIVE_RTC_SIGNAL_KICKED = 1007;                  // 被踢

    // rtc error
    public static final int LIVE_RTC_VIDEO_CODEC_ERROR = 200;               // 视频编解码错误
    /**
     * Values in this group do not follow line order: 200 is codec, 300 is datachannel, and 400 is
     * audio recording. Audio track error 401 in the next group sits right after 400.
     */
    public static final int LIVE_RTC_AUDIO_DEVICE_RECORD_ERROR = 400;       // 音频录制设备错误
    public static final int LIVE_RTC_INIT_DATACHANNEL_ERROR = 300;          // 初始化datachannel失败

    // track error
    public static final int LIVE_RTC_AUDIO_DEVICE_TRACK_ERROR = 401;         // 音频track错误
    /**
     * The 500 range covers camera device states. A device switch failure or a close event has its
     * own code, so callers can tell them apart from a general device error.
     */
    public static final int LIVE_RTC_VIDEO_DEVICE_ERROR = 500;               // 视频设备错误
    public static final int LIVE_RTC_VIDEO_DEVICE_SWITCH_ERROR = 501;        // 切换摄像头失败
    public static final int LIVE_RTC_VIDEO_DEVICEO_CLOSE = 502;              // 视频设备关闭

    // codec
    public static final int LIVE_RTC_CODEC_RENDER_DECODE_ERROR = 2000;       // 渲染解码错误
    public static final int LIVE_RTC_CODEC_DECODE_ERROR = 2001;              // 解码错误
    public static final int LIVE_RTC_CODEC_RENDER_ERROR = 2002;              // 渲染视频失败
    public static final int LIVE_RTC_CODEC_ENCODER_ERROR = 2003;             // 编码视频失败

    // peer connection error
    public static final int LIVE_RTC_PC_ERROR = 3000;                        // pc错误
    public static final int LIVE_RTC_PC_PEERCONNECTION = 3001;               // pc链接错误
    public static final int LIVE_RTC_PC_VOICE_ERROR = 3002;                  // 语音错误
    public static final int LIVE_RTC_PC_ICE_ERROR = 3003;                    // ice错误
    public static final int LIVE_RTC_PC_SDP_ERROR = 3004;                    // sdp错误
    public static final int LIVE_RTC_PC_LOAD_LIBRARY_ERROR = 3005;           // 加载库失败

    /**
     * 4000 marks a user-initiated exit rather than a failure. It sits alone, outside the ranges of
     * the other groups.
     */
    public static final int LIVE_RTC_USER_QUIT = 4000;                       // 用户退出


    /**
     * A second family of codes starts here. 1xx covers one-to-one calls, 2xx covers conference
     * steps and screen capture, and 3xx covers network and device faults. These are the codes that
     * mErrMsg describes.
     */
    public static final int RTC_PEER_SETUP_ERROR_CODE = 101; // 单聊：连接建立失败
    public static final int RTC_PEER_CONNECTION_ERROR_CODE = 102; // 单聊：重连失败
    public static final int RTC_CONF_INIT_ERROR_CODE = 201; // 群聊：conference init failed
    public static final int RTC_CONF_TOKEN_ERROR_CODE = 202; // 群聊：conference create token failed
    public static final int RTC_CONF_JOIN_ERROR_CODE = 203; // 群聊：conference join room failed
    public static final int RTC_CONF_SUBSCRIBE_ERROR_CODE = 204; // 群聊：conference subscribe failed
    public static final int RTC_CONF_PUBLISH_ERROR_CODE = 205; // 群聊：conference publish failed
    public static final int RTC_CONF_DNS_ERROR_CODE = 206; // 群聊：conference get dns failed
    public static final int RTC_CONF_CONNECT_ERROR_CODE = 207; // 群聊：Socket连接失败
    public static final int RTC_CONF_AUTH_ERROR_CODE = 208; // 群聊：群聊认证失败
    public static final int RTC_CONF_STREAM_ERROR_CODE = 210; // 群聊：群聊流异常
    public static final int RTC_SCREEN_CAPTURE_ERROR_CODE = 211; // 屏幕采集异常
    public static final int RTC_NETWORK_ERROR_CODE = 301; // 网络异常
    public static final int RTC_CAMERA_ERROR_CODE = 302; // 摄像头异常
    public static final int RTC_AUDIO_ERROR_CODE = 303; // 音频设备异常
    public static final int RTC_DECODE_ERROR_CODE = 304; // 视频解码异常
    public static final int RTC_ENCODE_ERROR_CODE = 305; // 视频编码异常
    public static final int RTC_OTHER_ERROR_CODE = 306;  // 其它

    /**
     * The table is public, static and non-final, so any caller can add or replace entries. Such a
     * change applies to every later parseErrorCode call in the process.
     */
    public static SparseArray<String> mErrMsg = new SparseArray<>();

    static {
        // The static block runs once at class initialization, before any method of the class can
        // run. Codes from the LIVE_RTC_ groups are never put into the table.
        mErrMsg.put(RTC_PEER_SETUP_ERROR_CODE, "单聊连接建立失败");
        mErrMsg.put(RTC_PEER_CONNECTION_ERROR_CODE, "单聊重连失败");
        mErrMsg.put(RTC_CONF_INIT_ERROR_CODE, "conference init failed");
        mErrMsg.put(RTC_CONF_TOKEN_ERROR_CODE, "conference create token failed");
        mErrMsg.put(RTC_CONF_JOIN_ERROR_CODE, "conference join room failed");
        mErrMsg.put(RTC_CONF_SUBSCRIBE_ERROR_CODE, "conference subscribe failed");
        mErrMsg.put(RTC_CONF_PUBLISH_ERROR_CODE, "conference publish failed");
        mErrMsg.put(RTC_CONF_DNS_ERROR_CODE, "conference get dns failed");
        mErrMsg.put(RTC_CONF_CONNECT_ERROR_CODE, "群聊Socket连接失败");
        mErrMsg.put(RTC_CONF_AUTH_ERROR_CODE, "群聊认证失败");
        mErrMsg.put(RTC_CONF_STREAM_ERROR_CODE, "群聊流异常");
        mErrMsg.put(RTC_NETWORK_ERROR_CODE, "network anomaly");
        mErrMsg.put(RTC_CAMERA_ERROR_CODE, "camera abnormal");
        mErrMsg.put(RTC_AUDIO_ERROR_CODE, "audio device abnormal");
        mErrMsg.put(RTC_DECODE_ERROR_CODE, "video decode abnormal");
        mErrMsg.put(RTC_ENCODE_ERROR_CODE, "video encode abnormal");
        mErrMsg.put(RTC_OTHER_ERROR_CODE, "unknown error");
    }


    /**
     * The result is the code, a spaced dash, then the table entry. For example, 203 gives "203 -
     * conference join room failed". A code with no entry, such as 1002 or 211, gets null from
     * SparseArray.get, so string concatenation yields "1002 - null".
     */
    public static String parseErrorCode(int errorCode)
    {
        return errorCode + " - " + mErrMsg.get(errorCode);
    }

}

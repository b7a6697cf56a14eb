/*
 * Holds the settings that RTCPlayer.InitializeRTCPlayer stores and Initialize(Context) later
 * passes to the connection; every field is public and can be changed after construction.
 */
package org.webrtc;

public class RTCPlayerParameter {
    public int platform;                // 平台ID
    public String platform_code;
    public String module_path_json;
    public String app_version;          // 软件版本号
    public String device_id;            // 设备ID
    public int p1_id;                   // 参数1
    public int p2_id;                   // 参数2
    public String extend_info;          // 扩展参数
    public String sdcard_path;          // 文件路径
    /**
     * Neither constructor assigns this field, so it stays empty unless the caller sets it
     * directly.
     */
    public String web_socket_path = ""; // WebSocket路径
    public String user_id;              // 用户ID
    public int user_role;               // 用户角色
    public int sdk_user;                // SDK调用用户

    /**
     * Leaves each string field non-null and empty and each number zero, except sdcard_path, which
     * gets a fixed app data directory.
     */
    public RTCPlayerParameter() {
        platform = 0;
        p1_id = 0;
        p2_id = 0;
        platform_code = "";
        module_path_json = "";
        app_version = "";
        device_id = "";
        extend_info = "";
        sdcard_path = "/data/data/com.example.player/";
        user_id = "";
        user_role = 0;
        sdk_user = 0;
    }

    /**
     * Stores each argument as given, nulls included; web_socket_path keeps its empty initializer.
     */
    public RTCPlayerParameter(int platform, String platform_code, String module_path_json, String app_version, String device_id,
                          int p1_id, int p2_id, String extend_info, String sdcard_path, String user_id, int user_role, int sdk_user) {
        this.platform = platform;
        this.platform_code = platform_code;
        this.module_path_json = module_path_json;
        this.app_version = app_version;
        this.device_id = device_id;
        this.p1_id = p1_id;
        this.p2_id = p2_id;
        this.extend_info = extend_info;
        this.sdcard_path = sdcard_path;
        this.user_id = user_id;
        this.user_role = user_role;
        this.sdk_user = sdk_user;
    }
}

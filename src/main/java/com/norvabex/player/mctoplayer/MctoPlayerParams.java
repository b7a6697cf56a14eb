package com.norvabex.player.mctoplayer;

/** The player module's setup: platform, paths, memory, logging and the app's identity. */
public class MctoPlayerParams {
    public String module_path_json;
    public boolean print_in_console;
    public int p1_id;
    public int p2_id;
    public int max_memory_size;
    public String extend_info;
    public String log_path_file;
    public String config_root_directory;
    public int platform;
    public String platform_code = "";
    public String data_root_directory = "";
    public String global_domain = "";
    public String app_version = "";
    public String business_user = "";
    public String device_id;
}

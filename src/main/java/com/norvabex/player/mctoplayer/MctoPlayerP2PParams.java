package com.norvabex.player.mctoplayer;

public class MctoPlayerP2PParams {
    /** The P2P module's cache limit (0: the module's own default). */
    public int max_cache_size;
    public int type;
    public int platform;
    public String platform_code;
}

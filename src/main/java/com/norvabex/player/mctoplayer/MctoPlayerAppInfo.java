package com.norvabex.player.mctoplayer;

/** What a player instance is set up with: the handler of its events and extra settings (JSON). */
public class MctoPlayerAppInfo {
    public IMctoPlayerHandler handler;
    public String extend_info = "{}";
}

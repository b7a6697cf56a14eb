package com.norvabex.player.mctoplayer;

/** A window the player draws into that the app hands over by its native handle. */
public class MctoPlayerWindowContext {
    public long window_handle;
}

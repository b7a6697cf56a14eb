package com.norvabex.player.mctoplayer;

/** The timing of decoded audio data. */
public class MctoPlayerAudioMeta {
    public double clock_pts;
    public double decode_pts;
}

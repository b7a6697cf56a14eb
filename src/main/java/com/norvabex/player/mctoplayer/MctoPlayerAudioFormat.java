package com.norvabex.player.mctoplayer;

/** Decoded audio data and its format. */
public class MctoPlayerAudioFormat {
    public int type;
    public int channel;
    public int sample_rate;
    public int bits_per_sample;
    public byte[] data;
    public int size;
}

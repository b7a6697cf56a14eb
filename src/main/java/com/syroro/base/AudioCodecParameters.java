/*
 * Immutable description of an audio codec with its channel count and sample rate. The one-argument
 * constructor sets both numbers to 0.
 */
package com.syroro.base;

public final class AudioCodecParameters {
    public final MediaCodecs.AudioCodec name;
    public final int channelNum;
    public final int sampleRate;

    public AudioCodecParameters(MediaCodecs.AudioCodec name) {
        this.name = name;

        this.channelNum = 0;
        this.sampleRate = 0;
    }

    public AudioCodecParameters(MediaCodecs.AudioCodec name, int channelNum, int sampleRate) {
        this.name = name;
        this.channelNum = channelNum;
        this.sampleRate = sampleRate;
    }
}

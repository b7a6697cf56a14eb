/*
 * Wraps audio codec parameters for encoding. Each constructor passes its inputs to
 * CheckCondition.RCHECK before storing them.
 */
package com.syroro.base;

public class AudioEncodingParameters {

    public final AudioCodecParameters codec;

    /**
     * This field is static, so the two-argument constructor sets one value shared by every
     * instance. The other constructors leave it unchanged.
     */
    public static int maxBitrate;

    public AudioEncodingParameters(AudioCodecParameters codec) {
        CheckCondition.RCHECK(codec);

        this.codec = codec;

    }

    public AudioEncodingParameters(AudioCodecParameters codec, int maxBitrate) {
        CheckCondition.RCHECK(codec);
        CheckCondition.RCHECK(maxBitrate > 0);

        this.codec = codec;

        AudioEncodingParameters.maxBitrate = maxBitrate;
    }

    public AudioEncodingParameters(MediaCodecs.AudioCodec codec) {
        CheckCondition.RCHECK(codec);

        this.codec = new AudioCodecParameters(codec);
    }

}

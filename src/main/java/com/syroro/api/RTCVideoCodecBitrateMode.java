package com.syroro.api;

/**
 * RTC视频编码码率模式 {@link android.media.MediaCodecInfo.EncoderCapabilities#BITRATE_MODE_CQ}
 */
public enum RTCVideoCodecBitrateMode {
    /**
     * Constant quality mode.
     */
    BITRATE_MODE_CQ(0),

    /**
     * Variable bitrate mode.
     */
    BITRATE_MODE_VBR(1),

    /**
     * Constant bitrate mode.
     */
    BITRATE_MODE_CBR(2);

    /**
     * The values 0, 1 and 2 match the Android MediaCodecInfo.EncoderCapabilities bitrate mode
     * constants CQ, VBR and CBR.
     */
    public int value;

    RTCVideoCodecBitrateMode(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

}

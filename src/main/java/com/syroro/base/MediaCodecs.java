package com.syroro.base;

/** The media codecs that the RTC SDK's encoding parameters name. */
public final class MediaCodecs {
    private MediaCodecs() {
    }

    /** The audio codecs WebRTC negotiates. */
    public enum AudioCodec {
        OPUS,
        ISAC,
        G722,
        PCMU,
        PCMA
    }
}

/*
 * Stand-in for the video encoder factory type of the WebRTC engine's fork (org.webrtc here; no
 * registry serves it). No video is encoded here.
 */
package org.webrtc;

public interface VideoEncoderFactory {

    /** Picks the encoder while a stream runs; a factory may have none. */
    interface VideoEncoderSelector {
    }

    VideoCodecInfo[] getSupportedCodecs();

    VideoCodecInfo[] getImplementations();

    VideoEncoder createEncoder(VideoCodecInfo codecType);

    boolean isKirinChip();

    VideoEncoderSelector getEncoderSelector();
}

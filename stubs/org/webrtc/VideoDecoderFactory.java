/*
 * Stand-in for the video decoder factory type of the WebRTC engine's fork (org.webrtc here; no
 * registry serves it). No video is decoded here.
 */
package org.webrtc;

public interface VideoDecoderFactory {

    @Deprecated
    VideoDecoder createDecoder(String codecType);

    VideoDecoder createDecoder(VideoCodecInfo codecType);

    VideoCodecInfo[] getSupportedCodecs();

    boolean getHardwareStatus();

    void setUseHardware(boolean state);

    void setResetDecodeTypeCallback(HardwareCodecCallback callback, String dynamicLoadHardcodecSo);

    void setMaxHardwareDecodeTime(int time);
}

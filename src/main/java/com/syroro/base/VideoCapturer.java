package com.syroro.base;

/**
 * A frame source of a local stream (camera, screen or a custom generator): the engine's capturer
 * with the kind of video it gives and the size and rate it captures at.
 */
public interface VideoCapturer extends org.webrtc.VideoCapturer {
    Stream.StreamSourceInfo.VideoSourceInfo getVideoSource();

    int getWidth();

    int getHeight();

    int getFps();
}

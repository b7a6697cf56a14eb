/*
 * Stand-in for the capturer observer of the WebRTC engine's fork (org.webrtc here; no registry
 * serves it): what a capturer hands its frames to.
 */
package org.webrtc;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);

    void onByteBufferFrameCaptured(byte[] data, int width, int height, int rotation, long timestamp, VideoCapturer.ColorFormat colorFormat);
}

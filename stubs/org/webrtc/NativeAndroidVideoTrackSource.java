/*
 * Stand-in for the video track source of the WebRTC engine's fork (org.webrtc here; no registry
 * serves it): frames handed to it are counted; nothing is encoded or sent.
 */
package org.webrtc;

public class NativeAndroidVideoTrackSource {
    public int capturedFrames;

    public VideoProcessor.FrameAdaptationParameters adaptFrame(VideoFrame frame) {
        return new VideoProcessor.FrameAdaptationParameters(0, 0, frame.getBuffer().getWidth(),
                frame.getBuffer().getHeight(), frame.getBuffer().getWidth(), frame.getBuffer().getHeight(),
                frame.getTimestampNs(), false);
    }

    public void onFrameCaptured(VideoFrame frame) {
        capturedFrames++;
    }
}

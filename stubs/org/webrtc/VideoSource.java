/*
 * Stand-in for the video source of the WebRTC engine's fork (org.webrtc here; no registry serves
 * it): the capturer observer that a capturer feeds, with an optional processor in front of it.
 */
package org.webrtc;

public class VideoSource {
    public final boolean isScreencast;
    public VideoProcessor videoProcessor;
    public boolean disposed;

    public VideoSource(boolean isScreencast) {
        this.isScreencast = isScreencast;
    }

    /** What the capturer feeds: frames go on to the processor, when one is set. */
    public CapturerObserver getCapturerObserver() {
        return new CapturerObserver() {
            @Override
            public void onCapturerStarted(boolean success) {
                if (videoProcessor != null) {
                    videoProcessor.onCapturerStarted(success);
                }
            }

            @Override
            public void onCapturerStopped() {
                if (videoProcessor != null) {
                    videoProcessor.onCapturerStopped();
                }
            }

            @Override
            public void onFrameCaptured(VideoFrame frame) {
                if (videoProcessor != null) {
                    videoProcessor.onFrameCaptured(frame);
                }
            }

            @Override
            public void onByteBufferFrameCaptured(byte[] data, int width, int height, int rotation, long timestamp, VideoCapturer.ColorFormat colorFormat) {
                if (videoProcessor != null) {
                    videoProcessor.onByteBufferFrameCaptured(data, width, height, rotation, timestamp, colorFormat);
                }
            }
        };
    }

    public void setVideoProcessor(VideoProcessor processor) {
        this.videoProcessor = processor;
    }

    public void dispose() {
        disposed = true;
        videoProcessor = null;
    }
}

/*
 * Stand-in for the video processor hook of the WebRTC engine's fork (org.webrtc here; no registry
 * serves it): a capturer observer that may change frames before they reach the sink. The base
 * passes frames on to the sink unchanged.
 */
package org.webrtc;

import android.os.Handler;

public class VideoProcessor implements CapturerObserver {

    /** How a frame is cropped and scaled before it is sent. */
    public static class FrameAdaptationParameters {
        public final int cropX;
        public final int cropY;
        public final int cropWidth;
        public final int cropHeight;
        public final int scaleWidth;
        public final int scaleHeight;
        public final long timestampNs;
        public final boolean drop;

        public FrameAdaptationParameters(int cropX, int cropY, int cropWidth, int cropHeight,
                int scaleWidth, int scaleHeight, long timestampNs, boolean drop) {
            this.cropX = cropX;
            this.cropY = cropY;
            this.cropWidth = cropWidth;
            this.cropHeight = cropHeight;
            this.scaleWidth = scaleWidth;
            this.scaleHeight = scaleHeight;
            this.timestampNs = timestampNs;
            this.drop = drop;
        }
    }

    private VideoSink sink;

    public void setSink(VideoSink sink) {
        this.sink = sink;
    }

    public void setNativeAndroidVideoTrackSource(NativeAndroidVideoTrackSource source) {
    }

    @Override
    public void onCapturerStarted(boolean success) {
    }

    @Override
    public void onCapturerStopped() {
    }

    @Override
    public void onFrameCaptured(VideoFrame frame) {
        if (sink != null) {
            sink.onFrame(frame);
        }
    }

    public void onFrameCaptured(VideoFrame frame, FrameAdaptationParameters parameters) {
        VideoFrame adapted = applyFrameAdaptationParameters(frame, parameters);
        if (adapted != null) {
            onFrameCaptured(adapted);
        }
    }

    @Override
    public void onByteBufferFrameCaptured(byte[] data, int width, int height, int rotation, long timestamp, VideoCapturer.ColorFormat colorFormat) {
    }

    public void onByteFilterFrameCaptured(byte[] data, int width, int height, int rotation, long timestamp, int videoFrameLength, int id) {
    }

    public void onTextureFilterFrameCapture(float[] matrix, int width, int height, int texture, int rotation, long timestamp, boolean mirror) {
    }

    public void onTextureHandler(Handler threadHandler, SurfaceTextureHelper surfaceHelper) {
    }

    /** Null when the parameters say drop; else the frame with the parameters' timestamp. */
    public static VideoFrame applyFrameAdaptationParameters(VideoFrame frame, FrameAdaptationParameters parameters) {
        if (parameters == null) {
            return frame;
        }
        if (parameters.drop) {
            return null;
        }
        return new VideoFrame(frame.getBuffer(), frame.getRotation(), parameters.timestampNs, 0);
    }
}

/*
 * Stand-in for the capturer interface of the WebRTC engine's fork (org.webrtc here; no registry
 * serves it): the life cycle of a frame source (initialize with an observer, start, stop, dispose)
 * and the colour formats of the raw frames that a custom frame generator hands in.
 */
package org.webrtc;

import android.content.Context;

public interface VideoCapturer {

    enum ColorFormat {
        I420,
        NV21
    }

    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver);

    void startCapture(int width, int height, int framerate);

    void stopCapture();

    void changeCaptureFormat(int width, int height, int framerate);

    void dispose();

    boolean isScreencast();

    void startChangeLocalStream(byte[] dstBuffer, int dstStride, int dstHeight, ColorFormat colorFormat);

    void stopChangeLocalStream();
}

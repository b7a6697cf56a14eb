/*
 * Stand-in for the screen capturer of the WebRTC engine's fork (org.webrtc here; no registry
 * serves it). Screen capture through MediaProjection is a device service that is not rebuilt: a
 * start reports a capture error to the handler.
 */
package org.webrtc;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

public class ScreenCapturerAndroid implements VideoCapturer {

    public interface ScreenCaptureEventHandler {
        void onScreenCaptureError(String error);
    }

    public final Intent mediaProjectionPermissionResultData;
    public final ScreenCaptureEventHandler eventHandler;
    public final MediaProjection.Callback mediaProjectionCallback;
    public CapturerObserver capturerObserver;
    public int width;
    public int height;
    public int fps;

    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData, ScreenCaptureEventHandler eventHandler,
            MediaProjection.Callback mediaProjectionCallback) {
        this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
        this.eventHandler = eventHandler;
        this.mediaProjectionCallback = mediaProjectionCallback;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        this.capturerObserver = capturerObserver;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
        if (eventHandler != null) {
            eventHandler.onScreenCaptureError("Screen capture is not available");
        }
        if (capturerObserver != null) {
            capturerObserver.onCapturerStarted(false);
        }
    }

    @Override
    public void stopCapture() {
        if (capturerObserver != null) {
            capturerObserver.onCapturerStopped();
        }
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void dispose() {
        capturerObserver = null;
    }

    @Override
    public boolean isScreencast() {
        return true;
    }

    @Override
    public void startChangeLocalStream(byte[] dstBuffer, int dstStride, int dstHeight, ColorFormat colorFormat) {
    }

    @Override
    public void stopChangeLocalStream() {
    }
}

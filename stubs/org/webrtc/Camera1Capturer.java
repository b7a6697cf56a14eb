/*
 * Stand-in for the Camera1 capturer of the WebRTC engine that the app ships under org.webrtc (the
 * engine is not served and no camera exists on the JVM). It opens nothing: a switch is reported to
 * the handler as an error, there are no camera parameters, and dispose tells the events handler that
 * the camera is closed.
 */
package org.webrtc;

import android.content.Context;
import android.hardware.Camera;

public class Camera1Capturer implements CameraVideoCapturer {

    public final String cameraName;
    public final CameraEventsHandler eventsHandler;
    public final boolean frontFacing;
    public final boolean captureToTexture;

    public Camera1Capturer(String cameraName, CameraEventsHandler eventsHandler, boolean frontFacing, boolean captureToTexture) {
        this.cameraName = cameraName;
        this.eventsHandler = eventsHandler;
        this.frontFacing = frontFacing;
        this.captureToTexture = captureToTexture;
    }

    @Override
    public void switchCamera(CameraSwitchHandler switchEventsHandler) {
        if (switchEventsHandler != null) {
            switchEventsHandler.onCameraSwitchError("No camera on this device");
        }
    }

    @Override
    public void autoFocus(Camera.AutoFocusCallback callback) {
    }

    @Override
    public void cancelAutoFocus() {
    }

    @Override
    public Camera.Parameters getCameraParameters() {
        return null;
    }

    @Override
    public void setCameraParameters(Camera.Parameters parameters) {
    }

    public CapturerObserver capturerObserver;
    public boolean capturing;

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        this.capturerObserver = capturerObserver;
    }

    /** There is no camera on this host: the start fails as on a device whose camera can't open. */
    @Override
    public void startCapture(int width, int height, int framerate) {
        if (eventsHandler != null) {
            eventsHandler.onCameraError("No camera on this device");
        }
        if (capturerObserver != null) {
            capturerObserver.onCapturerStarted(false);
        }
    }

    @Override
    public void stopCapture() {
        capturing = false;
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    @Override
    public void startChangeLocalStream(byte[] dstBuffer, int dstStride, int dstHeight, ColorFormat colorFormat) {
    }

    @Override
    public void stopChangeLocalStream() {
    }

    @Override
    public void dispose() {
        if (eventsHandler != null) {
            eventsHandler.onCameraClosed();
        }
    }
}

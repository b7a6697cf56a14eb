/*
 * Stand-in for the camera capturer interface of the WebRTC engine that the app ships under
 * org.webrtc (the engine is not served and a camera does not exist on the JVM): the members that
 * the app's callers use, with the handlers that report camera events and switches.
 */
package org.webrtc;

import android.hardware.Camera;

public interface CameraVideoCapturer extends VideoCapturer {

    interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraDisconnected();

        void onCameraFreezed(String errorDescription);

        void onCameraOpening(String cameraName);

        void onFirstFrameAvailable();

        void onCameraClosed();
    }

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    void switchCamera(CameraSwitchHandler switchEventsHandler);

    void autoFocus(Camera.AutoFocusCallback callback);

    void cancelAutoFocus();

    Camera.Parameters getCameraParameters();

    void setCameraParameters(Camera.Parameters parameters);
}

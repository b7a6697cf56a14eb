/*
 * Forwards camera capturer events to the live room manager. Errors and disconnects go to the
 * manager's camera error handler. The first frame and camera closure are posted as listener
 * callbacks on the manager's callback handler. The first frame also sets mirroring for the local
 * preview and for encoded frames.
 */
package app.live;

import android.os.Handler;

import com.syroro.api.RTCCallCaptureType;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.CustomCapturerTextureHelper;
import org.webrtc.Logging;

public class CameraEventsListener implements CameraVideoCapturer.CameraEventsHandler {
    public final LiveRoomManager manager;

    public CameraEventsListener(LiveRoomManager parent) {
        manager = parent;
    }

    @Override
    public void onCameraError(String errorDescription) {
        manager.onCameraError(errorDescription);
    }

    @Override
    public void onCameraDisconnected() {
        // A disconnect goes down the same path as a camera error, with a fixed description.
        manager.onCameraError("Camera error 2");
        Logging.d("ManagerImplement", "onCameraDisconnected");
    }

    @Override
    public void onCameraFreezed(String errorDescription) {
        // A freeze is only logged; no listener callback or error follows.
        Logging.d("ManagerImplement", "onCameraFreezed: " + errorDescription);
    }

    @Override
    public void onCameraOpening(String cameraName) {
        Logging.d("ManagerImplement", "onCameraOpening");
    }

    @Override
    public void onFirstFrameAvailable() {
        Logging.d("ManagerImplement", "onFirstFrameAvailable local stream");
        final Runnable task = new Runnable() {
            public void run() {
                if (manager.listener != null) {
                    manager.listener.onFirstFrameAvailable(0);
                }
            }
        };
        // Callbacks are posted, not called, so they run on the handler's thread; with no handler
        // they are dropped.
        Handler handler = manager.callbackHandler;
        if (handler != null) {
            handler.post(task);
        }

        if (manager.localRenderer != null) {
            manager.localRenderer.clearImage();
            // The preview follows the front camera only for camera capture; other capture types
            // leave the renderer's mirror setting as it was.
            if (manager.captureType == RTCCallCaptureType.CAMERA_CAPTURE) {
                manager.localRenderer.setMirror(manager.useFrontCamera);
            }
        }

        // Encoded frames are mirrored only for front-camera capture outside pk mode; e.g. front
        // camera with pkMode true gives false, so frames are encoded unmirrored.
        boolean mirrorEncoded = (manager.captureType == RTCCallCaptureType.CAMERA_CAPTURE) && manager.useFrontCamera;
        mirrorEncoded = mirrorEncoded && !manager.pkMode;
        CustomCapturerTextureHelper.setTextureEncodeMirror(mirrorEncoded);
    }

    @Override
    public void onCameraClosed() {
        Logging.d("ManagerImplement", "onCameraClosed");
        // The manager's stream state is updated here, before the listener task is queued.
        manager.setLocalStreamOpened(false);

        final Runnable task = new Runnable() {
            public void run() {
                if (manager.listener != null) {
                    manager.listener.onCameraClosed();
                }
            }
        };
        Handler handler = manager.callbackHandler;
        if (handler != null) {
            handler.post(task);
        }
    }
};

package cameramanager;

import android.hardware.Camera;

/** The app-wide camera that AutoFocusHandler asks to focus; it focuses only while a camera is set. */
public class CameraManager {

    private static final CameraManager INSTANCE = new CameraManager();

    public Camera camera;

    public static CameraManager getInstance() {
        return INSTANCE;
    }

    /** Starts an auto-focus on the set camera; false when there is none. */
    public synchronized boolean requestAutoFocus(Camera.AutoFocusCallback callback) {
        if (camera == null) {
            return false;
        }
        camera.autoFocus(callback);
        return true;
    }
}

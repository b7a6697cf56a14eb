/*
 * Bridges the camera's auto-focus callback to an optional listener. startAutoFocus asks
 * CameraManager to focus with this object as the callback and calls onFocusStart only when that
 * request returns true. onAutoFocus later forwards the success flag to the listener.
 */
package camera;

import android.hardware.Camera;

import cameramanager.CameraManager;

public class AutoFocusHandler implements Camera.AutoFocusCallback {

    public interface AutoFocusListener {

        void onFocusResult(boolean resultState);

        void onFocusStart();
    }

    public AutoFocusListener callback;

    public void startAutoFocus() {
        if (CameraManager.getInstance().requestAutoFocus(this))
            if (callback != null)
                callback.onFocusStart();
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (callback != null) {
            callback.onFocusResult(success);
        }
    }

    public void setCallback(AutoFocusListener listener) {
        callback = listener;
    }

}

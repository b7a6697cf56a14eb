package camera;

import android.app.Activity;

/**
 * Stand-in for the bank card scanner's camera helper (the camera and card recognition are a device
 * that is not here): CaptureActivity attaches it to each camera it opens and detaches it on pause;
 * it only keeps the camera that is attached.
 */
public class ScanHelper {
    public final Activity activity;
    public CameraManager2 cameraManager;

    public ScanHelper(Activity activity) {
        this.activity = activity;
    }

    public void attach(CameraManager2 cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void detach() {
        cameraManager = null;
    }
}

package livesetting;

import android.content.Context;

import app.update.AppPrefs;

/** The anchor's camera settings as the live page reads them, kept in the app's preferences (AppPrefs). */
public class CameraPrefs {

    public final AppPrefs prefs;

    public CameraPrefs(AppPrefs prefs) {
        this.prefs = prefs;
    }

    public static CameraPrefs getInstance(Context context) {
        return new CameraPrefs(AppPrefs.getInstance(context));
    }

    /** The red dot on the bottom bar's mute icon. */
    public static void setShowRedDot(boolean show) {
        AppPrefs.setShowRedDot(show);
    }

    public boolean isFlashOn() {
        return prefs.isCameraFlashLight();
    }

    public boolean isMirror() {
        return prefs.isCameraMirror();
    }

    /** 1 for the front camera (the default), 0 for the back one. */
    public int getCameraFacing() {
        return AppPrefs.prefs != null ? AppPrefs.prefs.getInt("camera_facing", 1) : 1;
    }
}

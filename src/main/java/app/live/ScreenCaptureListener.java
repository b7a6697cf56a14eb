/*
 * Handles screen capturer errors by logging them and posting a CaptureErrorTask, so the listener
 * receives error 211; with no callback handler the error is only logged.
 */
package app.live;

import android.os.Handler;

import org.webrtc.Logging;
import org.webrtc.ScreenCapturerAndroid;

public class ScreenCaptureListener implements ScreenCapturerAndroid.ScreenCaptureEventHandler {
    public final LiveRoomManager manager;
    public ScreenCaptureListener(LiveRoomManager parent) {
        manager = parent;
    }

    @Override
    public void onScreenCaptureError(String s) {
        Logging.e("ManagerImplement", "onScreenCapture error : " + s);
        CaptureErrorTask task = new CaptureErrorTask(manager);
        Handler handler = manager.callbackHandler;
        if (handler != null) {
            handler.post(task);
        }
    }
};

/*
 * Runnable that logs an audio error, tagged Record or Track by isRecord, and then, if the manager
 * has a listener, reports error code 303 together with the manager's current retry flag.
 */
package app.live;

import org.webrtc.Logging;

public class AudioErrorTask implements Runnable {
    public final LiveRoomManager manager;
    public final boolean isRecord;
    public final String errorMsg;

    public AudioErrorTask(LiveRoomManager parent, boolean isRecordParam, String errorMsgParam) {
        manager = parent;
        isRecord = isRecordParam;
        errorMsg = errorMsgParam;
    }

    public void run() {
        Logging.e("ManagerImplement", "onAudioError " + (isRecord ? "Record : " : "Track : ") + errorMsg);
        if (manager.listener != null) {
            manager.listener.onError(303, manager.retryFlag);
        }
    }
}

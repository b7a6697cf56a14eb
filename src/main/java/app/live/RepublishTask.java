/*
 * Timer task that restarts publishing unless the user stopped the stream. It re-enables MQTT,
 * clears the retry and camera-error flags, sends message 98 to the room handler and resets the
 * stats reporter.
 */
package app.live;

import android.os.Message;

import java.util.TimerTask;

import org.webrtc.Logging;

public class RepublishTask extends TimerTask {
    public final LiveRoomManager manager;

    public RepublishTask(LiveRoomManager parent) {
        manager = parent;
    }

    public void run() {
        // Checked first, so a stop during the timer delay cancels the republish.
        if (manager.userStopped) {
            Logging.d("ManagerImplement", "republish quit");
            return;
        }

        manager.enableMqtt();
        manager.userStopped = false;
        manager.retryFlag = false;
        manager.cameraErrorReported = false;

        Message message = new Message();
        message.what = 98;
        manager.roomHandler.sendMessage(message);
        manager.statsReporter.reset();

        Logging.d("ManagerImplement", "republish stream process end");
    }
};

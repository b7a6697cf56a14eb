/*
 * Timer task that logs a restart, re-enables MQTT and calls startLive with the room and stream id
 * captured at construction. Unlike LiveReconnectTask, it passes this fixed streamId instead of
 * reading the manager's pushUrl.
 */
package app.live;

import java.util.TimerTask;

import org.webrtc.Logging;

public class LiveRestartTask extends TimerTask {
    public final LiveRoomManager manager;
    public final String roomId;
    public final String streamId;

    public LiveRestartTask(LiveRoomManager parent, String roomId, String streamId) {
        this.manager = parent;
        this.roomId = roomId;
        this.streamId = streamId;
    }

    @Override
    public void run() {
        Logging.d("ManagerImplement", "restart Live, begin");
        this.manager.enableMqtt();
        this.manager.startLive(roomId, streamId);
    }
}

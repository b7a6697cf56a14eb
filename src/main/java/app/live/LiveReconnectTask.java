/*
 * Timer task that, when it fires, re-enables MQTT on the manager and restarts the live session for
 * the stored room, using the manager's pushUrl as read at run time.
 */
package app.live;

import java.util.TimerTask;

public class LiveReconnectTask extends TimerTask {
    public final LiveRoomManager manager;
    public final String roomId;
    @Override
    public void run() {
        manager.enableMqtt();
        manager.startLive(roomId, manager.pushUrl);
    }

    public LiveReconnectTask(LiveRoomManager parent, String roomId) {
        this.manager = parent;
        this.roomId = roomId;
    }
}

/*
 * Runnable that logs a room disconnect and forwards it to the manager's listener, reached through
 * the given DisconnectTask's owner; it does nothing when no listener is set.
 */
package app.live;

import org.webrtc.Logging;

public class RoomDisconnectedNotifier implements Runnable {
    public final LiveRoomManager.DisconnectTask wrapper;

    public RoomDisconnectedNotifier(LiveRoomManager.DisconnectTask owner) {
        this.wrapper = owner;
    }

    @Override
    public void run() {
        LiveRoomManager manager = wrapper.owner.manager;
        if (manager.listener != null) {
            Logging.d("ManagerImplement", "listener.onRoomDisconnected");
            manager.listener.onRoomDisconnected();
        }
    }
}

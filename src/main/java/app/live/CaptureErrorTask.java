/*
 * Runnable that reports capture error 211, with the manager's retry flag, to the listener if one
 * is set.
 */
package app.live;

public class CaptureErrorTask implements Runnable {
    public final LiveRoomManager manager;

    public CaptureErrorTask(LiveRoomManager parent) {
        manager = parent;
    }
    @Override
    public void run() {
        if (manager.listener != null) {
            manager.listener.onError(211, manager.retryFlag);
        }
    }
}

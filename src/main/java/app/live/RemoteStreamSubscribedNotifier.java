/*
 * Runnable that reports a subscribed remote stream to the manager's listener.
 */
package app.live;

public class RemoteStreamSubscribedNotifier implements Runnable {
    public final LiveRoomManager.SubscribeTask wrapper;
    public final int layer;

    public RemoteStreamSubscribedNotifier(LiveRoomManager.SubscribeTask wrapper) {
        this.wrapper = wrapper;
        // The layer is computed once here, not when the runnable runs.
        this.layer = LiveRoomManager.getForwardContainerId(wrapper.owner.manager);
    }

    @Override
    public void run() {
        LiveRoomManager manager = wrapper.owner.manager;
        if (manager.listener != null) {
            // When conferenceShow is false, the PK remote stream is reported on layer 0 and
            // onRoomPKStart follows. Otherwise the wrapper's stream is reported on the stored
            // layer, and a negative layer reports nothing.
            if (manager.conferenceShow == false) {
                manager.listener.onRemoteStreamSubscribed(manager.pkRemoteStream.getId(), manager.pkRemoteStream.getStreamUid(), 0);
                manager.listener.onRoomPKStart();
            } else {
                if (layer >= 0) {
                    manager.listener.onRemoteStreamSubscribed(wrapper.stream.getId(), wrapper.stream.getStreamUid(), layer);
                }
            }
        }
    }
}

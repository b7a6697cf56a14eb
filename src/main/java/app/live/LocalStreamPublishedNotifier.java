/*
 * Runnable that tells the manager's listener, if one is set, that the local stream was published,
 * passing the id captured at construction; streamUid is always set equal to streamId.
 */
package app.live;

public class LocalStreamPublishedNotifier implements Runnable {
    public final LiveRoomManager.PublishTask parent;
    public final String streamId;
    public final String streamUid;

    public LocalStreamPublishedNotifier(LiveRoomManager.PublishTask par, String streamId) {
        this.parent = par;
        this.streamId = streamId;
        this.streamUid = streamId;
    }

    @Override
    public void run() {
        if (parent.owner.manager.listener != null) {
            parent.owner.manager.listener.onLocalStreamPublished(this.streamUid);
        }
    }
}

/*
 * Runnable that passes a list of speaker ids to the manager listener's onParticipantsSpeak, and
 * skips the call when no listener is set.
 */
package app.live;

import java.util.List;

public class SpeakersNotifier implements Runnable {
    public final LiveRoomManager manager;
    public final List speakers;

    public SpeakersNotifier(LiveRoomManager manager, List speakers) {
        this.manager = manager;
        this.speakers = speakers;
    }

    @Override
    public void run() {
        if (manager.listener != null) {
            manager.listener.onParticipantsSpeak(this.speakers);
        }
    }
}

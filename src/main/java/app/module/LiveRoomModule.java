package app.module;

import app.account2.LiveRoomState;

/**
 * The live-room module as the other modules see it: facts about the room the user is in now,
 * read from LiveRoomState.
 */
public class LiveRoomModule {
    private static final LiveRoomModule instance = new LiveRoomModule();

    public static LiveRoomModule getInstance() {
        return instance;
    }

    /** Whether the current room is a voice (audio) live room. */
    public boolean isAudioLive() {
        return LiveRoomState.getInstance().isAudioRoom();
    }
}

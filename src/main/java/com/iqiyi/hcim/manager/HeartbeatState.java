package com.iqiyi.hcim.manager;

/** What the heartbeat goes by: the network, the screen, and whether the app was unlocked in front or behind. */
public final class HeartbeatState {

    enum State { FOREGROUND, BACKGROUND, SCREEN_OFF, NO_NETWORK }

    private static volatile State state = State.FOREGROUND;

    private HeartbeatState() {
    }

    public static void onNetworkDisconnected() {
        setState(State.NO_NETWORK);
    }

    public static void onForegroundUnlock() {
        setState(State.FOREGROUND);
    }

    public static void onBackgroundUnlock() {
        setState(State.BACKGROUND);
    }

    public static void onScreenOff() {
        setState(State.SCREEN_OFF);
    }

    private static void setState(State newState) {
        QuillHelper.write("[HeartbeatState] " + state + " -> " + newState);
        state = newState;
    }
}

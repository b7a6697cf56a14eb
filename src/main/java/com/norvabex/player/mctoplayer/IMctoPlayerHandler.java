package com.norvabex.player.mctoplayer;

/** Told of a player's events: its state, errors, buffering, size, streams, ads and pingbacks. */
public interface IMctoPlayerHandler {
    void OnAdCallback(int command, String params);

    void OnAdPrepared();

    void OnError(MctoPlayerError error);

    void OnLiveStreamCallback(int command, String params);

    void OnMctoPlayerCallback(int command, String params);

    void OnNotifyStreamState(int state, MctoPlayerMovieSetting before, MctoPlayerMovieSetting after);

    void OnPlayerStateChanged(int state);

    void OnPrepared();

    void OnSeekSuccess(long msec);

    void OnSendPingback(int pingbackType, long param);

    void OnShowSubtitle(String subtitle, int subtitleType);

    void OnSnapShot(byte[] bitmap, int width, int height, int length);

    void OnStart();

    void OnSubtitleLanguageChanged(int language);

    void OnTrialWatching(int type, long startTime, long endTime, String authResult);

    void OnVideoSizeChanged(int x, int y, int width, int height);

    void OnWaiting(boolean waiting);
}

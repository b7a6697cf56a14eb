package com.iqiyi.video.qyplayersdk.player;

/**
 * Stand-in for the video engine's player listener: the base class whose callbacks a player host
 * overrides. The stand-in engine (QYVideoView) tells it of each play state it enters.
 */
public class PlayerDefaultListener {

    /** The engine's play state changed; the state types are those of QYVideoView.State. */
    public void onPlayerStateChanged(int stateType) {
    }
}

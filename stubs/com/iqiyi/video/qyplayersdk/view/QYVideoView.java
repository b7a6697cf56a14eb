// Stand-in for the video player SDK's view (the native player engine, which no registry serves): no media is
// decoded; it keeps the render surface in its parent anchor, its size, the config, the listener and the play
// state (1 idle, 6 playing, 7 paused, 12 stopped) that app/player2/VideoPlayer reads, and logs each call.
package com.iqiyi.video.qyplayersdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;

import org.teldetix.video.mode.PlayData;

public class QYVideoView {
    private static final StringBuilder LOG = new StringBuilder();

    private final View surface;
    private ViewGroup parentAnchor;
    private QYPlayerConfig config;
    private PlayerDefaultListener listener;
    private final State state = new State();
    private long position;

    public QYVideoView(Context context) {
        surface = new View(context);
        surface.setBackgroundColor(Color.BLACK);
    }

    /** The player log that the SDK keeps: one line a call. */
    public static String getPlayerLog() {
        synchronized (LOG) {
            return LOG.toString();
        }
    }

    private static void log(String line) {
        synchronized (LOG) {
            LOG.append(line).append('\n');
        }
    }

    public ViewGroup getParentView() {
        return parentAnchor;
    }

    /** Moves the render surface into the given container. */
    public void setParentAnchor(ViewGroup anchor) {
        if (surface.getParent() instanceof ViewGroup) {
            ((ViewGroup) surface.getParent()).removeView(surface);
        }
        parentAnchor = anchor;
        if (anchor != null) {
            anchor.addView(surface, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void doChangeVideoSize(int width, int height, int orientation, int scaleType, boolean animate, int extra) {
        ViewGroup.LayoutParams params = surface.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            surface.setLayoutParams(params);
        }
        log("doChangeVideoSize " + width + "x" + height + " orientation=" + orientation + " scale=" + scaleType);
    }

    public void setQYPlayerConfig(QYPlayerConfig config) {
        this.config = config;
    }

    public void setPlayerListener(PlayerDefaultListener listener) {
        this.listener = listener;
    }

    public void invokeQYPlayerCommand(int command, String jsonParam) {
        log("command " + command + " " + jsonParam);
    }

    /** Starts "playing" the given address from its play time: the state goes to playing, nothing is decoded. */
    public void doPlay(PlayData data) {
        position = Math.max(0, data.playTime);
        state.stateType = 6;
        log("doPlay " + (data.playAddr != null ? data.playAddr : data.tvId) + " from " + position);
    }

    public long getCurrentPosition() {
        return position;
    }

    /** Nothing is loaded, so there is no length to report. */
    public long getDuration() {
        return 0L;
    }

    public State getCurrentState() {
        return state;
    }

    public void start() {
        if (state.stateType == 7) {
            state.stateType = 6;
        }
        log("start");
    }

    public void pause() {
        if (state.stateType == 6) {
            state.stateType = 7;
        }
        log("pause");
    }

    public void seekTo(long millis) {
        position = Math.max(0L, millis);
        log("seekTo " + position);
    }

    public void stopPlayback(boolean keepLastFrame) {
        state.stateType = 12;
        position = 0L;
        log("stopPlayback");
    }

    public void onActivityDestroyed() {
        stopPlayback(false);
        setParentAnchor(null);
        listener = null;
    }

    /** No frame is decoded, so there is no picture to take. */
    public void capturePicture() {
        log("capturePicture");
    }

    public void backstagePlay(boolean inBackground) {
        log("backstagePlay " + inBackground);
    }

    public void setMute(boolean mute) {
        log("setMute " + mute);
    }

    public String getCoreVersion() {
        return "stand-in";
    }

    /** The play state: its type is one of the numbers above. */
    public static class State {
        int stateType = 1;

        public int getStateType() {
            return stateType;
        }
    }
}

package com.iqiyi.video.qyplayersdk.view;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;

import org.teldetix.video.mode.PlayData;

/**
 * Stand-in for the video engine's player view. No video engine is built in: the view keeps the
 * play state, the position (the play time of the request plus the time spent playing), the mute
 * and background flags, the config and the video size, shows a plain view in its parent anchor,
 * and tells its listener each state it enters. It decodes and renders nothing.
 */
public class QYVideoView {

    /** The play state types the app reads. */
    public static final int STATE_IDLE = 1;
    public static final int STATE_PLAYING = 6;
    public static final int STATE_PAUSED = 7;
    public static final int STATE_STOPPED = 12;

    public static final StringBuilder LOG = new StringBuilder();

    public final Context context;
    public final View videoSurface;
    public RelativeLayout parentAnchor;
    public QYPlayerConfig config;
    public PlayerDefaultListener listener;
    public PlayData playData;
    public final State state = new State();
    public long positionMs;
    public long playingSinceMs = -1;
    public boolean muted;
    public boolean backstage;
    public int videoWidth;
    public int videoHeight;

    public QYVideoView(Context context) {
        this.context = context;
        this.videoSurface = new View(context);
    }

    /** The play state; stateType is one of the STATE_ constants. */
    public static class State {
        public int stateType = STATE_IDLE;

        public int getStateType() {
            return stateType;
        }
    }

    public static String getPlayerLog() {
        synchronized (LOG) {
            return LOG.toString();
        }
    }

    public static void log(String line) {
        synchronized (LOG) {
            LOG.append(line).append('\n');
        }
    }

    public RelativeLayout getParentView() {
        return parentAnchor;
    }

    public void setParentAnchor(RelativeLayout anchor) {
        parentAnchor = anchor;
        if (videoSurface.getParent() instanceof RelativeLayout) {
            ((RelativeLayout) videoSurface.getParent()).removeView(videoSurface);
        }
        if (anchor != null) {
            anchor.addView(videoSurface, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void setQYPlayerConfig(QYPlayerConfig config) {
        this.config = config;
    }

    public void setPlayerListener(PlayerDefaultListener listener) {
        this.listener = listener;
    }

    public void doChangeVideoSize(int width, int height, int orientation, int scaleType, boolean animate, int reserved) {
        videoWidth = width;
        videoHeight = height;
    }

    public State getCurrentState() {
        return state;
    }

    public synchronized long getCurrentPosition() {
        if (playingSinceMs >= 0) {
            return positionMs + SystemClock.elapsedRealtime() - playingSinceMs;
        }
        return positionMs;
    }

    /** Nothing is decoded, so the length of the video is not known. */
    public long getDuration() {
        return 0L;
    }

    public String getCoreVersion() {
        return "stand-in";
    }

    public synchronized void doPlay(PlayData data) {
        playData = data;
        positionMs = data != null ? Math.max(data.playTime, 0) : 0;
        log("doPlay " + (data == null ? null : data.playAddr != null ? data.playAddr : data.tvId));
        enter(STATE_PLAYING);
    }

    public void invokeQYPlayerCommand(int command, String jsonParam) {
        log("command " + command + " " + jsonParam);
    }

    public synchronized void start() {
        if (state.stateType == STATE_PAUSED) {
            enter(STATE_PLAYING);
        }
    }

    public synchronized void pause() {
        if (state.stateType == STATE_PLAYING) {
            enter(STATE_PAUSED);
        }
    }

    public synchronized void seekTo(long ms) {
        positionMs = Math.max(ms, 0);
        if (playingSinceMs >= 0) {
            playingSinceMs = SystemClock.elapsedRealtime();
        }
    }

    public void stopPlayback(boolean keepLastFrame) {
        enter(STATE_STOPPED);
    }

    public void onActivityDestroyed() {
        enter(STATE_STOPPED);
        setParentAnchor(null);
    }

    public void setMute(boolean muted) {
        this.muted = muted;
    }

    public void backstagePlay(boolean backstage) {
        this.backstage = backstage;
    }

    /** No frame is rendered, so there is no picture to capture. */
    public void capturePicture() {
    }

    public synchronized void enter(int stateType) {
        if (stateType == STATE_PLAYING) {
            playingSinceMs = SystemClock.elapsedRealtime();
        } else if (playingSinceMs >= 0) {
            positionMs += SystemClock.elapsedRealtime() - playingSinceMs;
            playingSinceMs = -1;
        }
        state.stateType = stateType;
        if (listener != null) {
            listener.onPlayerStateChanged(stateType);
        }
    }
}

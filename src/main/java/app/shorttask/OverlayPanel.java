package app.shorttask;

import android.content.Context;
import android.view.ViewGroup;

import app.pingback3.BaseCoverPlayer;
import taskview.TaskView;

public class OverlayPanel extends ShortVideoTaskControl {

    /**
     * Null until setStatusProvider is called; both playback checks then return false.
     */
    public BaseCoverPlayer statusProvider;

    public OverlayPanel(TaskView parent, ViewGroup panelContainer, Context context, int pageID, boolean fromOffline, boolean fromForewordTransition) {
        super(parent, panelContainer, context, pageID, fromOffline, fromForewordTransition);
    }

    /**
     * Passing null detaches the provider again.
     */
    public void setStatusProvider(BaseCoverPlayer provider) {
        statusProvider = provider;
    }

    /** The cover player whose state the task follows (ShortVideoCoverPlayer binds itself). */
    public void bindPlayer(BaseCoverPlayer player) {
        setStatusProvider(player);
    }

    /** Playback resumed: the task goes on counting. */
    public void continuePlayback() {
        startPlayback();
    }

    /** Playback stopped: the task pauses and keeps its progress. */
    public void stopPlayback() {
        stop();
    }

    @Override
    public boolean isPlayingOrPaused() {
        return statusProvider != null && statusProvider.isPlayingOrPaused();
    }

    @Override
    public boolean isPlaying() {
        return statusProvider != null && statusProvider.isPlaying();
    }
}

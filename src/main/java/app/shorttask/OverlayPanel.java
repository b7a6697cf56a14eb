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

    @Override
    public boolean isPlayingOrPaused() {
        return statusProvider != null && statusProvider.isPlayingOrPaused();
    }

    @Override
    public boolean isPlaying() {
        return statusProvider != null && statusProvider.isPlaying();
    }
}

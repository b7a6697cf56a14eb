package cardplayer;

/**
 * Hears the floating cover player: visibility, resume, the end of a play (playNext asks for the
 * next card) and a moved cover. Each method does nothing unless overridden.
 */
public abstract class PlaybackListener {
    public void onVisibilityChanged(boolean visible) {
    }

    public void onPlaybackResumed() {
    }

    public void onPlayFinished(boolean playNext) {
    }

    public void onCoverUpdated() {
    }
}

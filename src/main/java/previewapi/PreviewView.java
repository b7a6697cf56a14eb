package previewapi;

/**
 * The view a Previewer reports to: the player state code and the playback position (ms).
 */
public interface PreviewView {

    void onPlayStateChanged(int state);

    void onPositionChanged(int position);
}

package cardplayer;

import android.view.View;

/** A card holder whose cover view the floating player covers, and whose preview it starts and stops. */
public interface VisibilityAware {
    View getCoverView();

    void resumePlayback();

    void stopPlayback();
}

/*
 * Playback handler picked through canHandle on an int source, configured with a callback and a
 * listener, and driven by start and stop.
 */
package playback.control;

import callback.PlaybackCallback;
import media.config.VideoConfig;

public interface PlaybackController {
    boolean canHandle(int playSource);

    void setCallback(PlaybackCallback callback);

    void setListener(VideoConfig listener);

    void start();

    void stop();
}

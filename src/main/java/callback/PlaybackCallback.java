package callback;

/**
 * What a playback controller reports to. The tree hands it to PlaybackController.setCallback and
 * calls none of its members yet.
 */
public interface PlaybackCallback {
}

package video;

/**
 * Hears how an Mp4Player's effect ends: it could not be played, or it played all its loops.
 */
public interface Mp4Listener {

    void onError(String msg);

    void onComplete();
}

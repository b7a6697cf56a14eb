package cardplayer;

/**
 * A card (or a banner's card pager) that plays previews with sound: stopAll stops every one of
 * them, and pausePlayback, which the card list calls when it moves away, is the same stop.
 */
public interface CardBindable {
    void stopAll();

    default void pausePlayback() {
        stopAll();
    }
}

package cardplayer;

/** A card that plays a preview and pauses it when the list moves away from it. */
public interface CardBindable {
    void pausePlayback();
}

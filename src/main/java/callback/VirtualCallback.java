package callback;

/**
 * Hears the sticker renderer: a sticker has played and been removed, so the next one may play.
 */
public interface VirtualCallback {
    void onPlaySuccess();
}

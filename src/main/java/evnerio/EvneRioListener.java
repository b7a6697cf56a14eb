package evnerio;

/**
 * The live room input dialog, as the fast-chat views see it: a tapped keyword chip is sent as a
 * chat message, and the fast-input button switches the dialog to the fast-chat panel.
 */
public interface EvneRioListener {
    void onEvneRioSend(String message);

    void showEmotionPanel();

    default void onKeywordClicked(String keyword) {
        onEvneRioSend(keyword);
    }

    default void onFastInputClicked() {
        showEmotionPanel();
    }
}

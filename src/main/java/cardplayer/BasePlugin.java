package cardplayer;

/**
 * A page that can own the home list's floating cover player; CoverPresenter keeps its owner under
 * this type and compares it with the page that adopts the player.
 */
public interface BasePlugin {

    /** Refreshes the page's floating card (WindowCoverPresenter.refreshCard). */
    void refresh();
}

package cardplayer;

import homecard.CoverPresenter;

/** The page that shows the floating cover player above its card list. */
public interface FloatingCardHost {
    void showFloatingCard(CoverPresenter presenter);

    void updateFloatingCard();

    void releaseFloatingCard();
}

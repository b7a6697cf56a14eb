package app.exposure;

import com.iqiyi.ishow.beans.card.CardItem;

/**
 * A card whose showing is reported: it names the card item that was shown and is told when it
 * leaves the screen.
 */
public interface ExposureAware {
    CardItem exposureCardItem();

    void onExposureLost();
}

package app.card.bindable;

import com.iqiyi.ishow.beans.card.HomeGroupItem;

/**
 * A home card holder that fills its views from a group item.
 */
public interface CardBindable {
    void bindCard(HomeGroupItem item);

    /** The card is out of sight (the tab hid its list): it stops what it plays. */
    default void onHidden() {
    }

    /** The card's view left the list: the same stop as onHidden. */
    default void onViewDetached() {
        onHidden();
    }
}

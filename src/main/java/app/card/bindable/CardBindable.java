package app.card.bindable;

import com.iqiyi.ishow.beans.card.HomeGroupItem;

/**
 * A home card holder that fills its views from a group item.
 */
public interface CardBindable {
    void bindCard(HomeGroupItem item);
}

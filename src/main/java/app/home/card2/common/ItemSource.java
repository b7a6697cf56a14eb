package app.home.card2.common;

import java.util.List;

/**
 * A card of several items that are reported one by one; all is false for the shown ones only. A
 * card gives its items under one of the two names.
 */
public interface ItemSource {
    default List<StatParams> getItems(boolean all) {
        return getStatParamsList(all);
    }

    default List<StatParams> getStatParamsList(boolean all) {
        return getItems(all);
    }
}

/*
 * Callbacks for bag entity events: added, removed, selected, updated and used, plus list-level
 * refresh, clear, empty and load failure.
 */
package app.gift;

import com.iqiyi.ishow.beans.present.IBagEntity;

public interface BagEntityListener {

    void onBagAdded(IBagEntity bagEntity);

    void onBagRemoved(IBagEntity bag);

    void onRefresh();

    void onClear();

    void onBagSelected(IBagEntity bagEntity);

    void onBagUpdated(IBagEntity bag, boolean forceSelect);

    void onBagUsed(IBagEntity bagEntity);

    void onEmpty();

    void onLoadFailed();
}

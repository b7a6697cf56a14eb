/*
 * Passes a group item's card list and total count to a single FollowAnchorsLayout. onBind has no
 * null check, so dataItem must be non-null.
 */
package app.home.card2;

import android.view.ViewGroup;

import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.card.view.FollowAnchorsLayout;
import com.iqiyi.ishow.liveroom.R;

public class FollowAnchorsCardHolder extends BaseCardHolder<HomeGroupItem> {
    public FollowAnchorsLayout liveAnchors;
    public FollowAnchorsCardHolder(ViewGroup parent) {
        super(parent, R.layout.item_home_recommand_live_anchors);
        liveAnchors = itemView.findViewById(R.id.live_anchors);
    }

    @Override
    public void onBind(HomeGroupItem dataItem) {
        liveAnchors.setAnchors(dataItem.getCardItems(),dataItem.getTotal());
    }
}

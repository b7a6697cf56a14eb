/*
 * Binds a HomeGroupItem into a recommend card view with default rounded corners, and makes the
 * whole row open the card action with its rpage appended.
 */
package app.home.card2;

import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.card.view.RecommendCardView;
import com.iqiyi.ishow.liveroom.R;

public class RecommendCardHolder extends BaseCardHolder<HomeGroupItem> {
    public RecommendCardView recommendCardView;
    public SimpleDraweeView coverView;

    public RecommendCardHolder(ViewGroup parent) {
        super(parent, R.layout.item_home_recommend);
        recommendCardView = itemView.findViewById(R.id.recommend_card_view);
        coverView = itemView.findViewById(R.id.iv_room_card_cover);
        applyDefaultRoundCorners();
    }

    @Override
    public void onBind(HomeGroupItem item) {
        // A null item or card item returns early, keeping the previous data and click listener.
        if (item == null || item.getCardItem() == null) {
            return;
        }
        recommendCardView.setData(item);
        String bann_act = item.getCardItem().getAction() + "&rpage=" + item.getCardItem().getBSRpage();
        itemView.setOnClickListener(createCardClickListener(bann_act));
    }
}

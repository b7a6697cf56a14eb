/*
 * Binds a group's single card to a landscape card view with rounded corners, sizes the card by the
 * group's type, and opens the card's action link with an rpage parameter appended when clicked. A
 * null group or a group with no card item leaves the holder as it was, including its earlier click
 * listener.
 */
package app.home.card2;

import android.view.ViewGroup;

import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.card.view.LandScapeCardView;
import com.iqiyi.ishow.liveroom.R;

public class LandscapeCardViewHolder extends BaseCardHolder<HomeGroupItem> {
    public LandScapeCardView cardView;

    public LandscapeCardViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_home_room_card_landscape);
        cardView = itemView.findViewById(R.ViewIds.landscape_card_view);
        applyDefaultRoundCorners();
    }

    @Override
    public void onBind(HomeGroupItem data) {
        if (data == null || data.getCardItem() == null) {
            return;
        }
        cardView.setData(data);
        String link = data.getCardItem().getAction() + "&rpage=" + data.getCardItem().getBSRpage();
        itemView.setOnClickListener(createCardClickListener(link));
        setCardSizeByType(data.getType());
    }
}

/*
 * Binds one live card from a group to its card view and sizes it by group type, and a click opens
 * the card's action link with rpage appended. As VisibilityAware it shows or hides only the cover
 * image and exposes that image as its view. As ExposureAware it reports the bound card item as its
 * statistics parameters.
 */
package app.home.card2;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.card.view.PlayLiveCardView;
import com.iqiyi.ishow.liveroom.R;

import app.home.card2.callback.VisibilityAware;
import app.home.card2.common.ExposureAware;
import app.home.card2.common.StatParams;

public class PlayLiveViewHolder extends BaseCardHolder<HomeGroupItem> implements ExposureAware, VisibilityAware {

    public PlayLiveCardView cardView;

    public PlayLiveViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_home_card_play_item);
        cardView = itemView.findViewById(R.ViewIds.card_view);
    }

    @Override
    public void onBind(HomeGroupItem data) {
        // A null group returns before the click listener is replaced, so a recycled holder keeps
        // the previous listener.
        if (data == null) {
            return;
        }
        cardView.setData(data);
        setCardSizeByType(data.getType());
        String link = data.getCardItem().getAction() + "&rpage=" + data.getCardItem().getBSRpage();
        itemView.setOnClickListener(createCardClickListener(link));
    }


    @Override
    public void setCardSizeByType(int type) {
        super.setCardSizeByType(type);
    }

    @Override
    public void show() {
        cardView.coverImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // INVISIBLE rather than GONE keeps the cover's space, so hiding it does not shift the rest
        // of the card.
        cardView.coverImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public View getView() {
        // Returns null when the card view was not found in the layout.
        return cardView != null ? cardView.coverImage : null;
    }

    @Override
    public StatParams getStatParams() {
        return item.getCardItem();
    }
}

/*
 * Binds a HomeGroupItem to a general card view, sets a click handler whose action carries the
 * card's rpage, and sizes the card by item type. show and hide switch only the inner view between
 * visible and invisible, so the row keeps its space. Exposure is measured on that inner view, and
 * stats come from the bound card item.
 */
package app.home.card2;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.card.view.GeneralCardView;
import com.iqiyi.ishow.liveroom.R;

import app.home.card2.callback.VisibilityAware;
import app.home.card2.common.ExposureAware;
import app.home.card2.common.StatParams;

public class GeneralCardHolder extends BaseCardHolder<HomeGroupItem> implements VisibilityAware, ExposureAware {
    public GeneralCardView generalCardView;

    public GeneralCardHolder(ViewGroup parent) {
        super(parent, R.layout.item_home_room_card);
        generalCardView = itemView.findViewById(R.id.general_card_view);
        applyDefaultRoundCorners();
    }

    @Override
    public void onBind(HomeGroupItem item) {
        // A null item or card item returns early and keeps the previous binding, including the old
        // click listener.
        if (item == null || item.getCardItem() == null) {
            return;
        }
        // Forced visible because an earlier hide may have left this recycled holder invisible.
        generalCardView.setVisibility(View.VISIBLE);
        generalCardView.setData(item);
        String action = item.getCardItem().getAction() + "&rpage=" + item.getCardItem().getBSRpage();
        itemView.setOnClickListener(createCardClickListener(action));
        setCardSizeByType(item.getType());
    }

    @Override
    public void show() {
        generalCardView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        generalCardView.setVisibility(View.INVISIBLE);
    }

    @Override
    public View getExposureView() {
        return generalCardView;
    }

    @Override
    public StatParams getStatParams() {
        return item.getCardItem();
    }
}

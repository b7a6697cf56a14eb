/*
 * Binds the item's card into a RecommendAnchorCardView with a click listener that routes the
 * card's action.
 */
package app.home.card2;

import android.view.ViewGroup;

import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.card.view.RecommendAnchorCardView;
import com.iqiyi.ishow.liveroom.R;

import app.home.card2.common.ExposureAware;
import app.home.card2.common.StatParams;

public class HotSlideCardHolder extends BaseCardHolder<HomeGroupItem> implements ExposureAware {

    public RecommendAnchorCardView cardView;

    public HotSlideCardHolder(ViewGroup parent) {
        super(parent, R.layout.item_home_card_hot_slide);
        cardView = itemView.findViewById(R.id.card_view);
    }

    @Override
    public void onBind(HomeGroupItem dataItem) {
        if(dataItem==null||dataItem.getCardItem()==null){
            return;
        }
        cardView.bindData(dataItem.getCardItem(), createCardClickListener(dataItem.getCardItem().getAction()));
    }

    @Override
    public StatParams getStatParams() {
        return item.getCardItem();
    }
}

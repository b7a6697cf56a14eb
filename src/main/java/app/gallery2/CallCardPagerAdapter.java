/*
 * Pages call cards in a banner pager. Each CardItem is wrapped in a HomeGroupItem before it is
 * bound to the CallCardicView inside the page. Every bound card view is remembered so that stopAll
 * can silence their sound. A click listener set through setClickListener reaches a card view only
 * on that view's next bind.
 */
package app.gallery2;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.card.view.CallCardicView;
import com.iqiyi.ishow.liveroom.R;

import java.util.ArrayList;
import java.util.List;

import app.banner.BannerPagerAdapter2;
import cardplayer.CardBindable;

public class CallCardPagerAdapter extends BannerPagerAdapter2<CardItem> implements CardBindable {

    public CallCardicView cardView;
    /**
     * Every view bound with a non-null item is added and none is removed, so stopAll reaches all
     * of them. A view that is bound again is kept only once.
     */
    public List<CallCardicView> cardViews = new ArrayList<>();
    /**
     * Counter handed to bindData. It grows by one on every bind with a non-null item and is not
     * reset in this class. The first bind passes 0, the third passes 2, and a rebind after three
     * cards passes 3.
     */
    public int cardIndex = 0;
    public View.OnClickListener clickListener;

    public CallCardPagerAdapter(ViewPager viewPager) {
        super(viewPager);
    }

    @Override
    public void bindItem(View view, CardItem item) {
        cardView = (CallCardicView) view.findViewById(R.id.card_view);
        if (item == null) {
            return;
        }
        if (!cardViews.contains(cardView)) {
            cardViews.add(cardView);
        }
        HomeGroupItem homeGroupItem = new HomeGroupItem();
        homeGroupItem.setCardItem(item);
        cardView.setOnCardItemClickListener(clickListener);
        cardView.bindData(homeGroupItem, cardIndex++);
        cardView.requestLayout();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void stopAll() {
        for (CallCardicView view : cardViews) {
            view.stopSound();
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.banner_call_cardic;
    }
}

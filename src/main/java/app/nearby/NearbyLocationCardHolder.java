/*
 * Card holder for the nearby location card. A tap anywhere on the card calls the action listener
 * given at construction, if one was given.
 */
package app.nearby;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.liveroom.R;

import app.home.card2.BaseCardHolder;
import app.feed2.FeedCardAdapter;
import app.home.card2.common.ExposureAware;
import app.home.card2.common.StatParams;

/**
 * Its content comes from the layout alone. onBind sets nothing, and no stat params are reported.
 */
public class NearbyLocationCardHolder extends BaseCardHolder<CardItem> implements ExposureAware {
    /**
     * The listener is captured once here and may be null. Binding never replaces this click
     * handler, so a recycled holder keeps the listener it was built with.
     */
    public NearbyLocationCardHolder(ViewGroup parent, final FeedCardAdapter.OnCardActionListener onCardActionListener) {
        super(parent, R.layout.item_nearby_location_carditem);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onCardActionListener != null) {
                    onCardActionListener.onCardAction();
                }
            }
        });

    }

    @Override
    public void onBind(CardItem item) {

    }

    @Override
    public StatParams getStatParams() {
        return null;
    }
}

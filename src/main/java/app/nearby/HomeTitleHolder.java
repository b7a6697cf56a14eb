/*
 * Card holder that inflates the home title layout and shows the bound item's title in its headline
 * text view. It reports no stat params for exposure.
 */
package app.nearby;

import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.liveroom.R;

import app.home.card2.BaseCardHolder;
import app.home.card2.common.ExposureAware;
import app.home.card2.common.StatParams;

public class HomeTitleHolder extends BaseCardHolder<CardItem> implements ExposureAware {

    public TextView titleView;

    public HomeTitleHolder(ViewGroup parent) {
        super(parent, R.layout.item_home_title);
        titleView = itemView.findViewById(R.id.home_headline_title);
    }

    @Override
    public void onBind(CardItem item) {
        // Dereferences the item directly, so binding a null item throws NullPointerException.
        titleView.setText(item.getTitle());
    }

    @Override
    public StatParams getStatParams() {
        return null;
    }
}

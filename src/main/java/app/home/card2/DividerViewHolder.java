/*
 * Inflates a fixed divider row. Binding sets nothing, so the row shows only what its layout
 * declares.
 */
package app.home.card2;

import android.view.ViewGroup;

import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.liveroom.R;

public class DividerViewHolder extends BaseCardHolder<HomeGroupItem> {
    public DividerViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_home_play_card_divider);
    }

    @Override
    public void onBind(HomeGroupItem data) {

    }
}

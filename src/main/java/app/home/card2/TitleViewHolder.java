/*
 * Shows a group's title text in a headline row. A group without a title item leaves the earlier
 * text in place on a recycled holder.
 */
package app.home.card2;

import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.liveroom.R;

public class TitleViewHolder extends BaseCardHolder<HomeGroupItem> {

    public TextView title;

    public TitleViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_home_title);
        title = itemView.findViewById(R.ViewIds.home_headline_title);
    }

    @Override
    public void onBind(HomeGroupItem data) {
        if (data == null || data.getTitleItem() == null) {
            return;
        }
        title.setText(data.getTitleItem().getTitle());
    }
}

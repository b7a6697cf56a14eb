/*
 * Inflates the end-of-list row and keeps a reference to its text view. Binding sets nothing, so
 * the text is whatever the layout declares.
 */
package app.home.card2;

import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.liveroom.R;

public class NoMoreViewHolder extends BaseCardHolder<HomeGroupItem> {

    public TextView noMoreText;

    public NoMoreViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_home_no_more);
        noMoreText = itemView.findViewById(R.ViewIds.home_no_more);
    }

    @Override
    public void onBind(HomeGroupItem data) {

    }
}

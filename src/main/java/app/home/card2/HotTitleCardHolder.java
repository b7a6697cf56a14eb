/*
 * Shows the hot section title and wires its "more" button.
 */
package app.home.card2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.liveroom.R;

import app.gallery2.HomeBannerHolder;
import analytics.PingbackReporter;
import app.notify.NotificationCenter;

/*
热门的标题卡片
 */
public class HotTitleCardHolder extends BaseCardHolder<HomeGroupItem> {
    public TextView hotTitle;
    public TextView moreButton;
    public HotTitleCardHolder(ViewGroup parent) {
        super(parent, R.layout.item_home_card_hot_title);
        hotTitle=  itemView.findViewById(R.id.tv_hot_title);
        moreButton=  itemView.findViewById(R.id.tv_more);
    }

    @Override
    public void onBind(HomeGroupItem dataItem) {
        if(dataItem==null||dataItem.getTitleItem()==null){
            return;
        }
        hotTitle.setText(dataItem.getTitleItem().getTitle());
        // A new listener is created on each bind and replaces the previous one.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pingback is always sent first. Observer event 2242 fires only while the
                // recommendation banner flag is set, and otherwise the click does nothing more.
                PingbackReporter.sendClick("xiutvrecommend","makefriends_rec","more");
                if (!HomeBannerHolder.isRecBannerShown) {
                    return;
                }
                NotificationCenter.getInstance().notifyObservers(2242);
            }
        });
    }
}

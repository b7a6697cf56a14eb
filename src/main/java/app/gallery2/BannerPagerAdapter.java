/*
 * Binds banner items to image views in a ViewPager-backed pager and handles clicks on them.
 * bindItem stores each item's action and pingback fields as view tags and attaches one shared
 * listener. On click, that listener reads the tags back, routes the action and reports the click.
 * An optional BannerViewHolder callback is told when the pager settles on the first page.
 */
package app.gallery2;

import android.net.Uri;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.card.BannerItem;
import com.iqiyi.ishow.liveroom.R;

import app.action.ActionRouter;
import analytics.PingbackReporter;
import app.banner.BannerPagerAdapter2;
import app.home.card2.BannerViewHolder;

import java.util.List;

public class BannerPagerAdapter extends BannerPagerAdapter2<BannerItem> {

    /**
     * One listener instance serves every bound view and keeps no per-item state, because
     * everything it needs is read from the clicked view's tags. The action is routed before the
     * pingback is sent, so if routing throws, the catch skips the click report too.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String action = (String) v.getTag();
                String rPage = (String) v.getTag(R.id.rpage);
                String block = (String) v.getTag(R.id.block);
                String rSeat = (String) v.getTag(R.id.rseat);
                ActionRouter.getInstance().handleAction(v.getContext(), action, null);
                PingbackReporter.sendClick(rPage, block, rSeat);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    public BannerViewHolder callback;


    public BannerPagerAdapter(ViewPager viewPager, BannerViewHolder callback) {
        super(viewPager);
        this.callback = callback;
    }

    @Override
    public void onPageSettled(int position) {
        // Only position 0 notifies. With the single-argument constructor, callback stays null and
        // nothing is sent.
        if (position == 0 && callback != null) {
            callback.onPageChanged();
        }
    }

    public void setBannerList(List<BannerItem> bannerItems) {
        setItems(bannerItems);
    }

    public BannerPagerAdapter(ViewPager viewPager) {
        super(viewPager);
    }

    @Override
    public void bindItem(View view, BannerItem item) {
        // A null item leaves the view with whatever image, tags and listener it had before.
        if (item != null) {
            view.getContext();
            SimpleDraweeView imageView = (SimpleDraweeView) view;
            imageView.setImageURI(Uri.parse(item.getImage()));
            imageView.setTag(item.getAction());
            imageView.setTag(R.id.rpage, item.getRpage());
            imageView.setTag(R.id.block, item.getBlock());
            imageView.setTag(R.id.rseat, item.getRseat());
            imageView.setOnClickListener(clickListener);
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_home_banner_item;
    }
}

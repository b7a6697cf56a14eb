/*
 * Shows a group's banners in a paging banner view whose row height is scaled to the screen width,
 * and reports banner exposure. The constructor builds the pager adapter around the banner view's
 * pager and this holder. onBind resizes the row and hands the banners to that adapter. getItems
 * and getCurrentBanner turn the pager's current page into a banner index through the adapter's
 * toRealPosition, and onPageChanged forwards this row's position to the item listener.
 */
package app.home.card2;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.iqiyi.ishow.banner.BannerView;
import com.iqiyi.ishow.beans.card.BannerItem;
import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.liveroom.R;

import java.util.ArrayList;
import java.util.List;

import app.widget.DensityUtils;
import app.gallery2.BannerPagerAdapter;
import app.home.card2.common.ItemSource;
import app.home.card2.common.StatParams;

public class BannerViewHolder extends BaseCardHolder<HomeGroupItem> implements ItemSource {

    public BannerView bannerView;
    public BannerPagerAdapter bannerAdapter;

    public BannerViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_home_banner);
        bannerView = itemView.findViewById(R.ViewIds.bannerView);
        bannerAdapter = new BannerPagerAdapter(bannerView.getViewPager(), this);
        bannerView.setAdapter(bannerAdapter);
    }

    @Override
    public void onBind(HomeGroupItem data) {
        if (data == null || data.getBannerItems() == null) {
            return;
        }

        List<BannerItem> bannerItems = data.getBannerItems();
        ViewGroup.MarginLayoutParams layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new GridLayoutManager.LayoutParams(
                    GridLayoutManager.LayoutParams.MATCH_PARENT,
                    GridLayoutManager.LayoutParams.WRAP_CONTENT);
        }

        // Keeps the banner's aspect ratio at full screen width, using 100 by 330 when the group
        // gives no positive size. On a 1080px-wide screen: 100 * 1080 / 330 = 327 after integer
        // truncation. Multiplying before dividing avoids losing the fraction of height / width.
        int height = data.getHeight() > 0 ? data.getHeight() : 100;
        int width = data.getWidth() > 0 ? data.getWidth() : 330;
        height = height * DensityUtils.getScreenWidth(itemView.getContext()) / width;

        layoutParams.height = height;
        itemView.setLayoutParams(layoutParams);

        // Layout parameters are applied before the items are set, so the pager is filled at its
        // final height.
        bannerAdapter.setItems(bannerItems);
    }

    // all banners, or only the one currently shown
    @Override
    public List<StatParams> getItems(boolean all) {
        List<StatParams> items = new ArrayList<>();
        if (item == null || item.getBannerItems() == null) {
            return items;
        }
        if (all) {
            items.addAll(item.getBannerItems());
        } else {
            items.add(getCurrentBanner());
        }
        return items;
    }

    public final BannerItem getCurrentBanner() {
        // The pager's current item goes through toRealPosition before it is used as an index into
        // the banner list, so the index mapping depends on the adapter.
        return item.getBannerItems().get(bannerAdapter.toRealPosition(bannerView.getViewPager().getCurrentItem()));
    }

    public void onPageChanged() {
        if (itemListener != null) {
            itemListener.onItemAction(getAdapterPosition());
        }
    }
}

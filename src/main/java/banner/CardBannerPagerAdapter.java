/*
 * Adapts a fixed list of prebuilt CardBannerItemView pages to a ViewPager. Each page's key object
 * is the view itself, which is why isViewFromObject only needs an identity check.
 */
package banner;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.iqiyi.ishow.newtask.bannerview.CardBannerItemView;

import java.util.List;

public class CardBannerPagerAdapter extends PagerAdapter {
    public List<CardBannerItemView> cards;

    public CardBannerPagerAdapter(List<CardBannerItemView> cardBannerItemViews) {
        cards = cardBannerItemViews;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CardBannerItemView bannerItemView = cards.get(position);
        // A view that is still attached is removed from this container first, because addView
        // throws for a child that already has a parent.
        if (bannerItemView != null && bannerItemView.getParent() != null) {
            container.removeView(bannerItemView);
        }
        container.addView(bannerItemView);
        return cards.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Skips positions past the end of the list, for example when cards shrank before the pager
        // destroyed that page.
        if (position < getCount()) {
            container.removeView(cards.get(position));
        }
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}

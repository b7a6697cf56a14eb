/*
 * Shows a BannerList as one RecyclerView row that holds a swipeable BannerView. Each holder
 * creates its own BannerPagerAdapter once, when it is built, and attaches it to the banner's
 * ViewPager. Binding then cuts the list to six entries, sets the row height from the screen width,
 * and passes the banners to that pager adapter.
 */
package app.topic2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery2.BannerPagerAdapter;
import com.iqiyi.ishow.banner.BannerView;
import com.iqiyi.ishow.beans.card.BannerItem;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import recycler.BaseRecyclerAdapter;

public class BannerAdapter extends BaseRecyclerAdapter<BannerList, BannerAdapter.BannerViewHolder> {
    @Override
    public BannerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_home_banner, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, BannerList item) {
        holder.bind(item);
    }

    /**
     * The banner view and its pager adapter stay with the holder, so rebinding a recycled row only
     * swaps the items and does not create a new adapter.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public BannerView bannerView;
        public BannerPagerAdapter bannerAdapter;

        public BannerViewHolder(View view) {
            super(view);
            bannerView = (BannerView) view.findViewById(R.id.bannerView);
            bannerAdapter = new BannerPagerAdapter(bannerView.getViewPager());
            bannerView.setAdapter(bannerAdapter);

        }

        public void bind(BannerList item){

            // If the item or its banners are null, nothing changes, so a recycled row keeps its
            // earlier height and banners.
            if (item != null && item.banners != null){
                List<BannerItem> banners = item.banners;
                // Keep at most the first 6 banners
                if (banners.size() > 6){
                    List<BannerItem> newList = new ArrayList<>();
                    for (int i = 0; i < 6; i++) {
                        newList.add(item.banners.get(i));
                    }
                    // The trim happens in place: clear and addAll act on item.banners itself, so
                    // the model stays cut to six for later binds.
                    banners.clear();
                    banners.addAll(newList);
                }

                RecyclerView.LayoutParams mp = (RecyclerView.LayoutParams)itemView.getLayoutParams();
                // If the row has no layout params yet, a full-width, wrap-content set is made so
                // the height can still be applied.
                if (mp == null){
                    mp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                }

                // Height follows the screen width at a 330:100 ratio
                int height = DensityUtils.getScreenWidth(itemView.getContext())*100/330;
                // On a 1080-pixel-wide screen, 1080*100/330 gives 327 after integer division.
                // Multiplying first keeps precision, because 100/330 alone would truncate to 0.
                mp.height = height;

                itemView.setLayoutParams(mp);

                bannerAdapter.setItems(banners);
            }
        }
    }


}

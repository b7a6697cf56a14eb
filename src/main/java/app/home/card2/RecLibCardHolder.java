/*
 * Shows a rotating anchor-library card with a name, a live-anchor count, a spinning avatar gallery
 * and an auto-scrolling cover pager over an animated border background. Page changes go to a
 * GalleryPageListener built with the gallery and this holder. A cover click uses the page index
 * stored on the cover to pick the matching anchor from the rotate anchor list and run its action.
 * As an item source it reports every rotate anchor for impressions and otherwise only the anchor
 * at the current page, so covers and anchors have to share one order.
 */
package app.home.card2;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.beans.card.RecLibItem;
import com.iqiyi.ishow.card.view.CarouselViewPager;
import com.iqiyi.ishow.card.view.CustomHollowView;
import com.iqiyi.ishow.card.view.SpinGallery;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import app.gallery2.AvatarAdapter;
import app.gallery2.GalleryPageListener;
import app.shortvideo.PicassoCache;
import app.home.card2.common.ItemSource;
import app.home.card2.common.StatParams;

public class RecLibCardHolder extends BaseCardHolder<HomeGroupItem> implements ItemSource {
    public CarouselViewPager viewPager;
    public SpinGallery avatarGallery;
    public CoverPagerAdapter coverAdapter;
    public AvatarAdapter avatarAdapter;
    public TextView nameView;
    public TextView livingMsgView;
    public SimpleDraweeView bgView;

    public RecLibCardHolder(ViewGroup parent) {
        super(parent, R.layout.item_home_anchor_reclib_card);
        initViews();
    }

    public RecLibCardHolder(ViewGroup parent, int layout) {
        super(parent, layout);
        initViews();
    }

    public List<String> getCovers(HomeGroupItem item) {
        if (item == null || item.getCardItem() == null) {
            return new ArrayList<>();
        }
        CardItem cardItem = item.getCardItem();
        return cardItem.getRotateCovers_3x4();
    }

    /**
     * The pager's page index selects the anchor. Returns null when the item, card or list is
     * missing or too short, e.g. page 3 with only 3 anchors.
     */
    public final RecLibItem getCurrentRecLib() {
        int currentPosition = viewPager.getCurrentItem();
        if (item != null && item.getCardItem() != null
                && item.getCardItem().getRotateAnchorList() != null
                && item.getCardItem().getRotateAnchorList().size() > currentPosition) {
            return item.getCardItem().getRotateAnchorList().get(currentPosition);
        }
        return null;
    }

    public String getBorderStyle(HomeGroupItem item) {
        if (item == null || item.getCardItem() == null) {
            return "";
        }
        CardItem cardItem = item.getCardItem();
        return StringUtils.nullToEmpty(item.getType() == 2 ? cardItem.getBorder_style_1x1() :
                cardItem.getBorder_style());
    }

    public void initViews() {
        CustomHollowView hollow = itemView.findViewById(R.id.home_rec_lib_hollow);
        // Unlike PublicActCardHolder, this layout must contain the hollow view, since it is used
        // without a null check.
        hollow.setHasLabel(false);
        hollow.setVisibility(View.GONE);
        nameView = itemView.findViewById(R.id.home_rec_lib_name);
        livingMsgView = itemView.findViewById(R.id.home_rec_lib_living_msg);
        avatarGallery = itemView.findViewById(R.id.home_rec_lib_avatar_list);
        bgView = itemView.findViewById(R.id.home_rec_lib_bg);
        viewPager = itemView.findViewById(R.id.home_rec_lib_view_pager);
        // Each page transition lasts 1000 ms, and auto-scroll advances every 1500 ms (set below).
        viewPager.setScrollDuration(1000);
        avatarAdapter = new AvatarAdapter();
        avatarGallery.setAdapter(avatarAdapter);
        coverAdapter = new CoverPagerAdapter();
        viewPager.setAdapter(coverAdapter);
        viewPager.setAutoScrollInterval(1500L);
        viewPager.addOnPageChangeListener(new GalleryPageListener(avatarGallery, RecLibCardHolder.this));

        applyDefaultRoundCorners();
    }

    @Override
    public void onBind(HomeGroupItem item) {
        if (item == null || item.getCardItem() == null) {
            return;
        }
        CardItem cardItem = item.getCardItem();

        // 主播名字
        nameView.setText(cardItem.getRotateName());
        // The count is formatted with %s, so any value prints through its string form, and a null
        // count prints "null".
        livingMsgView.setText(String.format("%s\u4eba\u6b63\u5728\u76f4\u64ad", cardItem.getRotateAnchorNum()));

        List<String> avatars = cardItem.getRotateAvatarList();
        avatarAdapter.setData(avatars);

        // 封面
        List<String> covers = getCovers(item);
        // setCovers copies the list into the adapter and rebuilds the pages, and auto-scroll is
        // started again on every bind.
        coverAdapter.setCovers(covers);
        viewPager.startAutoScroll();

        bindBackground(item);

        // Captured for the listener below; the cover's position tag indexes into this list, so it
        // must line up with the 3x4 rotate covers.
        final List<RecLibItem> anchors = cardItem.getRotateAnchorList();
        coverAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object o = v.getTag();
                // Only views that onBindHolder tagged with an Integer react to the click.
                if (o instanceof Integer) {
                    int position = (int) o;
                    RecLibItem recLibItem = anchors.get(position);
                    if (recLibItem != null) {
                        // Builds a fresh card click listener for this anchor's action and fires it
                        // at once with the clicked view.
                        createCardClickListener(recLibItem.getAction()).onClick(v);
                    }
                }
            }
        });

        setCardSizeByType(item.getType());
    }

    public void bindBackground(HomeGroupItem item) {
        if (item == null) {
            return;
        }
        AbstractDraweeController animController = Fresco.newDraweeControllerBuilder()
                .setCallerContext(itemView.getContext())
                .setUri(Uri.parse(getBorderStyle(item)))
                .setAutoPlayAnimations(true)
                .build();
        bgView.setController(animController);

        GenericDraweeHierarchy bgHierarchy = bgView.getHierarchy();
        if (bgHierarchy != null) {
            bgHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }
    }

    @Override
    public List<StatParams> getItems(boolean isImpression) {
        // An impression returns all anchors, or an empty list when the card is missing. Otherwise
        // it returns a one-element list holding the current anchor, which may be null.
        List<StatParams> items = new ArrayList<>();
        if (isImpression) {
            if (item != null && item.getCardItem() != null) {
                items.addAll(item.getCardItem().getRotateAnchorList());
            }
        } else {
            items.add(getCurrentRecLib());
        }
        return items;
    }


    /**
     * Passes the adapter position to itemListener and does nothing when none is set.
     */
    public void notifyItemClick() {
        if (itemListener != null) {
            itemListener.onItemClick(getAdapterPosition());
        }
    }

    /**
     * Pager adapter over cover URLs that owns its own list. Each page is an ImageView tagged with
     * its index and wired to the shared click listener.
     */
    public static class CoverPagerAdapter extends CarouselViewPager.CarouselAdapter {
        public View.OnClickListener clickListener;
        public List<String> covers = new ArrayList<>();

        public void setCovers(List<String> covers) {
            // Clearing and copying keeps this list separate from the caller's; a null argument
            // throws at addAll.
            this.covers.clear();
            this.covers.addAll(covers);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return covers.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // 数据变化时重建所有页面
            return POSITION_NONE;
        }

        @Override
        public CarouselViewPager.CarouselHolder onCreateHolder(Context context) {
            // Inflated with a null root, so the XML root's layout params are not applied here.
            View convertView = LayoutInflater.from(context).inflate(R.layout.item_home_rec_lib_cover, null);
            return new CarouselViewPager.CarouselHolder(convertView) {};
        }

        @Override
        public void onBindHolder(CarouselViewPager.CarouselHolder holder, int position) {
            // The inflated root must be an ImageView for this cast.
            ImageView coverView = (ImageView)holder.view;
            // Picasso shows the placeholder until the cover URL has loaded.
            PicassoCache.getPicasso(coverView.getContext()).load(covers.get(position))
                    .placeholder(R.drawable.home_video_placeholder).into(coverView);

            // The tag is the page index that the holder's click listener maps to an anchor.
            coverView.setTag(position);
            // The listener is read at bind time, so pages bound before setClickListener keep the
            // listener they had.
            coverView.setOnClickListener(clickListener);
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }
}

/*
 * Shows one of two auto-scrolling banners in a home card row: viewType 19 selects the
 * recommended-anchor banner, and any other viewType selects the call-card banner. The constructor
 * makes the chosen banner view visible and creates the matching pager adapter. onBind feeds the
 * group's card items to that adapter and installs a click listener, which turns the clicked card
 * into its list index and reports it through cardListener along with the holder's adapter
 * position. refreshBanners restarts auto-scroll on both banner views.
 */
package app.gallery2;

import android.view.View;
import android.view.ViewGroup;

import com.badoo.mobile.WeakHandler;
import com.iqiyi.ishow.banner.NonSlideBannerView;
import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.liveroom.R;

import java.util.List;

import analytics.PingbackReporter;
import app.home.card2.BaseCardHolder;

public class HomeBannerHolder extends BaseCardHolder<HomeGroupItem> {


    public int viewType;
    public NonSlideBannerView recBannerView;

    public NonSlideBannerView chatBannerView;

    /**
     * Only the adapter that matches viewType is created and the other stays null, so
     * getChatAdapter returns null for a viewType 19 holder.
     */
    public RecommendAnchorPagerAdapter recAdapter;
    public CallCardPagerAdapter chatAdapter;

    public WeakHandler handler = new WeakHandler();

    /**
     * Static, so it is shared by all holders. Any bind of a viewType 19 holder sets it to true,
     * and this class never clears it.
     */
    public static boolean isRecBannerShown;//标记推荐轮播是否显示过

    public HomeBannerHolder(ViewGroup parent, int viewType) {
        super(parent, R.layout.item_home_rec_anchor_banner);
        this.viewType = viewType;

        recBannerView = itemView.findViewById(R.id.recAnchorBannerView);
        chatBannerView = itemView.findViewById(R.id.chatAnchorBannerView);
        if (viewType == 19) {
            recBannerView.setVisibility(View.VISIBLE);
            recAdapter = new RecommendAnchorPagerAdapter(recBannerView.getViewPager());
            recBannerView.setAdapter(recAdapter);
        } else {
            chatBannerView.setVisibility(View.VISIBLE);
            chatAdapter = new CallCardPagerAdapter(chatBannerView.getViewPager());
            chatBannerView.setAdapter(chatAdapter);
        }
    }

    @Override
    public void onBind(final HomeGroupItem item) {
        // A null group or a null card list leaves the banner as it was.
        if (item == null || item.getCardItems() == null) {
            return;
        }
        final List<CardItem> cardItems = item.getCardItems();
        if (viewType == 19) {
            isRecBannerShown = true;
            PingbackReporter.sendBlockShow("xiutvrecommend", "makefriends_rec");
            recAdapter.setItems(cardItems);
            recAdapter.setExtraClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CardItem cardItem = view.getTag() instanceof CardItem ? (CardItem) view.getTag() : null;
                    if (cardItem == null) {
                        return;
                    }
                    // indexOf uses equals, so the index is -1 if the clicked item is not in this
                    // bind's list. Each bind installs a new listener that captures the new list.
                    int index = cardItems.indexOf(cardItem);
                    if (cardListener != null) {
                        cardListener.onCardClick(getAdapterPosition(), index);
                    }

                }
            });
        } else {
            chatAdapter.setItems(cardItems);
            chatAdapter.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CardItem cardItem = view.getTag() instanceof CardItem ? (CardItem) view.getTag() : null;
                    // Cards whose getIsLive() is not 1 produce no report.
                    if (cardItem == null || cardItem.getIsLive() != 1) {
                        return;
                    }
                    int index = cardItems.indexOf(cardItem);
                    if (cardListener != null) {
                        cardListener.onCardClick(getAdapterPosition(), index);
                    }

                }
            });

        }
    }


    public CallCardPagerAdapter getChatAdapter() {
        return chatAdapter;
    }

    /**
     * 刷新自身的所有banner
     */
    public void refreshBanners() {
        // Both banner views are restarted, including the one the constructor did not make visible,
        // because both are looked up whatever the viewType. Pausing comes before re-initialising.
        handler.c(new Runnable() {
            @Override
            public void run() {
                recBannerView.pauseAutoScroll();
                chatBannerView.pauseAutoScroll();
                recBannerView.initAutoScroll();
                chatBannerView.initAutoScroll();
            }
        },500L);

    }

}

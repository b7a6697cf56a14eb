/*
 * Plays a live stream over one card at a time in a scrolling home list, using a floating cover
 * presenter positioned on top of that card's cover view. showFloatingCard schedules the
 * presenter's adoption after a delay; refreshSelection then picks the best fully visible card,
 * stops the old one, moves the overlay and starts the stream. Scroll callbacks keep the overlay
 * aligned with the card, and a settled scroll triggers a new selection. When the chosen card's
 * view is detached, its stream stops. Cards whose playback became visible are recorded in
 * viewedPositions and skipped by later selections. Lifecycle and visibility changes pause the
 * visible items when the page stops being active.
 */
package app.home.card;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.beans.config.SubCategory;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.gallery2.CallCardPagerAdapter;
import app.gallery2.HomeBannerHolder;
import app.util4.NetworkUtils;
import cardplayer.BasePlugin;
import cardplayer.CardBindable;
import cardplayer.FloatingCardHost;
import cardplayer.PlaybackListener;
import cardplayer.VisibilityAware;
import homecard.CoverPresenter;

public class CardListFragment extends HomeCardFragment implements FloatingCardHost, BasePlugin {

    public CoverPresenter floatingCard;
    /**
     * Adapter position of the card the overlay covers, or -1 for none; syncFloatingSize and
     * positionFloatingCard turn any other negative value into -1.
     */
    public int currentPosition = -1;// 当前选中的位置
    /**
     * Set to the old currentPosition when the selection changes, so that card's player can be
     * stopped here and in onPlaybackResumed.
     */
    public int previousPosition = -1; //之前的position;
    /**
     * Maps adapter position to "1" once that card's playback became visible; findBestCardPosition
     * skips these, and renderData clears the map only on a refresh.
     */
    public Map<Integer, String> viewedPositions = new HashMap<>(); //播放过的卡片下标

    /**
     * Only a change from true to false has an effect: pauseVisibleItems runs. Becoming active
     * again resumes nothing here.
     */
    public boolean isActive = false; //界面是否被用户关注，用于播放暂停场景

    public static CardListFragment newInstance(String menuId, ArrayList<SubCategory> subCategorys, String fromType,int curSex) {
        CardListFragment fragment = new CardListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("menu_id", menuId);
        bundle.putParcelableArrayList("subCategoryList",subCategorys);
        // An empty or null fromType is not stored, so the argument stays absent.
        if (!TextUtils.isEmpty(fromType)) {
            bundle.putString("key_from_type", fromType);
        }
        bundle.putInt("key_cur_sex",curSex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        // Both this callback and the RecyclerView scroll listener below reposition the overlay on
        // every scroll step either one reports.
        refreshLayout.ptrScrollListener = new PullToRefreshVerticalRecyclerView.ScrollCallback() {
            @Override
            public void onLoadMore() {}

            @Override
            public void onScrollBy(int dx, int dy) {
                // 定位悬浮卡片
                positionFloatingCard();
            }
        };
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Selection is recomputed only once scrolling stops; during a scroll the overlay
                // just follows the current card.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 空闲
                    refreshSelection(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 定位悬浮卡片
                positionFloatingCard();
            }
        });
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // With no presenter there is nothing to stop or hide.
                if (floatingCard == null) {
                    return;
                }
                int position = recyclerView.getChildAdapterPosition(view);
                // currentPosition is not cleared here; the next positionFloatingCard finds no
                // holder at that position and sets it to -1.
                if (position == currentPosition) {
                    floatingCard.reset();
                    hideFloatingCard();
                    stopPlayerAt(currentPosition);
                }
            }

            @Override
            public void onChildViewAttachedToWindow(View view) {
            }
        });
    }

    /**
     * 同步悬浮view的大小
     */
    public final void syncFloatingSize() {
        if (floatingCard == null) {
            return;
        }
        if (currentPosition < 0) {
            currentPosition = -1;
        }
        if (currentPosition == -1) {
            hideFloatingCard();
            return;
        }
        // Copies the card cover's size onto the overlay so it covers the card exactly; if the
        // holder is not VisibilityAware, the size is left unchanged.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(currentPosition);
        if (viewHolder instanceof VisibilityAware) {
            View sourceView = ((VisibilityAware) viewHolder).getCoverView();
            ViewGroup.LayoutParams lp = floatingCard.coverView.getLayoutParams();
            lp.width = sourceView.getWidth();
            lp.height = sourceView.getHeight();
            floatingCard.coverView.setLayoutParams(lp);
        }
    }

    /**
     * 刷新选中状态
     *
     * @param reset reset curPosition and preParam
     */
    public void refreshSelection(boolean reset) {
        if (recyclerView == null) {
            return;
        }
        // After a reset the next pass sees preFocus -1, so even the same best position counts as a
        // change and playback restarts. Example: card 3 selected, reset, best is 3 again: the size
        // is synced and the stream plays anew.
        if (reset) {
            currentPosition = -1;
            previousPosition = -1;
        }
        // Posted so that it runs after pending layout, when the visible positions and view holders
        // match the new data or scroll state.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // 悬浮的卡片不为空时 检查是否需要切换选中
                if (floatingCard != null) {
                    int preFocus = currentPosition;
                    currentPosition = findBestCardPosition();
                    // The overlay is resized and the old card's player stopped only when the
                    // chosen position differs.
                    if (preFocus != currentPosition) {
                        syncFloatingSize();
                        previousPosition = preFocus;
                        stopPlayerAt(previousPosition);
                    }
                    // 同步悬浮卡片
                    positionFloatingCard();
                    // The stream starts only for a newly chosen card, so a repeat pass on the same
                    // card does not restart it.
                    if (currentPosition != -1 && preFocus != currentPosition) {
                        playFloatingCardStream();
                    }
                }
            }
        });
    }

    /**
     * Listener given to the presenter by attachListener. It moves playback onward once a card has
     * been shown and resumes the current holder.
     */
    public PlaybackListener playbackListener = new PlaybackListener() {
        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                // When playback becomes visible while online, the current card is marked viewed
                // and a reselection runs. Because viewed cards are skipped, the selection moves
                // on. Example: cards 2 and 4 are eligible and 2 is playing; 2 is marked, the pass
                // picks 4, stops 2 and plays 4.
                if (NetworkUtils.getNetworkType(getContext()) != NetworkUtils.NetworkType.Offline) {
                    // 标记当前卡片为已经观看过
                    if (getCardItemAt(currentPosition) != null) {
                        viewedPositions.put(currentPosition, "1");
                        // 刷新选中状态
                        refreshSelection(false);
                    }
                }
            }
        }

        @Override
        public void onPlaybackResumed() {
            super.onPlaybackResumed();
            // 恢复到之前的状态
            if (previousPosition != currentPosition) {
                stopPlayerAt(previousPosition);
            }
            if (floatingCard == null) {
                return;
            }
            if (recyclerView != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(currentPosition);
                if (viewHolder instanceof VisibilityAware) {
                    ((VisibilityAware) viewHolder).resumePlayback();
                }
            }
        }
    };

    /**
     * 查找最适合的卡片下标
     *
     * @return position
     */
    public final int findBestCardPosition() {
        View view = getView();
        if (view == null) {
            return -1;
        }
        if (gridLayoutManager == null) {
            return -1;
        }
        if (floatingCard == null) {
            return -1;
        }

        // bestNumRate starts at -1, so any card with a rate above -1 can win. The strict
        // comparison keeps the earlier position on a tie.
        int bestPosition = -1;
        float bestNumRate = -1; //按rate 来比较

        // Only fully visible cards are candidates; partly shown cards are never chosen.
        int start = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
        int end = gridLayoutManager.findLastCompletelyVisibleItemPosition();

        // Scans the inclusive range from the first to the last completely visible position. Viewed cards, non-HomeGroupItem entries,
        // cards with a blank rtmp and holders that are not VisibilityAware are skipped.
        for (int position = start; position <= end; position++) {
            // 已经观看过的位置
            if ("1".equals(viewedPositions.get(position))) {
                continue;
            }
            HomeGroupItem item = getHomeGroupItemAt(position);
            if (item == null) {
                continue;
            }
            CardItem cardItem = item.getCardItem();
            if (cardItem == null || StringUtils.isBlank(cardItem.getRtmp())) {
                continue;
            }
            // 检测该卡片满足播放条件
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (!(holder instanceof VisibilityAware)) {
                continue;
            }
            // 类型为2的卡片优先播放
            if (item.getType() == 2) {
                return position;
            }
            float numRate = cardItem.getUserNumRate();
            if (bestNumRate < numRate) {
                bestNumRate = numRate;
                bestPosition = position;
            }
        }
        return bestPosition;
    }


    /**
     * The hidden flag, user-visible hint, pause and resume all go through updateActiveState, which
     * acts only when going from active to inactive.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateActiveState(!hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateActiveState(isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
        updateActiveState(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateActiveState(true);
    }

    //暂停或恢复时刷新
    public final void updateActiveState(boolean active) {
        if (isActive && !active) {
            //处于激活状态，需要暂停播放
            pauseVisibleItems();
        }
        isActive = active;
    }

    // 刷新界面暂停所有的正在播放的流
    public final void pauseVisibleItems() {
        // Pausing happens only for these two fromType values; for any other value the method does
        // nothing.
        if (fromType.equals("type_from_near_by") || fromType.equals("type_from_home")) {
            if (recyclerView == null) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null || !(layoutManager instanceof LinearLayoutManager)) {
                return;
            }
            // Uses the partly visible range, which is wider than the fully visible range used for
            // selection, so any card that might be playing is paused.
            int start = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            int end = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            for (int position = start; position <= end; position++) {
                RecyclerView.ViewHolder holder = null;
                // Looks up the holder by view first and falls back to the adapter-position lookup.
                View itemView = layoutManager.findViewByPosition(position);
                if (itemView != null) {
                    holder = recyclerView.getChildViewHolder(itemView);
                }
                if (holder == null) {
                    holder = recyclerView.findViewHolderForAdapterPosition(position);
                }
                if (holder != null) {
                    if (holder instanceof CardBindable) {
                        ((CardBindable) holder).pausePlayback();
                    }
                    // The pager adapter inside a banner holder is paused as well when it is
                    // CardBindable.
                    if (holder instanceof HomeBannerHolder) {
                        HomeBannerHolder bannerHolder = (HomeBannerHolder) holder;
                        CallCardPagerAdapter adapter = bannerHolder.getChatAdapter();
                        if (adapter instanceof CardBindable) {
                            adapter.pausePlayback();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void showFloatingCard(CoverPresenter presenter) {//显示悬浮的window
        if (presenter != null) {
            // Registers this fragment as the presenter's owner before adoption; the delayed task
            // adopts it only if getCard() still returns this fragment.
            presenter.setOwner(presenter, this);
        }
        // Cancels any pending adoption, so when calls come within 1500 ms of each other only the
        // last presenter is kept. A null presenter cancels the pending one and is then ignored by
        // the task.
        weakHandler.removeCallbacks(delayedShowTask);
        delayedShowTask.pendingCard = presenter;
        weakHandler.postDelayed(delayedShowTask, 1500);
    }

    /** The owning page's refresh of its floating card (WindowCoverPresenter.refreshCard). */
    @Override
    public void refresh() {
        updateFloatingCard();
    }

    @Override
    public void updateFloatingCard() {
        positionFloatingCard();
    }

    public final void positionFloatingCard() {
        if (getView() == null || floatingCard == null) {
            return;
        }
        if (currentPosition < 0) {
            currentPosition = -1;
        }
        if (currentPosition == -1) {
            hideFloatingCard();
            return;
        }
        // The overlay is made visible before the holder check; if no holder is found, it is hidden
        // again.
        floatingCard.coverView.setVisibility(View.VISIBLE);

        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(currentPosition);
        if (holder instanceof VisibilityAware) {
            View destView = ((VisibilityAware) holder).getCoverView();
            // Moves the overlay by the difference between the window locations of the card's cover
            // and the presenter's view. Example: cover at y=840 and presenter view at y=200 gives
            // translationY 640.
            int[] winLoc = new int[]{0, 0};
            floatingCard.getView().getLocationInWindow(winLoc);
            int[] viewLoc = new int[]{0, 0};
            destView.getLocationInWindow(viewLoc);
            floatingCard.coverView.setTranslationY(viewLoc[1] - winLoc[1]);
            floatingCard.coverView.setTranslationX(viewLoc[0] - winLoc[0]);
        } else {
            // The selected card has no bound VisibilityAware holder (for example it was scrolled
            // away), so the selection is dropped.
            currentPosition = -1;
            hideFloatingCard();
        }
    }

    public final CardItem getCardItemAt(int position) {
        // Returns null for list entries that are not HomeGroupItem.
        Object object = dataProvider.getItem(position);
        if (object instanceof HomeGroupItem) {
            return ((HomeGroupItem) object).getCardItem();
        }
        return null;
    }

    public final HomeGroupItem getHomeGroupItemAt(int position) {
        Object object = dataProvider.getItem(position);
        if (object instanceof HomeGroupItem) {
            HomeGroupItem groupItem = (HomeGroupItem) object;
            return groupItem;
        }
        return null;
    }

    public final void hideFloatingCard() {
        if (floatingCard == null) {
            return;
        }
        floatingCard.reset();
        // INVISIBLE rather than GONE keeps the overlay's layout, so positioning it later does not
        // wait for a new layout pass.
        floatingCard.coverView.setVisibility(View.INVISIBLE);
    }

    public final void playFloatingCardStream() {
        if (floatingCard == null) {
            return;
        }
        Object object = dataProvider.getItem(currentPosition);
        if (!(object instanceof HomeGroupItem)) {
            return;
        }
        HomeGroupItem groupItem = (HomeGroupItem) object;
        if (groupItem.getCardItem() == null) {
            return;
        }
        // There is no blank check here; this relies on findBestCardPosition having skipped cards
        // with a blank rtmp.
        floatingCard.play(groupItem.getCardItem().getRtmp());
    }

    public final void stopPlayerAt(int position) {
        if (floatingCard == null) {
            return;
        }
        if (recyclerView == null) {
            return;
        }
        // Positions without a bound holder, such as -1 or a card scrolled away, are skipped.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder instanceof VisibilityAware) {
            ((VisibilityAware) viewHolder).stopPlayback();
        }
    }

    @Override
    public void releaseFloatingCard() {
        // Order matters: the pending adoption is cancelled and the current player is stopped while
        // currentPosition is still valid, and only then is the state cleared. Afterwards every
        // floating-card method returns early until a new presenter is adopted.
        weakHandler.removeCallbacks(delayedShowTask);
        stopPlayerAt(currentPosition);
        hideFloatingCard();
        previousPosition = -1;
        currentPosition = -1;
        floatingCard = null;
    }

    public final void attachListener() {
        if (floatingCard == null) {
            return;
        }
        floatingCard.setCoverListener(playbackListener);
    }

    public SelectTask delayedShowTask = new SelectTask() {
        @Override
        public void run() {
            // Adopts the presenter only if it still belongs to this fragment, then attaches the
            // listener and starts a selection pass.
            if (pendingCard != null && pendingCard.getCard() == CardListFragment.this) {
                floatingCard = pendingCard;
                attachListener();
                refreshSelection(false);
            }
            // Cleared in both cases, so a stale presenter is never adopted by a later run.
            pendingCard = null;
        }
    };

    /**
     * Carries the presenter from showFloatingCard to the delayed run.
     */
    public abstract static class SelectTask implements Runnable {
        public CoverPresenter pendingCard;
    }

    @Override
    public void renderData(List<HomeGroupItem> data, boolean refresh, boolean hasMoreData) {
        super.renderData(data, refresh, hasMoreData);
        // On a refresh the positions refer to new data, so the viewed marks are cleared and the
        // selection is reset. A load-more keeps both.
        if (refresh) {
            viewedPositions.clear();
        }
        // 刷新选中状态
        refreshSelection(refresh);
    }
}

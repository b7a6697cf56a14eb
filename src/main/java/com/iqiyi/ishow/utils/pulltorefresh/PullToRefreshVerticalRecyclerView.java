/*
 * A pull-to-refresh wrapper around a vertical RecyclerView. Pull-up loading is switched off at
 * construction; instead, a downward scroll that reaches the end of the list starts loading. The
 * inner scroll listener triggers doPullLoading, notifies ScrollCallback.onLoadMore, and forwards
 * every scroll event to the optional external listener. The footer layout's state acts as the "has
 * more data" flag: setHasMoreData(false) shows NO_MORE_DATA and posts a switch back to RESET 600
 * ms later. scrollTo reports each change in the wrapper's own scroll offset to
 * ScrollCallback.onScrollBy.
 */
package com.iqiyi.ishow.utils.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pulltorefresh.RefreshState;

public class PullToRefreshVerticalRecyclerView extends PullToRefreshBase<RecyclerView> {

    /**
     * This is the same instance that createRefreshableView returns.
     */
    private BetterRecyclerView mListView;

    private RecyclerView.OnScrollListener mScrollListener;

    /**
     * Cached from getFooterLoadingLayout by setHasMoreData or setScrollLoadEnabled(true). While it
     * is null, hasMoreData reports true and the state checks are skipped, but isBeingPulledUp
     * needs it to be set.
     */
    private LoadingLayout mLoadMoreFooterLayout;

    private LinearLayoutManager linearLayoutManager;

    /**
     * onScrollBy receives the x and y deltas of the wrapper's scroll offset; onLoadMore fires
     * right after a scroll-triggered load starts.
     */
    public interface ScrollCallback {

        void onScrollBy(int l, int t);

        void onLoadMore();
    }

    public ScrollCallback ptrScrollListener;

    public PullToRefreshVerticalRecyclerView(Context context) {
        this(context, null);
    }

    public PullToRefreshVerticalRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshVerticalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        // The pull-up gesture is off; loading more is driven by the scroll listener in
        // createRefreshableView.
        setPullLoadEnabled(false);
    }

    @Override
    public RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        BetterRecyclerView recyclerView = new BetterRecyclerView(context, attrs);
        // It must stay a LinearLayoutManager, because isFirstItemVisible and isLastItemVisible
        // cast to it.
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setId(android.R.id.list);
        mListView = recyclerView;
        recyclerView.setClipToPadding(false);
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mScrollListener != null) {
                    mScrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loading fires only when content scrolls down (dy > 0), scroll loading is on, the
                // footer is not in NO_MORE_DATA and isReadyForPullUp holds. Events are forwarded
                // to the external listener either way.
                if (isScrollLoadEnabled() && hasMoreData() && dy >= 0) {
                    if ((dy > 0) && isReadyForPullUp()) {
                        doPullLoading(true, 200, 200);
                        if (ptrScrollListener != null) {
                            ptrScrollListener.onLoadMore();
                        }
                    }
                }
                if (mScrollListener != null) {
                    mScrollListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mListView.setLayoutParams(params);
        return mListView;
    }

    @Override
    public void onPullUpRefreshComplete() {
        super.onPullUpRefreshComplete();
        if (mLoadMoreFooterLayout != null) {
            mLoadMoreFooterLayout.setState(RefreshState.RESET);
        }
    }

    @Override
    public boolean isReadyForPullDown() {
        boolean firstItemVisible = isFirstItemVisible();
        // The wrapper's own scrollY must also be at or above zero, so the header is pulled only
        // from a resting or header-side offset.
        if (firstItemVisible && this.getScrollY() <= 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isReadyForPullUp() {
        boolean ready = false;
        if (isLastItemVisible() && hasMoreData()) {
            ready = true;
        }
        // LOADING_COMPLETE, a superclass value, makes this true even when the last item is not
        // visible.
        return ready || LOADING_COMPLETE;
    }

    @Override
    public void startLoading() {
        // No load starts while the footer shows NO_MORE_DATA. Otherwise the footer moves to
        // REFRESHING after the superclass has started loading.
        if (mLoadMoreFooterLayout != null && mLoadMoreFooterLayout.getState() == RefreshState.NO_MORE_DATA) {
            return;
        }
        super.startLoading();
        if (mLoadMoreFooterLayout != null) {
            mLoadMoreFooterLayout.setState(RefreshState.REFRESHING);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // The old offsets are captured before super.scrollTo so the delta can be reported: moving
        // scrollY from 0 to -120 reports (0, -120).
        int oldScrollY = getScrollY();
        int oldScrollX = getScrollX();
        super.scrollTo(x, y);
        if (ptrScrollListener != null) {
            ptrScrollListener.onScrollBy(x - oldScrollX, y - oldScrollY);
        }
    }

    public boolean isBeingPulledUp() {
        // True for any of the three active footer states; the footer must already be cached.
        RefreshState state = mLoadMoreFooterLayout.getState();
        if (state == RefreshState.RELEASE_TO_REFRESH || state == RefreshState.REFRESHING
                || state == RefreshState.PULL_TO_REFRESH) {
            return true;
        }
        return false;
    }

    public void setHasMoreData(boolean hasMoreData) {
        mLoadMoreFooterLayout = getFooterLoadingLayout();
        // Passing true only re-caches the footer and changes no state.
        if (!hasMoreData) {
            if (mLoadMoreFooterLayout != null) {
                mLoadMoreFooterLayout.setState(RefreshState.NO_MORE_DATA);
            }
            // NO_MORE_DATA lasts only 600 ms; onPullUpRefreshComplete then runs and sets the
            // footer to RESET again.
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mLoadMoreFooterLayout != null) {
                        //状态从NO_MORE_DATA切换到正常的加载更多
                        mLoadMoreFooterLayout.setState(RefreshState.RESET);
                        onPullUpRefreshComplete();
                    }
                }
            }, 600);
        }
    }

    /**
     * A footer that is not yet cached counts as having more data.
     */
    private boolean hasMoreData() {
        if (mLoadMoreFooterLayout != null) {
            return !(mLoadMoreFooterLayout.getState() == RefreshState.NO_MORE_DATA);
        } else {
            return true;
        }
    }

    private boolean isFirstItemVisible() {
        final RecyclerView.Adapter adapter = mListView.getAdapter();
        // A missing or empty adapter counts as being at the top, so pulling down is still allowed.
        if (null == adapter || adapter.getItemCount() == 0) {
            return true;
        } else {
            // mostTop is 1 only when the first visible position is 0. The first child must also
            // not be clipped above the top edge.
            int mostTop = (((LinearLayoutManager) mListView.getLayoutManager()).findFirstVisibleItemPosition() == 0) ? 1 : 0;
            // Stays 0 when no child is laid out, which then passes the top >= 0 check.
            int top = 0;
            View firstVisibleChild = mListView.getChildCount() > 0 ? mListView.getChildAt(0) : null;
            if (null != firstVisibleChild) {
                top = firstVisibleChild.getTop();
            }
            if (top >= 0 && mostTop == 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    private boolean isLastItemVisible() {
        final RecyclerView.Adapter adapter = mListView.getAdapter();
        if (null == adapter || adapter.getItemCount() == 0) {
            // A missing or empty adapter never counts as having reached the end.
            return false;
        } else {
            final int lastItemPosition = adapter.getItemCount() - 1;
            final LinearLayoutManager layoutManager = (LinearLayoutManager) mListView.getLayoutManager();
            final int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            final int firstVisible = layoutManager.findFirstVisibleItemPosition();

            // The last or second-to-last adapter position is enough. With 20 items the last
            // position is 19, so a last visible position of 18 passes.
            if (lastVisiblePosition >= (lastItemPosition - 1)) {
                // Maps the adapter position to a child index, capped at the last child: first
                // visible 12 and last visible 18 give child 6.
                final int childIndex = Math.min(lastVisiblePosition - firstVisible, mListView.getChildCount() - 1);
                final View lastVisibleChild = mListView.getChildAt(childIndex);
                if (lastVisibleChild != null) {
                    return lastVisibleChild.getBottom() <= mListView.getBottom();
                }
            }
        }

        return false;
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        // Enabling caches and shows the footer; disabling only hides it, and only if it was
        // cached.
        if (scrollLoadEnabled) {
            mLoadMoreFooterLayout = this.getFooterLoadingLayout();
            mLoadMoreFooterLayout.show(true);
        } else if (mLoadMoreFooterLayout != null) {
            mLoadMoreFooterLayout.show(false);
        }
    }

    /**
     * Holds a single external listener; a new call replaces the previous one.
     */
    public void setOnScrollListener(RecyclerView.OnScrollListener scrollListener) {
        this.mScrollListener = scrollListener;
    }
}

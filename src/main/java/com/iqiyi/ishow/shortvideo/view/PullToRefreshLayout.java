/*
 * Adds a pull-up load-more gesture to SwipeRefreshLayout for a paging RecyclerView. A
 * GestureDetector, fed from both onInterceptTouchEvent and onTouchEvent, turns upward drags on the
 * last page into a scroll offset of this layout, capped at maxScrollY. When the finger lifts,
 * onTouchEvent either animates the offset back to zero or settles it at loadMoreThreshold and
 * fires onLoadMore once, tracked by refreshState; finishLoadMore returns the offset to zero.
 * setRecyclerView and setPagerSnapHelper supply the pair that both load-more and canChildScrollUp
 * read.
 */
package com.iqiyi.ishow.shortvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.widget.DensityUtils;

import androidx.core.view.ViewCompat;

public class PullToRefreshLayout extends SwipeRefreshLayout implements GestureDetector.OnGestureListener{

    public Scroller scroller;
    public GestureDetector gestureDetector;
    public int loadMoreThreshold;
    public int maxScrollY;
    /**
     * 0 after a release short of the threshold, 1 while a load is pending, 2 after finishLoadMore.
     * Only 1 changes behaviour: it blocks repeated onLoadMore calls and keeps a drag from going
     * below the threshold.
     */
    public int refreshState = 0;
    public boolean scrollEnabled;

    public PagerSnapHelper pagerSnapHelper;
    public RecyclerView recyclerView;


    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public OnLoadMoreListener onLoadMoreListener;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context.getApplicationContext(), this);
        // Both values are 30dp, so the cap equals the trigger point. With both at 90px, a release
        // at 60 scrolls back by -60 over 200 ms, while a release at 90 starts a zero-length scroll
        // and fires onLoadMore.
        loadMoreThreshold = DensityUtils.dp2px(context, 30.0F);
        maxScrollY = DensityUtils.dp2px(context, 30.0F);
        scrollEnabled = true;
    }

    @Override
    public void computeScroll() {
        // On each frame while the Scroller runs, moves to its current position and asks for
        // another frame; once computeScrollOffset returns false, the frames stop.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    // With a pager, the child counts as scrollable up unless the snapped item is the first one
    @Override
    public boolean canChildScrollUp() {
        if (recyclerView == null || pagerSnapHelper == null) {
            return super.canChildScrollUp();
        }
        int currentPosition = recyclerView.getChildAdapterPosition(pagerSnapHelper.findSnapView(recyclerView.getLayoutManager()));
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        RecyclerView.ViewHolder currentViewHolder = recyclerView.findViewHolderForAdapterPosition(currentPosition);
        // No holder at the snapped position means that page is not laid out, and the list is
        // treated as being at its top.
        if (currentViewHolder == null) {
            return false;
        }
        return adapter.getItemCount() > 0 && currentPosition > 0;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void finishLoadMore() {
        refreshState = 2;
        // Stops any settle animation before jumping to zero; otherwise computeScroll would keep
        // moving the offset back toward the threshold.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scrollTo(0, 0);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When onScroll consumes a drag, this layout takes the gesture from its children, and the
        // following events arrive in onTouchEvent.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A new touch halts a running settle animation, so the drag carries on from the current
        // offset.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !scroller.isFinished()) {
            scroller.abortAnimation();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int scrollY = getScrollY();
            if (scrollY < loadMoreThreshold) {
                refreshState = 0;
                // A distance of -scrollY makes the animation end at offset 0.
                scroller.startScroll(0, scrollY, 0, -scrollY, 200);
                ViewCompat.postInvalidateOnAnimation(PullToRefreshLayout.this);
            } else {
                // 滑动超过阈值，触发加载更多操作
                scroller.startScroll(0, scrollY, 0, loadMoreThreshold - scrollY, 200);
                ViewCompat.postInvalidateOnAnimation(PullToRefreshLayout.this);

                // 触发加载更多操作
                if (refreshState != 1) {
                    refreshState = 1;
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                }
            }
        }
        // The detector sees every event after the release handling above; events it does not
        // consume fall through to SwipeRefreshLayout's pull-to-refresh.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {}

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!scrollEnabled) {
            return false;
        }
        if (recyclerView == null) {
            return false;
        }
        int itemCount = recyclerView.getAdapter().getItemCount();
        // An empty list has nothing to load past.
        if (itemCount == 0) {
            return false;
        }
        int currentPosition = recyclerView.getChildAdapterPosition(pagerSnapHelper.findSnapView(recyclerView.getLayoutManager()));
        // Only the last page may be dragged; on any earlier snapped page this returns false and
        // leaves the gesture to the list.
        if (recyclerView.getChildCount() > 0 && currentPosition < recyclerView.getAdapter().getItemCount() - 1) {
            return false;
        }
        // distanceY is positive when the finger moves up, so upward drags grow the offset; e.g. an
        // offset of 20 plus a distance of 15 gives 35, then clamped to the 30dp cap.
        int scrollY = getScrollY() + (int)distanceY;
        if (scrollY > 0) {
            if (refreshState == 1) {
                // While a load is pending, the offset cannot drop below the threshold, so the
                // loading area stays uncovered.
                scrollTo(0, Math.min(Math.max(scrollY, loadMoreThreshold), maxScrollY));
            } else {
                scrollTo(0, Math.min(scrollY, maxScrollY));
            }
            return true;
        }
        // A total of zero or less is not applied, which leaves downward drags to the refresh
        // gesture.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }
    public void setPagerSnapHelper(PagerSnapHelper pagerSnapHelper) {
        this.pagerSnapHelper = pagerSnapHelper;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }
}

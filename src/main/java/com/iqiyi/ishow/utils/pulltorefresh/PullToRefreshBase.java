package com.iqiyi.ishow.utils.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import pulltorefresh.RefreshState;

/**
 * A vertical container that puts a header above and a footer below the view that a subclass
 * makes. Pulling down past the header's height and letting go refreshes; pulling up past the
 * footer (or, with scroll loading, reaching the end) loads more. The listener hears both, and the
 * owner ends them with onPullDownRefreshComplete and onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Hears the two pulls. The other names are the ones that some listeners give the same two
     * events; the container calls onPullDownToRefresh and onPullUpToRefresh.
     */
    public interface OnRefreshListener<V extends View> {

        default void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
            onPullDownRefresh(refreshView);
        }

        default void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
            onPullUpRefresh(refreshView);
        }

        default void onPullDownRefresh(PullToRefreshBase<V> refreshView) {
            onRefresh(refreshView);
        }

        default void onRefresh(PullToRefreshBase<V> refreshView) {
        }

        default void onPullUpRefresh(PullToRefreshBase<V> refreshView) {
            onPullUpLoad(refreshView);
        }

        default void onPullUpLoad(PullToRefreshBase<V> refreshView) {
            onPullUpToLoad(refreshView);
        }

        default void onPullUpToLoad(PullToRefreshBase<V> refreshView) {
            onLoadMore(refreshView);
        }

        default void onLoadMore(PullToRefreshBase<V> refreshView) {
        }
    }

    /**
     * The listener under its short names: d2 for the pull down, l4 for the pull up.
     */
    public interface com5<V extends View> extends OnRefreshListener<V> {

        default void d2(PullToRefreshBase<V> refreshView) {
            onPullDownRefresh(refreshView);
        }

        default void l4(PullToRefreshBase<V> refreshView) {
            onPullUpRefresh(refreshView);
        }

        @Override
        default void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
            d2(refreshView);
        }

        @Override
        default void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
            l4(refreshView);
        }
    }

    public interface OnRefreshListener2<V extends View> extends OnRefreshListener<V> {
    }

    /**
     * The finger moves this many times as far as the content does.
     */
    private static final float OFFSET_RADIO = 2.5f;
    private static final int SCROLL_DURATION = 150;

    /**
     * When true, isReadyForPullUp of a list counts as ready wherever the list stands.
     */
    public boolean LOADING_COMPLETE;

    private OnRefreshListener<T> mRefreshListener;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private int mHeaderHeight;
    private int mFooterHeight;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private boolean mScrollLoadEnabled = false;
    private boolean mInterceptEventEnabled = true;
    private boolean mIsHandledTouchEvent = false;
    private final int mTouchSlop;
    private float mLastMotionY = -1;
    private RefreshState mPullDownState = RefreshState.NONE;
    private RefreshState mPullUpState = RefreshState.NONE;
    private T mRefreshableView;
    private FrameLayout mRefreshableViewWrapper;
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = createHeaderLoadingLayout(context, attrs);
        mFooterLayout = createFooterLoadingLayout(context, attrs);
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mHeaderLayout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
        addView(mFooterLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaderLayout.setState(RefreshState.RESET);
        mFooterLayout.setState(RefreshState.RESET);
    }

    public abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the content is at its top, so that a pull down moves the header out.
     */
    public abstract boolean isReadyForPullDown();

    /**
     * True when the content is at its end, so that a pull up moves the footer out.
     */
    public abstract boolean isReadyForPullUp();

    public LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new MelmetorHeaderLoadingLayout(context);
    }

    public LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        return new FooterLoadingLayout(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshLoadingViewsSize();
        ViewGroup.LayoutParams params = mRefreshableViewWrapper.getLayoutParams();
        if (params.height != h) {
            params.height = h;
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        refreshLoadingViewsSize();
    }

    /**
     * Hides the header above the top edge and the footer below the bottom edge.
     */
    private void refreshLoadingViewsSize() {
        int headerHeight = mHeaderLayout.getContentSize();
        int footerHeight = mFooterLayout.getContentSize();
        if (headerHeight == mHeaderHeight && footerHeight == mFooterHeight) {
            return;
        }
        mHeaderHeight = headerHeight;
        mFooterHeight = footerHeight;
        setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), -mFooterHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mInterceptEventEnabled || (!isPullLoadEnabled() && !isPullRefreshEnabled())) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsHandledTouchEvent = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            mLastMotionY = event.getY();
            mIsHandledTouchEvent = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            float deltaY = event.getY() - mLastMotionY;
            if (Math.abs(deltaY) > mTouchSlop || isPullRefreshing() || isPullLoading()) {
                mLastMotionY = event.getY();
                if (isPullRefreshEnabled() && isReadyForPullDown()) {
                    mIsHandledTouchEvent = getScrollY() != 0 || deltaY > 0.5f;
                } else if (isPullLoadEnabled() && isReadyForPullUp()) {
                    mIsHandledTouchEvent = getScrollY() != 0 || deltaY < -0.5f;
                }
            }
        }
        return mIsHandledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mIsHandledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - mLastMotionY;
                mLastMotionY = event.getY();
                if (isPullRefreshEnabled() && isReadyForPullDown()) {
                    pullHeaderLayout(deltaY / OFFSET_RADIO);
                    handled = true;
                } else if (isPullLoadEnabled() && isReadyForPullUp()) {
                    pullFooterLayout(deltaY / OFFSET_RADIO);
                    handled = true;
                } else {
                    mIsHandledTouchEvent = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsHandledTouchEvent) {
                    mIsHandledTouchEvent = false;
                    if (isReadyForPullDown()) {
                        if (mPullRefreshEnabled && mPullDownState == RefreshState.RELEASE_TO_REFRESH) {
                            startRefreshing();
                            handled = true;
                        }
                        resetHeaderLayout();
                    } else if (isReadyForPullUp()) {
                        if (isPullLoadEnabled() && mPullUpState == RefreshState.RELEASE_TO_REFRESH) {
                            startLoading();
                            handled = true;
                        }
                        resetFooterLayout();
                    }
                }
                break;
            default:
                break;
        }
        return handled;
    }

    private void pullHeaderLayout(float delta) {
        int oldScrollY = getScrollY();
        if (delta < 0 && oldScrollY - delta >= 0) {
            scrollTo(0, 0);
            return;
        }
        scrollBy(0, -(int) delta);
        int pulled = Math.abs(getScrollY());
        if (mHeaderHeight != 0) {
            mHeaderLayout.onPull(pulled / (float) mHeaderHeight);
        }
        if (isPullRefreshEnabled() && !isPullRefreshing()) {
            mPullDownState = pulled > mHeaderHeight ? RefreshState.RELEASE_TO_REFRESH : RefreshState.PULL_TO_REFRESH;
            mHeaderLayout.setState(mPullDownState);
        }
    }

    private void pullFooterLayout(float delta) {
        int oldScrollY = getScrollY();
        if (delta > 0 && oldScrollY - delta <= 0) {
            scrollTo(0, 0);
            return;
        }
        scrollBy(0, -(int) delta);
        int pulled = Math.abs(getScrollY());
        if (mFooterHeight != 0) {
            mFooterLayout.onPull(pulled / (float) mFooterHeight);
        }
        if (isPullLoadEnabled() && !isPullLoading()) {
            mPullUpState = pulled > mFooterHeight ? RefreshState.RELEASE_TO_REFRESH : RefreshState.PULL_TO_REFRESH;
            mFooterLayout.setState(mPullUpState);
        }
    }

    /**
     * Scrolls back to rest, or to the header's height while it still refreshes.
     */
    private void resetHeaderLayout() {
        int pulled = Math.abs(getScrollY());
        boolean refreshing = isPullRefreshing();
        if (refreshing && pulled <= mHeaderHeight) {
            smoothScrollTo(0, SCROLL_DURATION);
            return;
        }
        smoothScrollTo(refreshing ? -mHeaderHeight : 0, SCROLL_DURATION);
    }

    private void resetFooterLayout() {
        int pulled = Math.abs(getScrollY());
        boolean loading = isPullLoading();
        if (loading && pulled <= mFooterHeight) {
            smoothScrollTo(0, SCROLL_DURATION);
            return;
        }
        smoothScrollTo(loading ? mFooterHeight : 0, SCROLL_DURATION);
    }

    private void smoothScrollTo(int newScrollY, long duration) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        int oldScrollY = getScrollY();
        if (oldScrollY == newScrollY) {
            return;
        }
        if (duration <= 0) {
            scrollTo(0, newScrollY);
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(oldScrollY, newScrollY);
        mScrollAnimator.setDuration(duration);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }

    private void startRefreshing() {
        if (isPullRefreshing()) {
            return;
        }
        mPullDownState = RefreshState.REFRESHING;
        mHeaderLayout.setState(RefreshState.REFRESHING);
        if (mRefreshListener != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
                }
            }, SCROLL_DURATION);
        }
    }

    public void startLoading() {
        if (isPullLoading()) {
            return;
        }
        mPullUpState = RefreshState.REFRESHING;
        mFooterLayout.setState(RefreshState.REFRESHING);
        if (mRefreshListener != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshListener.onPullUpToRefresh(PullToRefreshBase.this);
                }
            }, SCROLL_DURATION);
        }
    }

    public void onPullDownRefreshComplete() {
        if (!isPullRefreshing()) {
            return;
        }
        mPullDownState = RefreshState.RESET;
        mInterceptEventEnabled = false;
        resetHeaderLayout();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mInterceptEventEnabled = true;
                mHeaderLayout.setState(RefreshState.RESET);
            }
        }, SCROLL_DURATION);
    }

    public void onPullUpRefreshComplete() {
        if (!isPullLoading()) {
            return;
        }
        mPullUpState = RefreshState.RESET;
        mInterceptEventEnabled = false;
        resetFooterLayout();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mInterceptEventEnabled = true;
                mFooterLayout.setState(RefreshState.RESET);
            }
        }, SCROLL_DURATION);
    }

    /**
     * Shows the header and refreshes as if the user had pulled, after delayMillis.
     */
    public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefreshing();
                smoothScrollTo(-mHeaderHeight, smoothScroll ? SCROLL_DURATION : 0);
            }
        }, delayMillis);
    }

    /**
     * Shows the footer and loads more as if the user had pulled up, after delayMillis.
     */
    public void doPullLoading(final boolean smoothScroll, final int duration, int delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startLoading();
                smoothScrollTo(mFooterHeight, smoothScroll ? duration : 0);
            }
        }, delayMillis);
    }

    private boolean isPullRefreshing() {
        return mPullDownState == RefreshState.REFRESHING;
    }

    private boolean isPullLoading() {
        return mPullUpState == RefreshState.REFRESHING;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public LoadingLayout getFooterLoadingLayout() {
        return mFooterLayout;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public boolean isPullRefreshEnabled() {
        return mPullRefreshEnabled && mHeaderLayout != null;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public boolean isPullLoadEnabled() {
        return mPullLoadEnabled && mFooterLayout != null;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    public boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }
}

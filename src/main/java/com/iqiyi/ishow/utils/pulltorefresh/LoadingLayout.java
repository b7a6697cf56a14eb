package com.iqiyi.ishow.utils.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import pulltorefresh.RefreshState;

/**
 * The header or footer of a PullToRefreshBase. It holds the view that createLoadingView makes and
 * turns each state change into one of the on... calls.
 */
public abstract class LoadingLayout extends FrameLayout {

    private View mContainer;
    private RefreshState mCurState = RefreshState.NONE;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = createLoadingView(context, attrs);
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows or hides the content; a hidden layout keeps its place but takes no height.
     */
    public void show(boolean show) {
        if (show == (mContainer.getVisibility() == View.VISIBLE)) {
            return;
        }
        ViewGroup.LayoutParams params = mContainer.getLayoutParams();
        if (params != null) {
            params.height = show ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            mContainer.setLayoutParams(params);
        }
        mContainer.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void setState(RefreshState state) {
        if (mCurState == state) {
            return;
        }
        mCurState = state;
        onStateChanged(state);
    }

    public RefreshState getState() {
        return mCurState;
    }

    public void onStateChanged(RefreshState state) {
        switch (state) {
            case RESET:
                onReset();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case REFRESHING:
                onRefreshing();
                break;
            case NO_MORE_DATA:
                onNoMoreData();
                break;
            default:
                break;
        }
    }

    /**
     * How far the layout has been pulled out, as a share of its content size.
     */
    public void onPull(float scale) {
    }

    public int getContentSize() {
        return mContainer != null ? mContainer.getHeight() : 0;
    }

    public abstract View createLoadingView(Context context, AttributeSet attrs);

    public abstract void setLastUpdatedLabel(CharSequence label);

    public abstract void onReset();

    public abstract void onPullToRefresh();

    public abstract void onReleaseToRefresh();

    public abstract void onRefreshing();

    public abstract void onNoMoreData();
}

package com.iqiyi.ishow.utils.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

/**
 * The load-more footer of a PullToRefreshBase: a spinner while loading and a line of text.
 */
public class FooterLoadingLayout extends LoadingLayout {

    private ProgressBar mProgressBar;
    private TextView mHintView;

    public FooterLoadingLayout(Context context) {
        super(context);
    }

    @Override
    public View createLoadingView(Context context, AttributeSet attrs) {
        LinearLayout container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER);
        int padding = (int) (context.getResources().getDisplayMetrics().density * 12);
        container.setPadding(0, padding, 0, padding);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHintView = new TextView(context);
        mHintView.setPadding(padding / 2, 0, 0, 0);
        container.addView(mProgressBar);
        container.addView(mHintView);
        return container;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
    }

    @Override
    public void onReset() {
        mProgressBar.setVisibility(View.GONE);
        mHintView.setText(R.string.pull_to_refresh_footer_hint);
    }

    @Override
    public void onPullToRefresh() {
        mProgressBar.setVisibility(View.GONE);
        mHintView.setText(R.string.pull_to_refresh_footer_hint);
    }

    @Override
    public void onReleaseToRefresh() {
        mProgressBar.setVisibility(View.GONE);
        mHintView.setText(R.string.pull_to_refresh_footer_release);
    }

    @Override
    public void onRefreshing() {
        mProgressBar.setVisibility(View.VISIBLE);
        mHintView.setText(R.string.pull_to_refresh_footer_loading);
    }

    @Override
    public void onNoMoreData() {
        mProgressBar.setVisibility(View.GONE);
        mHintView.setText(R.string.pull_to_refresh_footer_no_more);
    }
}

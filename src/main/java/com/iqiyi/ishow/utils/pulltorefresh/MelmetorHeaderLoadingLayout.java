/*
 * A pull-to-refresh header that inflates its own layout and forwards pull events to a
 * TriangleLoadingView. onPull turns the pull fraction into pixels for pullBy, onRefreshing starts
 * the spinner's frame loop, and onReset snaps the triangles to the refresh position and then runs
 * the animator that carries them back. getContentSize resets the triangle positions and reports
 * the header height, or 71 dp when headerContainer is null.
 */
package com.iqiyi.ishow.utils.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.ishow.liveroom.R;

public class MelmetorHeaderLoadingLayout extends LoadingLayout {

    public RelativeLayout headerContainer;
    public TriangleLoadingView triangleView;

    public MelmetorHeaderLoadingLayout(Context context) {
        super(context);
        initViews(context);
    }

    public MelmetorHeaderLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @Override
    public void onPull(float scaleOfLayout) {
        super.onPull(scaleOfLayout);
        // The pull fraction times the header height gives an absolute pixel offset: 0.5 on a 142
        // px header passes 71, and pullBy works out the change since the last call itself.
        triangleView.pullBy((int) (scaleOfLayout * getHeight()));
    }

    @Override
    public void onPullToRefresh() {

    }

    @Override
    public void onReleaseToRefresh() {

    }

    @Override
    public void onRefreshing() {
        triangleView.postRefresh();
    }

    @Override
    public void onNoMoreData() {

    }

    @Override
    public void onReset() {
        triangleView.showRefreshPosition();
        triangleView.startAnimator();
    }

    @Override
    public int getContentSize() {
        triangleView.resetPositions();
        if (headerContainer != null) {
            return headerContainer.getHeight();
        }
        // Uses the same 71 dp as TriangleLoadingView's default height.
        return (int) (getResources().getDisplayMetrics().density * 71);
    }

    @Override
    public View createLoadingView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_new, null);
        return view;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {

    }


    public final void initViews(Context context) {
        // The layout must contain tlv_loading, because onPull, onRefreshing, onReset and
        // getContentSize all dereference triangleView without a null check.
        triangleView = (TriangleLoadingView) findViewById(R.id.tlv_loading);
    }
}

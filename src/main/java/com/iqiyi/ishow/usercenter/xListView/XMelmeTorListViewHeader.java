/*
 * The pull-down refresh header. Its container's height is the visible pull distance and is kept at
 * the bottom of this view. setVisibleHeight clamps the height and drives the loading view's pull
 * position and progress, except while hiding (state 3). setState starts the loading view's
 * animations on entering states 2 and 3. isRefreshing is also true while an animation is still
 * running, and XListView uses that to block dragging.
 */
package com.iqiyi.ishow.usercenter.xListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.pulltorefresh.TriangleLoadingView;

import app.widget.DensityUtils;

/**
 * 下拉刷新header
 */
public class XMelmeTorListViewHeader extends LinearLayout {
	public LinearLayout container;
	// 0: normal, 1: ready, 2: loading, 3: hiding
	public int state = 0;
	public TriangleLoadingView loadingView;

	public XMelmeTorListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XMelmeTorListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public final void initView(Context context) {
		// 初始情况，设置下拉高度为0
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 0);
		container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_melmetor_header, null);
		addView(container, lp);
		setGravity(Gravity.BOTTOM);
		loadingView = (TriangleLoadingView) findViewById(R.id.tlv_loading);
	}

	public void setState(int state) {
		// A repeated state is ignored, so the animations are not restarted.
		if (state == this.state) return;
		switch (state) {
			case 0:
			case 1:
				break;
			case 2:
				loadingView.postRefresh();
				break;
			case 3:
				loadingView.showRefreshPosition();
				loadingView.startAnimator();
				break;
		}
		this.state = state;
	}

	public void setVisibleHeight(int height, boolean dragingDown) {
		if (height < 0) {
			height = 0;
		}

		//在隐藏动画结束之前，不去改变下拉刷新位置
		if (3 != state) {
			//更改下拉刷新位置
			loadingView.pullBy(height);

			// For example, a height equal to 71 dp in pixels gives 360 - 1.8 × 90 = 198, and the
			// progress set is 396. A height of 0 gives 360, and the progress set is 720.
			float angle = 360f - height * 1.8f / DensityUtils.dpToPx(getContext(), 71f) * 90f;
			// Progress is updated only while the header grows or is being dragged down, and never
			// in the loading state.
			if ((height >= getVisiableHeight() || dragingDown) && this.state != 2) {
				loadingView.setProgress(angle * 2f);
			}
		}

		if (height == 0 && this.state == 0) {
			// A fully collapsed header in the normal state puts the loading view back to its
			// starting positions.
			loadingView.resetPositions();
		}

		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		return lp.height;
	}

	public boolean isRefreshing() {
		return this.state == 2 || loadingView.isAnimating();
	}
}

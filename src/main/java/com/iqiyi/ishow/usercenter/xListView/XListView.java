/*
 * A ListView that adds a pull-down refresh header and a pull-up load-more footer. onTouchEvent
 * follows the finger in raw screen Y and damps each move by 1.8. At the top it grows the header's
 * height, and at the last item it grows the footer's bottom margin. On release it decides whether
 * to start refreshing (header at least headerHeight tall) or loading (margin over 50). It then
 * animates the header or footer back with a Scroller, which computeScroll applies frame by frame
 * according to scrollTarget. Callers end the work with stopRefresh and stopLoadMore. Outside
 * scroll listeners are stored separately and fed from this view's own OnScrollListener.
 */
package com.iqiyi.ishow.usercenter.xListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.iqiyi.ishow.liveroom.R;

public class XListView extends ListView implements AbsListView.OnScrollListener {

	public final String tag = XListView.class.getSimpleName();

	/**
	 * -1 means no gesture is being tracked. The release branch resets it so the next event reseeds
	 * it.
	 */
	public float lastY = -1;

	public Scroller scroller;

	public OnScrollListener scrollListener;

	public OnRefreshListener refreshListener;

	public XMelmeTorListViewHeader header;

	public FrameLayout headerContent;

	/**
	 * Measured once from the header content after its first layout, and 0 before that. It is the
	 * pull distance needed to trigger a refresh.
	 */
	public int headerHeight;

	public XListViewFooter footer;

	public boolean pullRefreshEnabled = true;
	public boolean pullLoadEnabled;

	public boolean refreshing = false;
	public boolean footerLoading;

	public boolean footerAdded = false;

	/**
	 * Cached from onScroll so touch handling can tell when the last item is visible.
	 */
	public int totalItems;

	// 0: header scrolling back, 1: footer scrolling back
	public int scrollTarget;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the animation has finished, so nothing is applied
		// after that.
		if (scroller.computeScrollOffset()) {
			if (scrollTarget == 0) {
				header.setVisibleHeight(scroller.getCurrY(), false);
			} else {
				footer.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
			// A listener that also implements OnScrollUpdateListener is told about every animation
			// frame as well as every drag step.
			notifyScrollCallback();
		}
		super.computeScroll();
	}

	public final void initView(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// The superclass setter is used because this class's override only stores the outside
		// listener. This view therefore receives the scroll events itself and forwards them.
		super.setOnScrollListener(this);

		// init header
		header = new XMelmeTorListViewHeader(context);
		headerContent = (FrameLayout) header.findViewById(R.id.xlistview_header_content);
		addHeaderView(header);

		// init footer
		footer = new XListViewFooter(context);

		// init header height
		header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			@SuppressWarnings("deprecation")
			public void onGlobalLayout() {
				headerHeight = headerContent.getHeight();
				// The listener removes itself, so headerHeight keeps its first measured value.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	public final void notifyScrollCallback() {
		if (scrollListener instanceof OnScrollUpdateListener) {
			((OnScrollUpdateListener) scrollListener).onUpdate(this);
		}
	}

	public final void resetFooterMargin() {
		int bottomMargin = footer.getBottomMargin();
		if (bottomMargin > 0) {
			scrollTarget = 1;
			// Animates the margin to 0 over 400 ms. For example, a margin of 80 gives
			// startScroll(0, 80, 0, -80).
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
			invalidate();
		}
	}

	public final void resetHeader() {
		int height = header.getVisiableHeight();
		// Cases: a hidden header does nothing; while refreshing, a header at or below full height
		// stays put; while refreshing and over-pulled, it snaps to headerHeight; otherwise it
		// collapses to 0. For example, refreshing at height 150 with headerHeight 100 gives a
		// delta of -50.
		if (height == 0) {
			return;
		}
		if (refreshing && height <= headerHeight) {
			return;
		}
		int finalHeight = 0;
		if (refreshing && height > headerHeight) {
			finalHeight = headerHeight;
		}
		scrollTarget = 0;
		int finalDelta = finalHeight - height;
		// Reached from stopRefresh once refreshing is cleared while the header is still fully
		// shown. The collapse waits another 800 ms, using the height and delta captured now.
		if (!refreshing && pullRefreshEnabled && height >= headerHeight) {
			postDelayed(
					new Runnable() {
						@Override
						public void run() {
							scroller.startScroll(0, height, 0, finalDelta, 400);
							invalidate();
						}
					},
					800L
					);
		} else {
			scroller.startScroll(0, height, 0, finalDelta, 400);
		}
		// Invalidating is what makes computeScroll run and step the Scroller.
		invalidate();
	}

	public final void startLoadMore() {
		footerLoading = true;
		footer.setState(2);
	}

	public final void updateFooterMargin(float bottomDelta) {
		// The damped delta is added to the current margin. For example, a margin of 40 plus 15
		// gives 55, which is over 50 and so sets the ready state. The footer ignores negative
		// margins.
		int bottomMargin = footer.getBottomMargin() + (int) bottomDelta;
		if (pullLoadEnabled && !footerLoading) {
			if (bottomMargin > 50) {
				footer.setState(1);
			} else {
				footer.setState(0);
			}
		}
		footer.setBottomMargin(bottomMargin);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			// Clears the flag at once. After 800 ms the header enters state 3 (hiding) and
			// resetHeader collapses it.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					header.setState(3);
					resetHeader();
				}
			}, 800L);
		}
	}

	public void stopLoadMore() {
		if (footerLoading) {
			footerLoading = false;
			footer.setState(0);
		}
	}

	public void setRefreshTime(String time) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		totalItems = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// While the header reports refreshing (state 2, or its animation still running), pulling
		// is disabled and the list scrolls normally.
		if (header.isRefreshing()) {
			return super.onTouchEvent(ev);
		} else {
			if (lastY == -1) {
				lastY = ev.getRawY();
			}

			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastY = ev.getRawY();
					break;
				case MotionEvent.ACTION_MOVE: {
					// Positive means the finger moved down.
					final float deltaY = ev.getRawY() - lastY;
					lastY = ev.getRawY();
					if (this.getFirstVisiblePosition() == 0 && (header.getVisiableHeight() > 0 || deltaY > 0)) {
						// Dividing by 1.8 damps the pull, so a 90 px drag grows the header by 50
						// px.
						updateHeaderHeight(deltaY / 1.8F);
						notifyScrollCallback();
					} else if (this.getLastVisiblePosition() == totalItems - 1
							&& (footer.getBottomMargin() > 0 || deltaY < 0)) {
						// An upward drag gives a negative delta, and the sign is flipped so the
						// footer margin grows.
						updateFooterMargin(-deltaY / 1.8F);
					}
					break;
				}
				default:
					// Every action other than down and move, such as up or cancel, is handled as a
					// release.
					lastY = -1; // reset
					if (this.getFirstVisiblePosition() == 0) {
						if (pullRefreshEnabled && header.getVisiableHeight() >= headerHeight) {
							// refreshing is set before resetHeader, so the header settles at
							// headerHeight instead of collapsing.
							refreshing = true;
							header.setState(2);
							if (refreshListener != null) {
								refreshListener.onRefresh();
							}
						}
						resetHeader();
					}
					if (this.getLastVisiblePosition() == totalItems - 1) {
						// Uses the same 50 px threshold that updateFooterMargin uses for the ready
						// state.
						if (pullLoadEnabled && footer.getBottomMargin() > 50) {
							startLoadMore();
						}
						resetFooterMargin();
					}
					break;
			}
			return super.onTouchEvent(ev);
		}
	}

	public final void updateHeaderHeight(float delta) {
		header.setVisibleHeight((int) delta + header.getVisiableHeight(), true);

		if (pullRefreshEnabled && !refreshing) {
			if (header.getVisiableHeight() > headerHeight) {
				header.setState(1);
			} else {
				header.setState(0);
			}
		}
		// Keeps the list pinned to its first row while the header grows.
		setSelection(0);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		if (!pullLoadEnabled) {
			footer.hideContent();
			footer.setOnClickListener(null);
		} else {
			footerLoading = false;
			footer.showContent();
			footer.setState(0);
			// When loading is enabled, tapping the footer also starts loading.
			footer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		if (!pullRefreshEnabled) {
			// INVISIBLE hides the header content but keeps its layout space.
			headerContent.setVisibility(INVISIBLE);
		} else {
			headerContent.setVisibility(VISIBLE);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added only once, before the first adapter is set.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stores the outside listener instead of replacing this view's own, which keeps the
		// forwarding in onScroll working.
		scrollListener = l;
	}

	public void setXListViewListener(OnRefreshListener l) {
		refreshListener = l;
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnScrollUpdateListener extends OnScrollListener {
		void onUpdate(View view);
	}
}

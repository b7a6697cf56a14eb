/*
 * ScrollView that reports each scroll position change to one optional listener registered with
 * setScrollViewListener.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class QYScrollView extends ScrollView{
	
	private ScrollViewListener mScrollViewListener;

	public QYScrollView(Context context) {
		super(context);
	}
	

	public QYScrollView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public QYScrollView(Context context, AttributeSet attributeSet,
			int defStyle) {
		super(context, attributeSet, defStyle);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		mScrollViewListener = scrollViewListener;
	}

	/**
	 * Calls super first, then passes the new (l, t) and previous (oldl, oldt) offsets along with
	 * this view. With no listener, only the default behaviour runs.
	 */
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollViewListener != null) {
			mScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	public interface ScrollViewListener {
		void onScrollChanged(QYScrollView scrollView, int l, int t,
				int oldl, int oldt);
	}

}

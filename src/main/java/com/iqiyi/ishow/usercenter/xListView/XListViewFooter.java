/*
 * The load-more footer. Its content view's bottom margin stands for the pull-up distance, and
 * XListView reads and writes it while dragging and animating. setState swaps between the hint text
 * and the progress bar. showContent and hideContent switch the content height between wrap and 0,
 * which XListView uses when load-more is turned on or off.
 */
package com.iqiyi.ishow.usercenter.xListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

public class XListViewFooter extends RelativeLayout {

	public Context context;
	public View contentView;
	public View progressBar;
	public TextView hintView;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public final void initView(Context context) {
		this.context = context;
		// Inflated without a parent and then given full width and wrap-content height, so the
		// content's LayoutParams are the RelativeLayout type cast below.
		RelativeLayout moreView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		contentView = moreView.findViewById(R.id.xlistview_footer_content);
		progressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		hintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}

	// 0: normal, 1: ready, 2: loading
	public void setState(int state) {
		// Any state other than 1 or 2 falls through to the normal hint. State 1 shows the ready
		// hint, and state 2 shows only the progress bar.
		hintView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		hintView.setVisibility(View.INVISIBLE);
		if (state == 1) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == 2) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setBottomMargin(int height) {
		// Negative values are ignored, so the margin never goes below 0 even when a drag or
		// animation overshoots.
		if (height < 0) return;
		LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
		lp.bottomMargin = height;
		contentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
		return lp.bottomMargin;
	}

	public void showContent() {
		LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(lp);
	}

	public void hideContent() {
		LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
		// A height of 0 hides the footer without removing it from the list.
		lp.height = 0;
		contentView.setLayoutParams(lp);
	}

}

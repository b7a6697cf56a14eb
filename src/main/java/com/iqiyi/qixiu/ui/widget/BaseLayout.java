/*
 * Abstract RelativeLayout base that, while it is being constructed, replaces its children with the
 * layout a subclass names. It then binds the subclass's annotated views and hands the result to a
 * hook.
 */
package com.iqiyi.qixiu.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

public abstract class BaseLayout extends RelativeLayout {
	public String tag = "BaseLayout";
	public Context context;
	public View contentView;
	public LayoutInflater inflater;

	public BaseLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public abstract int getContentViewId();

	// 子类在布局加载并绑定后的回调
	public void onContentInflated(View contentView) {
	}

	public View inflateContent() {
		if(inflater != null){
			this.removeAllViews();
			// Because the layout is attached to this view, inflate returns this layout itself
			// rather than the inflated child, so contentView is this.
			return inflater.inflate(getContentViewId(), this, true);
		}
		return null;
	}

	/**
	 * getContentViewId and onContentInflated run from here, before subclass field initializers, so
	 * they must not rely on subclass fields.
	 */
	public BaseLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflater = LayoutInflater.from(context);
		contentView = inflateContent();
		ButterKnife.bind(contentView);
		tag = this.getClass().getSimpleName();
		onContentInflated(contentView);
	}
}

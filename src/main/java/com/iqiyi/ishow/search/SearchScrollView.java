/*
 * Extends ScrollView so that one optional listener hears about every scroll-position change; the
 * callback takes no arguments, so the listener learns only that the view scrolled, not the new or
 * old offsets.
 */
package com.iqiyi.ishow.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SearchScrollView extends ScrollView {

    public OnScrollChangedListener scrollListener;

    public SearchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The null check lets the view scroll normally when no listener has been set.
        if (scrollListener != null) {
            scrollListener.onScrolled();
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public SearchScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnScrollChangedListener {
        void onScrolled();

    }
}

/*
 * A GridView that, unless the canScrolling attribute is true, measures its height against an
 * AT_MOST limit too large to bind. The grid then reports the full height of all its rows rather
 * than a scrolling window. With canScrolling set, it measures as a normal GridView.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.iqiyi.ishow.qxcommon.R;

public class InnerGridView extends GridView {

    public int height = 0;
    /**
     * Read once from XML in the constructor and checked on every measure, so a later change only
     * takes effect on the next layout request.
     */
    public boolean canScrolling = false;

    public InnerGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InnerGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InnerGridView, defStyleAttr, 0);
        try {
            canScrolling = a.getBoolean(R.styleable.InnerGridView_canScrolling, false);
        } finally {
            a.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (canScrolling) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // MeasureSpec keeps the mode in the top two bits, so the size is shifted right by two
            // to fit the remaining 30 bits; a larger value would spill into the mode bits.
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
        }
    }

    /**
     * 设置gridview的高度
     */
    public void setHeight(int height) {
        this.height = height;
    }

}

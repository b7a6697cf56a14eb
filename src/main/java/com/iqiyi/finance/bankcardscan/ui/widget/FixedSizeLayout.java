/*
 * Centres every child in one box of a fixed size, all children sharing the same bounds and stacked
 * over one another. setFixedSize stores the size and requests a new layout pass. The layout's own
 * size comes from the parent's spec, never from its children.
 */
package com.iqiyi.finance.bankcardscan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * @func desc 大小固定区域
 */
public class FixedSizeLayout extends ViewGroup {
    public static final String TAG = FixedSizeLayout.class.getSimpleName();

    public int fixedWidth;
    public int fixedHeight;

    public FixedSizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FixedSizeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public final void init() {
    }

    public void setFixedSize(int fixedWidth, int fixedHeight) {
        this.fixedWidth = fixedWidth;
        this.fixedHeight = fixedHeight;

        this.requestLayout();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // A nonpositive fixed dimension falls back to this layout's own measured size.
        int width = fixedWidth > 0 ? fixedWidth : getMeasuredWidth();
        int height = fixedHeight > 0 ? fixedHeight : getMeasuredHeight();
        // Offset that centres the box: a 1080 pixel wide layout with a 720 pixel box gives 180,
        // and a box larger than the layout gives a negative offset.
        int paddingTop = (b - t - (height + 0)) / 2;
        int paddingLeft = (r - l - (width + 0)) / 2;

        l = paddingLeft + 0;
        r = l + width;
        t = paddingTop + 0;
        b = t + height;

        for (int i = 0, N = getChildCount(); i < N; ++i) {
            getChildAt(i).layout(l, t, r, b);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Children are measured exactly at the fixed size only when both dimensions are set;
        // otherwise this pass leaves them unmeasured.
        if (fixedHeight != 0 && fixedWidth != 0) {
            for (int i = 0, count = getChildCount(); i < count; ++i) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY));
            }
        }
        int widthSize = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int heightSize = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }
}

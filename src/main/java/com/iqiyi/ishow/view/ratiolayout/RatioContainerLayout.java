/*
 * Places each child that implements CropRatio at fractions of this container's width and height:
 * left and top come from the left and top ratios, size from the width and height ratios. Children
 * that are not CropRatio, or whose ratios fall outside 0..1, are skipped by onLayout and get no
 * layout call from it; measuring is left to FrameLayout.
 */
package com.iqiyi.ishow.view.ratiolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import ratio.CropRatio;

/**
 * 内部放置 用来动态定位的 子view的 容器
 * 该view会使用 指定的通过父布局的宽高的比例 来规定 每个孩子的 位置和尺寸
 * 该布局本身是一个 普通的,标准的 FrameLayout
 */
public class RatioContainerLayout extends FrameLayout {

    public RatioContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {

        int childCount = getChildCount();

        int containerWeight = getWidth();

        int containerHeight = getHeight();

        if (childCount < 1) {
            return;
        }

        for (int i = 0; i < childCount; i++) {

            View child = getChildAt(i);
            if (!(child instanceof CropRatio) || hasInvalidRatio(child)) {
                continue;
            }

            int width = containerWeight;
            int height = containerHeight;

            CropRatio childRatio = (CropRatio) child;

            // Products are truncated by the int casts, e.g. 0.333 * 1000 gives 333.
            float paddingLeftExtra = childRatio.getLeftRatio() * width;

            float paddingTopExtra = childRatio.getTopRatio() * height;

            // Offsets start from this container's own origin, and padding is not
            // applied.
            int own_left = (int) (paddingLeftExtra);

            int own_top = (int) (paddingTopExtra);

            // Example: a 1000 px wide container with leftRatio 0.25 and widthRatio 0.5 gives left
            // = 250 and right = left + 500.
            int own_right = own_left + (int) (childRatio.getWidthRatio() * width);

            int own_bottom = own_top + (int) (childRatio.getHeightRatio() * height);

            child.layout(own_left, own_top, own_right, own_bottom);
        }
    }


    /**
     * Each ratio is checked alone and both 0 and 1 are allowed, so leftRatio 0.8 with widthRatio
     * 0.5 passes and, in a 1000 px container, lays out from 800 to 1300. Views that are not
     * CropRatio count as valid here; onLayout filters them out first.
     */
    public final boolean hasInvalidRatio(View child) {

        if (!(child instanceof CropRatio)) {
            return false;
        }

        CropRatio childRatio = (CropRatio) child;

        return childRatio.getLeftRatio() > 1 ||

                childRatio.getLeftRatio() < 0 ||

                childRatio.getTopRatio() > 1 ||

                childRatio.getTopRatio() < 0 ||

                childRatio.getWidthRatio() > 1 ||

                childRatio.getWidthRatio() < 0 ||

                childRatio.getHeightRatio() > 1 ||

                childRatio.getHeightRatio() < 0;

    }


}

/*
 * Layout params for a FrameLayout child that also hold the pixel box chosen for it, kept both as
 * four ints and as a Rect used for overlap tests; setChildBounds writes both at once, and toString
 * prints only the ints.
 */
package com.iqiyi.ishow.view.randomlayout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ChildViewBound extends FrameLayout.LayoutParams {
    public ChildViewBound(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int childLeft;
    public int childTop;
    public int childRight;
    public int childBottom;

    //view 所占用的空间根据childLeft和childTop等信息记录的
    //bounds 是用来检查这个 view是否与中间区域有重合
    public Rect bounds = new Rect();

    public ChildViewBound(int width, int height) {
        super(width, height);
    }

    public void setChildBounds(int left, int top, int right, int bottom) {
        this.childLeft = left;
        this.childTop = top;
        this.childRight = right;
        this.childBottom = bottom;

        bounds.set(left, top, right, bottom);
    }

    /**
     * Returns the live Rect itself, so a caller that changes it, as Rect.intersect does, changes
     * these params too.
     */
    public Rect getBounds() {
        return this.bounds;
    }

    @Override
    public String toString() {
        return "ChildViewBound [childLeft=" + childLeft + ", childTop="
                + childTop + ", childRight=" + childRight + ", childBottom="
                + childBottom + "]";
    }
}

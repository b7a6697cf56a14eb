/*
 * A LinearLayout row for tabs that clears the will-not-draw flag in both constructors, so its
 * onDraw is invoked.
 */
package com.iqiyi.ishow.newtask.tabview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TaskSlidingTabView extends LinearLayout {

    public TaskSlidingTabView(Context context) {
        this(context, null);
    }

    public TaskSlidingTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

}

/*
 * A horizontally scrolling strip whose only child is a TaskSlidingTabView, stretched to fill the
 * viewport. It exposes the screen width and a 24 dp padding value, in pixels, as public fields.
 */
package com.iqiyi.ishow.newtask.tabview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

public class TaskSlidingTabLayout extends HorizontalScrollView {

    public final TaskSlidingTabView tabContainer;

    public int screenWidth;

    public int tabPaddingPx;

    public TaskSlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskSlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // Converts 24 dp to pixels by scaling with display density and truncating; for example,
        // density 3.0 gives 72 px.
        tabPaddingPx = (int) (24 * getResources().getDisplayMetrics().density);
        tabContainer = new TaskSlidingTabView(context);
        addView(tabContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        DisplayMetrics dm = new DisplayMetrics();
        // The context must be an Activity, because any other context makes this cast throw
        // ClassCastException.
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

}

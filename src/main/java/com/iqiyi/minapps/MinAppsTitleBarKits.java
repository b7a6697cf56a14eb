package com.iqiyi.minapps;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Reaches the mini-app title bar of an activity: the MinAppsTitleBar that the mini-app container
 * put into the activity's window, or none when the activity runs outside such a container.
 */
public class MinAppsTitleBarKits {
    private final Activity activity;

    private MinAppsTitleBarKits(Activity activity) {
        this.activity = activity;
    }

    public static MinAppsTitleBarKits with(Activity activity) {
        return new MinAppsTitleBarKits(activity);
    }

    /** The activity's title bar, or null when its window holds none. */
    public MinAppsTitleBar getTitleBar() {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        return find(activity.getWindow().peekDecorView());
    }

    private static MinAppsTitleBar find(View view) {
        if (view instanceof MinAppsTitleBar) {
            return (MinAppsTitleBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                MinAppsTitleBar bar = find(group.getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }
}

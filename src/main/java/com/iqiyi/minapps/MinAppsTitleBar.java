package com.iqiyi.minapps;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.minapps.kits.menu.MinAppsMenu;

/** The title bar that the mini-app container puts at the top of an activity: a title and a menu. */
public class MinAppsTitleBar extends LinearLayout {
    private final TextView titleView;
    private final MinAppsMenu menu = new MinAppsMenu();

    public MinAppsTitleBar(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        addView(titleView);
    }

    public MinAppsMenu getMenu() {
        return menu;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }
}

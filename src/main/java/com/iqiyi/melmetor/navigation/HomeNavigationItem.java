/*
 * One tab of the bar. It inflates its own layout, and setSelected switches between a selected icon
 * and a normal icon and picks that state's title and text color from two-slot arrays. The red dot
 * and the tips view are toggled separately by the bar.
 */
package com.iqiyi.melmetor.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.melmetor.R;

public class HomeNavigationItem extends FrameLayout {

    /**
     * Slot 0 is shown when selected and slot 1 otherwise; titles and textColors use the same slot
     * order.
     */
    public AppCompatImageView[] icons;
    public AppCompatTextView titleView;
    public AppCompatTextView tipsView;
    public View redDot;

    /**
     * These start as zeros and nulls and are read only inside setSelected, so whoever fills them
     * must call setSelected again to refresh the title and color.
     */
    public int[] textColors = new int[2];
    public String[] titles = new String[2];
    /**
     * Stays -1 until the bar's bindItemClicks assigns the item's position.
     */
    public int tabIndex = -1;

    public HomeNavigationItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeNavigationItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        setClipChildren(false);
        LayoutInflater.from(getContext()).inflate(R.layout.item_home_navigation, this);

        icons = new AppCompatImageView[]{
                findViewById(R.ViewIds.icon_selected),
                findViewById(R.ViewIds.icon_normal)
        };

        titleView = findViewById(R.ViewIds.tv_title);
        tipsView = findViewById(R.ViewIds.tv_num_tips);
        redDot = findViewById(R.ViewIds.red_dot);

        // Puts the freshly inflated item into the normal state, so the selected icon starts
        // hidden.
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        // Keeps the view's own selected state, used by state-based drawables, in step with the
        // icon swap.
        super.setSelected(selected);

        icons[0].setVisibility(selected ? VISIBLE : GONE);
        icons[1].setVisibility(selected ? GONE : VISIBLE);

        titleView.setText(titles[selected ? 0 : 1]);
        titleView.setTextColor(textColors[selected ? 0 : 1]);
    }

    public void setRedDotVisible(boolean visible) {
        redDot.setVisibility(visible ? VISIBLE : View.GONE);
    }
}

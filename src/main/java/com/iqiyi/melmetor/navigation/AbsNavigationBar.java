/*
 * Hosts a bar of five tab items inflated from one layout and turns item clicks into tab selection.
 * initViews runs from the constructor. It inflates the layout, collects the items in a fixed
 * order, tags each item with its array index and registers this view as their click listener. A
 * click goes through onClick to selectTab, which asks the optional listener before moving the
 * selected state from the old item to the new one, and then calls the onTabClicked hook.
 * Subclasses supply their own subview setup and the mine-tab tip methods.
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

import com.iqiyi.melmetor.R;

import app.grayscale.GrayModeHelper;

public abstract class AbsNavigationBar extends FrameLayout implements View.OnClickListener {
    public AppCompatImageView backgroundView;
    public HomeNavigationItem[] items;
    /**
     * -1 means no tab is selected yet, so the first selectTab call has no previous item to clear.
     */
    public int selectedIndex = -1;

    public NavigationItemSelectListener navigationListener;

    public AbsNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Runs from the superclass constructor, so onInitSubviews executes before a subclass's own
     * field initializers have run; an override can rely only on the fields set here.
     */
    public final void initViews() {
        // Clears existing children first so a repeated call does not stack a second copy of the
        // inflated layout.
        removeAllViews();
        setClipChildren(false);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.layout_home_navigation, this);
        GrayModeHelper.applyGrayscaleToView(view);

        backgroundView = findViewById(R.ViewIds.iv_background);
        // The order of the ids below fixes each tab's index, which is the number selectTab and the
        // listener receive.
        items = new HomeNavigationItem[5];
        items[0] = findViewById(R.ViewIds.item_home);
        items[1] = findViewById(R.ViewIds.item_nearby);
        items[2] = findViewById(R.ViewIds.item_message);
        items[3] = findViewById(R.ViewIds.item_moment);
        items[4] = findViewById(R.ViewIds.item_mine);

        // Must follow filling the array, because it walks items to assign each tabIndex.
        bindItemClicks();
        onInitSubviews();
    }

    public void setNavigationItemSelectListener(NavigationItemSelectListener listener) {
        this.navigationListener = listener;
    }

    public abstract void onInitSubviews();

    public interface NavigationItemSelectListener {
        /**
         * 即将选中哪个Tab
         */
        boolean shouldSelectTab(int index);

        /**
         * 已经选中某个Tab
         */
        void onTabSelected(int index);

        /**
         * 重复选中某Tab
         */
        void onTabReselected(int index);
    }

    /**
     * An out-of-range index is ignored. Choosing the current tab only reports onTabReselected.
     * Otherwise the listener can veto with false and leave the selection unchanged; with no
     * listener, selection always proceeds. Example: with tab 1 selected, selectTab(3) clears item
     * 1, sets selectedIndex to 3, marks item 3 and then reports onTabSelected(3).
     */
    public void selectTab(int index) {
        if (index < 0 || index >= items.length) {
            return;
        }

        if (index == selectedIndex) {
            if (navigationListener != null) {
                navigationListener.onTabReselected(index);
            }

            return;
        }

        if (navigationListener != null) {
            boolean should = navigationListener.shouldSelectTab(index);
            if (!should) {
                return;
            }
        }

        if (selectedIndex >= 0) {
            items[selectedIndex].setSelected(false);
        }

        // The listener is told only after the index and visuals are updated, so onTabSelected sees
        // selectedIndex already equal to index.
        selectedIndex = index;
        items[index].setSelected(true);

        if (navigationListener != null) {
            navigationListener.onTabSelected(index);
        }
    }

    public void hideAllRedDots() {
        for (HomeNavigationItem item : items) {
            item.setRedDotVisible(false);
        }
    }

    /**
     * Expects index in 0..items.length-1; any other value throws ArrayIndexOutOfBoundsException.
     */
    public void setRedDotVisible(int index, boolean visible) {
        items[index].setRedDotVisible(visible);
    }

    public void setTabTips(int index, boolean show, String tips) {
        if (index < 0 || index >= items.length) {
            return;
        }

        // Visibility and text are set independently, so hiding the tip still stores the given
        // text.
        items[index].tipsView.setVisibility(show? VISIBLE: GONE);
        items[index].tipsView.setText(tips);
    }

    public final void bindItemClicks() {
        for (int index = 0; index < items.length; index++) {
            items[index].tabIndex = index;
            items[index].setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

        // Only item views carry a tabIndex; any other view using this listener is ignored.
        if (v instanceof HomeNavigationItem) {
            HomeNavigationItem item = (HomeNavigationItem) v;
            selectTab(item.tabIndex);
            // Runs after selectTab even when the selection was vetoed or was a reselect.
            onTabClicked(item.tabIndex);
        }
    }

    public void onTabClicked(int index) {

    }

    public abstract void setMineTabTip(boolean show, @Nullable String content);

    public abstract void setMineTabTipsVisibity(boolean show);
}

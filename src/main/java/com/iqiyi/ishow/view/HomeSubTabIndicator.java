/*
 * Horizontally scrolling strip of text tabs built from a list of SubCategory entries, one tab per
 * entry at the same index. setData rebuilds the tabs through addTab and selects defaultIndex.
 * setCurrentItem moves the selected state and white text to one tab and turns the previous tab
 * grey again. Taps go through tabClickListener: a new tab is selected and reported through
 * onTabSelected, while a tap on the selected tab is reported through onTabReselected.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.iqiyi.ishow.beans.config.SubCategory;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeSubTabIndicator extends HorizontalScrollView {
    /**
     * Static, so it is shared by every instance and used by each setData call.
     */
    public static int defaultIndex = 0;
    /**
     * -1 means no tab is selected; it is also the value setData resets to.
     */
    public int selectedIndex = -1;

    public LinearLayout container;
    public List<TextViewWrapper> tabs = new ArrayList<>();

    /**
     * tabWidth, titleSize and tabPadding are read in addTab, so they affect only tabs added after
     * they are set.
     */
    public int tabWidth = LayoutParams.WRAP_CONTENT;

    /**
     * Text size in sp.
     */
    public int titleSize = 12;

    public int tabMargin = 5;

    /**
     * Horizontal padding in dp, converted to px for each tab.
     */
    public int tabPadding = 15;

    public HomeSubTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContainer();
    }

    public final void addTab(int position, CharSequence text) {
        TextViewWrapper tab = new TextViewWrapper(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth, LayoutParams.WRAP_CONTENT);
        // Every tab gets a fixed 5 dp margin on each side.
        params.leftMargin = DensityUtils.dip2px(getContext(), 5.0f);
        params.rightMargin = DensityUtils.dip2px(getContext(), 5.0f);

        tab.setText(text);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        tab.setTextColor(Color.parseColor("#848484"));
        // The index stored on the tab is what the click listener reads back to find its
        // SubCategory.
        tab.setIndex(position);

        int paddingX = DensityUtils.dip2px(getContext(), tabPadding);
        int paddingY = DensityUtils.dip2px(getContext(), 6.0f);

        tab.setOnClickListener(tabClickListener);
        tab.setPadding(paddingX, paddingY, paddingX, paddingY);
        tab.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_home_sub_tab));

        container.addView(tab, params);
        tabs.add(tab);
    }

    public final void initContainer() {
        // A HorizontalScrollView holds a single child, so all tabs go into this one LinearLayout
        // and never into the scroll view itself.
        removeAllViews();
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        container = new LinearLayout(getContext());
        container.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(container, lp);
    }

    public void resetScroll() {
        // When the selected tab is already current, setCurrentItem returns early, so only the
        // scroll position changes.
        setCurrentItem(selectedIndex < 0 ? 0 : selectedIndex);
        this.smoothScrollTo(0, 0);
        if (container != null) {
            container.scrollTo(0, 0);
        }
    }

    public SubCategory getCurrentSubCategory() {
        if (subCategories != null && subCategories.size() > 0) {
            int currentSelectedIndex = this.selectedIndex;
            // A missing or out-of-range selection falls back to the first entry, so a non-empty
            // list always yields a category.
            if(currentSelectedIndex == -1 || currentSelectedIndex >= subCategories.size()){
                currentSelectedIndex = 0;
            }
            SubCategory category = subCategories.get(currentSelectedIndex);
            return category;
        }
        return null;
    }

    public void setCurrentItem(int index) {
        if (index == selectedIndex) {
            return;
        }
        // An index past the last tab is ignored and keeps the current selection.
        if (tabs.size() <= index) {
            return;
        }
        // The old tab is restored only if it is still within the current tab list.
        if (selectedIndex >= 0 && selectedIndex < tabs.size()) {
        	tabs.get(selectedIndex).setSelected(false);
        	tabs.get(selectedIndex).setTextColor(Color.parseColor("#848484"));
        }

        this.selectedIndex = index;
        tabs.get(selectedIndex).setSelected(true);
        tabs.get(selectedIndex).setTextColor(Color.parseColor("#ffffff"));
    }

    public List<SubCategory> subCategories = null;

    public void setData(List<SubCategory> subCategories) {
        // A null or empty list is ignored, so the previous tabs stay on screen.
        if (subCategories == null || subCategories.size() <= 0) {
            return;
        }
        this.subCategories = subCategories;
        container.removeAllViews();
        tabs.clear();
        // Without this reset, setCurrentItem(defaultIndex) could match the old selection and
        // return before highlighting any new tab.
        selectedIndex = -1;
        for (int i = 0; i < subCategories.size(); i++) {
            SubCategory subCategory = subCategories.get(i);
            // An entry with an empty name gets a fixed placeholder label.
            addTab(i, TextUtils.isEmpty(subCategory.live_cate_name) ? "空" : subCategory.live_cate_name);
        }
        setCurrentItem(defaultIndex);
    }

    public interface TabSelectListener {
        void onTabSelected(SubCategory subCategory);

        void onTabReselected(SubCategory subCategory);

    }

    public TabSelectListener tabSelectListener;

    public void setOnTabSelectListener(TabSelectListener subTabSelectListener) {
        tabSelectListener = subTabSelectListener;
    }

    public void setTabLeftRightPadding(int padding) {
        this.tabPadding = padding;
    }

    public void setTabWidth(int tabWidth) {
        this.tabWidth = tabWidth;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    /**
     * Relies on the tab index matching the position in subCategories, which setData guarantees by
     * building both in the same order.
     */
    public final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = ((TextViewWrapper) v).getIndex();
            if (selectedIndex == index) {
                if (tabSelectListener != null) {
                    tabSelectListener.onTabReselected(subCategories.get(index));
                }
            } else {
                setCurrentItem(index);
                if (tabSelectListener != null) {
                    tabSelectListener.onTabSelected(subCategories.get(index));
                }
            }
        }

    };
}

/*
 * Shows a horizontally scrolling row of tabs kept in step with a ViewPager. Each tab is a text
 * item or, for categories flagged for it, an image item, held in tabs and added to tabContainer in
 * page order. setViewPager registers this view as the pager's page listener and rebuilds the tabs
 * from its adapter. Selection then flows through setCurrentItem, from swipes via onPageSelected
 * and from taps via tabClickListener; it marks the tab, moves the pager and posts a scroll that
 * brings the tab into view. Layout fields such as tabWidth and titleSize are read only while tabs
 * are built, while the color and size setters change only tabs that already exist.
 */
package com.iqiyi.ishow.view.indicator;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.ishow.beans.config.Category;
import com.iqiyi.ishow.qxcommon.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.indicator.item.IndicatorItem;

import app.widget.DensityUtils;

import imageloader.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import widget.TabLinearLayout;

import pager.CategoryPagerAdapter;

import tab.IndicatorTab;

/**
 * 首页Indicator
 */
public class HomeLiveTabIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Stands in for a null page or tab title, so every tab gets some text to set.
     */
    public static final CharSequence EMPTY_TITLE = "";
    // indicator的最小单位宽度
    // -1 为填充屏幕，-2为 wrap_content
    public int tabWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Passed to each new text tab's setTextSize, which TextView reads as sp, so 14 means 14sp.
     */
    public int titleSize = 14;
    public int tabSpacing = 5;
    // 下划线的顶边距
    public int indicatorTopMargin = 3;

    // 选中文字大小是否需要单独指定
    public boolean textSizeSelectable;
    /**
     * In dp, and given to text tabs only when tabWidth is WRAP_CONTENT; with a fixed or
     * MATCH_PARENT width the tabs get no padding.
     */
    public int tabLeftRightPadding = 15;

    public ViewPager viewPager;
    /**
     * Kept parallel to the children of tabContainer: entry i is child i and carries index i, which
     * scrollToTab and setCurrentItem rely on.
     */
    public List<IndicatorTab> tabs = new ArrayList<>();
    public TabLinearLayout tabContainer;

    public ViewPager.OnPageChangeListener onPageChangeListener;
    /**
     * Scroll posted by scrollToTab and not yet run; kept so a newer scroll can cancel it and so
     * detaching and reattaching can drop and repost it.
     */
    public Runnable pendingScroll;
    /**
     * Index of the selected tab, -1 before any selection; reset to -1 whenever the tabs are
     * rebuilt so the first setCurrentItem call is not skipped as a repeat.
     */
    public int selectedIndex = -1;
    public boolean clickEnabled = true;

    /**
     * Sets the pixel underline margin and creates the scroll container; no tabs exist until
     * setViewPager, bindViewPager or setTabTitles runs.
     */
    public HomeLiveTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        initIndicatorMargin();
        setupContainer();
    }

    public final void addCategoryTab(int pos, Category category) {
        // An image tab is built only when show_live_img equals "1" and img is not blank; any other
        // category falls back to a text tab with its title.
        if (TextUtils.equals("1", category.show_live_img) && !StringUtils.isBlank(category.img)) {
            // tabWidth is passed as the image width, which ImageViewWithIndicator applies only
            // when positive, so the default WRAP_CONTENT (-2) keeps the image at its own size.
            ImageViewWithIndicator tab = new ImageViewWithIndicator(getContext(), tabWidth, indicatorTopMargin);
            // Unlike text tabs, image tabs always wrap their content in width, whatever tabWidth
            // holds.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tab.setIndex(pos);
            tab.setFocusable(true);
            tab.setOnClickListener(tabClickListener);
            ImageLoader2.with(getContext()).load(category.img).into(tab.getTabImage());
            tabContainer.addView(tab, lp);
            tabs.add(tab);
        } else {
            addTextTab(pos, category.title);
        }
    }

    public final void addTextTab(final int pos, CharSequence title) {
        // With tabWidth -2 the item gets tabLeftRightPadding dp on each side; with any other width
        // it gets none.
        IndicatorItem tab = new IndicatorItem(getContext(), tabWidth == ViewGroup.LayoutParams.WRAP_CONTENT ? tabLeftRightPadding : 0, textSizeSelectable);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        tab.setIndex(pos);
        tab.setText(title);
        tab.setTextSize(titleSize);
        tab.setLayoutParams(lp);
        tab.setOnClickListener(tabClickListener);
        tab.setIndicatorTopMargin(indicatorTopMargin);
        // Adding to the container and to tabs together keeps the two lists aligned by index.
        tabContainer.addView(tab, lp);
        tabs.add(tab);
    }

    public final void scrollToTab(int position) {
        // Read before posting; a position with no child gives null here, so callers pass only
        // positions that exist, as setCurrentItem checks.
        final View child = tabContainer.getChildAt(position);

        // Only the latest requested scroll runs; an earlier one still queued is cancelled.
        if (pendingScroll != null) {
            HomeLiveTabIndicator.this.removeCallbacks(pendingScroll);
        }
        // Posted rather than run at once so that tabs just added have been laid out and report
        // their real left and right edges.
        HomeLiveTabIndicator.this.post(pendingScroll = new Runnable() {
            @Override
            public void run() {
                // Example: scrolled to 0, view width 500, margin 20 and a tab spanning 600 to 700
                // gives 700 - 500 + 20 = 220; a tab spanning 100 to 200 while scrolled to 300
                // gives 100; a fully visible tab leaves the scroll unchanged.
                int scrollAmount = getScrollX();
                // 标签左侧超出可见区域时，滚动到标签左边缘；右侧超出时，滚动到右边缘并留出右边距
                if (scrollAmount > child.getLeft()) {
                    scrollAmount = child.getLeft();
                } else if (scrollAmount < child.getRight() - getWidth() +
                        getResources().getDimensionPixelSize(R.dimen.livehall_indicator_margin_right_width)) {
                    scrollAmount = child.getRight() - getWidth() +
                            getResources().getDimensionPixelSize(R.dimen.livehall_indicator_margin_right_width);
                }

                HomeLiveTabIndicator.this.smoothScrollTo(scrollAmount, 0);
                // Cleared after running so onAttachedToWindow does not repeat a finished scroll.
                pendingScroll = null;
            }
        });
    }

    public final void setupContainer() {
        // Clears any child first, since a HorizontalScrollView can hold only one direct child.
        removeAllViews();

        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);

        tabContainer = new TabLinearLayout(getContext(), R.attr.vpiTabPageIndicatorStyle);
        tabContainer.setOverScrollMode(OVER_SCROLL_NEVER);
        // The container wraps its width so the row can grow past the view and be scrolled.
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Requires viewPager to be set; rebuilds every tab from the adapter and reselects the pager's
     * current page. Call it again after the adapter's data changes, because setViewPager does
     * nothing for a pager that is already bound.
     */
    public void populateFromAdapter() {
        PagerAdapter adapter = viewPager.getAdapter();

        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        tabContainer.removeAllViews();
        tabs.clear();
        selectedIndex = -1;

        // When the adapter supplies a non-empty category list, tabs come from categories and page
        // titles go unused; that list must hold at least getCount() entries or get(i) fails.
        List<Category> categories = null;
        if (adapter instanceof CategoryPagerAdapter) {
            categories = ((CategoryPagerAdapter) adapter).getCategories();
        }

        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) title = EMPTY_TITLE;

            if (categories != null && categories.size() > 0) {
                addCategoryTab(i, categories.get(i));
            } else {
                addTextTab(i, title);
            }
        }

        // With selectedIndex reset to -1, this selects the current page whenever a tab exists for
        // it.
        setCurrentItem(viewPager.getCurrentItem());
        requestLayout();
    }

    /**
     * Builds plain text tabs without reading a pager adapter; null or empty input leaves the
     * existing tabs untouched. The first tab is then selected, which also moves a bound pager to
     * page 0.
     */
    public void setTabTitles(String... tabTitles) {
        if (tabTitles == null || tabTitles.length == 0) {
            return;
        }

        tabContainer.removeAllViews();
        tabs.clear();
        selectedIndex = -1;

        for (int i = 0, count = tabTitles.length; i < count; i++) {
            CharSequence title = tabTitles[i];
            if (title == null) title = EMPTY_TITLE;
            addTextTab(i, title);
        }

        setCurrentItem(0);
        requestLayout();
    }

    /**
     * 指定viewPager
     *
     * @param viewPager
     * @param position
     */
    public void bindViewPager(ViewPager viewPager, int position) {
        // setViewPager already selects the pager's current page; this call then moves both tabs
        // and pager to position.
        setViewPager(viewPager);
        setCurrentItem(position);
    }

    /**
     * 设置小红点可见性
     *
     * @param position
     * @param isVisible
     */
    public void setTabDotVisible(int position, boolean isVisible) {
        // Positions outside the tab list are ignored.
        if (null == tabs || position < 0 || position >= tabs.size()) {
            return;
        }

        tabs.get(position).setTabDotVisible(isVisible);
    }

    /**
     * 设置默认选中的颜色
     *
     * @param selectedColor 选中文字颜色
     * @param normalColor   默认文字颜色
     * @param indicatorLine 指示器颜色
     */
    public void setTabColors(int selectedColor, int normalColor, int indicatorLine) {
        // Affects only existing tabs; tabs rebuilt later start with their default colors, so this
        // and the setters below must be called again after each rebuild.
        for (IndicatorTab tab : tabs) {
            tab.setUnderlineColor(indicatorLine);
            tab.setTabTextColors(selectedColor, normalColor);
        }
    }

    public void setTabTextColors(int selectedColor, int normalColor) {
        for (IndicatorTab tab : tabs) {
            tab.setTabTextColors(selectedColor, normalColor);
        }
    }

    /**
     * 设置文字大小
     *
     * @param selectedColor 选中文字大小
     * @param normalColor   默认文字大小
     */
    public void setTabTextSizes(int selectedColor, int normalColor) {
        for (IndicatorTab tab : tabs) {
            tab.setTabTextSizes(selectedColor, normalColor);
        }
    }

    /**
     * 设置背景色
     *
     * @param resId
     */
    public void setUnderlineBackground(@DrawableRes int resId) {
        for (IndicatorTab tab : tabs) {
            tab.setUnderlineBackground(resId);
        }
    }

    // The three setters above under the names that RecommendTabFragment gives them.
    public void setTextColors(int selectedColor, int normalColor) {
        setTabTextColors(selectedColor, normalColor);
    }

    public void setTextSizes(int selectedSize, int normalSize) {
        setTabTextSizes(selectedSize, normalSize);
    }

    public void setIndicatorDrawable(@DrawableRes int resId) {
        setUnderlineBackground(resId);
    }

    /**
     * 设置背景色
     *
     * @param resId
     */
    public void setTabBackground(@DrawableRes int resId) {
        for (IndicatorTab tab : tabs) {
            tab.setTabBackground(resId);
        }
    }


    public void setCurrentItem(int position) {
        // Skipping the current index stops a loop: viewPager.setCurrentItem fires onPageSelected,
        // which calls back here with the same position.
        if (position == selectedIndex) {
            return;
        }

        // Positions without a tab are ignored, so selection never gets ahead of the tab list.
        if (tabs.size() <= position) {
            return;
        }

        if (selectedIndex >= 0 && selectedIndex < tabs.size()) {
            tabs.get(selectedIndex).setSelected(false);
        }

        // Updated before moving the pager so the onPageSelected callback sees the new index and
        // returns early.
        selectedIndex = position;
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }

        tabs.get(position).setSelected(true);
        scrollToTab(position);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reposts a scroll that was removed on detach before it ran.
        if (pendingScroll != null) {
            post(pendingScroll);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes select the matching tab here; TabSelectListener is not called for them, only for
        // taps.
        setCurrentItem(position);

        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        // Rebinding the same pager does nothing, not even a rebuild of the tabs.
        if (this.viewPager == viewPager) {
            return;
        }

        if (this.viewPager != null) {
            // Unregisters from the previous pager so it stops driving this indicator.
            this.viewPager.removeOnPageChangeListener(this);
        }

        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        this.viewPager = viewPager;
        // Registered before populating so later page changes reach onPageSelected.
        viewPager.addOnPageChangeListener(this);
        populateFromAdapter();
    }

    /** Kotlin callers read these as the property tabClickable: the tabs take clicks only while it is true. */
    public boolean isTabClickable() {
        return clickEnabled;
    }

    public void setTabClickable(boolean clickable) {
        clickEnabled = clickable;
    }

    public final void initIndicatorMargin() {
        // 3dp in pixels; at density 3.0, for example, this is 9.
        this.indicatorTopMargin = DensityUtils.dp2px(getContext(), 3F);
    }

    /**
     * Shared by all tabs; the tapped view's stored index identifies the page.
     */
    public final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!clickEnabled) {
                return;
            }
            int pos = ((IndicatorTab) v).getIndex();

            // Tapping the selected tab only reports a reselect; the selection stays as it is.
            if (selectedIndex == pos) {
                if (onTabSelectListener != null) {
                    onTabSelectListener.onTabReselected(pos);
                }
                return;
            }

            // With no listener any tap selects. With a listener, interceptTabSelect returning true
            // lets the selection go ahead and false cancels it; onTabSelected follows only after
            // setCurrentItem has run.
            if (onTabSelectListener == null || onTabSelectListener.interceptTabSelect(pos)) {
                setCurrentItem(pos);
                if (onTabSelectListener != null) {
                    onTabSelectListener.onTabSelected(pos);
                }
            }
        }
    };

    /**
     * Callbacks for taps on tabs, called in the order set out in tabClickListener.
     */
    public interface TabSelectListener {
        void onTabReselected(int index);

        boolean interceptTabSelect(int index);

        void onTabSelected(int index);
    }

    /**
     * This setter and the layout setters below take effect only on tabs built afterwards by
     * populateFromAdapter or setTabTitles.
     */
    public void setTextSizeSelectable(boolean textSizeSelectable) {
        this.textSizeSelectable = textSizeSelectable;
    }

    public void setIndicatorTopMargin(int indicatorTopMargin) {
        this.indicatorTopMargin = indicatorTopMargin;
    }


    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Holds one listener, which a new call replaces. Page events are forwarded to it, and
        // onPageSelected forwards only after the tab selection has been updated.
        this.onPageChangeListener = listener;
    }

    public TabSelectListener onTabSelectListener;

    public void setOnTabSelectListener(TabSelectListener onTabSelectListener) {
        this.onTabSelectListener = onTabSelectListener;
    }

    public void setTabLeftRightPading(int tabLeftRightPading) {
        this.tabLeftRightPadding = tabLeftRightPading;
    }

    public void setTabWidth(int tabWidth) {
        this.tabWidth = tabWidth;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }
}

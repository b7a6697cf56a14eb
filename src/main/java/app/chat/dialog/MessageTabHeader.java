/*
 * Builds a row of tab views for a ViewPager and keeps each tab's text size, colour, indicator and
 * margins in step with the pager. bindPager attaches this object as a page-change listener to a
 * pager that already has an adapter. bindTabs inflates one item view per MessageTab into the
 * container's indicator layout and then applies the style for the current mode. Selection runs
 * both ways: tapping a tab moves the pager and calls selectTab, and a page change from the pager
 * also calls selectTab. In anchor mode both text sizes are 16 sp and only the colour changes;
 * otherwise the selected tab grows from 15 to 22 sp in the same colour.
 */
package app.chat.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import device.DisplayUtils;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.R.ViewIds;

import java.util.Iterator;
import java.util.List;

public class MessageTabHeader implements ViewPager.OnPageChangeListener {
    /**
     * The row that receives the inflated tab views; it is the layout_indicator view inside the
     * bound container.
     */
    public ViewGroup indicatorLayout;
    public View rootView;
    public ViewPager viewPager;
    public List<MessageTab> tabs;
    /**
     * The iv_all_read view found in the container. It is shown only while position 0 is selected.
     */
    public View allReadView;
    /**
     * The four style values are set by applyStyle and read by selectTab. They stay 0 until
     * bindTabs runs.
     */
    public int normalTextSize;
    public int selectedTextSize;
    public int selectedColor;
    public int normalColor;
    /**
     * Start margin in pixels for every tab after the first. A value of 0 leaves their margins
     * unchanged.
     */
    public int indicatorMarginStart = 0;
    public boolean showIndicator;
    public int currentPosition = 0;
    public boolean isAnchorMode;

    public MessageTabHeader(boolean anchorMode) {
        this.isAnchorMode = anchorMode;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public int getCurrentPosition() {
        return this.currentPosition;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    /**
     * Tabs are matched by their position field, not by list index. Example in non-anchor mode with
     * the indicator on, selecting 1: tab 1 gets 22 sp, a visible indicator and zero margins, while
     * tab 0 gets 15 sp, a hidden indicator and a 1 dp bottom margin. With the indicator off,
     * unselected tabs still get that margin, and the selected tab's margins are left as they were.
     */
    public void selectTab(int position) {
        this.currentPosition = position;
        Iterator iterator = this.tabs.iterator();

        while(true) {
            while(iterator.hasNext()) {
                MessageTab tab = (MessageTab)iterator.next();
                ViewGroup.LayoutParams layoutParams;
                if (tab.getPosition() == position) {
                    tab.tabText.setTextSize((float)this.selectedTextSize);
                    tab.tabText.setTextColor(this.selectedColor);
                    if (!this.isAnchorMode && this.showIndicator) {
                        tab.indicatorView.setVisibility(View.VISIBLE);
                        layoutParams = tab.tabText.getLayoutParams();
                        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                            ((ViewGroup.MarginLayoutParams)layoutParams).setMargins(0, 0, 0, 0);
                            tab.tabText.setLayoutParams(layoutParams);
                        }
                    }
                } else {
                    tab.tabText.setTextSize((float)this.normalTextSize);
                    tab.tabText.setTextColor(this.normalColor);
                    if (!this.isAnchorMode && this.showIndicator) {
                        tab.indicatorView.setVisibility(View.GONE);
                    }

                    if (!this.isAnchorMode) {
                        layoutParams = tab.tabText.getLayoutParams();
                        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                            ((ViewGroup.MarginLayoutParams)layoutParams).setMargins(0, 0, 0, DisplayUtils.dp2px(tab.tabText.getContext(),1));
                            tab.tabText.setLayoutParams(layoutParams);
                        }
                    }
                }
            }

            if (this.allReadView != null) {
                if (position == 0) {
                    this.allReadView.setVisibility(View.VISIBLE);
                } else {
                    this.allReadView.setVisibility(View.GONE);
                }
            }

            return;
        }
    }

    /**
     * Keeps the list by reference and removes earlier tab views first, so it can be called again
     * after the list changes. The container must hold layout_indicator and iv_all_read.
     */
    public void bindTabs(ViewGroup container, final List<MessageTab> tabList) {
        this.rootView = container;
        this.indicatorLayout = (ViewGroup)container.findViewById(ViewIds.layout_indicator);
        this.allReadView = container.findViewById(ViewIds.iv_all_read);
        this.tabs = tabList;
        Context context = this.indicatorLayout.getContext();
        int count = tabList.size();
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                Iterator iterator = tabList.iterator();

                while(iterator.hasNext()) {
                    MessageTab tab = (MessageTab)iterator.next();
                    if (tab.tabView == clickedView) {
                        int index = tab.position;
                        MessageTabHeader.this.viewPager.setCurrentItem(index);
                        MessageTabHeader.this.selectTab(index);
                    }
                }

            }
        };
        this.indicatorLayout.removeAllViews();

        for(int i = 0; i < count; ++i) {
            View tabView = LayoutInflater.from(context).inflate(R.layout.message_header_tab_item, (ViewGroup)null);
            MessageTab messageTab = tabList.get(i);
            messageTab.tabView = tabView.findViewById(ViewIds.layout_tab);
            messageTab.tabText = (TextView)tabView.findViewById(ViewIds.tab_name);
            messageTab.indicatorLayout = tabView.findViewById(ViewIds.layout_indicator);
            messageTab.indicatorView = tabView.findViewById(ViewIds.tab_indicator);
            messageTab.tabText.setText(messageTab.title);
            messageTab.tabView.setOnClickListener(clickListener);
            this.indicatorLayout.addView(tabView);
            // In anchor mode, or when the indicator is off, each tab's indicator layout and
            // indicator view are hidden.
            if (this.isAnchorMode || !this.showIndicator) {
                messageTab.indicatorLayout.setVisibility(View.GONE);
                messageTab.indicatorView.setVisibility(View.GONE);
            }
        }

        this.applyStyle();
    }

    /**
     * Example: anchor mode with the indicator on gives 16 sp for both sizes, app_primary_color for
     * the selected tab, app_text_tertiary_color for the others, a centred row and 32 dp gaps.
     * Non-anchor mode gives 22 and 15 sp in the tertiary colour, an 18 dp start margin on the row
     * and 16 dp gaps. Both modes set the container to 55 dp high.
     */
    public final void applyStyle() {
        //主播端
        if (isAnchorMode) {
            selectedTextSize = normalTextSize = 16;
            selectedColor = this.indicatorLayout.getContext().getResources().getColor(showIndicator ? R.color.app_primary_color : R.color.app_text_tertiary_color);
            normalColor = this.indicatorLayout.getContext().getResources().getColor(R.color.app_text_tertiary_color);
            indicatorMarginStart = DisplayUtils.dp2px(this.indicatorLayout.getContext(),32);
            if (this.indicatorLayout != null) {
                ViewGroup.LayoutParams layoutParams = this.indicatorLayout.getLayoutParams();
                if (layoutParams instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
                    this.indicatorLayout.setLayoutParams(layoutParams);
                }
                ViewGroup.LayoutParams layoutParams1 = this.rootView.getLayoutParams();
                layoutParams1.height = DisplayUtils.dp2px(this.indicatorLayout.getContext(),55);
                this.rootView.setLayoutParams(layoutParams1);
            }
        } else {
            selectedTextSize = 22;
            normalTextSize = 15;
            normalColor = selectedColor = this.indicatorLayout.getContext().getResources().getColor(R.color.app_text_tertiary_color);
            indicatorMarginStart = DisplayUtils.dp2px(this.indicatorLayout.getContext(),16);
            if (this.indicatorLayout != null) {
                ViewGroup.LayoutParams layoutParams = this.indicatorLayout.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).setMarginStart(DisplayUtils.dp2px(this.indicatorLayout.getContext(),18));
                }
                this.indicatorLayout.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams layoutParams1 = this.rootView.getLayoutParams();
                layoutParams1.height = DisplayUtils.dp2px(this.indicatorLayout.getContext(),55);
                this.rootView.setLayoutParams(layoutParams1);
            }
        }
        if (indicatorMarginStart > 0) {
            // Gaps go on tabs from index 1 onward, so the first tab stays at the row's start. The
            // params are changed in place, without a new setLayoutParams call.
            int count = tabs.size();
            for (int i = 1; i < count; ++i) {
                MessageTab tab = tabs.get(i);
                ViewGroup.LayoutParams params = tab.tabView.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) params).setMarginStart(indicatorMarginStart);
                }
            }
        }
    }

    public void bindPager(ViewPager pager) {
        // Binding the same pager again does nothing. A new pager takes over the listener from the
        // old one.
        if (this.viewPager == pager) {
            return;
        }

        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }

        // A pager without an adapter throws IllegalStateException, so setupPager has to run before
        // setupHeader.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        this.viewPager = pager;
        pager.addOnPageChangeListener(this);
    }
}

/*
 * Builds a row of tabs, one per entry in tabNames, inside this vertical LinearLayout. It keeps
 * each tab's text view, inner layout and inflated root in parallel lists under the same index.
 * Styling read in the two-argument constructor (bottom-line drawable, divider flag, colors) and
 * the bold flag must be set before buildTabs runs, because buildTabs reads them while inflating.
 * The first tab starts selected. A click restyles every tab through setTabsDisplay and then
 * notifies tabListener. setClickable passes the clickable state on to every tab root.
 */
package com.iqiyi.ishow.homepage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.iqiyi.ishow.liveroom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部Indicator
 */
public class RankTabIndicator extends LinearLayout {

    public interface TabListener {
        void onTabSelected(int item);
    }

    /**
     * The lists are parallel: index i in tabViews, tabLayouts and tabRoots belongs to tabNames
     * index i. buildTabs appends to them and nothing here removes entries.
     */
    public List<CheckedTextView> tabViews = new ArrayList<>(); // 顶部导航
    public List<LinearLayout> tabLayouts = new ArrayList<>(); // 顶部导航布局
    public List<View> tabRoots = new ArrayList<>();
    public List<String> tabNames = new ArrayList<>(); // 顶部名称
    public TabListener tabListener;
    public int bottomLineRes;

    /**
     * These are defaults; the two-argument constructor replaces them with XML attribute values
     * when those are present.
     */
    public int selectedTextColor = Color.parseColor("#ff00ae");
    public int unselectedTextColor = Color.parseColor("#666666");
    /**
     * Read by buildTabs and setTabsDisplay, so call setSelectedTextBold before addTabs if the
     * first tab should be bold from the start.
     */
    public boolean selectedBold = false;

    public RankTabIndicator(Context context, AttributeSet attrs) {
        // The three-argument constructor is run first and reads no attributes. Only this path
        // fills bottomLineRes, showTabDivider and the colors. The TypedArray is recycled once they
        // are copied.
        this(context, attrs, 0);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.TabIndicatorView);
        bottomLineRes = t.getResourceId(R.styleable.TabIndicatorView_tabBottomLine, R.drawable.tab_bottom_indicator);
        showTabDivider = t.getBoolean(R.styleable.TabIndicatorView_showTabDivider, false);
        selectedTextColor = t.getColor(R.styleable.TabIndicatorView_selectdTextColor, selectedTextColor);
        unselectedTextColor = t.getColor(R.styleable.TabIndicatorView_unSelectdTextColor, unselectedTextColor);
        t.recycle();
    }
    
    public boolean showTabDivider;

    public RankTabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 构建Tab页卡
     */
    public final void buildTabs(Context context) {
        setOrientation(VERTICAL);
        LinearLayout rootView = new LinearLayout(context);
        LinearLayout.LayoutParams rootPara =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // WRAP_CONTENT width with weight 1 makes the tabs split the row's width among themselves.
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabParams.weight = 1;
        tabParams.gravity = Gravity.CENTER;
        final int size = tabNames.size();
        CheckedTextView textView;
        for (int position = 0; position < size; position++) {
            // A final copy of the loop index, so each click listener keeps its own tab position.
            final int item = position;
            // Inflated with no parent; addView below supplies the weighted layout params.
            View tabView = inflater.inflate(R.layout.rank_tab_indicator, null);
            textView = (CheckedTextView) tabView.findViewById(R.id.type_name);
            LinearLayout layout = (LinearLayout) tabView.findViewById(R.id.tab_type_linear);
            textView.setText(tabNames.get(item));
            // setTabsDisplay compares this tag with the requested index to decide which tab is
            // selected.
            textView.setTag(item);
            tabViews.add(textView);
            tabLayouts.add(layout);
            tabRoots.add(tabView);
            rootView.addView(tabView, tabParams);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a click neither restyles the tabs nor selects
                    // anything.
                    if (tabListener != null) {
                        setTabsDisplay(item);
                        tabListener.onTabSelected(item);
                    }

                }
            });
            View indicatorLine = layout.findViewById(R.id.indicator_line);
            indicatorLine.setBackgroundResource(bottomLineRes);

            // Styles tab 0 as selected and the others as unselected, the same way
            // setTabsDisplay(0) would.
            if (position == 0) {
                textView.setChecked(true);
                textView.setTextColor(selectedTextColor);
                indicatorLine.setVisibility(VISIBLE);
                if (selectedBold) {
                    CheckedTextView tv = (CheckedTextView) layout.findViewById(R.id.type_name);
                    tv.setTypeface(Typeface.DEFAULT_BOLD);
                }
            } else {
                textView.setChecked(false);
                textView.setTextColor(unselectedTextColor);
                layout.setBackgroundColor(Color.WHITE);
                indicatorLine.setVisibility(GONE);
                CheckedTextView tv = (CheckedTextView) layout.findViewById(R.id.type_name);
                tv.setTypeface(Typeface.DEFAULT);
            }
            // With showTabDivider set, every divider shows except the last tab's. For 3 tabs, tabs
            // 0 and 1 show one and tab 2 does not. Without the flag every divider is hidden.
            // INVISIBLE still keeps the divider's space.
            View tabDividerView = tabView.findViewById(R.id.tab_divider);
            if (showTabDivider) {
                if (position == size - 1) {
                    tabDividerView.setVisibility(INVISIBLE);
                }
            } else {
                tabDividerView.setVisibility(INVISIBLE);
            }
        }
        // Each call adds a new row below any earlier one. Because addTabs appends names and
        // rebuilds, a second call lays out the full name list again.
        addView(rootView, rootPara);
    }

    /**
     * 添加顶部导航
     */
    public void addTabs(List<String> typeNames) {
        tabNames.addAll(typeNames);
        buildTabs(getContext());
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // Only the tab roots, which hold the click listeners, are switched; the row and the text
        // views are left unchanged.
        for (View v : tabRoots) {
            v.setClickable(clickable);
        }
    }

    /**
     * 顶部Tab状态切换
     */
    public void setTabsDisplay(int index) {
        // Restyles every tab by matching tags. For index 1 with 3 tabs, tab 1 becomes checked,
        // colored and underlined, while tabs 0 and 2 get the unselected color, a white background
        // and the plain typeface. An index outside 0..size-1 leaves every tab unselected.
        int size = tabViews.size();
        for (int i = 0; i < size; i++) {
            CheckedTextView txtView = tabViews.get(i);
            LinearLayout layout = tabLayouts.get(i);
            View indicatorLine = layout.findViewById(R.id.indicator_line);
            if ((int) txtView.getTag() == index) {
                txtView.setChecked(true);
                txtView.setTextColor(selectedTextColor);
                indicatorLine.setVisibility(VISIBLE);
                // When bold is off, the selected tab keeps its earlier typeface, which the
                // unselected branch has already set to the default.
                if (selectedBold) {
                    CheckedTextView tv = (CheckedTextView) layout.findViewById(R.id.type_name);
                    tv.setTypeface(Typeface.DEFAULT_BOLD);
                }
            } else {
                txtView.setChecked(false);
                txtView.setTextColor(unselectedTextColor);
                layout.setBackgroundColor(Color.WHITE);
                indicatorLine.setVisibility(GONE);
                CheckedTextView tv = (CheckedTextView) layout.findViewById(R.id.type_name);
                tv.setTypeface(Typeface.DEFAULT);
            }
        }
    }

    /**
     * 设置顶部导航选项监听
     */
    public void setOnTopIndicatorListener(TabListener onIndicatorListener) {
        this.tabListener = onIndicatorListener;
    }

    /**
     * 设置选中时的字体是否加粗显示
     */
    public void setSelectedTextBold(boolean selected) {
        this.selectedBold = selected;
    }
}

/*
 * A horizontally scrolling strip of tabs held in a TabLinearLayout, with a width cap per tab and a
 * selection state. onMeasure works out maxTabWidth from the incoming width spec before measuring,
 * and each TabView reads it through owner during its own measure. A tab click only reports the
 * tab's index to the listener; the selected state changes only when setItemSelected is called,
 * usually from that listener.
 */
package com.iqiyi.ishow.consume.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

import widget.TabLinearLayout;

public class GiftBottomTabScrollView extends HorizontalScrollView {

    public class TabView extends TextView {

        /**
         * Must be set before the tab is measured, because onMeasure reads owner.maxTabWidth.
         */
        public GiftBottomTabScrollView owner;
        public int tabIndex;

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Re-measure if we went beyond our maximum size.
            if (owner.maxTabWidth > 0 && getMeasuredWidth() > owner.maxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(owner.maxTabWidth,
                        MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }

        public int getTabIndex() {
            return tabIndex;
        }

        protected TabView() {
            super(GiftBottomTabScrollView.this.getContext());
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int item);
    }

    public int maxTabWidth;
    public int selectedItem = 0;

    public TabLinearLayout tabContainer;
    public OnItemSelectedListener itemSelectedListener;

    /**
     * Casts to TabView, so this listener only suits TabView children.
     */
    public final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            TabView tabView = (TabView) view;

            if (itemSelectedListener != null) {
                itemSelectedListener.onItemSelected(tabView.getTabIndex());
            }
        }
    };

    public GiftBottomTabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        tabContainer = new TabLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an exact width, the viewport is filled so that a few tabs stretch across it.
        final boolean fillWidth = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(fillWidth);

        final int childCount = tabContainer.getChildCount();
        // Example: a width of 1000 gives a cap of 600 with three or more tabs and 500 with two; a
        // single tab or an UNSPECIFIED width gives -1, meaning no cap.
        if (childCount > 1 &&
                (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                maxTabWidth = (int)(MeasureSpec.getSize(widthMeasureSpec) * 0.6f);
            } else {
                maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            maxTabWidth = -1;
        }

        int origWidth =getMeasuredWidth();

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int newWidth = getMeasuredWidth();
    }

    /**
     * An index outside the tabs leaves every child unselected but is still stored in selectedItem.
     */
    public void setItemSelected(int item) {
        final int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = tabContainer.getChildAt(i);
            boolean isSelected = (i == item);
            child.setSelected(isSelected);
        }
        selectedItem = item;

    }

    public int getCurrentSelectedItem() {
        return selectedItem;
    }

    public void setItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }
}

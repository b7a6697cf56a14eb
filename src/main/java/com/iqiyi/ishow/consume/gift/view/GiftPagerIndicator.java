/*
 * A row of dot views showing how many pages there are and which one is current. updateIndicator
 * hides the row when there is at most one page, brings the number of dots toward the page count,
 * and moves the selected state from selectedDot to the child at current; selectedIndex and
 * selectedDot carry over between calls. Dots take dotResId as their background, so setResId has to
 * be called before the dots are created.
 */
package com.iqiyi.ishow.consume.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.iqiyi.ishow.liveroom.R;

import app.log10.Logger2;

public class GiftPagerIndicator extends LinearLayout {

    /**
     * One params object shared by every dot: 16 by 16 pixels, with a right margin of 16 set each
     * time a dot is added.
     */
    public LayoutParams dotParams;

    public Context context;

    /**
     * Only dots created after a change use the new background; existing dots keep theirs.
     */
    public int dotResId;

    public View selectedDot;//选中的点

    public int selectedIndex = 0;//选中的index

    public GiftPagerIndicator(Context context, AttributeSet attrs) {
        super(context,attrs);
        dotParams = new LayoutParams(16,16);
        dotResId = R.drawable.bg_gift_dialog_indicator_selector;
        this.context = context;
    }

    public GiftPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        dotParams = new LayoutParams(16,16);
        dotResId = R.drawable.bg_gift_dialog_indicator_selector;
        this.context = context;
    }

    public void setResId(int id) {
        dotResId = id;
    }

    /**
     * 更新指示器的UI
     * @param count 总数
     * @param current 当前选中index
     */
    public void updateIndicator(int count , int current) {
        if(count <= 0 && getVisibility() == View.GONE) { //已隐藏且没有数据时不更新
            return;
        }

        // A single page or none needs no indicator, so it is hidden and the dots are left as they are.
        if(count <= 1) {
            setVisibility(View.GONE);
            return;
        } else {
            setVisibility(View.VISIBLE);
        }

        if(getChildCount() != count) {
            if(getChildCount() == 0) {
                for(int i = 0 ; i < count ; ++ i) {
                    View v = new View(context);
                    v.setBackgroundResource(dotResId);
                    dotParams.setMargins(0,0,16,0);

                    if(i == current) { //记录下选中的点
                        selectedDot = v;
                        selectedDot.setSelected(true);
                    }
                    addView(v,dotParams);
                }
            } else if(getChildCount() > count) {
                if(count > 0) {
                    removeViews(count - 1,getChildCount() - count);
                }
            } else {
                // New dots are added at the end, unselected.
                int diff = count - getChildCount();
                for(int i = 0 ; i < diff ; ++ i) {
                    View v = new View(context);
                    v.setBackgroundResource(dotResId);
                    dotParams.setMargins(0,0,16,0);
                    addView(v,dotParams);
                }

            }

            if(current != selectedIndex) {
                if(selectedDot != null) {
                    selectedDot.setSelected(false);
                }//取消上一次的选中状态
            }
        } else {
            if(current != selectedIndex) { //取消上一次选中的
                if(selectedDot != null) {
                    selectedDot.setSelected(false);
                }
            }
        }
        // Example: count 5 and current 2 select the third dot; a current of count or more only
        // logs and leaves the old selection.
        if(count > current) {
            selectedIndex = current;
            selectedDot = getChildAt(current);
            if(selectedDot != null) {
                selectedDot.setSelected(true);

            }
        } else {
            Logger2.logError("GiftPagerIndicator", "updateIndicatorCount: count = " +count + ", index = "+current );
        }
    }

}

/*
 * A single tab built from an inflated title TextView and a line view, plus a static helper that
 * builds a row of these tabs from a list of titles. addTabs creates one tab per title and marks at
 * most one of them selected, with fake-bold text. It tags each title with its index and sends
 * every click to one shared listener, so the listener can tell tabs apart by the view's tag.
 */
package com.iqiyi.ishow.newtask.tabview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;

import java.util.List;

public class TaskTabView extends RelativeLayout {

    public TextView titleView;

    public View lineView;

    public TaskTabView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Each constructor calls this, so titleView is set before setText, getTextView or addTabs use
     * it.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(com.iqiyi.ishow.liveroom.R.layout.view_main_tab_task_title, this, true);
        titleView = findViewById(com.iqiyi.ishow.liveroom.R.id.tv_contribution_title);
        lineView = findViewById(R.id.view_line);
    }

    /**
     * Appends tabs without clearing existing children; a null tabTitleList throws at size(). With
     * rightNeedFakeBold, only tab 0 is selected, and only when there are two or more titles.
     * Otherwise selectIndex picks the tab, and -1 falls back to tab 0 when there are two or more
     * titles. For example, three titles with false and -1 select tab 0, while a single title with
     * -1 selects nothing.
     */
    public static void addTabs(LinearLayout linearLayout,
                               List<String> tabTitleList,
                               View.OnClickListener listener,
                               boolean rightNeedFakeBold,
                               int selectIndex) {
        if (linearLayout == null) {
            throw new IllegalArgumentException("linearLayout can't be null.");
        }
        for (int i = 0; i < tabTitleList.size(); i++) {
            //每一个tab
            TaskTabView tabView = new TaskTabView(linearLayout.getContext());
            tabView.setText(tabTitleList.get(i));
            if (!rightNeedFakeBold && selectIndex > -1 && selectIndex == i) {
                tabView.setSelected(true);
                tabView.getTextView().getPaint().setFakeBoldText(true);
            } else if (!rightNeedFakeBold && i == 0 && tabTitleList.size() > 1 && selectIndex == -1) {
                tabView.setSelected(true);
                tabView.getTextView().getPaint().setFakeBoldText(true);
            }
            if (rightNeedFakeBold && i==0 && tabTitleList.size()>1){
                tabView.setSelected(true);
                tabView.getTextView().getPaint().setFakeBoldText(true);
            }
            // Clicks land on the title TextView rather than the tab, so the index tag is placed on
            // that TextView.
            tabView.titleView.setTag(i);
            tabView.titleView.setOnClickListener(listener);
            // Up to four tabs start flush left with 28 dp gaps. Five or more give the first tab a
            // 95 dp left margin and each later tab 28 dp, so five tabs get margins of 95, 28, 28,
            // 28 and 28 dp.
            if(tabTitleList.size() <= 4 )
            {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = i == 0 ? 0 : DensityUtils.dpToPx(linearLayout.getContext(), 28);
                linearLayout.addView(tabView, layoutParams);
            }else{
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = DensityUtils.dpToPx(linearLayout.getContext(), i == 0 ? 95 : 28);
                linearLayout.addView(tabView, layoutParams);
            }
        }
    }

    public TextView getTextView() {
        return titleView;
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    public TaskTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TaskTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}

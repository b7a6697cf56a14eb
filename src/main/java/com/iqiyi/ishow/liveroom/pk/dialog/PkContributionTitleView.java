/*
 * A selectable title view, inflated from a layout holding a title text and a line view. The static
 * addTitles builds one title per string into a given LinearLayout, tags each text view with its
 * index and gives all of them one shared click listener. The static setSelectedIndex then moves
 * the selected state between those children.
 */
package com.iqiyi.ishow.liveroom.pk.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;

import java.util.List;

public class PkContributionTitleView extends RelativeLayout {

    public TextView titleText;
    public View lineView;

    public PkContributionTitleView(Context context) {
        super(context);
        initView(context);
    }

    public PkContributionTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PkContributionTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this RelativeLayout.
     * All three constructors call this, so titleText and lineView are set before any other method
     * runs.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_pk_contribution_title, this, true);
        titleText = (TextView) findViewById(R.id.tv_pk_contribution_title);
        lineView = findViewById(R.id.view_line);
    }

    //外部规定个数
    public static void addTitles(LinearLayout linearLayout, List<String> titleList, OnClickListener onClickListener) {

        if (linearLayout == null) {
            throw new IllegalArgumentException("linearLayout can't be null.");
        }
        // An empty list adds nothing. Each call appends titles after any children the layout
        // already has.
        for (int i = 0; i < titleList.size(); i++) {
            PkContributionTitleView pkContributionTitleView = new PkContributionTitleView(linearLayout.getContext());
            pkContributionTitleView.setText(titleList.get(i));
            // The first title is preselected only when there are several titles. For example,
            // three titles start with index 0 selected, and a single title starts unselected.
            if (i == 0 && titleList.size() > 1) {
                // setSelected on this ViewGroup is passed down to its children, so the text and
                // the line both take the selected state.
                pkContributionTitleView.setSelected(true);
            }
            // The tag is the Integer index. The shared listener reads getTag() to learn which
            // title was tapped, and only the TextView is clickable, not the whole child.
            pkContributionTitleView.getTextView().setTag(i);
            pkContributionTitleView.getTextView().setOnClickListener(onClickListener);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first title sits flush. Every later title gets a 61dp left gap, converted to
            // pixels for this context.
            layoutParams.leftMargin = i == 0 ? 0 : DensityUtils.dp2px(linearLayout.getContext(), 61);
            linearLayout.addView(pkContributionTitleView, layoutParams);
        }
    }

    public TextView getTextView() {
        return titleText;
    }

    public void setText(String title) {
        titleText.setText(title);
    }

    /**
     * All children are cleared first, so exactly one stays selected. index must lie between 0 and
     * getChildCount()-1.
     */
    public static void setSelectedIndex(LinearLayout linearLayout, int index) {
        if (linearLayout.getChildCount() <= 0) {
            return;
        }
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            linearLayout.getChildAt(i).setSelected(false);
        }
        linearLayout.getChildAt(index).setSelected(true);
    }


}

/*
 * Provides a scrollable white panel that lists fast-input keywords as chips in a flow layout
 * created in code. showKeywords builds one chip per EvneRioMsgItem, styled entirely from dimension
 * and colour resources. The chip's label is the title and its tag is the text to send. A chip tap
 * reaches evneRioListener.onKeywordClicked with that tag through the same class-and-tag checks as
 * the one-line bar. A null or empty list changes nothing, so earlier chips stay.
 */
package com.iqiyi.ishow.liveroom.input.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import app.widget.DensityUtils;

import com.iqiyi.ishow.beans.EvneRioMsgItem;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.FlowLayout;

import java.util.List;

import evnerio.EvneRioListener;

public class MelmeTorLiveRoomFastInputContentView extends ScrollView {
    public Context context;

    /**
     * Holds the most recent non-empty list passed to showKeywords; empty calls leave it untouched.
     */
    public List<EvneRioMsgItem> evneRioItems;
    public FlowLayout keywordLayout;

    public EvneRioListener evneRioListener;

    public OnClickListener keywordClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only exact TextView instances pass, which covers the chips made by
            // createKeywordView.
            if (v.getClass() == TextView.class) {
                TextView tv = (TextView) v;
                if (evneRioListener != null) {
                    if (tv.getTag() != null) {
                        evneRioListener.onKeywordClicked(tv.getTag().toString());
                    }
                }
            }
        }
    };

    @SuppressLint("NewApi")
    public final TextView createKeywordView(String tag) {
        TextView tv = new TextView(context);
        tv.setText(tag);
        tv.setBackgroundResource(R.drawable.selector_fast_input_keyword_bg);
        // The size is passed in raw pixels because getDimensionPixelSize has already applied
        // density; passing the value as sp would scale it a second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_size_14));
        tv.setTextColor(context.getResources().getColor(R.color.fast_input_view_list_item));
        // Padding and margins each come from four separate dimension resources, so chip spacing
        // can be tuned per side without code changes.
        tv.setPadding(context.getResources().getDimensionPixelSize(R.dimen.fast_keyword_paddingleft), context.getResources().getDimensionPixelSize(R.dimen.fast_keyword_paddingtop),
                context.getResources().getDimensionPixelSize(R.dimen.fast_keyword_paddingright), context.getResources().getDimensionPixelSize(R.dimen.fast_keyword_paddingbottom));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
                FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(context.getResources().getDimensionPixelSize(R.dimen.fast_keyword_marginleft), context.getResources().getDimensionPixelSize(R.dimen.fast_keyword_margintop),
                context.getResources().getDimensionPixelSize(R.dimen.fast_keyword_marginright), context.getResources().getDimensionPixelSize(R.dimen.fast_keyword_marginbottom));

        tv.setLayoutParams(params);

        return tv;
    }

    public MelmeTorLiveRoomFastInputContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MelmeTorLiveRoomFastInputContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setOnRoomEvneRioListener(EvneRioListener evneRioListener) {
        this.evneRioListener = evneRioListener;
    }

    public void showKeywords(List<EvneRioMsgItem> msgItems) {
        if (msgItems != null && msgItems.size() > 0) {

            // Chips are appended below any added by an earlier call; nothing is cleared first.
            evneRioItems = msgItems;
            for (EvneRioMsgItem msgItem : msgItems) {
                TextView tv = createKeywordView(msgItem.title);
                // For example, title "Hi" with content "Hello all" shows "Hi" but sends "Hello
                // all"; with blank content it sends "Hi".
                tv.setTag(StringUtils.isBlank(msgItem.content) ? msgItem.title : msgItem.content);
                keywordLayout.addView(tv);
                tv.setOnClickListener(keywordClickListener);
            }
        }
    }

    public final void initView(Context context) {

        // Must be set before showKeywords runs, because createKeywordView builds chips with this
        // context.
        this.context = context;

        int padding = DensityUtils.dpToPx(context, 10);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.WHITE);

        // fillViewport stretches the flow layout to the panel's height when there are too few
        // chips to scroll, and overscroll effects are turned off.
        setFillViewport(true);
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        keywordLayout = new FlowLayout(context);
        // The flow is capped at 10 lines; within that cap, the scroll view supplies vertical
        // scrolling.
        keywordLayout.setMaxLines(10);

        // The child matches the panel's width so chips wrap at its edge, and wraps its content
        // vertically so it can grow taller than the viewport and scroll.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(keywordLayout, params);
    }
}

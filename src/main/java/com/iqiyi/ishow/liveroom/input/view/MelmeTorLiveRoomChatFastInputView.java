/*
 * Builds a horizontal bar holding a fast-input button and a one-line flow of keyword chips for the
 * live room chat. showKeywords turns each EvneRioMsgItem into a TextView labelled with its title
 * and tagged with the text to send. A chip tap goes through keywordClickListener to
 * evneRioListener.onKeywordClicked with that tag. The button tap goes to onFastInputClicked. The
 * listener can be set at any time; while it is null, every tap is ignored.
 */
package com.iqiyi.ishow.liveroom.input.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.widget.DensityUtils;

import com.iqiyi.ishow.beans.EvneRioMsgItem;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.DimenUtils;
import com.iqiyi.ishow.view.FlowLayout;

import java.util.List;

import evnerio.EvneRioListener;

public class MelmeTorLiveRoomChatFastInputView extends LinearLayout {

    /**
     * Captured in initView and used by createKeywordView to build chips and read resources.
     */
    public Context context;

    public View fastInputButton;
    public FlowLayout fastInputLayout;

    public EvneRioListener evneRioListener;

    public OnClickListener keywordClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The exact-class comparison matches plain TextView instances only, which is what
            // createKeywordView creates; a TextView subclass would be ignored.
            if (v.getClass() == TextView.class) {
                TextView tv = (TextView) v;
                if (evneRioListener != null) {
                    // The tag holds the text to send, so chips without a tag produce no callback.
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
        tv.setBackgroundResource(R.drawable.fast_chat_item_bg);
        // The single-argument overload reads 14 as scaled pixels.
        tv.setTextSize(14);
        tv.setTextColor(context.getResources().getColor(R.color.white));
        // Horizontal padding comes from ldp_10 and vertical padding from ldp_3, giving a wide,
        // short chip.
        tv.setPadding(context.getResources().getDimensionPixelSize(R.dimen.ldp_10),
                context.getResources().getDimensionPixelSize(R.dimen.ldp_3),
                context.getResources().getDimensionPixelSize(R.dimen.ldp_10),
                context.getResources().getDimensionPixelSize(R.dimen.ldp_3));
        tv.setGravity(Gravity.CENTER_VERTICAL);

        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Only the right margin is non-zero (8dp), which spaces neighbouring chips along the row
        // without offsetting the first one.
        params.setMargins(
                DimenUtils.dpToPx(getContext(), 0),
                DimenUtils.dpToPx(getContext(), 0),
                DimenUtils.dpToPx(getContext(), 8),
                DimenUtils.dpToPx(getContext(), 0));

        tv.setLayoutParams(params);

        return tv;
    }

    public MelmeTorLiveRoomChatFastInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MelmeTorLiveRoomChatFastInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setOnRoomEvneRioListener(EvneRioListener evneRioListener) {
        this.evneRioListener = evneRioListener;
    }

    public void showKeywords(List<EvneRioMsgItem> msgItems) {
        // A null or empty list hides both the button and the chip row. Existing chips are not
        // removed.
        if (msgItems != null && msgItems.size() > 0) {
            fastInputButton.setVisibility(View.VISIBLE);
            fastInputLayout.setVisibility(View.VISIBLE);
            // Chips are appended to whatever the row already holds, so calling this twice with the
            // same list shows every keyword twice.
            for (EvneRioMsgItem msgItem : msgItems) {
                TextView tv = createKeywordView(msgItem.title);
                // The label is always the title, while the tag prefers content. For example, title
                // "Hi" with blank content sends "Hi"; with content "Hello all" it still reads "Hi"
                // but sends "Hello all".
                tv.setTag(StringUtils.isBlank(msgItem.content) ? msgItem.title : msgItem.content);
                fastInputLayout.addView(tv);
                tv.setOnClickListener(keywordClickListener);
            }
        } else {
            fastInputLayout.setVisibility(View.GONE);
            fastInputButton.setVisibility(View.GONE);
        }
    }

    public final void initView(Context context) {

        this.context = context;

        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(Color.TRANSPARENT);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dpToPx(this.context, 10);
        // Top and sides get 10dp of padding; the bottom gets none, so the bar sits flush against
        // whatever is below it.
        setPadding(padding, padding, padding, 0);

        LayoutInflater.from(context).inflate(R.layout.view_chat_fastinput, this);

        // Both views come from the inflated layout and must exist there; showKeywords dereferences
        // them without checks.
        fastInputButton = findViewById(R.id.chat_input_fast_btn);
        fastInputLayout = (FlowLayout) findViewById(R.id.fastinput);
        // The flow layout is given a maximum of one line, matching the single-row bar.
        fastInputLayout.setMaxLines(1);
        fastInputButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (evneRioListener != null) {
                    evneRioListener.onFastInputClicked();
                }
            }
        });
    }
}

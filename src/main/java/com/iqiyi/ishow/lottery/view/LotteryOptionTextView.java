/*
 * Centered 14sp text view for one lottery option. It carries an index and uses a selector colour
 * that follows its selected state. Every constructor ends in initView, which sets up the colour,
 * size and gravity. updateTextColor switches between a fixed colour and that selector.
 */
package com.iqiyi.ishow.lottery.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.ishow.liveroom.R;

public class LotteryOptionTextView extends AppCompatTextView {
    public int index;
    public ColorStateList defaultTextColor;
    public LotteryOptionTextView(Context context) {
        this(context, null);
    }

    public LotteryOptionTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LotteryOptionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        // The selector is kept in a field so updateTextColor can restore it after a fixed colour
        // has replaced it.
        defaultTextColor = getResources().getColorStateList(R.color.color_a4a4a4_bd67ff_selector);
        setTextColor(defaultTextColor);
        setTextSize(14);
        setGravity(Gravity.CENTER);
        // Starts unselected, so the selector shows its unselected colour at first.
        setSelected(false);
    }

    public void updateTextColor(boolean isEnable) {
        // true sets a single fixed colour, so selection no longer changes the text colour until
        // false brings the selector back.
        if (isEnable) {
            setTextColor(getContext().getResources().getColor(R.color.gray_333));
        } else {
           setTextColor(defaultTextColor);
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}

package com.iqiyi.ishow.liveroom.houerrank;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text of the hour-rank float that scrolls when it is too long: it counts as focused
 * all the time, so its marquee runs without taking the focus.
 */
public class TextViewMarquee extends AppCompatTextView {

    public TextViewMarquee(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}

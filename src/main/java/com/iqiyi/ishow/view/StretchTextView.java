/*
 * Whenever its size changes, it refits its text to one line, capped at roughly as many ems as the
 * content width holds, and ends overflow with an ellipsis.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

public class StretchTextView extends StrokeGradientTextView {
    public StretchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StretchTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float sourceTextSize = getTextSize();
        setSingleLine(true);
        // With width 200, padding 10 on each side and a text size of 30px, the cap is 180/30 = 6
        // ems.
        setMaxEms((int) ((w - getPaddingLeft() - getPaddingRight()) / sourceTextSize));
        setEllipsize(TextUtils.TruncateAt.END);
        // Setting the same text again makes the new single-line, ems and ellipsize settings take
        // effect on the current content.
        setText(getText());
    }
}

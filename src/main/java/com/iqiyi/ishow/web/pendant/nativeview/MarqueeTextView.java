/*
 * A TextView that keeps Android's marquee scrolling running at all times. It always claims to be
 * focused, because the platform starts a marquee only for a focused or selected view. It also
 * drops window-focus loss so TextView never reacts to losing focus.
 */
package com.iqiyi.ishow.web.pendant.nativeview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override//确保在ListView里TextView仍然跑马灯效果

    public boolean isFocused() {
        // Unconditional true, whatever the real focus state, so the marquee keeps running while
        // other views hold focus.
        return true;
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        //只在获得窗口焦点时交给父类处理
        if (hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }
}

package com.iqiyi.ishow.liveroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout that tells when the soft keyboard opens or closes, from its own height shrinking or
 * growing back (the window resizes for the keyboard).
 */
public class SoftListenLayout extends RelativeLayout {
    public OnKeyboardChangedListener listener;

    public SoftListenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardChangedListener(OnKeyboardChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (old height 0) is no keyboard change.
        if (listener == null || oldh == 0 || w != oldw) {
            return;
        }
        if (h < oldh) {
            listener.onKeyboardShown(oldh - h);
        } else if (h > oldh) {
            listener.onKeyboardHidden();
        }
    }

    public interface OnKeyboardChangedListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden();
    }
}

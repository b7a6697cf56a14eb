/*
 * ImageView that darkens its drawable while pressed. On ACTION_DOWN it sets a grey MULTIPLY colour
 * filter on the current drawable, and on ACTION_UP or ACTION_CANCEL it clears it. This happens in
 * dispatchTouchEvent, before normal touch handling, so it applies whether or not the view handles
 * clicks.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ColorMaskImageView extends ImageView {
    public ColorMaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final Drawable drawable = getDrawable();
        if (null == drawable) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drawable.clearColorFilter();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The image is cleared on every detach, so callers must set it again if the view is
        // reattached.
        setImageDrawable(null);
    }
}

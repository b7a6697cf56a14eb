package com.iqiyi.ishow.view;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * Draws the spanned text with a shadow: offset by dx and dy, blurred by radius, in color.
 */
public class OuterShadowSpan extends CharacterStyle {

    private final float dx;
    private final float dy;
    private final float radius;
    private final int color;

    public OuterShadowSpan(float dx, float dy, float radius, int color) {
        this.dx = dx;
        this.dy = dy;
        this.radius = radius;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setShadowLayer(radius, dx, dy, color);
    }
}

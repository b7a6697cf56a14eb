/*
 * Clips itself and every child to a rectangle whose top two corners are rounded by a radius from
 * resources. onSizeChanged rebuilds the clip path for each new size, and draw applies it before
 * anything, background included, is painted.
 */
package com.iqiyi.finance.commonforpay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.iqiyi.finance.commonforpay.R;

/**
 * 圆角FrameLayout
 */
public class RoundFrameLayout extends FrameLayout {

    public Path clipPath;
    public float corners[];
    public RectF bounds = new RectF();

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without this, a ViewGroup with nothing of its own to draw can skip draw() and go
        // straight to dispatchDraw, bypassing the clip.
        setWillNotDraw(false);
        clipPath = new Path();
        corners = createCornerRadii(getResources().getDimensionPixelOffset(R.dimen.f_dimen_fragment_container_radius));
    }

    // 只有上方两个角为圆角
    public final float[] createCornerRadii(int px) {
        // Radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left: a 24
        // pixel radius fills the first four slots with 24 and the rest with 0.
        float p = (float) px;
        float[] radii = new float[8];
        radii[0] = p;
        radii[1] = p;
        radii[2] = p;
        radii[3] = p;
        radii[4] = 0;
        radii[5] = 0;
        radii[6] = 0;
        radii[7] = 0;
        return radii;
    }

    public final void updateClipPath(int w, int h) {
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = w;
        bounds.bottom = h;
        clipPath.reset();
        clipPath.addRoundRect(bounds, corners, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.clipPath(clipPath);
        super.draw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateClipPath(w, h);
    }
}

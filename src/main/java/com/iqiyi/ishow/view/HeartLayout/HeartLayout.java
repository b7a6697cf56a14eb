package com.iqiyi.ishow.view.HeartLayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Random;

/**
 * The likes of a room: each addHeart sends a heart of a random colour up from the bottom centre,
 * drifting sideways and fading out.
 */
public class HeartLayout extends FrameLayout {

    private static final int[] COLORS = {0xFFFF4081, 0xFFFF9800, 0xFF7C4DFF, 0xFF40C4FF, 0xFFFFEB3B};
    private final Random random = new Random();

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeart() {
        final HeartView heart = new HeartView(getContext(), COLORS[random.nextInt(COLORS.length)]);
        int size = Math.round(28 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size);
        params.leftMargin = (getWidth() - size) / 2;
        params.topMargin = getHeight() - size;
        addView(heart, params);
        heart.animate()
                .translationY(-(getHeight() - size))
                .translationX((random.nextFloat() - 0.5f) * getWidth() / 2)
                .alpha(0f)
                .setDuration(2500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeView(heart);
                    }
                })
                .start();
    }

    static class HeartView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        HeartView(Context context, int color) {
            super(context);
            paint.setColor(color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            path.reset();
            path.moveTo(w / 2, h);
            path.cubicTo(-w / 4, h / 2, w / 4, -h / 4, w / 2, h / 4);
            path.cubicTo(3 * w / 4, -h / 4, 5 * w / 4, h / 2, w / 2, h);
            canvas.drawPath(path, paint);
        }
    }
}

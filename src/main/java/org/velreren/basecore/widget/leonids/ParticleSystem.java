package org.velreren.basecore.widget.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.velreren.basecore.widget.leonids.modifiers.ParticleModifier;
import org.velreren.basecore.widget.leonids.modifiers.SpeedModifier;

/**
 * A burst of particles drawn over an activity: oneShot throws them from the center of a view, each
 * with one of the given images, a random size, speed and direction. They move for the time to live,
 * grow in its last boom-out milliseconds and fade in its last fade-out milliseconds, then the
 * overlay is removed.
 */
public class ParticleSystem {

    private final ViewGroup parentView;
    private final int maxParticles;
    private final Bitmap[] bitmaps;
    private final long timeToLive;
    private final Random random = new Random();
    private final List<Piece> pieces = new ArrayList<>();

    private float minScale = 1f;
    private float maxScale = 1f;
    private float speedMin;
    private float speedMax;
    private int minAngle;
    private int maxAngle;
    private ParticleModifier speedModifier;
    private long boomOutMillis;
    private Interpolator boomOutInterpolator = new LinearInterpolator();
    private long fadeOutMillis;
    private Interpolator fadeOutInterpolator = new LinearInterpolator();

    public ParticleSystem(Activity activity, int maxParticles, Bitmap[] bitmaps, long timeToLive) {
        this.parentView = (ViewGroup) activity.getWindow().getDecorView();
        this.maxParticles = maxParticles;
        this.bitmaps = bitmaps;
        this.timeToLive = timeToLive;
    }

    public void setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
    }

    public void setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
    }

    /** With a random path the particles speed up on one axis and slow down on the other. */
    public void setSpeedModifier(boolean randomPath) {
        speedModifier = new SpeedModifier(randomPath, 0, timeToLive);
    }

    public void setBoomOut(long millisBeforeEnd, Interpolator interpolator) {
        boomOutMillis = millisBeforeEnd;
        boomOutInterpolator = interpolator;
    }

    public void setFadeOut(long millisBeforeEnd, Interpolator interpolator) {
        fadeOutMillis = millisBeforeEnd;
        fadeOutInterpolator = interpolator;
    }

    public void oneShot(View emitter, int numParticles, Interpolator interpolator) {
        if (bitmaps == null || bitmaps.length == 0) {
            return;
        }
        int[] location = new int[2];
        emitter.getLocationInWindow(location);
        float x = location[0] + emitter.getWidth() / 2f;
        float y = location[1] + emitter.getHeight() / 2f;
        int count = Math.min(numParticles, maxParticles);
        for (int i = 0; i < count; i++) {
            pieces.add(new Piece(bitmaps[random.nextInt(bitmaps.length)], x, y));
        }
        final Field field = new Field(parentView.getContext());
        parentView.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ValueAnimator animator = ValueAnimator.ofFloat(0f, timeToLive);
        animator.setDuration(timeToLive);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long millis = ((Float) animation.getAnimatedValue()).longValue();
                for (Piece piece : pieces) {
                    piece.update(millis);
                }
                field.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parentView.removeView(field);
                pieces.clear();
            }
        });
        animator.start();
    }

    private float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    private final class Piece extends Particle {
        final Bitmap image;
        final float startX;
        final float startY;
        final float scale;
        final Matrix matrix = new Matrix();
        final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        float x;
        float y;
        long lastMillis;

        Piece(Bitmap image, float centerX, float centerY) {
            this.image = image;
            this.startX = centerX - image.getWidth() / 2f;
            this.startY = centerY - image.getHeight() / 2f;
            this.x = startX;
            this.y = startY;
            this.scale = between(minScale, maxScale);
            float speed = between(speedMin, speedMax);
            double angle = Math.toRadians(between(minAngle, maxAngle));
            mSpeedX = (float) (speed * Math.cos(angle));
            mSpeedY = (float) (speed * Math.sin(angle));
            realSpeedX = mSpeedX;
            realSpeedY = mSpeedY;
        }

        void update(long millis) {
            if (speedModifier != null) {
                speedModifier.apply(this, millis);
            }
            long step = millis - lastMillis;
            lastMillis = millis;
            x += realSpeedX * step;
            y += realSpeedY * step;
            float size = scale;
            long left = timeToLive - millis;
            if (boomOutMillis > 0 && left < boomOutMillis) {
                size *= 1f + boomOutInterpolator.getInterpolation(1f - (float) left / boomOutMillis);
            }
            int alpha = 255;
            if (fadeOutMillis > 0 && left < fadeOutMillis) {
                alpha = (int) (255 * (1f - fadeOutInterpolator.getInterpolation(1f - (float) left / fadeOutMillis)));
            }
            paint.setAlpha(Math.max(0, alpha));
            matrix.reset();
            matrix.postScale(size, size, image.getWidth() / 2f, image.getHeight() / 2f);
            matrix.postTranslate(x, y);
        }
    }

    private final class Field extends View {
        Field(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (Piece piece : pieces) {
                canvas.drawBitmap(piece.image, piece.matrix, piece.paint);
            }
        }
    }
}

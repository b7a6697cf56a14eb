/*
 * Draws a water-fill indicator whose surface is two overlapping sine waves clipped to a circle or
 * a square. When the view gets a nonzero size, buildWaveShader paints both waves once into a
 * bitmap. onDraw then scales and shifts that bitmap through a shader matrix, using the amplitude,
 * wavelength, shift and water-level ratios. The inner WaveAnimator changes those ratios through
 * ObjectAnimator property names that resolve to this class's setters by reflection, so renaming a
 * setter silently stops its animation. setProgress builds and starts the animations, attaching to
 * a window restarts them, and detaching ends them. Nothing is drawn until a size has produced the
 * shader and showWave is true.
 */
package com.iqiyi.ishow.liveroom.multiplayervoicelive.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.iqiyi.ishow.liveroom.R;

import java.util.ArrayList;
import java.util.List;

public class WaveView extends View {

    /**
     * Both default wave colors are translucent white, the front one a little more opaque, so the
     * back wave shows through.
     */
    public static final int DEFAULT_BEHIND_WAVE_COLOR = Color.parseColor("#28FFFFFF");
    public static final int DEFAULT_FRONT_WAVE_COLOR = Color.parseColor("#3CFFFFFF");
    public static final ShapeType DEFAULT_WAVE_SHAPE = ShapeType.CIRCLE;

    /**
     * Wave height
     */
    public float mAmplitudeRatio = DEFAULT_AMPLITUDE_RATIO;

    /**
     * Wave horizontal scale
     * Default value 1
     */
    public float mWaveLengthRatio = 1.0f;

    /**
     * Water level ratio
     * Value between 0-1 to fill the View vertically from the bottom.
     */
    public float mWaterLevelRatio = DEFAULT_WATER_LEVEL_RATIO;

    /**
     * value between 0-1 corresponding to a horizontal move of 0-2PI
     */
    public float mWaveShiftRatio = DEFAULT_WAVE_SHIFT_RATIO;

    /**
     * Background wave color
     */
    public int mBehindWaveColor = DEFAULT_BEHIND_WAVE_COLOR;

    /**
     * Foreground wave color
     */
    public int mFrontWaveColor = DEFAULT_FRONT_WAVE_COLOR;

    /**
     * Read from the bg_color attribute with a default of 0, which is fully transparent; only the
     * circle shape paints this background.
     */
    public int backgroundColor = 0;

    public Paint mBackgroundPaint;

    /**
     * Shape of the view.
     */
    public ShapeType mShapeType = DEFAULT_WAVE_SHAPE;

    // Object used to draw
    public BitmapShader waveShader;

    /**
     * Reused on every draw; setScale in onDraw replaces its whole content first, so transforms
     * never pile up between frames.
     */
    public Matrix shaderMatrix;

    public Paint wavePaint;

    /**
     * When this is null, onDraw takes the border width as 0, draws no border and lets the wave
     * fill the full shape.
     */
    public Paint borderPaint;

    /**
     * Defaults to true from the attributes; when false, onDraw removes the shader and draws
     * nothing at all, not even the background.
     */
    public boolean showWave;

    // Animation
    public WaveAnimator animator;

    /**
     * This amplitude is baked into the shader bitmap, and onDraw scales vertically by
     * mAmplitudeRatio divided by it: 0.05 gives scale 1, and 0.1 doubles the wave height.
     */
    private static final float DEFAULT_AMPLITUDE_RATIO = 0.05f;

    private static final float DEFAULT_WATER_LEVEL_RATIO = 0.0f;

    /**
     * This is the wavelength baked into the bitmap; onDraw divides mWaveLengthRatio by it to get
     * the horizontal scale.
     */
    private static final float DEFAULT_WAVE_LENGTH_RATIO = 1.0f;

    private static final float DEFAULT_WAVE_SHIFT_RATIO = 0.0f;

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Init the attributes
        readAttributes(attrs);
    }

    /**
     * Besides the attributes, this creates the matrix, the paints and the animator, so it must run
     * in the constructor before any draw or attach uses them.
     */
    public final void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.WaveView, 0, 0);

        mAmplitudeRatio = a.getFloat(R.styleable.WaveView_amplitudeRatio, DEFAULT_AMPLITUDE_RATIO);
        mWaterLevelRatio = a.getFloat(R.styleable.WaveView_waveWaterLevel, DEFAULT_WATER_LEVEL_RATIO);
        mWaveLengthRatio = a.getFloat(R.styleable.WaveView_waveLengthRatio, DEFAULT_WAVE_LENGTH_RATIO);
        mWaveShiftRatio = a.getFloat(R.styleable.WaveView_waveShiftRatio, DEFAULT_WAVE_SHIFT_RATIO);
        mFrontWaveColor = a.getColor(R.styleable.WaveView_frontWaveColor, DEFAULT_FRONT_WAVE_COLOR);
        mBehindWaveColor = a.getColor(R.styleable.WaveView_behindWaveColor, DEFAULT_BEHIND_WAVE_COLOR);
        // Shape attribute 0 means circle; any other value gives a square.
        mShapeType = a.getInt(R.styleable.WaveView_shapeType, 0) == 0 ? ShapeType.CIRCLE : ShapeType.SQUARE;
        showWave = a.getBoolean(R.styleable.WaveView_showWave, true);
        backgroundColor = a.getColor(R.styleable.WaveView_bg_color, 0);

        // Recycling comes after every read, since the TypedArray must not be used once it is
        // returned.
        a.recycle();

        shaderMatrix = new Matrix();
        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setColor(backgroundColor);

        // Init animator
        animator = new WaveAnimator(this);
    }

    /**
     * Geometry cached by the last buildWaveShader call and used by onDraw for the scale pivot.
     */
    public double mDefaultAngularFrequency;
    public float centerY;
    public float mDefaultAmplitude;
    public float viewWidth;

    /**
     * Example with a 200x100 view: the frequency is 2π/200, giving exactly one sine period per
     * width; the amplitude is 5px and centerY is 50. Because the bitmap holds a whole period, the
     * REPEAT tiling below joins seamlessly when the wave is shifted.
     */
    public final void buildWaveShader() {
        mDefaultAngularFrequency = 2.0f * Math.PI / DEFAULT_WAVE_LENGTH_RATIO / getWidth();
        mDefaultAmplitude = getHeight() * DEFAULT_AMPLITUDE_RATIO;
        centerY = getHeight() * 0.5f;
        viewWidth = getWidth();

        int wavePaddingWidth = getWidth() + 1;
        int wavePaddingHeight = getHeight() + 1;

        // A new full-size ARGB bitmap is allocated on every size change.
        Bitmap defaultBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas defaultCanvas = new Canvas(defaultBitmap);

        Paint wavePaint = new Paint();
        wavePaint.setStrokeWidth(2);
        wavePaint.setAntiAlias(true);

        // Draw default waves into the bitmap
        // y=Asin(wx+fi)+h
        final int endX = wavePaddingWidth;
        // The columns run 0..width, one past the bitmap; the last column lies outside the bitmap
        // and is clipped.
        final int endY = wavePaddingHeight;
        float[] waveY = new float[endX];

        wavePaint.setColor(mBehindWaveColor);
        // Each column is a vertical line from the wave height down to the bottom, so the area
        // under the curve is filled and the area above stays transparent.
        for (int beginX = 0; beginX < endX; beginX++) {
            double wx = beginX * mDefaultAngularFrequency;
            float beginY = (float) (centerY + mDefaultAmplitude * Math.sin(wx));
            defaultCanvas.drawLine(beginX, beginY, beginX, endY, wavePaint);
            waveY[beginX] = beginY;
        }

        wavePaint.setColor(mFrontWaveColor);
        // With the one-period-per-width frequency, a shift of width/4 is a quarter-period phase
        // offset: 50 columns for a 200px width.
        final int wave2Shift = (int) (viewWidth / 4);
        for (int beginX = 0; beginX < endX; beginX++) {
            // The modulo wraps the shifted index back to the start, so the front wave reuses the
            // back wave's heights without computing sine again.
            defaultCanvas.drawLine(beginX, waveY[(beginX + wave2Shift) % endX], beginX, endY, wavePaint);
        }

        // Use the bitamp to create the shader
        waveShader = new BitmapShader(defaultBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        // This sets the field paint used by onDraw, not the local paint of the same name that drew
        // the bitmap.
        this.wavePaint.setShader(waveShader);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // modify paint shader according to mShowWave state
        if (showWave && waveShader != null) {
            // first call after mShowWave, assign it to our paint
            if (wavePaint.getShader() == null) {
                wavePaint.setShader(waveShader);
            }
        } else {
            wavePaint.setShader(null);
            return;
        }

        // sacle shader according to waveLengthRatio and amplitudeRatio
        // this decides the size(mWaterLevelRatio and mAmplitudeRatio) of waves
        shaderMatrix.setScale(mWaveLengthRatio / DEFAULT_WAVE_LENGTH_RATIO,
                mAmplitudeRatio / DEFAULT_AMPLITUDE_RATIO,
                0, centerY);
        // translate shader according to waveShiftRatio and waterLevelRatio
        // this decides the start(mWaveShiftRatio) and water level(mWaterLevelRatio) of waves
        shaderMatrix.postTranslate(mWaveShiftRatio * getWidth(),
                (0.5f - mWaterLevelRatio) * getHeight());
        // assign matrix to invalidate the shader
        waveShader.setLocalMatrix(shaderMatrix);
        // For the circle, the radius comes from the width alone, so a non-square view is not fully
        // covered vertically.
        float borderWidth = borderPaint == null ? 0 : borderPaint.getStrokeWidth();
        switch (mShapeType) {
            case CIRCLE:
                canvas.drawCircle(getWidth() /2f, getHeight() / 2f, getWidth() / 2f, mBackgroundPaint);
                if (borderWidth> 0) {
                    // The radius is reduced by half the stroke and one more pixel, so the centered
                    // stroke stays inside the view's bounds.
                    canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                            (getWidth() - borderWidth) / 2f - 1, borderPaint);
                }

                // The wave is inset by the full border width so it sits inside the border ring.
                float radius = getWidth() / 2f - borderWidth;
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, wavePaint);
                break;

            case SQUARE:
                // The rectangle is inset by half the stroke, and a further half pixel on the far
                // sides, so the stroke is not cut off at the edges.
                if (borderWidth > 0) {
                    float halfBorder = borderWidth / 2f;
                    canvas.drawRect(
                            halfBorder,
                            halfBorder,
                            getWidth() - halfBorder - 0.5f,
                            getHeight() - halfBorder - 0.5f,
                            borderPaint);
                }
                canvas.drawRect(
                        borderWidth,
                        borderWidth,
                        getWidth() - borderWidth,
                        getHeight() - borderWidth,
                        wavePaint);
                break;

            default:
                break;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Bitmap.createBitmap rejects zero dimensions, so the shader is built only once both sides
        // are positive.
        super.onSizeChanged(w, h, oldw, oldh);
        // call buildWaveShader after first layout pass or size has changed
        if (w > 0 && h > 0) {
            buildWaveShader();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The set exists only after setProgress has built it; starting it here resumes the waves
        // after a detach ended them.
        if (animator.animatorSet != null && !animator.animatorSet.isStarted()) {
            animator.animatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the infinitely repeating animators so they stop updating this view while it is
        // off-window.
        animator.endAnimations();
        super.onDetachedFromWindow();
    }

    /**
     * Set height of wave relative to the View's height
     *
     * @param amplitudeRatio Ratio that sets height of the wave. Default to DEFAULT_AMPLITUDE_RATIO.
     */
    public void setAmplitudeRatio(float amplitudeRatio) {
        // ObjectAnimator calls this setter on every frame; the equality check avoids redraws when
        // the value has not moved. The same holds for the water-level and shift setters.
        if (mAmplitudeRatio != amplitudeRatio) {
            mAmplitudeRatio = amplitudeRatio;
            invalidate();
        }
    }

    /**
     * Unlike the ratio setters, this always invalidates.
     */
    public void setShapeType(ShapeType shapeType) {
        mShapeType = shapeType;
        invalidate();
    }

    /**
     * Set water level relative to the View's height.
     * Filling water from bototm of the View.
     *
     * @param waterLevelRatio Ratio that sets water level of the wave. Default to DEFAULT_WATER_LEVEL_RATIO.
     */
    public void setWaterLevelRatio(float waterLevelRatio) {
        if (mWaterLevelRatio != waterLevelRatio) {
            mWaterLevelRatio = waterLevelRatio;
            invalidate();
        }
    }

    /**
     * Set horizontal shift of wave relative to the View's width.
     *
     * @param waveShiftRatio Ratio that sets placement of the wave. Default to 0.
     */
    public void setWaveShiftRatio(float waveShiftRatio) {
        if (mWaveShiftRatio != waveShiftRatio) {
            mWaveShiftRatio = waveShiftRatio;
            invalidate();
        }
    }

    public float getWaterLevelRatio() {
        return mWaterLevelRatio;
    }

    public float getWaveShiftRatio() {
        return mWaveShiftRatio;
    }

    public float getAmplitudeRatio() {
        return mAmplitudeRatio;
    }

    public float getWaveLengthRatio() {
        return mWaveLengthRatio;
    }

    public void setProgress(float progress) {
        // The value is used directly as the water level ratio, so 0..1 maps from empty to full.
        animator.animateTo(progress);
    }

    public void setShowWave(boolean showWave) {
        // No invalidate here; the change shows on the next draw triggered elsewhere.
        this.showWave = showWave;
    }

    public void setWaveLengthRatio(float waveLengthRatio) {
        // No invalidate and no change check; the new ratio applies on the next draw.
        mWaveLengthRatio = waveLengthRatio;
    }

    public class WaveAnimator {
        public WaveView waveView;
        // Translation animation when loading wave
        public AnimatorSet animatorSet;

        // Water level ratio when loading wave animation
        public float fromLevel = 0.0f;
        /**
         * animateTo sets fromLevel and toLevel to the same progress, so the level animator keeps
         * that value for its one second.
         */
        public float toLevel = 0.0f;

        public WaveAnimator(WaveView waveView) {
            this.waveView = waveView;
        }

        public void endAnimations() {
            if (animatorSet != null) {
                animatorSet.end();
            }
        }

        public final void buildAnimations() {
            // Ending the previous set first keeps the old animators from writing to the same
            // properties as the new ones.
            this.endAnimations();
            List<Animator> animators = new ArrayList<Animator>();
            // horizontal animation.
            // wave waves infinitely.
            ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
            // Going 0 to 1 linearly each second scrolls the wave by one full view width per
            // second, forever.
            waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
            waveShiftAnim.setDuration(1000);
            waveShiftAnim.setInterpolator(new LinearInterpolator());
            animators.add(waveShiftAnim);

            // vertical animation.
            // water level moves from fromLevel to toLevel
            ObjectAnimator waterLevelAnim = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", fromLevel, toLevel);
            waterLevelAnim.setDuration(1000);
            waterLevelAnim.setInterpolator(new DecelerateInterpolator());
            animators.add(waterLevelAnim);

            // amplitude animation.
            // wave grows big then grows small, repeatedly
            final String AMPLITUDE_RATIO = "amplitudeRatio";
            // The amplitude swings between 0.0001 and 0.05 every five seconds and back, forever.
            // At the low end the vertical scale is 0.002 rather than zero.
            ObjectAnimator amplitudeAnim1 = ObjectAnimator.ofFloat(waveView, AMPLITUDE_RATIO, 0.0001f, DEFAULT_AMPLITUDE_RATIO);
            amplitudeAnim1.setRepeatCount(ValueAnimator.INFINITE);
            amplitudeAnim1.setRepeatMode(ValueAnimator.REVERSE);
            amplitudeAnim1.setDuration(5000);
            amplitudeAnim1.setInterpolator(new LinearInterpolator());
            animators.add(amplitudeAnim1);

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(animators);
        }

        public void animateTo(float progress) {
            waveView.setShowWave(true);

            // An unchanged progress reuses the existing set. On a first call with 0, toLevel is
            // already 0, so no set is built and nothing starts, but the waves become visible.
            if (toLevel != progress) {
                fromLevel = progress;
                toLevel = progress;

                buildAnimations();
            }

            if (animatorSet != null) {
                animatorSet.start();
            }
        }
    }

    public enum ShapeType {
        CIRCLE, SQUARE
    }

}

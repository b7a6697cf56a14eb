/*
 * Draws a horizontal progress fill and animates it through WebProgressAnimation, acting as that
 * animation's callback. Progress is a fraction of the view's width; every change stores the value
 * and calls invalidate so draw repaints. Animation start, finish and cancel events are forwarded
 * to the ProgressCallback given to animationProgressTo.
 */
package com.iqiyi.webview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import webview.bridge.WebBridge;

public class WebProgressBar extends View implements IWebWidget, WebProgressAnimation.AnimationCallback {

    public WebBridge mBridge;
    private float mProgress;
    private final Paint mDrawPaint;
    private ProgressCallback mCallback;
    private final WebProgressAnimation mWebProgressAnimation;
    /**
     * Both colours are 0 until set, and the setters don't invalidate, so new colours show on the
     * next redraw.
     */
    private int mStartColor = 0;
    private int mEndColor = 0;

    public WebProgressBar(Context context) {
        super(context);
        this.mProgress = 0.0f;
        this.mDrawPaint = new Paint();
        mWebProgressAnimation = new WebProgressAnimation(this);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        float height = getHeight();
        // Example: a 300 px wide view at progress 0.5 fills 150 px. The gradient is rebuilt on
        // every draw to span only the filled part, so both end colours always show.
        float width = getWidth() * mProgress;
        LinearGradient gradient = new LinearGradient(0, 0, width, height, new int[]{mStartColor, mEndColor}, null, Shader.TileMode.CLAMP);
        mDrawPaint.setShader(gradient);
        canvas.drawRect(0.0f, 0.0f, width, height, mDrawPaint);
    }

    @Override
    public View init(WebBridge bridge) {
        this.mBridge = bridge;
        return this;
    }

    @Override
    public void onCalc(float current) {
        setProgressAndInvalidate(current);
    }

    public float getProgress() {
        return this.mProgress;
    }

    /**
     * Cancels any running animation first, so later frames do not overwrite the value set here.
     */
    public void setProgress(float progress) {
        invalidateAnimation();
        setProgressAndInvalidate(progress);
    }

    public void setProgressAndInvalidate(float progress) {
        mProgress = progress;
        invalidate();
    }

    public void setStartColor(int start) {
        mStartColor = start;
    }

    public void setEndColor(int end) {
        mEndColor = end;
    }

    public void invalidateAnimation() {
        if (mWebProgressAnimation != null) {
            mWebProgressAnimation.invalidate();
        }
    }

    /**
     * The animation starts from the current progress. start() runs before mCallback is replaced,
     * so cancelling a running animation is reported to the previously set callback.
     */
    public void animationProgressTo(float toProgress, int time, ProgressCallback callback) {
        mWebProgressAnimation.start(getProgress(), toProgress, time);
        mCallback = callback;
    }

    /**
     * Same as the overload above with an 800 ms duration.
     */
    public void animationProgressTo(float toProgress, ProgressCallback callback) {
        mWebProgressAnimation.start(getProgress(), toProgress, 800);
        mCallback = callback;

    }


    @Override
    public void onStart() {
        if (mCallback != null) {
            mCallback.onAnimationStart();
        }
    }

    @Override
    public void onFinish() {
        if (mCallback != null) {
            mCallback.onAnimationFinish();
        }
    }

    @Override
    public void onCancel() {
        if (mCallback != null) {
            mCallback.onAnimationCancel();
        }
    }

    public interface ProgressCallback {
        void onAnimationStart();

        void onAnimationFinish();

        void onAnimationCancel();
    }
}

/*
 * Eases a progress value from a start to a target over a number of frames, driven by a
 * WebProgressAnimationTick that calls onTick every 16 ms. Each frame reports its value through
 * onCalc. After the last frame the tick is stopped and onFinish fires, while invalidate stops a
 * running animation early and fires onCancel.
 */
package com.iqiyi.webview.widget;

public class WebProgressAnimation implements WebProgressAnimationTick.AnimationTickCallback {

    public WebProgressAnimationTick tick = null;
    public float startProgress = 0.0f;
    public float targetProgress = 0.0f;
    public int totalFrames = 0;
    public int currentFrame = 0;
    public final AnimationCallback callback;

    public WebProgressAnimation(AnimationCallback callback) {
        this.callback = callback;
    }

    public void onTick() {
        float diff = targetProgress - startProgress;
        // t runs from -1 to 0, and t^5 + 1 gives an ease-out curve: with 40 frames, frame 20 gives
        // t = -0.5 and 96.875% of the distance, and frame 40 gives exactly the target.
        float t = (float) (currentFrame++) / (float) totalFrames - 1;
        float current = startProgress + diff * (t * t * t * t * t + 1.0f);
        if (callback != null) {
            callback.onCalc(current);
        }
        if (currentFrame > totalFrames) {
            if (this.tick != null) {
                this.tick.invalidate();
                this.tick = null;
            }
            if (callback != null) {
                callback.onFinish();
            }
        }
    }

    public void invalidate() {
        if (tick != null) {
            tick.invalidate();
            tick = null;

            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    /**
     * Example: 800 ms gives 40 frames, so onTick runs 41 times. tick.start runs the first frame at
     * once, so onCalc(start) arrives before onStart.
     */
    public void start(float start, float target, int millisecond) {
        invalidate();
        currentFrame = 0;
        totalFrames = (int) Math.ceil(millisecond / 20.0);
        this.startProgress = start;
        this.targetProgress = target;
        tick = new WebProgressAnimationTick(this);
        tick.start(16);
        if (callback != null) {
            callback.onStart();
            callback.onCalc(this.startProgress);
        }
    }

    public interface AnimationCallback {
        void onStart();

        void onCalc(float current);

        void onFinish();

        void onCancel();
    }
}

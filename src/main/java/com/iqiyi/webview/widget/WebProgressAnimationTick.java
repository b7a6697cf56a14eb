/*
 * Repeats a callback on the thread whose Looper was current at construction: start runs the first
 * onTick at once, and each run posts the next one interval ms later. invalidate only clears the
 * running flag, so a run already posted still fires but returns without calling back, which ends
 * the loop.
 */
package com.iqiyi.webview.widget;

import android.os.Handler;
import android.os.Looper;

public class WebProgressAnimationTick {

    public final AnimationTickCallback callback;
    public final Handler handler;
    public int interval = 100;
    public boolean running = false;

    public WebProgressAnimationTick(AnimationTickCallback callback) {
        this.callback = callback;
        this.handler = new Handler(Looper.myLooper());
    }

    public void invalidate() {
        this.running = false;
    }

    public boolean start(int intervalTime) {
        if (intervalTime <= 0 || callback == null) {
            return false;
        }
        this.interval = intervalTime;
        this.running = true;
        tick();
        return true;
    }

    public final void tick() {
        if (!this.running) {
            return;
        }
        callback.onTick();
        // Posting after onTick means the callback's own run time adds to each period; if onTick
        // stopped this tick, the posted run becomes a no-op.
        handler.postDelayed(new Runnable() {
            public void run() {
                WebProgressAnimationTick.this.tick();
            }
        }, interval);
    }

    public interface AnimationTickCallback {
        void onTick();
    }
}

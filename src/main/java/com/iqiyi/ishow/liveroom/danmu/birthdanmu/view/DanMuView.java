/*
 * A custom view that hands danmu drawing to an OverlayDelegate engine and lets another thread wait
 * for a drawn frame. addDanmu enables a WindowConfig and forwards it to the engine, and setData
 * binds a SlotIndex and requests a redraw. Each onDraw lets the engine draw and then signals
 * frameLock. awaitFrame and signalFrame share frameReady under that lock.
 */
package com.iqiyi.ishow.liveroom.danmu.birthdanmu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import app.window.SlotIndex;
import app.window.WindowConfig;
import app.render.OverlayDelegate;
import view.DanmuRenderer;

public class DanMuView extends View implements DanmuRenderer {

    /**
     * Null after release; setData recreates it, and sendToEngine, onDraw and setPaused skip the
     * engine while it is null.
     */
    public OverlayDelegate engine;

    /**
     * Set by onDraw and cleared by awaitFrame, so a frame drawn before the wait starts is not
     * missed.
     */
    public boolean frameReady = false;

    public Object frameLock = new Object();

    public DanMuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEngine(context);
    }

    public DanMuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initEngine(context);

    }

    @Override
    public void addDanmu(WindowConfig windowConfig) {
        windowConfig.setEnabled(true);
        sendToEngine(windowConfig);
    }

    @Override
    public void setData(SlotIndex slotIndex) {
        // Recreates the engine if release has cleared it.
        if (engine == null) {
            engine = new OverlayDelegate(this);
        }
        if (engine != null) {
            engine.bindRenderer(slotIndex);
        }
        postInvalidate();
    }

    // 请求重绘并等待onDraw完成这一帧
    @Override
    public void awaitFrame() {
        OverlayDelegate current = engine;
        // Returns at once when there is no engine or the engine reports nothing drawn.
        if (current == null || !current.isDrawn()) {
            return;
        }
        synchronized (frameLock) {
            postInvalidateOnAnimation();
            // The invalidate is posted inside the lock, and the caller waits only if onDraw has
            // not signalled since the last wait; the flag is cleared either way.
            if (!frameReady) {
                try {
                    frameLock.wait();
                } catch (InterruptedException e) {
                    // Restores the interrupt status so the caller can still see it.
                    Thread.currentThread().interrupt();
                }
            }
            frameReady = false;
        }
    }

    public final void sendToEngine(WindowConfig windowConfig) {
        if (windowConfig == null) {
            return;
        }
        if (engine != null) {
            engine.dispatchEvent(-1, windowConfig);
        }
    }

    public final void initEngine(Context context) {
        if (engine == null) {
            engine = new OverlayDelegate(this);
        }
    }

    public final void signalFrame() {
        synchronized (frameLock) {
            frameReady = true;
            frameLock.notifyAll();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (engine != null) {
            engine.onCanvasDraw(canvas);
            engine.draw(canvas);
        }
        // Signals after every draw, even with no engine, which wakes any thread waiting in
        // awaitFrame.
        signalFrame();
    }

    public void setPaused(boolean paused) {
        if (engine != null) {
            // Pausing hides the engine output, and unpausing shows it again.
            engine.setVisible(!paused);
        }
    }

    @Override
    public void release(){
        if (engine != null) {
            engine.release();
        }
        engine = null;
    }
}

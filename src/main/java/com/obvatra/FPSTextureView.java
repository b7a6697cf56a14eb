/*
 * Transparent TextureView that repaints a set of animation layers at a fixed rate from a
 * background timer. start schedules a Timer task every 1000/fps milliseconds, and each task calls
 * drawFrame, which clears the canvas, sorts a snapshot of the layers and draws them in order.
 * addLayer, drawFrame and the surface callbacks all lock on the view, so layers are not added in
 * the middle of a frame. Destroying the surface stops the timer.
 */
package com.obvatra;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.iqiyi.ishow.liveroom.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import animation.AnimElement;
import animation.AnimGroup;

public class FPSTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * Read from the FPSAnimator_fps attribute, defaulting to 30. It must be between 1 and 1000,
     * because start divides by it and Timer rejects a zero period.
     */
    public int fps = 30;

    public Timer timer;
    public List<AnimElement> layers = new ArrayList<AnimElement>();
    /**
     * Scratch list reused each frame, so sorting never reorders layers itself; it is emptied after
     * every draw.
     */
    public final List<AnimElement> pendingLayers = new ArrayList<AnimElement>();

    public static void tickFrame(FPSTextureView self) {
        self.drawFrame();
    }

    /**
     * Returns the live list, not a copy, and does not take the lock.
     */
    public List<AnimElement> getDisplayList() {
        return layers;
    }

    public FPSTextureView addLayer(AnimGroup layer) {
        // Called before taking the lock, so the layer gets the view's fps before its first draw.
        layer.update(this.fps);
        synchronized (this) {
            layers.add(layer);
        }
        return this;
    }

    public final void drawFrame() {
        synchronized (this) {
            final Canvas canvas = this.lockCanvas();
            // No surface is available: skip this tick.
            if (canvas == null) return;
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            pendingLayers.addAll(layers);
            // Nulls are dropped before sorting, because natural-order sort calls compareTo on each
            // element.
            pendingLayers.removeAll(Collections.singleton(null));
            // Relies on AnimElement's natural ordering; elements drawn earlier end up underneath
            // later ones.
            Collections.sort(pendingLayers);
            for (AnimElement l: pendingLayers) {
                if (l == null) continue;
                l.draw(canvas);
            }
            pendingLayers.clear();
            this.unlockCanvasAndPost(canvas);
        }
    }

    public FPSTextureView(Context context) {
        this(context, null);
    }

    public FPSTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FPSTextureView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);


        setOpaque(false);
        setSurfaceTextureListener(this);
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.FPSAnimator);
        this.fps = a.getInteger(R.styleable.FPSAnimator_FPSAnimator_fps, 30);
        a.recycle();
    }

    public FPSTextureView start() {
        // Cancels any running timer first, so repeated start calls leave a single task. For
        // example, fps 30 gives a period of 1000/30 = 33 ms, about 30.3 frames per second.
        this.stop();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                tickFrame(FPSTextureView.this);
            }
        }, 0, 1000 / this.fps);

        return this;
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        synchronized (this) {
            final Canvas canvas = this.lockCanvas();
            // Clears the new surface to transparent once, so nothing stale shows before the first
            // tick.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            this.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        synchronized (this) { stop(); }
        // Returning true lets the view release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }
}

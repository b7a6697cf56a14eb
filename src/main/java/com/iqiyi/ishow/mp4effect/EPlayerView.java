/*
 * Plays video through an OpenGL texture view. The constructor wraps this view in a VideoRenderer
 * with a VideoFilter, and the renderer hands its Surface back through setSurface, which passes it
 * to the attached VideoPlayer. setPlayer swaps players, and release pauses rendering and releases
 * the player.
 */
package com.iqiyi.ishow.mp4effect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.ViewGroup;

import player.VideoPlayer;

import com.iqiyi.ishow.mp4effect.texture.canvasgl.glview.texture.GLTextureView;

import render.SurfaceListener;
import render.VideoRenderer;

import filter.VideoFilter;

import canvas.GLCanvas;

public class EPlayerView extends GLTextureView implements SurfaceListener {

    public final VideoRenderer renderer;
    public VideoPlayer player;
    public Context context;

    public EPlayerView(Context context) {
        this(context, null);
    }

    public EPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOpaque(false);
        renderer = new VideoRenderer(this, this);
        renderer.setFilter(new VideoFilter());
        setRenderer(renderer);
    }

    @Override
    public void drawCanvas(GLCanvas canvas) {
    }

    @Override
    public void pause() {
        super.pause();
        renderer.onPause();
    }

    /**
     * Detaches every child of the parent, not only this view, before pausing rendering and
     * releasing the player.
     */
    public void release() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeAllViews();
        }
        pause();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void setSurface(final Surface surface) {
        // Runs on the view's UI thread. The surface is not kept, so only a player attached when
        // the task runs receives it.
        post(new Runnable() {
            @Override
            public void run() {
                if (player != null) player.setVideoSurface(surface);
            }
        });
    }

    public EPlayerView setPlayer(VideoPlayer player) {
        // The previous player is released before it is replaced, so callers hand over ownership
        // and must not reuse it.
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
        this.player = player;
        return this;
    }

}

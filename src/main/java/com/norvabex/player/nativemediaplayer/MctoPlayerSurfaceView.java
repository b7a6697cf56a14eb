/*
 * Hosts a plain SurfaceView whose Surface is handed out for native rendering. A holder callback
 * tracks whether the surface is valid and reports each size change to native code using the view
 * handle. When a render handle is set after a size change, the last size is sent again once and
 * the flag cleared. Inititalize must run before SetNativeRenderHandle, since callback_ is created
 * there.
 */
package com.norvabex.player.nativemediaplayer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MctoPlayerSurfaceView extends SurfaceView {
    private volatile long native_render_handle_ = 0;
    private volatile long native_view_ = 0;
    private MctoPlayerSurfaceViewCallback callback_ = null;

    public MctoPlayerSurfaceView(Context context) {
        super(context);
    }

    public void Inititalize() {
        native_render_handle_ = 0;
        callback_ = new MctoPlayerSurfaceViewCallback(getContext());

        getHolder().addCallback(callback_);
        setZOrderMediaOverlay(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    public void Unitialize() {
    }

    public Surface GetMctoSurface(){
        return  getHolder().getSurface();
    }

    public void SetNativeRenderHandle(long handle){
        native_render_handle_ = handle;

        //if have already surfaceChange, notice player
        if(callback_.surface_changed_){
            // Uses native_view_, not the new render handle, with the width and height recorded by
            // the last surfaceChanged.
            NativeRenderSurfaceChanged(native_view_, callback_.width_, callback_.height_);
            callback_.surface_changed_ = false;
        }
    }



    public void SetNativeView(long view){
        native_view_ = view;
    }

/**
 * An inner class, so it reaches the outer native_view_ and native method directly.
 */
public class MctoPlayerSurfaceViewCallback implements SurfaceHolder.Callback {

    public volatile boolean surface_changed_ = false;
    public volatile boolean is_surface_valid_ = false;
    /**
     * Placeholder 4 by 4 size until the first surfaceChanged.
     */
    public int width_ = 4;
    public int height_ = 4;
    public int frame_count_ = 0;
    public long frame_count_time_ = System.currentTimeMillis();
    public Context context_;

    public MctoPlayerSurfaceViewCallback(Context context) {
        context_ = context;

    }


    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Stays true until SetNativeRenderHandle resends the size and clears it.
        surface_changed_=true;
        width_ = width;
        height_ = height;
        NativeRenderSurfaceChanged(native_view_, width_, height_);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        is_surface_valid_ = true;
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        is_surface_valid_ = false;
    }
}


    private native void NativeRenderSurfaceChanged(long handle, int width, int height);
}

/*
 * Drives native video rendering from vsync frame callbacks on a private thread. Surface lifecycle
 * callbacks arrive on the UI thread and are forwarded as messages to a HandlerThread. On each size
 * change that thread recreates the EGL context for the holder's Surface, reports the size to the
 * native renderer and starts the frame loop. Choreographer.getInstance() returns the instance for
 * the calling looper, so the frame callback posted from that thread also runs there, and EGL setup
 * and drawing share one thread. The native render handle may arrive before or after the surface.
 */
package com.norvabex.player.nativemediaplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Choreographer;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MctoChoreographerSurfaceView extends SurfaceView implements SurfaceHolder.Callback{
    /**
     * Written by SetNativeRenderHandle on the caller's thread and read on the draw thread, hence
     * volatile; while it is 0, frames are skipped.
     */
    private volatile long native_render_handle_ = 0;
    private HandlerThread handler_thread_ = null;
    private Handler mcto_draw_handler_ = null;
    private volatile boolean update_draw_danmauku_ = false;
    /**
     * False until the current size has reached the native renderer; it is reset on every surface
     * change so the first frame after a new context can resend it.
     */
    private volatile boolean notify_surface_changed_ = false;
    /**
     * Written and read only on the draw thread, in the Msg_SurfaceChanged branch and in doFrame.
     */
    private int surface_width_ = 0;
    private int surface_height_ = 0;
    @TargetApi(16)
    public class FrameCallback implements Choreographer.FrameCallback{
        private FrameCallback() {
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            // Draws only when both a renderer and an EGL context exist; otherwise the frame is
            // skipped but the loop keeps running.
            if (native_render_handle_ != 0 && mcto_egl_context_ != 0) {
                // Covers a handle set after the surface change: the size is sent lazily on the
                // first frame that sees a handle.
                if(!notify_surface_changed_) {
                    NativeSurfaceChanged(native_render_handle_, surface_width_, surface_height_);
                    notify_surface_changed_ = true;
                }

                NativeRenderDrawFrame(native_render_handle_, mcto_egl_context_);
            }

            // Reposting every frame keeps the loop alive on the draw thread's Choreographer, even
            // when nothing was drawn.
            Choreographer.getInstance().postFrameCallback(frameCallback);
        }
    }

    /**
     * Native EGL context made for the current Surface; 0 means none, and then the frame loop is
     * not started.
     */
    private long mcto_egl_context_ = 0;
    private FrameCallback frameCallback = new FrameCallback();
    public static final int Msg_SurfaceCreated = 0;
    public static final int Msg_SurfaceDestroyed = 1;
    public static final int Msg_SurfaceChanged = 2;
    public static final int Msg_ = 100;
    public MctoChoreographerSurfaceView(Context context){
        super(context);

        // A dedicated looper thread keeps EGL work and native calls off the UI thread; it must be
        // started before its looper is handed to the handler.
        handler_thread_ = new HandlerThread("");
        handler_thread_.start();
        mcto_draw_handler_ = new Handler(handler_thread_.getLooper()){
            public void handleMessage(Message msg){
                switch (msg.what){
                    case Msg_SurfaceCreated:{
                        break;
                    }case Msg_SurfaceDestroyed:{
                        // Releases the EGL context on the same thread that created it.
                        UnInitEGLContext(mcto_egl_context_);
                        break;
                    }case Msg_SurfaceChanged:{
                        surface_width_ = msg.arg1;
                        surface_height_ = msg.arg2;
                        StringBuilder builder = new StringBuilder();
                        builder.append("MctoDrawHandler.Msg_SurfaceChanged:").append(surface_width_).append(",").append(surface_width_);

                        // A context left over from the previous Surface is released before a new
                        // one is made for the current holder.
                        if(mcto_egl_context_!=0){
                            UnInitEGLContext(mcto_egl_context_);
                        }

                        SurfaceHolder holder = (SurfaceHolder)msg.obj;
                        mcto_egl_context_ = InitEGLContext(holder.getSurface());

                        // Cleared first so that, with no handle yet, doFrame sends the size later;
                        // with a handle the size is sent right away and the flag set.
                        notify_surface_changed_ = false;
                        if(native_render_handle_!=0) {
                            NativeSurfaceChanged(native_render_handle_, surface_width_, surface_height_);
                            notify_surface_changed_ = true;
                        }
                        // The frame loop starts only once a context exists; InitEGLContext
                        // returning 0 leaves rendering stopped.
                        if(mcto_egl_context_ != 0){
                            Choreographer.getInstance().postFrameCallback(frameCallback);
                        }

                        break;
                    }
                    // Only the three Msg_ codes above are expected; any other what value throws on
                    // the draw thread.
                    default: throw new IllegalStateException("Unexpected value: " + msg.what);
                }
            }
        };
    }

    /**
     * Registers this view for holder callbacks, which must happen before the surface appears for
     * its events to reach the draw thread; the translucent format lets transparent pixels show
     * what lies behind.
     */
    public void Inititalize() {
        getHolder().addCallback(this);
        setZOrderMediaOverlay(true);

        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    public void Unitialize() {
    }
    public void SetNativeRenderHandle(long handle){
        if(native_render_handle_ != handle) {
            native_render_handle_ = handle;
        }
    }

    /**
     * Runs on the UI thread; width goes in arg1, height in arg2 and the holder in obj, all read
     * back by the Msg_SurfaceChanged branch.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Message msg = mcto_draw_handler_.obtainMessage();
        msg.what = Msg_SurfaceChanged;
        msg.obj = holder;
        msg.arg1 = width;
        msg.arg2 = height;
        mcto_draw_handler_.sendMessage(msg);
    }

    /**
     * The holder travels with the message, but the draw thread takes no action here; the EGL
     * context is made only on the first size change.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        Message msg = mcto_draw_handler_.obtainMessage();
        msg.what = Msg_SurfaceCreated;
        msg.obj = holder;
        mcto_draw_handler_.sendMessage(msg);

    }


    /**
     * Posts the release to the draw thread, so it runs after any surface change already queued
     * there.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        Message msg = mcto_draw_handler_.obtainMessage();
        msg.what = Msg_SurfaceDestroyed;
        mcto_draw_handler_.sendMessage(msg);
    }

    private native long InitEGLContext(Surface surface);
    private native void UnInitEGLContext(long egl_context);

    private native void NativeSurfaceChanged( long handle, int width, int height);
    private native long NativeInitRender(int create_handler_thread, int wait_till_initialized);
    private native void NativeUnitRender(long handle);
    private native void NativeSleep(long handle);
    private native void NativeWakeup(long handle);
    private native void NativeRenderDrawFrame(long handle, long jegl_context);
}

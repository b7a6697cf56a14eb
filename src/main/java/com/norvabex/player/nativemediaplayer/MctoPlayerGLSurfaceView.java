/*
 * Renders native video through a GLSurfaceView with an OpenGL ES 2.0 context. Each frame on the GL
 * thread clears to transparent black and, once a native render handle is set, sends the surface
 * size once and then asks native code to draw. The size flag is cleared both when the surface
 * changes and when the handle changes, so every new handle or size reaches native code before its
 * next draw. Inititalize must run first, because the renderer does not exist until then.
 */
package com.norvabex.player.nativemediaplayer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MctoPlayerGLSurfaceView extends GLSurfaceView {
    /**
     * Set from the caller's thread and read on the GL thread, so it is volatile; while it is 0,
     * frames only clear.
     */
    private volatile long native_render_handle_ = 0;
    private MctoPlayerGLSurfaceViewRender render_ = null;

    public MctoPlayerGLSurfaceView(Context context) {
        super(context);
    }

    public void Inititalize() {
        native_render_handle_ = 0;
        render_ = new MctoPlayerGLSurfaceViewRender(getContext());
        setEGLContextClientVersion(2);
        // Eight bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil;
        // the alpha channel lets the transparent clear show through.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(render_);
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        getHolder().setFormat((PixelFormat.TRANSLUCENT));
        setZOrderMediaOverlay(true);
        requestRender();
    }

    public void Unitialize() {
        // Runs on the GL thread, so the native renderer is released between frames; the handle is
        // then zeroed so later frames only clear.
        queueEvent(new Runnable() {
            public void run() {
                NativeUnitRender(native_render_handle_);
                native_render_handle_ = 0;
            }
        });
    }


    public void Sleep() {
        // Called on the caller's thread, not queued to the GL thread.
        NativeSleep(native_render_handle_);
    }

    public void Wakeup() {
        NativeWakeup(native_render_handle_);
    }

    public void SetNativeRenderHandle(long handle){
        if(native_render_handle_ != handle) {
            native_render_handle_ = handle;
            // Forces the next frame to send the current size to the new handle; throws if
            // Inititalize has not yet created render_.
            render_.SetNotifySurfaceChanged(false);
        }
    }

    public class MctoPlayerGLSurfaceViewRender implements GLSurfaceView.Renderer {
        public volatile boolean notify_surface_changed = false;
        /**
         * Placeholder 4 by 4 size used until onSurfaceChanged reports the real one.
         */
        public int width_ = 4;
        public int height_ = 4;


        public int frame_count_ = 0;
        public long frame_count_time_ = System.currentTimeMillis();
        public Context context_;

        public MctoPlayerGLSurfaceViewRender(Context context) {
            context_ = context;

        }

        public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        }

        public void onSurfaceChanged(GL10 unused, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
            width_ = width;
            height_ = height;
            notify_surface_changed = false;
        }

        public void onDrawFrame(GL10 unused) {
            long start_time = System.currentTimeMillis();
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            if (native_render_handle_ != 0) {
                // Sends the size at most once per change; after a resize to 1920 by 1080, the
                // first frame passes those values and later frames skip this step.
                if(!notify_surface_changed) {
                    NativeRenderSurfaceChanged(native_render_handle_, width_, height_);
                    notify_surface_changed = true;
                }

                NativeRenderDrawFrame(native_render_handle_);
            }
            frame_count_++;
            long cost = System.currentTimeMillis() - start_time;
            StringBuilder builder = new StringBuilder();
            builder.append("cost:  ").append(cost);


        }

        public void SetNotifySurfaceChanged(boolean changed){
            notify_surface_changed = changed;
        }
    }


    private native long NativeInitRender(int create_handler_thread, int wait_till_initialized);
    private native void NativeUnitRender(long handle);
    private native void NativeRenderSurfaceChanged(long handle, int width, int height);
    private native void NativeRenderDrawFrame(long handle);
    private native void NativeSleep(long handle);
    private native void NativeWakeup(long handle);
}

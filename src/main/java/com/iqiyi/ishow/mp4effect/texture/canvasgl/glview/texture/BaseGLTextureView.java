package com.iqiyi.ishow.mp4effect.texture.canvasgl.glview.texture;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A TextureView drawn by OpenGL ES 2 on a thread of its own: once its surface is there and a
 * renderer is set, the GL thread makes an EGL context on the surface, lets the renderer create
 * its canvas, resizes it with the view and renders a frame on each requestRender. start and pause
 * resume and stop the rendering; the thread ends with the surface.
 */
public abstract class BaseGLTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    public GLThread glThread;
    public GLCanvasRenderer renderer;
    public SurfaceTexture surface;
    public int surfaceWidth;
    public int surfaceHeight;
    public boolean paused = true;

    public BaseGLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public BaseGLTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    public void setRenderer(GLCanvasRenderer renderer) {
        this.renderer = renderer;
        requestRender();
    }

    public void start() {
        paused = false;
        requestRender();
    }

    public void pause() {
        paused = true;
    }

    /** Draws one frame on the GL thread, when it runs and rendering is not paused. */
    public void requestRender() {
        if (glThread != null && !paused) {
            glThread.post(glThread.renderTask);
        }
    }

    public void createGLThread() {
        glThread = new GLThread();
        glThread.start();
        glThread.post(glThread.setUpTask);
        requestRender();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.surface = surface;
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        if (glThread != null) {
            glThread.post(glThread.resizeTask);
        }
        requestRender();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (glThread != null) {
            glThread.post(glThread.releaseTask);
            glThread.quitSafely();
            glThread = null;
        }
        this.surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public class GLThread extends HandlerThread {
        public Handler handler;
        public EGLDisplay display = EGL14.EGL_NO_DISPLAY;
        public EGLContext context = EGL14.EGL_NO_CONTEXT;
        public EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
        public boolean canvasCreated;

        public final Runnable setUpTask = new Runnable() {
            @Override
            public void run() {
                setUp();
            }
        };
        public final Runnable resizeTask = new Runnable() {
            @Override
            public void run() {
                if (canvasCreated) {
                    renderer.resizeCanvas(surfaceWidth, surfaceHeight);
                }
            }
        };
        public final Runnable renderTask = new Runnable() {
            @Override
            public void run() {
                render();
            }
        };
        public final Runnable releaseTask = new Runnable() {
            @Override
            public void run() {
                release();
            }
        };

        public GLThread() {
            super("GLTextureView");
        }

        public void post(Runnable task) {
            if (handler == null) {
                handler = new Handler(getLooper());
            }
            handler.post(task);
        }

        public void setUp() {
            SurfaceTexture texture = surface;
            if (texture == null) {
                return;
            }
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            EGL14.eglInitialize(display, version, 0, version, 1);
            int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                return;
            }
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], texture, new int[]{EGL14.EGL_NONE}, 0);
            EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context);
        }

        public void render() {
            if (renderer == null || eglSurface == EGL14.EGL_NO_SURFACE) {
                return;
            }
            if (!canvasCreated) {
                renderer.createCanvas();
                renderer.resizeCanvas(surfaceWidth, surfaceHeight);
                canvasCreated = true;
            }
            renderer.renderFrame();
            EGL14.eglSwapBuffers(display, eglSurface);
        }

        public void release() {
            if (display != EGL14.EGL_NO_DISPLAY) {
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroySurface(display, eglSurface);
                EGL14.eglDestroyContext(display, context);
                EGL14.eglTerminate(display);
            }
            display = EGL14.EGL_NO_DISPLAY;
            eglSurface = EGL14.EGL_NO_SURFACE;
            context = EGL14.EGL_NO_CONTEXT;
            canvasCreated = false;
        }
    }
}

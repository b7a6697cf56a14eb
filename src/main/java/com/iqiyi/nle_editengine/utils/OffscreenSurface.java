/*
 * Holds one offscreen EGL surface that the supplied EglCore creates at the given size. makeCurrent
 * binds it on that core, and release or releaseEglSurface hands it back and resets the stored size
 * to -1.
 */
package com.iqiyi.nle_editengine.utils;

import com.iqiyi.videoar.video_ar_sdk.gles.EglCore;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

public class OffscreenSurface {
    public EglCore mEglCore;
    private EGLSurface mEGLSurface = EGL14.EGL_NO_SURFACE;

    /**
     * Width/height of the surface, or -1 if not created.
     */
    private int mWidth = -1, mHeight = -1;

    public OffscreenSurface(EglCore eglCore, int width, int height) {
        mEglCore = eglCore;
        createOffscreenSurface(width, height);
    }

    private void createOffscreenSurface(int width, int height) {
        // Creation requires the handle to still be EGL_NO_SURFACE, and the size is stored only
        // after EglCore returns the surface.
        if (mEGLSurface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }
        mEGLSurface = mEglCore.createOffscreenSurface(width, height);
        mWidth = width;
        mHeight = height;
    }

    public void releaseEglSurface() {
        mEglCore.releaseSurface(mEGLSurface);
        mEGLSurface = EGL14.EGL_NO_SURFACE;
        mWidth = mHeight = -1;
    }

    public void makeCurrent() {
        mEglCore.makeCurrent(mEGLSurface);
    }

    public void release() {
        releaseEglSurface();
    }
}

/*
 * Wraps one native rendering object, addressed by the long handle that createNative returns, and
 * forwards every public operation to a native call with that handle. The embedded GlRenderer
 * drives each frame: it runs update then draw, passes surface resizes to the listener, and runs
 * one more update on onRelease. destroy hands the handle to native code but does not clear the
 * field, so later calls still pass the same handle.
 */
package com.evvivo.rendering.internal;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import render3.GlRenderer;
import render3.GlVersion;
import render3.RenderTarget;

import render4.SurfaceChangeListener;

public final class ExternalOpenGLESRenderingSystemInternal {

    public long nativeHandle;
    public SurfaceChangeListener callback;

    private native long createNative(int type);

    private native void destroyNative(long nativeHandle);

    private native void nativeDraw(long nativeHandle);

    private native void nativeSetCameraFrameRenderingTargetTextureId(long nativeHandle, int texId);

    private native void nativeSetRenderDestination(long nativeHandle, int type);

    private native void nativeUpdate(long nativeHandle);

    public GlRenderer renderer = new GlRenderer() {

        // Once set, onDrawFrame no longer runs the native update itself
        public boolean updated = false;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            callback.onSurfaceChanged(width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // Before any onResume, each frame runs update then draw. Nothing resets the flag after
            // onResume sets it, so from then on frames only draw, and update runs only through
            // onRelease or outside callers.
            if (!updated) {
                update();
            }
            draw();
        }

        @Override
        public void onResume() {
            updated = true;
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onRelease() {
            update();
        }
    };

    public ExternalOpenGLESRenderingSystemInternal(GlVersion type, SurfaceChangeListener callback) {
        // The enum ordinal is what reaches native code, so reordering the GlVersion constants
        // changes the type the native side receives.
        this.nativeHandle = createNative(type.ordinal());
        this.callback = callback;
    }

    public void update() {
        nativeUpdate(nativeHandle);
    }

    public void setCameraFrameTextureId(int textureId) {
        nativeSetCameraFrameRenderingTargetTextureId(nativeHandle, textureId);
    }

    public void setRenderDestination(RenderTarget target) {
        // As in the constructor, the RenderTarget ordinal is passed, so the order of its constants
        // matters.
        nativeSetRenderDestination(nativeHandle, target.ordinal());
    }

    public void draw() {
        nativeDraw(nativeHandle);
    }

    public long getNativeHandle() {
        return nativeHandle;
    }

    public void destroy() {
        destroyNative(nativeHandle);
    }

    public GlRenderer getRenderer() {
        return renderer;
    }
}

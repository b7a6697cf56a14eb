/*
 * Stand-in for the EGL holder of the WebRTC video engine (org.webrtc is its package here; no
 * registry serves it): it hands out a shared context object and keeps whether a surface exists and
 * is current, and draws nothing. The renderer is not rebuilt.
 */
package org.webrtc;

public class EglBase {
    public static final int[] CONFIG_PLAIN = {};
    public static final int[] CONFIG_RGBA = {};
    public static final int[] CONFIG_PIXEL_BUFFER = {};

    /** A context that other EglBase objects and renderers share. */
    public interface Context {
    }

    public final Context eglBaseContext;
    public final int[] configAttributes;
    public boolean hasSurface;
    public boolean current;
    public boolean released;

    public EglBase(Context sharedContext, int[] configAttributes) {
        this.eglBaseContext = sharedContext != null ? sharedContext : new Context() {
        };
        this.configAttributes = configAttributes;
    }

    public static EglBase create() {
        return new EglBase(null, CONFIG_PLAIN);
    }

    public static EglBase create(Context sharedContext, int[] configAttributes) {
        return new EglBase(sharedContext, configAttributes);
    }

    public Context getEglBaseContext() {
        return eglBaseContext;
    }

    public void createDummyPbufferSurface() {
        if (released) {
            throw new IllegalStateException("EglBase is released");
        }
        hasSurface = true;
    }

    public void makeCurrent() {
        if (!hasSurface) {
            throw new IllegalStateException("No surface to make current");
        }
        current = true;
    }

    public void detachCurrent() {
        current = false;
    }

    public void release() {
        current = false;
        hasSurface = false;
        released = true;
    }
}

/*
 * Stand-in for the capture settings of the WebRTC engine's fork (org.webrtc here; no registry
 * serves it): the process-wide switches that the capturer reads (capture into a texture, run the
 * custom filter, mirror the encoded picture). It keeps them; there is no capturer behind it.
 */
package org.webrtc;

public class CustomCapturerTextureHelper {
    public static volatile boolean captureToTexture;
    public static volatile boolean useFilter;
    public static volatile boolean encodeMirror;

    public static void setCustomSetCaptureToTexture(boolean enable) {
        captureToTexture = enable;
    }

    public static void setCustomUseFilter(boolean enable) {
        useFilter = enable;
    }

    public static void setTextureEncodeMirror(boolean mirror) {
        encodeMirror = mirror;
    }
}

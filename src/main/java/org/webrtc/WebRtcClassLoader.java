/*
 * Hands native code the class loader that loaded the WebRTC classes, throwing instead of returning
 * null.
 */
package org.webrtc;

public class WebRtcClassLoader {
    @CalledByNative
    public static Object getClassLoader() {
        Object loader = WebRtcClassLoader.class.getClassLoader();
        // Java reports the bootstrap loader as null.
        if (loader == null) {
            throw new RuntimeException("Failed to get WebRTC class loader.");
        } else {
            return loader;
        }
    }
}

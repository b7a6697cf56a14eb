/*
 * Reference-counting contract whose retain and release native code calls.
 */
package org.webrtc;

public interface RefCounted {
    @CalledByNative
    void retain();

    @CalledByNative
    void release();
}

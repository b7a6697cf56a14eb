package org.cyrivio;

/**
 * Native code calls both methods, so their names must stay unchanged.
 */
public interface RefCounted {
    @CalledByNative
    void retain();

    @CalledByNative
    void release();
}

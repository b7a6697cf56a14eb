// Stand-in for the native-library loader of a Fresco fork that no registry serves: hands on to
// served Fresco's NativeLoader once the image pipeline has set it up, else to System.loadLibrary.
package com.facebook.wrapper;

import com.facebook.soloader.nativeloader.NativeLoader;

public final class SoLoaderWrapper {
    private SoLoaderWrapper() {
    }

    public static void loadLibrary(String name) {
        if (NativeLoader.isInitialized()) {
            NativeLoader.loadLibrary(name);
        } else {
            System.loadLibrary(name);
        }
    }
}

// Stand-in for the JNI side of libheif (a native HEIF decoder; no registry serves it and the
// machine has no such library): it decodes nothing and says so, and HeifDecoder then falls back
// to the platform's BitmapFactory as it does when the native decoder fails.
package com.velreren.basecode.libheif;

public final class HeifNative {
    private HeifNative() {
    }

    /**
     * Would decode a whole HEIF file to pixel bytes (mode 1: RGB_565, 2: ARGB_8888) and put the
     * image's width and height into info.
     */
    public static byte[] decodeHeif2RGBAFromBytes(Object info, byte[] heifBytes, int mode) {
        throw new UnsupportedOperationException("no native HEIF decoder in this build");
    }
}

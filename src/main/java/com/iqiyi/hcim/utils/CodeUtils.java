package com.iqiyi.hcim.utils;

import java.io.Closeable;
import java.io.IOException;

/** Argument checks and quiet closing. */
public final class CodeUtils {

    private CodeUtils() {
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                L.w(e);
            }
        }
    }
}

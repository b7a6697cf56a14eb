package app.device4;

import android.util.Base64;

/**
 * Standard Base64 text of bytes, on one line (the image data that MomentImageUploader sends).
 */
public final class Base64Encoder {

    private Base64Encoder() {
    }

    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

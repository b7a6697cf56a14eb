package app.text2;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/**
 * Base64 encoding of a byte range (TextUtil.encodeBase64Range). Options: 0 breaks the output into
 * lines of 76 characters, DONT_BREAK_LINES (8) keeps it on one line.
 */
public final class Base64Codec {

    public static final int DONT_BREAK_LINES = 8;

    private Base64Codec() {
    }

    public static String encode(byte[] data, int offset, int length, int options) {
        byte[] range = Arrays.copyOfRange(data, offset, offset + length);
        Base64.Encoder encoder = (options & DONT_BREAK_LINES) != 0
                ? Base64.getEncoder()
                : Base64.getMimeEncoder(76, "\n".getBytes(StandardCharsets.US_ASCII));
        return encoder.encodeToString(range);
    }
}

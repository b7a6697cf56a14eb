package mf0;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * An AMF0 string: the string marker (left out for an object's keys), a two-byte length, then the
 * UTF-8 bytes.
 */
public final class BottomView {

    public static final int MARKER = 0x02;

    private BottomView() {
    }

    public static String readString(InputStream in, boolean isKey) throws IOException {
        DataInputStream data = new DataInputStream(in);
        if (!isKey) {
            int marker = data.readUnsignedByte();
            if (marker != MARKER) {
                throw new IOException("Not an AMF0 string: marker " + marker);
            }
        }
        byte[] bytes = new byte[data.readUnsignedShort()];
        data.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static void writeString(OutputStream out, String value, boolean isKey) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        if (!isKey) {
            out.write(MARKER);
        }
        out.write(bytes.length >>> 8);
        out.write(bytes.length);
        out.write(bytes);
    }

    public static int sizeOf(String value, boolean isKey) {
        return (isKey ? 0 : 1) + 2 + value.getBytes(StandardCharsets.UTF_8).length;
    }
}

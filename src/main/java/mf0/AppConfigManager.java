package mf0;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An AMF0 number: the number marker, then an eight-byte big-endian double (nine bytes in all).
 */
public final class AppConfigManager {

    public static final int MARKER = 0x00;

    private AppConfigManager() {
    }

    public static double readNumber(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        int marker = data.readUnsignedByte();
        if (marker != MARKER) {
            throw new IOException("Not an AMF0 number: marker " + marker);
        }
        return data.readDouble();
    }

    public static void writeNumber(OutputStream out, double value) throws IOException {
        out.write(MARKER);
        new DataOutputStream(out).writeDouble(value);
    }
}

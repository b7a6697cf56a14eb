/*
 * Packet whose body is raw bytes, read to exactly the length the header gives and written back
 * unchanged.
 */
package rtmp.packet;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rf0.StreamUtils;

public abstract class BytesPacket extends ChargeInterceptor {

    public byte[] data;

    public BytesPacket(BasePlugin plugin) {
        super(plugin);
    }

    @Override
    public void readBody(InputStream in) throws IOException {
        int length = header.getPacketLength();
        // A negative length is rejected. Zero gives an empty array, since the chunk size is then
        // zero and the loop never runs.
        if (length < 0) {
            throw new IOException("Invalid packet length: " + length);
        }
        data = readBytes(in, length);
    }

    /**
     * Reads in chunks of at most 8192 bytes, so memory grows with the bytes actually received
     * rather than the declared length. For 20000 bytes the reads ask for 8192, 8192, then 3616, or
     * for more rounds on short reads. A stream that ends early throws EOFException.
     */
    private static byte[] readBytes(InputStream in, int length) throws IOException {
        byte[] chunk = new byte[Math.min(length, 8192)];
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunk.length);
        int remaining = length;
        while (remaining > 0) {
            int read = in.read(chunk, 0, Math.min(chunk.length, remaining));
            if (read < 0) {
                throw new EOFException();
            }
            buffer.write(chunk, 0, read);
            remaining -= read;
        }
        return buffer.toByteArray();
    }

    @Override
    public void writeBody(OutputStream out) throws IOException {
        out.write(data);
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}

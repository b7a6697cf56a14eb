/*
 * Reads and writes single WebSocket frames. The stream constructor parses one frame: binary
 * (opcode 2) reads the length and optional mask and unmasks the payload, close (opcode 8) only
 * sets closed, and any other opcode throws IOException. The array constructor holds a frame to
 * send, and encode writes the first byte, the length, a fresh random mask and the masked payload.
 */
package websocket;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.SecureRandom;

public class WebSocketFrame {
    public byte opcode;
    public boolean masked;
    public byte[] payload;
    /**
     * Set only when a close frame is read; such a frame's payload stays null.
     */
    public boolean closed = false;

    public WebSocketFrame(final byte opcode, final boolean masked, final byte[] payload) {
        this.opcode = opcode;
        this.masked = masked;
        if (null != payload)
            this.payload = payload.clone();
    }

    public WebSocketFrame(InputStream stream) throws IOException {
        // At end of stream read returns -1, which becomes byte 0xFF and parses as opcode 15, so an
        // empty stream ends in the invalid-opcode IOException.
        byte firstByte = (byte) stream.read();
        parseFirstByte(firstByte);
        if (opcode == 0x2) {
            byte b = (byte) stream.read();
            boolean isMasked = ((b & 0x80) != 0);
            int sLen = (b & 0x7f);
            // 126 means a 2-byte extended length follows, 127 an 8-byte one
            int cnt = (sLen == 126) ? 2 : ((sLen == 127) ? 8 : 0);
            long frameLen = (cnt > 0) ? 0 : sLen;
            // cnt is decremented before shifting, so the bytes assemble big-endian: with two extra
            // bytes the first is shifted by 8 and the second by 0, e.g. 0x01 0x00 gives 256.
            while (--cnt >= 0) {
                int next = stream.read();
                if (next < 0) {
                    throw new EOFException("Invalid Frame: unexpected end of stream");
                }
                frameLen |= ((long) (next & 0xFF)) << (cnt * 8);
            }
            // An 8-byte length with its top bit set comes out negative, and anything above
            // Integer.MAX_VALUE cannot size a Java array, so both are rejected.
            if (frameLen < 0 || frameLen > Integer.MAX_VALUE) {
                throw new IOException("Invalid Frame: Length: " + frameLen);
            }
            int len = (int) frameLen;

            byte[] mask = null;
            if (isMasked) {
                mask = new byte[4];
                int mRed = 0;
                // read may return fewer bytes than requested, so it loops until all four key bytes
                // arrive.
                while (mRed != 4) {
                    int p = stream.read(mask, mRed, 4 - mRed);
                    if (p < 0) {
                        throw new EOFException("Invalid Frame: unexpected end of stream");
                    }
                    mRed += p;
                }
            }

            payload = new byte[len];
            int red = 0;
            int count = len;
            // The payload uses the same partial-read loop, with count shrinking so reads never
            // pass the array end; a zero length skips the loop.
            while (red != len) {
                int p = stream.read(payload, red, count);
                if (p < 0) {
                    throw new EOFException("Invalid Frame: unexpected end of stream");
                }
                red += p;
                count -= p;
            }
            if (isMasked) {
                for (int i = 0; i < payload.length; ++i) {
                    // Byte i is XORed with key byte i mod 4, e.g. byte 5 uses mask[1].
                    payload[i] = (byte) ((payload[i]) ^ mask[i % 4]);
                }
            }

        } else if (opcode == 0x8) {
            closed = true;
        } else {
            throw new IOException("Invalid Frame: Opcode: " + opcode);
        }

    }

    public byte[] getPayload() {
        return payload;
    }

    public boolean isClosed() {
        return closed;
    }

    public static void writeFirstByte(final ByteBuffer out, final byte opcode, final boolean fin) {
        byte temp = 0;
        temp |= opcode & 0x0f;
        if (fin) {
            temp |= (1 << 7);
        }
        out.put(temp);
    }

    public final void parseFirstByte(final byte b) {
        masked = ((b & 0x80) != 0);
        opcode = (byte) (b & 0xf);
    }

    public static void writeLength(final ByteBuffer out, final int dlen, final boolean masked) {
        if (dlen < 0) {
            throw new IllegalArgumentException("Length cannot be negative");
        }

        byte threshold = (byte) 0;
        if (masked) {
            threshold |= (1 << 7);
        }

        // Above 65535 the marker 127 is followed by eight big-endian bytes whose top four are
        // zero, since an int fits in four. From 126 to 65535 the marker 126 is followed by two
        // bytes, e.g. 300 gives 0x7E 0x01 0x2C. Below 126 the length sits in the marker byte
        // itself.
        if (dlen > 0xFFFF) {
            out.put((byte) (threshold | 0x7f));
            out.put((byte) 0);
            out.put((byte) 0);
            out.put((byte) 0);
            out.put((byte) 0);
            out.put((byte) ((dlen >> 24) & 0xff));
            out.put((byte) ((dlen >> 16) & 0xff));
            out.put((byte) ((dlen >> 8) & 0xff));
            out.put((byte) (dlen & 0xff));

        } else if (dlen >= 0x7e) {
            out.put((byte) (threshold | 0x7e));
            out.put((byte) (dlen >> 8));
            out.put((byte) (dlen & 0xff));
        } else {
            out.put((byte) (threshold | dlen));
        }
    }

    public static void writeHeaderWithMask(final ByteBuffer out, final int dlen, final byte[] mask) {
        if (null != mask){
            writeLength(out, dlen, true);
            out.put(mask);
        }else{
            writeLength(out, dlen, false);
        }
    }

    public static byte[] generateMaskKey() {
        SecureRandom sr = new SecureRandom();
        return new byte[]{(byte) sr.nextInt(255), (byte) sr.nextInt(255), (byte) sr.nextInt(255), (byte) sr.nextInt(255)};
    }

    public byte[] encode() {
        // Six bytes cover the first byte, the one-byte length and the four-byte mask. Longer
        // payloads add 2 or 8 extension bytes, using the same thresholds as writeLength, e.g. a
        // 200-byte payload gives 208.
        int size = payload.length + 6;
        if (payload.length > 0xFFFF) {
            size += 8;
        } else if (payload.length >= 0x7E) {
            size += 2;
        }
        ByteBuffer buf = ByteBuffer.allocate(size);
        writeFirstByte(buf, opcode, masked);
        final byte[] mask = generateMaskKey();
        writeHeaderWithMask(buf, payload.length, mask);
        // Masks the payload while writing it out
        for (int i = 0; i < payload.length; ++i) {
            buf.put((byte) (payload[i] ^ mask[i % 4]));
        }
        // flip does not trim the backing array, but size equals the bytes written, so array()
        // holds exactly the frame.
        buf.flip();
        return buf.array();
    }
}

/*
 * Abstract block codec in which subclasses convert groups of unitBytes raw bytes into
 * encodedBlockSize characters, with '=' as padding. Optional line breaks every lineLength
 * characters are supported. Results collect in a growable buffer held by a per-call CodecState.
 * encode and decode each feed the whole input to the subclass, make a second call with an
 * available count of -1, and then copy the collected output out with readResults.
 */
package util.codec;

import java.util.Arrays;

public abstract class BaseCodec {
    public abstract void decodeBlock(final byte[] input, int inputPos, final int inputAvail, final CodecState context);
    public abstract void encodeBlock(final byte[] input, int inputPos, final int inputAvail, final CodecState context);

    /**
     * Per-operation state: bytes are written into buffer at pos and read back from readPos, so pos
     * - readPos is the unread amount.
     */
    public static class CodecState {
        public int ibitWorkArea;
        public long lbitWorkArea;
        public byte[] buffer;
        public int pos;
        public int readPos;
        public boolean eof;
        public int currentLinePos;
        public int modulus;

        @Override
        public String toString() {
            return String.format("%s[buffer=%s, currentLinePos=%s, eof=%s, ibitWorkArea=%s, lbitWorkArea=%s, modulus=%s, pos=%s, readPos=%s]",
                    getClass().getSimpleName(), Arrays.toString(buffer), currentLinePos, eof, ibitWorkArea, lbitWorkArea, modulus, pos, readPos);
        }
    }

    public final byte padByte = '=';
    public final int unitBytes;
    public final int encodedBlockSize;
    public final int lineLength;
    public final int lineSeparatorLength;

    /**
     * Chunking is on only when both lengths are positive, and lineLength is rounded down to whole
     * blocks; e.g. 75 with 4-character blocks becomes 72.
     */
    public BaseCodec(int unitBytes, int encodedBlockSize, int lineLength, int lineSeparatorLength) {
        this.unitBytes = unitBytes;
        this.encodedBlockSize = encodedBlockSize;
        boolean useChunking = lineLength > 0 && lineSeparatorLength > 0;
        this.lineLength = useChunking ? (lineLength / encodedBlockSize) * encodedBlockSize : 0;
        this.lineSeparatorLength = lineSeparatorLength;
    }

    /**
     * Scans until the first pad or alphabet byte; null and empty arrays give false.
     */
    public boolean containsValidData(final byte[] bArray) {
        if (bArray == null) {
            return false;
        }
        for (final byte currentByte : bArray) {
            if (padByte == currentByte || isInAlphabet(currentByte)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null or empty input is returned as the same reference. The output array is sized to
     * context.pos, the full amount written.
     */
    public byte[] encode(final byte[] input) {
        if (input == null || input.length == 0) {
            return input;
        }
        final CodecState context = new CodecState();
        encodeBlock(input, 0, input.length, context);
        encodeBlock(input, 0, -1, context);

        int buffSize = context.pos;
        final byte[] results = new byte[buffSize];
        readResults(results, 0, buffSize, context);
        return results;
    }

    /**
     * The output array is sized to the unread bytes, pos - readPos.
     */
    public byte[] decode(final byte[] input) {
        if (input == null || input.length == 0) {
            return input;
        }
        final CodecState context = new CodecState();
        decodeBlock(input, 0, input.length, context);
        decodeBlock(input, 0, -1, context);
        final byte[] results = new byte[context.pos - context.readPos];
        readResults(results, 0, results.length, context);
        return results;
    }

    /**
     * Keeps the current buffer if it can take minimumCapacity more bytes after pos, otherwise
     * hands off to resizeBuffer.
     */
    public byte[] ensureBufferCapacity(final int minimumCapacity, final CodecState context) {
        byte[] buffer = context.buffer;
        if(null != buffer && buffer.length >= context.pos + minimumCapacity) {
            return buffer;
        }
        return resizeBuffer(context);
    }

    public abstract boolean isInAlphabet(final byte octet);

    /**
     * Example with 3-byte units, 4-character blocks, lineLength 76 and separator length 2: 10
     * bytes give (10+2)/3*4 = 16 characters plus (16+75)/76*2 = 2, for a total of 18.
     */
    public long getEncodedLength(final byte[] byteso) {
        long len = (byteso.length + unitBytes - 1) / unitBytes * encodedBlockSize;
        if (lineLength > 0) {
            len += (len + lineLength - 1) / lineLength * lineSeparatorLength;
        }
        return len;
    }

    public int getDefaultBufferSize() {
        return 8192;
    }

    /**
     * Copies at most bAvail unread bytes and advances readPos, dropping the buffer once everything
     * is read. With no buffer it returns -1 after eof, otherwise 0.
     */
    public int readResults(final byte[] bArray, final int bPos, final int bAvail, final CodecState context) {
        if (context.buffer != null) {
            final int len = Math.min(available(context), bAvail);
            System.arraycopy(context.buffer, context.readPos, bArray, bPos, len);
            context.readPos += len;
            if (context.readPos >= context.pos) {
                context.buffer = null;
            }
            return len;
        }
        return context.eof ? -1 : 0;
    }

    /**
     * The first call allocates 8192 bytes and resets both positions. Later calls double the size
     * and keep the contents and positions unchanged.
     */
    public final byte[] resizeBuffer(final CodecState context) {
        if (context.buffer == null) {
            context.buffer = new byte[getDefaultBufferSize()];
            context.pos = 0;
            context.readPos = 0;
        } else {
            final byte[] b = new byte[context.buffer.length * 2];
            System.arraycopy(context.buffer, 0, b, 0, context.buffer.length);
            context.buffer = b;
        }
        return context.buffer;
    }

    public int available(final CodecState context) {
        return context.buffer != null ? context.pos - context.readPos : 0;
    }
}

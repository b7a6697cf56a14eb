/*
 * Presents two byte-array segments as one InputStream: it reads firstLength bytes from the first,
 * then secondLength bytes from the second, and returns -1 after both. MqttPacket.fromConnection
 * uses it to parse a packet split across two buffers.
 */
package message.codec;

import java.io.IOException;
import java.io.InputStream;

public class CompositeInputStream extends InputStream {
    public byte[] firstBuffer;

    public byte[] secondBuffer;

    public int firstOffset;

    public int secondOffset;

    public int firstLength;

    public int secondLength;

    public int position = 0;

    public CompositeInputStream(byte[] firstBuffer, int firstOffset,
            int firstLength, byte[] secondBuffer, int secondOffset,
            int secondLength) {
        this.firstBuffer = firstBuffer;
        this.secondBuffer = secondBuffer;
        this.firstOffset = firstOffset;
        this.secondOffset = secondOffset;
        this.firstLength = firstLength;
        this.secondLength = secondLength;
    }

    @Override
    public int read() throws IOException {
        int result = -1;        
        if (position < firstLength) {
            result = firstBuffer[firstOffset + position];
        } else if (position < firstLength + secondLength) {
            // Past the first segment, position is shifted back by firstLength; e.g. with
            // firstLength 3, position 4 reads secondBuffer[secondOffset + 1].
            result = secondBuffer[secondOffset + position
                    - firstLength];
        } else {
            return -1;
        }
        // Java bytes are signed, so adding 256 maps e.g. -1 to 255 and keeps data in 0..255, apart
        // from the -1 end marker.
        if (result < 0) {
            result += 256;
        }
        position++;
        return result;
    }

}

package rtmp.packet;

/**
 * The chunk header formats of an RTMP chunk stream.
 */
public enum BubbleController {
    /** Format 0: the full header, with timestamp, length, message type and stream id. */
    TYPE_0_FULL(0x00);

    public final byte value;

    BubbleController(int value) {
        this.value = (byte) value;
    }
}

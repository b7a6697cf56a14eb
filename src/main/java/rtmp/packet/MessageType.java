package rtmp.packet;

/**
 * RTMP message types, with the type id that a chunk header carries.
 */
public enum MessageType {
    DATA_AMF0(0x12),
    COMMAND_AMF0(0x14);

    public final byte value;

    MessageType(int value) {
        this.value = (byte) value;
    }
}

package rtmp.packet;

/**
 * The header of one RTMP message: chunk format, chunk stream, message type and the length of the
 * body that follows it.
 */
public class BasePlugin {

    public final BubbleController chunkType;
    public final int chunkStreamId;
    public final MessageType messageType;
    public int packetLength;

    public BasePlugin(BubbleController chunkType, int chunkStreamId, MessageType messageType) {
        this.chunkType = chunkType;
        this.chunkStreamId = chunkStreamId;
        this.messageType = messageType;
    }

    public int getPacketLength() {
        return packetLength;
    }
}

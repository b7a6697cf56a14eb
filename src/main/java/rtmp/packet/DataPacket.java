/*
 * RTMP data message body: an AMF0 name string followed by data handled by the superclass, read and
 * written in the same order. The name-only constructor builds an outgoing type-0 packet on chunk
 * stream 3.
 */
package rtmp.packet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import mf0.BottomView;

public class DataPacket extends AbstractMessageViewHolder {

    public String name;

    public DataPacket(BasePlugin plugin) {
        super(plugin);
    }

    @Override
    public void readBody(InputStream in) throws IOException {
        name = BottomView.readString(in, false);
        // Unlike CommandPacket, only the encoded name size is passed to readData.
        readData(in, BottomView.sizeOf(name, false));
    }

    @Override
    public void writeBody(OutputStream out) throws IOException {
        BottomView.writeString(out, name, false);
        writeData(out);
    }

    public DataPacket(String name) {
        super(new BasePlugin(BubbleController.TYPE_0_FULL, RTMP_CHUNK_STREAM_ID, MessageType.DATA_AMF0));

        this.name = name;
    }

    private static final int RTMP_CHUNK_STREAM_ID = 3;

}

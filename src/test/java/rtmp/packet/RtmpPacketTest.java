package rtmp.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/** RTMP command and data messages: what one side writes, the other reads back. */
public class RtmpPacketTest {

    private static byte[] bodyOf(ChargeInterceptor packet) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        packet.writeBody(out);
        return out.toByteArray();
    }

    private static BasePlugin headerFor(MessageType type, int bodyLength) {
        BasePlugin header = new BasePlugin(BubbleController.TYPE_0_FULL, 3, type);
        header.packetLength = bodyLength;
        return header;
    }

    @Test
    public void aConnectCommandReadsBackWithItsArguments() throws IOException {
        CommandPacket sent = new CommandPacket("connect", 1);
        Map<String, Object> app = new LinkedHashMap<>();
        app.put("app", "live");
        app.put("tcUrl", "rtmp://127.0.0.1/live");
        app.put("fpad", false);
        sent.data.addAll(Arrays.asList(app, null, 2.0));
        byte[] body = bodyOf(sent);

        CommandPacket received = new CommandPacket(headerFor(MessageType.COMMAND_AMF0, body.length));
        received.readBody(new ByteArrayInputStream(body));

        assertEquals("connect", received.getCommandName());
        assertEquals(1, received.getTransactionId());
        assertEquals(sent.data, received.data);
    }

    @Test
    public void aDataMessageKeepsItsNameAndValues() throws IOException {
        DataPacket sent = new DataPacket("onMetaData");
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("width", 1280.0);
        meta.put("encoder", "测试");
        sent.data.add(meta);
        byte[] body = bodyOf(sent);

        DataPacket received = new DataPacket(headerFor(MessageType.DATA_AMF0, body.length));
        received.readBody(new ByteArrayInputStream(body));

        assertEquals("onMetaData", received.name);
        assertEquals(sent.data, received.data);
    }

    @Test
    public void aBodyShorterThanItsHeaderSaysIsAnError() throws IOException {
        CommandPacket sent = new CommandPacket("play", 4);
        sent.data.add("stream");
        byte[] body = bodyOf(sent);

        CommandPacket received = new CommandPacket(headerFor(MessageType.COMMAND_AMF0, body.length + 5));
        try {
            received.readBody(new ByteArrayInputStream(body));
            fail("a cut body was read");
        } catch (EOFException expected) {
            // the header promised more bytes than came
        }
    }
}

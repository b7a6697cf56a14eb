package message.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.junit.Test;

/** The chat channel's packets come off the wire one at a time, each as its type's message; a type it has no message for is refused. */
public class MessageInputStreamTest {

    private static MessageInputStream wire(int... bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        return new MessageInputStream(new ByteArrayInputStream(data));
    }

    @Test
    public void readsEachPacketAsItsMessage() throws Exception {
        MessageInputStream in = wire(0x20, 0x02, 0x00, 0x05, 0x20, 0x02, 0x01, 0x00);

        MqttConnAck refused = (MqttConnAck) in.readMessage();
        MqttConnAck accepted = (MqttConnAck) in.readMessage();

        assertEquals(5, refused.getReturnCode());
        assertEquals(0, accepted.getReturnCode());
        assertEquals(0, in.available());
    }

    private static int reasonOf(MessageInputStream in) throws Exception {
        try {
            in.readMessage();
        } catch (MqttException e) {
            return e.getReasonCode();
        }
        fail("read");
        return -1;
    }

    @Test
    public void aTypeOutsideTheProtocolIsRefusedBeforeItsBody() throws Exception {
        MessageInputStream in = wire(0xF0, 0x02, 0x00, 0x00);
        assertEquals(32108, reasonOf(in));
        assertEquals(3, in.available());
    }

    @Test
    public void aTypeWithNoIncomingMessageIsRefused() throws Exception {
        assertEquals(6, reasonOf(wire(0x10, 0x02, 0x00, 0x00)));
    }
}

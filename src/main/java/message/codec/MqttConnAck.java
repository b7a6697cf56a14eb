/*
 * Decodes a connection acknowledgement: it skips the first payload byte and reads the second,
 * unsigned, as returnCode. On re-encoding it gives an empty payload.
 */
package message.codec;

import org.eclipse.paho.client.mqttv3.MqttException;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class MqttConnAck extends TypedMessage {
    public int returnCode;

    public MqttConnAck(byte flags, byte[] payload) throws IOException {
        super((byte) 2);
        ByteArrayInputStream bais = new ByteArrayInputStream(payload);
        DataInputStream in = new DataInputStream(bais);       
        // A payload shorter than two bytes makes these reads throw EOFException.
        in.readByte();
        returnCode=in.readUnsignedByte();
        in.close();
    }

    public int getReturnCode() {
        return returnCode;
    }

    @Override
    public boolean hasPayload() {
        return false;
    }

    @Override
    public byte[] getPayload() throws MqttException {
        return new byte[0];
    }

}

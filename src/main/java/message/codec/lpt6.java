package message.codec;

import org.eclipse.paho.client.mqttv3.MqttException;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A chat packet of the broker's protocol: the first byte holds the packet type (high nibble) and its
 * info bits (low nibble), then the remaining length, then the variable header q() and the payload
 * o(). Message ids are 8 bytes.
 */
public abstract class lpt6 extends MqttPacket {
    /** The message id. */
    public long b;

    /** Whether the packet is sent again. */
    public boolean c;

    public lpt6(byte type) {
        super(type);
    }

    /** The info bits of the first byte. */
    public abstract byte n();

    /** The variable header. */
    public byte[] q() throws cg.com2 {
        return new byte[0];
    }

    /** The payload. */
    public byte[] o() throws cg.com2 {
        return new byte[0];
    }

    /** Whether the packet carries a message id. */
    public boolean r() {
        return true;
    }

    public long m() {
        return b;
    }

    public void t(long messageId) {
        b = messageId;
    }

    @Override
    public byte getType() {
        return n();
    }

    @Override
    public byte[] getVariableHeader() throws MqttException {
        return q();
    }

    @Override
    public byte[] getPayload() throws MqttException {
        return o();
    }

    /** The type byte, the remaining length and the variable header. */
    public byte[] l() throws cg.com2 {
        try {
            int first = ((getFlags() & 0x0f) << 4) ^ (n() & 0x0f);
            byte[] variableHeader = q();
            int remaining = variableHeader.length + o().length;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeByte(first);
            dos.write(j(remaining));
            dos.write(variableHeader);
            dos.flush();
            return bos.toByteArray();
        } catch (IOException e) {
            throw new cg.com2(e);
        }
    }

    /** The message id as 8 bytes, big-endian. */
    public byte[] k() throws cg.com2 {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeLong(b);
            dos.flush();
            return bos.toByteArray();
        } catch (IOException e) {
            throw new cg.com2(e);
        }
    }

    /** Reads a remaining length. */
    public static VarLengthResult s(DataInputStream in) throws IOException {
        return readLength(in);
    }

    /** Encodes a remaining length. */
    public static byte[] j(long length) {
        return encodeLength(length);
    }

    /** Decodes a whole packet. */
    public static lpt6 i(byte[] bytes) throws cg.com2 {
        try {
            return (lpt6) fromBytes(bytes);
        } catch (cg.com2 e) {
            throw e;
        } catch (MqttException e) {
            throw new cg.com2(e.getReasonCode(), e.getCause());
        }
    }
}

/*
 * Base class for packets in an MQTT-style framing: a header byte holding type and flags, a
 * variable-length remaining length, then the body. fromInput decodes a stream, while fromBytes and
 * fromConnection wrap a byte array or two buffer segments. It reads the length through readLength,
 * reads that many bytes and picks a subclass from the type nibble. toBytes works the other way: it
 * calls the subclass's getPayload and getVariableHeader and caches the encoding in encodedCache.
 */
package message.codec;

import mqtt.ConnectionOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import util.ClassUtils;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class MqttPacket {
    public boolean dirty = false;

    public byte flags;

    public long messageId;

    // 编码缓存
    public byte[] encodedCache = null;

    public abstract byte getType();

    public byte[] getVariableHeader() throws MqttException {
        return new byte[0];

    }

    public abstract byte[] getPayload() throws MqttException;

    public byte getFlags() {
        return flags;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public MqttPacket(byte flags) {
        this.flags = flags;
        this.messageId = 0;
    }

    /**
     * 是否包含消息体，默认为true
     */
    public boolean hasPayload() {
        return true;
    }

    /**
     * 从连接选项的两段缓冲区解析消息
     */
    public static MqttPacket fromConnection(ConnectionOptions options)
            throws MqttException {
        byte[] secondBuffer = options.getSecondBuffer();
        if (null == secondBuffer) {
            // A null second buffer becomes an empty array, so a packet held entirely in the first
            // segment can still be streamed.
            secondBuffer = new byte[0];
        }
        InputStream stream = new CompositeInputStream(options.getFirstBuffer(),
                options.getFirstOffset(), options.getFirstLength(),
                secondBuffer, options.getSecondOffset(),
                options.getSecondLength());
        return fromInput(stream);
    }

    public static MqttPacket fromInput(InputStream stream)
            throws MqttException {
        DataInputStream in = null;
        try {
            // 用于计算 变长 剩余长度
            CountingInputStream countIn = new CountingInputStream(stream);
            in = new DataInputStream(countIn);
            // 消息类型标识
            int first = in.readUnsignedByte();
            // The high nibble is the type and the low nibble the flags; e.g. first byte 0x32 gives
            // type 3 and flags 2.
            byte type = (byte) (first >> 4);
            byte flags = (byte) (first & 0x0f);
            long remainingLength = readLength(in).getValue();
            long i = countIn.getCount();
            // Both getCount calls come after readLength, so i cancels out and totalLength equals
            // remainingLength; zero leaves the payload empty.
            long totalLength = i + remainingLength - countIn.getCount();
            byte[] payload = new byte[0];
            if (totalLength > 0) {
                payload = readPayload(in, totalLength);

            }

            MqttPacket message = null;
            // 具体消息分配
            if (type == 3) {
                message = new ContentMessage(flags, payload);
            } else if (type == 4) {
                message = new FriendIdMessage(flags, payload);
            } else if (type == 7) {
                message = new LongIdMessage(flags, payload);
            } else if (type == 2) {
                message = new MqttConnAck(flags, payload);

            } else if (type == 13) {
                message = new ReservedMessage13(flags, payload);

            } else if (type == 9) {
                message = new RawBytesMessage(flags, payload);

            } else if (type == 11) {
                message = new ReservedMessage11(flags, payload);

            } else if (type == 6) {
                message = new ChunkedMessage(flags, payload);

            } else if (type == 5) {
                message = new GroupIdMessage(flags, payload);
            } else {
                // A type with no case here, such as 0, 1 or 8, ends decoding with the exception
                // from ClassUtils.createException.
                throw ClassUtils.createException(6);
            }

            return message;
        } catch (IOException ex) {
            // I/O failures, including a stream that ends before the declared length, surface as
            // MqttException wrapping the IOException.
            throw new MqttException(ex);
        }
    }

    public static MqttPacket fromBytes(byte[] bytes) throws MqttException {
        return fromInput(new ByteArrayInputStream(bytes));
    }

    /**
     * 进行长度的数学计算 最多4个字节。
     */
    private static byte[] readPayload(DataInputStream in, long length)
            throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        // Reads in chunks of at most 4096 bytes, so 5000 bytes take one 4096 read and then 904;
        // readFully throws EOFException if the stream ends first.
        long remaining = length;
        while (remaining > 0) {
            int n = (int) Math.min(chunk.length, remaining);
            in.readFully(chunk, 0, n);
            bos.write(chunk, 0, n);
            remaining -= n;
        }
        return bos.toByteArray();
    }

    public static byte[] encodeLength(long length) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int numBytes = 0;
        long len = length;
        // Base-128 groups, lowest first, with 0x80 as the continuation bit; e.g. 321 gives 0xC1
        // (65 plus the bit) and then 0x02. At most four bytes are written, which covers values up
        // to 268435455.
        do {
            byte digit = (byte) (len % 128);
            len /= 128;
            if (len > 0) {
                digit |= 0x80;
            }
            bos.write(digit);
            numBytes++;
        } while ((len > 0) && (numBytes < 4));
        return bos.toByteArray();
    }

    /**
     * 读取变长编码的剩余长度
     */
    public static VarLengthResult readLength(DataInputStream in)
            throws IOException {
        byte digit;
        int multiplier = 1;
        long value = 0;
        int length = 0;
        do {
            // Rejects a fifth byte, so a continuation bit on the fourth byte counts as a malformed
            // length.
            if (length >= 4) {
                throw new IOException("Malformed remaining length");
            }
            digit = in.readByte();
            length++;
            // Each 7-bit group is weighted by the next power of 128; reading 0xC1 0x02 gives 65 +
            // 2*128 = 321 with length 2.
            value += (long) ((digit & 0x7F) * multiplier);
            multiplier *= 128;
        } while ((digit & 0x80) != 0);

        return new VarLengthResult(value, length);
    }

    /**
     * 将Id编码
     */
    public byte[] encodeMessageId() throws MqttException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            // writeLong emits eight big-endian bytes, so messageId 1 encodes as seven zero bytes
            // and then 0x01.
            dos.writeLong(messageId);
            dos.flush();
            return bos.toByteArray();
        } catch (IOException ex) {
            throw new MqttException(ex);
        }
    }

    public byte[] toBytes() throws MqttException {

        // The first encoding is cached and returned from then on, so fields changed after the
        // first call are not reflected unless encodedCache is set back to null.
        if (encodedCache == null) {

            try {
                // 封装消息头 = （消息类型+标志位）+剩余大小+getPayload()内容，getVariableHeader()只计入剩余大小
                // 消息类型+标志位
                byte typeAndFlags = (byte) ((getFlags() & 0x0f) << 4 ^ getType() & 0x0f);

                // 可变头+消息体大小
                byte[] payload = getPayload();

                int variableHeaderLength = payload.length + getVariableHeader().length;

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bos);
                dos.writeByte(typeAndFlags);
                byte[] encodedLength = encodeLength(variableHeaderLength);
                dos.write(encodedLength);
                dos.write(payload);
                dos.flush();
                encodedCache = bos.toByteArray();

            } catch (IOException e) {

                throw new MqttException(e);

            }

        }

        return encodedCache;

    }

}

/*
 * Decodes and encodes a type 3 message whose flags live in a MessageHeader. The info byte carries
 * the retained, QoS and duplicate bits. The body holds a UTF string, then a long in field b (also
 * the header timestamp) when QoS is above 0, then the header payload. q() writes the string and
 * the long, while o() returns the header payload, cached after its first use.
 */
package message.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ContentMessage extends AbstractEncodedMessage {

	public MessageHeader header;
	public String text;

	public byte[] cachedBytes = null;

	public ContentMessage(byte info, byte[] data) throws cg.com2,
			IOException {

		super((byte) 3);

		header = new MessageHeader();
		// Info bits are 0x01 for retained, bits 1–2 for QoS and 0x08 for duplicate; for example,
		// 0x0B gives retained, QoS 1 and duplicate.
		header.setQos(0x03 & (info >> 1));
		if ((0x01 & info) == 1) {
			header.setRetained(true);
		}
		if ((0x08 & info) == 8) {
			header.setDuplicate(true);
		}

		ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
		CountingInputStream sizeStream = new CountingInputStream(byteStream);
		DataInputStream stream = new DataInputStream(sizeStream);
		text = stream.readUTF();

		if (header.getQos() > 0) {
			// Read only when QoS is above 0, matching q(), which writes it under the same test.
			long timestamp = this.b = stream.readLong();
			header.setTimestamp(timestamp);
		}

		stream.close();

		// the bytes not consumed above form the header content
		byte[] remainder = new byte[data.length - sizeStream.getCount()];
		stream.readFully(remainder);
		header.setPayload(remainder);
	}

	@Override
	public byte n() {
		// Reverses the constructor's decoding, so QoS 1 with retained and duplicate set rebuilds
		// 0x0B.
		byte info = (byte) (header.getQos() << 1);
		if (header.isRetained()) {
			info |= 0x01;
		}
		if (header.isDuplicate()) {
			info |= 0x08;
		}

		return info;
	}

	@Override
	public byte[] o() throws cg.com2 {
		if (cachedBytes == null) {
			// Computed once, so later payload changes are not seen unless cachedBytes is set back
			// to null.
			cachedBytes = encodeHeader(header);
		}
		return cachedBytes;
	}

	@Override
	public byte[] q() throws cg.com2 {
		try {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream stream = new DataOutputStream(byteStream);

			stream.writeUTF(text);
			if (header.getQos() > 0) {
				stream.writeLong(this.b);
			}
			stream.flush();
			return byteStream.toByteArray();
		} catch (IOException e) {
			throw new cg.com2(e);
		}
	}

	@Override
	public boolean r() {
		return true;
	}

	public static byte[] encodeHeader(org.eclipse.paho.client.mqttv3.MqttMessage header) throws cg.com2 {
		return header.getPayload();
	}

	public MessageHeader getHeader() {
		return header;
	}

	public String getText() {
		return text;
	}

	@Override
	public int c() {
		int size = 0;
		try {
			// A cg.com2 from o() is swallowed and reported as size 0.
			size = o().length;
		} catch (cg.com2 e) {
		}
		return size;
	}
}

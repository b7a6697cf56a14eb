/*
 * Type 6 message, built either from a GroupIdMessage by passing its m() to t(), or parsed from
 * bytes.
 */
package message.codec;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ChunkedMessage extends AbstractEncodedMessage {
	public ChunkedMessage(GroupIdMessage message) {
		super((byte) 6);
		t(message.m());
	}

	public ChunkedMessage(byte info, byte[] data) throws IOException {
		super((byte) 6);

		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);

		// Reads eight bytes big-endian into b; info is unused, and shorter data throws
		// EOFException.
		this.b = dis.readLong();
		dis.close();
	}

	@Override
	public byte n() {
		// Gives 0x02, or 0x0A when c is true.
		return (byte) ((this.c ? 0x08 : 0x00) | 0x02);
	}

	@Override
	public byte[] q() throws cg.com2 {
		return k();
	}

}

/*
 * Type 7 message whose field b is read from bytes, copied from a ContentMessage's m(), or given
 * directly as a Long.
 */
package message.codec;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class LongIdMessage extends TypedMessage {
	public LongIdMessage(byte info, byte[] data) throws IOException {
		super((byte) 7);

		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		// Reads eight bytes big-endian; info is unused.
		this.b = dis.readLong();
		dis.close();
	}

	public LongIdMessage(ContentMessage message) {
		super((byte) 7);
		this.b = message.m();
	}

	public LongIdMessage(Long messageId) {
		super((byte) 7);
		this.b = messageId;
	}

	@Override
	public byte[] q() throws cg.com2 {
		return k();
	}
}

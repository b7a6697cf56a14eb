/*
 * Type 5 message whose only data is the long in field b, taken from a ContentMessage's m() or read
 * from bytes.
 */
package message.codec;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class GroupIdMessage extends TypedMessage {
	public GroupIdMessage(byte info, byte[] data) throws IOException {
		super((byte) 5);

		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		// Fewer than eight bytes raise EOFException; any extra bytes are ignored.
		this.b = dis.readLong();
		dis.close();
	}

	public GroupIdMessage(ContentMessage message) {
		super((byte) 5);
		this.b = message.m();
	}

	@Override
	public byte[] q() throws cg.com2 {
		return k();
	}
}

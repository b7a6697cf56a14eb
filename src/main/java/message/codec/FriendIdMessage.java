/*
 * Type 4 message holding one long in field b, either parsed from bytes or copied from a
 * ContentMessage's m().
 */
package message.codec;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class FriendIdMessage extends TypedMessage {
	public FriendIdMessage(byte info, byte[] data) throws IOException {
		super((byte) 4);

		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		// Uses only the first eight bytes; info is ignored.
		this.b = dis.readLong();
		dis.close();
	}

	public FriendIdMessage(ContentMessage message) {
		super((byte) 4);
		this.b = message.m();
	}

	@Override
	public byte[] q() throws cg.com2 {
		return k();
	}
}

/*
 * Type 11 message that reads one long into field b from the first eight bytes of data, ignores
 * info, and gives an empty body from q().
 */
package message.codec;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * A message of type 11 that carries only a message id.
 *
 */
public class ReservedMessage11 extends TypedMessage {
	public ReservedMessage11(byte info, byte[] data) throws IOException {
		super((byte) 11);

		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		this.b = dis.readLong();
		dis.close();
	}

	@Override
	public byte[] q() throws cg.com2 {
		return new byte[0];
	}
}

/*
 * Type 9 message parsed into field b plus one int per remaining byte; q() returns an empty body.
 */
package message.codec;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * A message of type 9: a message id followed by raw byte values.
 *
 */
public class RawBytesMessage extends TypedMessage {
	public int[] values;

	public RawBytesMessage(byte info, byte[] data) throws IOException {
		super((byte) 9);

		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		this.b = dis.readLong();
		// One slot for each byte after the eight-byte long, each holding a value from 0 to 255.
		values = new int[data.length - 8];
		int i = 0;

		// This local b shadows field b.
		int b = dis.read();
		while (b != -1) {
			values[i] = b;
			i++;
			b = dis.read();
		}
		dis.close();
	}

	@Override
	public byte[] q() throws cg.com2 {
		return new byte[0];
	}
}

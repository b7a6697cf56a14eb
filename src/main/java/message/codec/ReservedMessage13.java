package message.codec;

import java.io.IOException;

/**
 * A message of type 13 without variable header or payload.
 *
 */
public class ReservedMessage13 extends TypedMessage {
	public ReservedMessage13(byte info, byte[] data) throws IOException {
		super((byte) 13);
	}

	@Override
	public byte[] q() throws cg.com2 {
		return new byte[0];
	}

	@Override
	public boolean r() {
		return false;
	}
}

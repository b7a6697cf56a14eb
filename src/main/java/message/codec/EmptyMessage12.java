package message.codec;

import message.codec.lpt6;

/**
 * A message of type 12 without variable header or payload.
 *
 */
public class EmptyMessage12 extends lpt6 {
	public EmptyMessage12() {
		super((byte) 12);
	}

	@Override
	public byte n() {
		return 0x00;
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

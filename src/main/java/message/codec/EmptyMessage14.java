package message.codec;

import message.codec.lpt6;

/**
 * A message of type 14 without variable header or payload.
 *
 */
public class EmptyMessage14 extends lpt6 {
	public EmptyMessage14() {
		super((byte) 14);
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

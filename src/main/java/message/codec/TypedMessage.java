/*
 * Base for lpt6 types whose n() always returns 0.
 */
package message.codec;

import message.codec.lpt6;

public abstract class TypedMessage extends lpt6 {
	public TypedMessage(byte type) {
		super(type);
	}

	@Override
	public byte n() {
		return 0;
	}
}

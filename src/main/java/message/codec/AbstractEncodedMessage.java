/*
 * Adapts lpt6 messages to cg.com4: d() and e() return l() and o(), f() is d().length, and a(), b()
 * and c() report 0 unless a subclass overrides them.
 */
package message.codec;

import message.codec.lpt6;

public abstract class AbstractEncodedMessage extends lpt6 implements cg.com4 {

	public AbstractEncodedMessage(byte type) {
		super(type);
	}

	/**
	 * @return the bytes of l(), with its failure rethrown as cg.com5.
	 * @throws cg.com5
	 */
	@Override
	public byte[] d() throws cg.com5 {
		try {
			return l();
		} catch (cg.com2 ex) {
			throw new cg.com5(ex.getCause());
		}
	}

	@Override
	public byte[] e() throws cg.com5 {
		try {
			return o();
		} catch (cg.com2 ex) {
			// As in d(), only the cause of the cg.com2 goes into the cg.com5, so the cg.com2
			// itself is not kept.
			throw new cg.com5(ex.getCause());
		}
	}

	@Override
	public int a() throws cg.com5 {
		return 0;
	}

	@Override
	public int b() throws cg.com5 {
		return 0;
	}

	@Override
	public int c() throws cg.com5 {
		return 0;
	}

	@Override
	public int f() throws cg.com5 {
		return d().length;
	}
}

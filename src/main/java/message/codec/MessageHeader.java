package message.codec;

public class MessageHeader extends cg.com3 {
	public long timestamp;

	@Override
	public void f(boolean dup) {
		super.f(dup);
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}

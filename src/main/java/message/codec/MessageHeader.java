package message.codec;

public class MessageHeader extends org.eclipse.paho.client.mqttv3.MqttMessage {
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

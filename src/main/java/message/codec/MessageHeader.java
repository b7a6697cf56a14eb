/*
 * Paho MqttMessage subclass adding a timestamp, kept apart from the payload and set by
 * ContentMessage when QoS is above 0.
 */
package message.codec;

public class MessageHeader extends org.eclipse.paho.client.mqttv3.MqttMessage {
	public long timestamp;

	@Override
	public void setDuplicate(boolean dup) {
		super.setDuplicate(dup);
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}

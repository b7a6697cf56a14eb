package mqtt;

/**
 * What a chat message came on: the broker's topic, whose characters are the message's tags (protocol
 * version, flags, reserved), one byte each.
 */
public class MqttPayload {
    public final String tags;

    public MqttPayload(String tags) {
        this.tags = tags;
    }

    public String getTags() {
        return tags;
    }
}
